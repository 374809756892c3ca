/*
 * Static helpers that turn field values into text: stripping one character, formatting dates with
 * a pattern, and formatting `BigDecimal` values either with a pattern or with a fixed number of
 * decimals.
 */
package com.quadelor.sintegra;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    
    /**
     * Builds a new string one character at a time; for example, `removeChar("12.345.678", '.')`
     * gives "12345678". A null input throws `NullPointerException`.
     */
    public static String removeChar(String s, char c) {
        String r = "";
        for (int i = 0; i < s.length(); i ++) {
            if (s.charAt(i) != c)
                r += s.charAt(i);
        }
        return r;
    }

    /**
     * Uses the default pattern `ddMMyyyy`.
     */
    public static String dateFormate(Date data) {
        return dateFormate(data, "ddMMyyyy");
    }

    public static String dateFormate(Date data, String formato) {
        DateFormat dateFormat = new SimpleDateFormat(formato);
        // A null date gives an empty string rather than an exception.
        return (data != null) ? dateFormat.format(data) : "";
    }

    public static String decimalFormate(BigDecimal valor, String formato) {
        DecimalFormat df = new DecimalFormat(formato);
        // Unlike the overload below, this one does not check `valor` for null.
        return df.format(valor);
    }
    
    /**
     * casasDecimais - exibe exatamente o numero de casas decimais informado, sem separador de milhar
     */
    public static String decimalFormate(BigDecimal valor, int casasDecimais) {
        // `new DecimalFormat()` uses the default locale, so the decimal separator may be a comma:
        // 1234.5 with 2 places gives "1234.50" or "1234,50".
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(casasDecimais);
        df.setMaximumFractionDigits(casasDecimais);
        df.setGroupingUsed(false);
        // A null value is formatted as zero, for example "0.00" with 2 places.
        return (valor != null) ? df.format(valor) : df.format(0L);
    }
}
