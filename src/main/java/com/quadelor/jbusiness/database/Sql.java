package com.quadelor.jbusiness.database;

import com.quadelor.jbusiness.sys.SysConexao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs queries on the ERP database and returns their rows as maps keyed by column label.
 */
public class Sql {

    /**
     * Runs query with parametros bound in order (null: none; a Date as a timestamp). One map a
     * row, keyed by the column label; an empty list for no rows. An SQL error is thrown as
     * IllegalStateException.
     */
    public static ArrayList<Map<String, Object>> readRegistrosToArrayListOfMap(SysConexao sysConexao,
            String query, Object[] parametros) {
        ArrayList<Map<String, Object>> registros = new ArrayList<Map<String, Object>>();
        try (PreparedStatement comando = sysConexao.getConnection().prepareStatement(query)) {
            for (int i = 0; parametros != null && i < parametros.length; i++) {
                if (parametros[i] instanceof Date) {
                    comando.setTimestamp(i + 1, new Timestamp(((Date) parametros[i]).getTime()));
                } else {
                    comando.setObject(i + 1, parametros[i]);
                }
            }
            try (ResultSet resultado = comando.executeQuery()) {
                ResultSetMetaData colunas = resultado.getMetaData();
                while (resultado.next()) {
                    Map<String, Object> registro = new LinkedHashMap<String, Object>();
                    for (int c = 1; c <= colunas.getColumnCount(); c++) {
                        registro.put(colunas.getColumnLabel(c), resultado.getObject(c));
                    }
                    registros.add(registro);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage() + "\n" + query, e);
        }
        return registros;
    }

    /**
     * The first row of the query, or null when there is none.
     */
    public static Map<String, Object> readRegistroUnicoToMap(SysConexao sysConexao, String query,
            Object[] parametros) {
        ArrayList<Map<String, Object>> registros = readRegistrosToArrayListOfMap(sysConexao, query, parametros);
        return registros.isEmpty() ? null : registros.get(0);
    }
}
