package com.quadelor.jbusiness.sys;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The process's one connection to the ERP database, opened on first use from the settings file
 * conexao.properties in the working directory: url, usuario and senha.
 */
public class SysConexao {

    private static SysConexao sysConexao;

    private final Connection connection;

    private SysConexao(Connection connection) {
        this.connection = connection;
    }

    public static synchronized SysConexao getSysConexao() {
        if (sysConexao == null) {
            Properties configuracao = new Properties();
            try (Reader arquivo = new FileReader("conexao.properties")) {
                configuracao.load(arquivo);
                sysConexao = new SysConexao(DriverManager.getConnection(configuracao.getProperty("url"),
                        configuracao.getProperty("usuario"), configuracao.getProperty("senha")));
            } catch (IOException | SQLException e) {
                throw new IllegalStateException("Não foi possível conectar ao banco de dados", e);
            }
        }
        return sysConexao;
    }

    public Connection getConnection() {
        return connection;
    }
}
