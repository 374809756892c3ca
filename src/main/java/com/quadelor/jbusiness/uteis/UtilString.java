package com.quadelor.jbusiness.uteis;

/**
 * Cuts, pads and replaces text for fixed-width files.
 */
public class UtilString {

    /**
     * Up to tamanho characters from the 0-based index inicio; "" past the end.
     */
    public static String mid(String s, int inicio, int tamanho) {
        if (inicio >= s.length()) {
            return "";
        }
        return s.substring(inicio, Math.min(s.length(), inicio + tamanho));
    }

    /**
     * The first n characters, or the whole string when it is shorter.
     */
    public static String left(String s, int n) {
        return s.length() > n ? s.substring(0, n) : s;
    }

    /**
     * The last n characters, or the whole string when it is shorter.
     */
    public static String right(String s, int n) {
        return s.length() > n ? s.substring(s.length() - n) : s;
    }

    public static String num2Space(int n) {
        return " ".repeat(n);
    }

    public static int lenght(String s) {
        return s.length();
    }

    public static String replaceLiteral(String s, String de, String para) {
        return s.replace(de, para);
    }

    /**
     * Every line end (CRLF, CR or LF) becomes fim.
     */
    public static StringBuffer converteTipoFimLinha(StringBuffer texto, String fim) {
        return new StringBuffer(texto.toString().replaceAll("\r\n|\r|\n", fim));
    }
}
