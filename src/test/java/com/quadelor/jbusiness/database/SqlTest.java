package com.quadelor.jbusiness.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Sql on the example data of conexao.properties: what the records rely on when a query finds
 * nothing or fails.
 */
class SqlTest {

    @Test
    void semLinhaDaNullEErroNaoEhEngolido() {
        String setor = "SELECT razaoSocial = PropExt FROM SetorsDescr WHERE Setor_ID = ?";
        assertEquals("LOJA EXEMPLO LTDA", Sql.readRegistroUnicoToMap(null, setor, new Object[] {10}).get("razaoSocial"));
        assertNull(Sql.readRegistroUnicoToMap(null, setor, new Object[] {99}));
        assertThrows(IllegalStateException.class,
                () -> Sql.readRegistrosToArrayListOfMap(null, "SELECT Nada FROM SetorsDescr", null));
    }
}
