package com.quadelor.jbusiness.uteis;

/**
 * Converts values between the forms the database code needs.
 */
public class Conversion {

    /**
     * The values joined with commas, for an SQL IN list; "" for none.
     */
    public static String toLista(Object[] valores) {
        StringBuilder lista = new StringBuilder();
        for (Object valor : valores) {
            if (lista.length() > 0) {
                lista.append(",");
            }
            lista.append(valor);
        }
        return lista.toString();
    }
}
