package stubs.sqlserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for SQL Server, which can't be had here: a JDBC driver for urls
 * jdbc:sqlserverstub:&lt;H2 database and settings&gt; that hands on to H2 in its MSSQLServer mode.
 * Before H2 parses a prepared statement, it rewrites the T-SQL forms of the module's queries that
 * H2 rejects. Only what those queries use.
 */
public class SqlServerStubDriver implements Driver {

    private static final String PREFIXO = "jdbc:sqlserverstub:";

    private static final Pattern OPTION = Pattern.compile("OPTION\\s*\\([^)]*\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONVERT_112 =
            Pattern.compile("CONVERT\\s*\\(\\s*VARCHAR\\s*,\\s*([^,()]+?)\\s*,\\s*112\\s*\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ALIAS = Pattern.compile("^(\\s*)([A-Za-z_]\\w*)\\s*=(.*?)(\\s*)\\z", Pattern.DOTALL);
    private static final Pattern SELECT = Pattern.compile("^\\s*SELECT(\\s+DISTINCT)?\\b", Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new SqlServerStubDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection h2 = DriverManager.getConnection("jdbc:h2:" + url.substring(PREFIXO.length())
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", info);
        h2.createStatement().execute("CREATE ALIAS IF NOT EXISTS STR FOR '" + getClass().getName() + ".str'");
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, metodo, args) -> {
                    if (metodo.getName().equals("prepareStatement")) {
                        args[0] = traduz((String) args[0]);
                    }
                    try {
                        return metodo.invoke(h2, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /**
     * T-SQL's STR(number, length, decimals): the number rounded to decimals places, right-aligned
     * in length characters; length asterisks when it does not fit.
     */
    public static String str(Double numero, int tamanho, int decimais) {
        if (numero == null) {
            return null;
        }
        String texto = String.format(Locale.ROOT, "%" + tamanho + "." + decimais + "f", numero);
        return texto.length() > tamanho ? "*".repeat(tamanho) : texto;
    }

    /**
     * Rewrites what H2 rejects: OPTION (...) is dropped, CONVERT(VARCHAR, x, 112) becomes x's
     * yyyyMMdd text, and each "alias = expression" item of the outer SELECT list becomes
     * "expression AS alias".
     */
    static String traduz(String sql) {
        sql = OPTION.matcher(sql).replaceAll("");
        sql = CONVERT_112.matcher(sql).replaceAll("FORMATDATETIME($1, 'yyyyMMdd')");
        Matcher select = SELECT.matcher(sql);
        if (!select.find()) {
            return sql;
        }
        StringBuilder saida = new StringBuilder(sql.substring(0, select.end()));
        int inicio = select.end();
        int profundidade = 0;
        boolean aspas = false;
        for (int i = inicio; ; i++) {
            boolean fim = i == sql.length() || !aspas && profundidade == 0
                    && sql.regionMatches(true, i, "FROM", 0, 4) && !Character.isLetterOrDigit(sql.charAt(i - 1));
            if (fim || !aspas && profundidade == 0 && sql.charAt(i) == ',') {
                saida.append(ALIAS.matcher(sql.substring(inicio, i)).replaceFirst("$1$3 AS $2$4"));
                if (fim) {
                    return saida.append(sql.substring(i)).toString();
                }
                saida.append(',');
                inicio = i + 1;
            } else if (sql.charAt(i) == '\'') {
                aspas = !aspas;
            } else if (!aspas && sql.charAt(i) == '(') {
                profundidade++;
            } else if (!aspas && sql.charAt(i) == ')') {
                profundidade--;
            }
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url.startsWith(PREFIXO);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
