package com.quadelor.jbusiness.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quadelor.jbusiness.sys.SysConexao;

import org.junit.jupiter.api.Test;

/**
 * Sql on the example data of conexao.properties: what the records rely on when a query finds
 * nothing or fails.
 */
class SqlTest {

    @Test
    void semLinhaDaNullEErroNaoEhEngolido() {
        SysConexao conexao = SysConexao.getSysConexao();
        String setor = "SELECT razaoSocial = PropExt FROM SetorsDescr WHERE Setor_ID = ?";
        assertEquals("LOJA EXEMPLO LTDA", Sql.readRegistroUnicoToMap(conexao, setor, new Object[] {10}).get("razaoSocial"));
        assertNull(Sql.readRegistroUnicoToMap(conexao, setor, new Object[] {99}));
        assertThrows(IllegalStateException.class,
                () -> Sql.readRegistrosToArrayListOfMap(conexao, "SELECT Nada FROM SetorsDescr", null));
    }
}
