/*
 * Checks the text file that Sintegra.execute writes for a date range, and its return value and
 * dialogs on the success, empty-month, cancelled-chooser and failed-save paths. A daemon thread
 * started in prepara polls the Swing event thread every 50 ms and answers any open folder chooser
 * or message dialog, taking the folder from escolhida and recording each message in mensagens.
 * Each test sets escolhida before calling execute, and encerra stops the thread after it. The
 * output is checked by record-type prefix and by fixed character slices.
 */
package com.quadelor.sintegra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.quadelor.jbusiness.sys.SysConexao;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs Sintegra.execute on the example data (conexao.properties) and answers its dialogs as a user
 * would: the folder chooser picks a temporary folder, or is cancelled after a click on it, and the
 * message is closed. Needs a display (Xvfb).
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SintegraTest {

    /**
     * JUnit gives each test a fresh empty folder, so the empty-folder checks on the failing paths
     * hold.
     */
    @TempDir
    Path pasta;

    /** The folder the chooser picks; null cancels it. */
    private volatile File escolhida;
    /**
     * Written by the answering thread and read by the test thread, hence a thread-safe list.
     */
    private final List<String> mensagens = new CopyOnWriteArrayList<String>();
    private Thread atendente;

    @BeforeEach
    void prepara() {
        escolhida = pasta.toFile();
        // invokeAndWait runs each scan on the event thread, where Swing components must be
        // touched; interrupting the thread ends the loop through the InterruptedException thrown
        // by sleep or invokeAndWait.
        atendente = new Thread(() -> {
            try {
                while (true) {
                    SwingUtilities.invokeAndWait(this::atendeDialogos);
                    Thread.sleep(50);
                }
            } catch (InterruptedException | InvocationTargetException e) {
                // The test is over.
            }
        });
        // A daemon thread cannot keep the JVM alive if it is left running.
        atendente.setDaemon(true);
        atendente.start();
    }

    @AfterEach
    void encerra() throws InterruptedException {
        atendente.interrupt();
        // Waiting for the loop to stop keeps a scan from this test from answering dialogs of the
        // next one.
        atendente.join();
    }

    @Test
    void geraArquivoDoMes() throws Exception {
        // An earlier run in the same session loads the same notes first.
        new Sintegra().inicializa(1, data("01/03/2026"), data("31/03/2026"), "1");
        // The second run starts on a session that has already loaded the same notes and must still
        // return true.
        assertTrue(new Sintegra().execute(1, data("01/03/2026"), data("31/03/2026"), "1"));

        // Exactly one message, naming the full path of the written file.
        assertEquals(List.of("Arquivo Sintegra.txt foi criado com sucesso na pasta " + pasta + File.separator
                + "Sintegra.txt"), mensagens);
        String texto = Files.readString(pasta.resolve("Sintegra.txt"));
        // Every line, the last included, ends in CRLF, and no lone CR, LF or tab is left once the
        // CRLF pairs are removed.
        assertTrue(texto.endsWith("\r\n"));
        assertFalse(texto.replace("\r\n", "").matches("(?s).*[\r\n\t].*"));
        List<String> linhas = List.of(texto.split("\r\n"));
        for (String linha : linhas) {
            // The line itself is the failure message, so the line of wrong width can be seen.
            assertEquals(126, linha.length(), linha);
        }
        // Notes 6 (April) and 7 (Cupom Fiscal) are left out; only note 1 is model 55.
        assertEquals("10 11 50 50 50 50 50 50 54 54 54 60M 60A 60A 60A 60A 60A 60A 60R 60R 60R 70 75 75 75 90",
                linhas.stream().map(l -> l.substring(0, l.startsWith("60") ? 3 : 2)).collect(Collectors.joining(" ")));
        // The second line must match this text exactly, spaces included.
        assertEquals("11RUA DAS FLORES                    00123SL2                   CENTRO         01001000"
                + "MARIA SILVA                 001133334444", linhas.get(1));
        // Total, base, ICMS, isentas, outras, rate, cancelled. Note 1 at 12% holds a CST 40 item (to
        // isentas), at 18% a CST 00 and a CST 060 item (to neither base nor isentas); note 2 is an
        // entry with no IE and no model; note 3 is cancelled; note 4 has serie 0 and two equal items;
        // note 5's item has no ICMS value.
        assertEquals(List.of(
                "5011222333000181110042490114  20260305SP551  0001015102P"
                        + campos("0000000005000 0000000000000 0000000000000 0000000005000 0000000000000 1200 N"),
                "5011222333000181110042490114  20260305SP551  0001015102P"
                        + campos("0000000018000 0000000015000 0000000002700 0000000000000 0000000003000 1800 N"),
                "5033444555000166ISENTO        20260310RJ011  0045121102T"
                        + campos("0000000010000 0000000010000 0000000001200 0000000000000 0000000000000 1200 N"),
                "5055666777000188111222333444  20260312SP011  0001025102P"
                        + campos("0000000004000 0000000004000 0000000000720 0000000000000 0000000000000 1800 S"),
                "5000012345678909ISENTO        20260320SP01   0001035102P"
                        + campos("0000000012000 0000000012000 0000000002160 0000000000000 0000000000000 1800 N"),
                "5044555666000177123456789000  20260315SP081  0007771353T"
                        + campos("0000000003550 0000000003550 0000000000000 0000000000000 0000000000000 1200 N")),
                tipo(linhas, "50"));
        // Quantity, total, discount, ICMS base, ST base, IPI, rate of each item of note 1.
        assertEquals(List.of(
                "5411222333000181551  000101510200 0011             "
                        + campos("00000010000 000000015000 000000000000 000000015000 000000000000 000000000000 1800"),
                "5411222333000181551  000101510240 0022             "
                        + campos("00000002000 000000005000 000000000000 000000000000 000000000000 000000000000 1200"),
                "5411222333000181551  00010151020600033             "
                        + campos("00000003000 000000003000 000000000000 000000003000 000000000000 000000000000 1800")),
                tipo(linhas, "54"));
        // Only the 16 characters from index 31 of each 60A line are compared.
        assertEquals(List.of("1800000000070000", "1200000000010000", "F   000000030000", "I   000000020000",
                "CANC000000005000", "DESC000000001000"),
                tipo(linhas, "60A").stream().map(l -> l.substring(31, 47)).collect(Collectors.toList()));
        // One 70 line, with 56 zeros between its value and the final flags.
        assertEquals(List.of("7044555666000177123456789000  20260315SP081  0007771353"
                + "0000000003550" + "0".repeat(56) + "1N"), tipo(linhas, "70"));
        // Tallies from the list above: 6 of type 50, 3 of type 54, 10 of type 60 (1 60M + 6 60A +
        // 3 60R), 1 of type 70, 3 of type 75, and 26 lines in all; the joined fields are padded to
        // 95 characters before the final "1".
        assertEquals("9012345678000195042490114     "
                + String.format("%-95s", campos("50 00000006 54 00000003 60 00000010 70 00000001 75 00000003 99 00000026")) + "1",
                linhas.get(linhas.size() - 1));
    }

    @Test
    void setorSemFaxNemFoneGravaZeros() throws Exception {
        // Autocommit is turned off so that the rollback in the finally block undoes the update and
        // leaves the example data as it was for the other tests.
        Connection conexao = SysConexao.getSysConexao().getConnection();
        conexao.setAutoCommit(false);
        try (Statement comando = conexao.createStatement()) {
            comando.executeUpdate("UPDATE SetorsDescr SET Fax = NULL, Fone = NULL");
            assertTrue(new Sintegra().execute(1, data("01/03/2026"), data("31/03/2026"), "1"));
        } finally {
            conexao.rollback();
            // SysConexao keeps one connection for the process, so autocommit must be restored for
            // later tests.
            conexao.setAutoCommit(true);
        }
        List<String> linhas = List.of(Files.readString(pasta.resolve("Sintegra.txt")).split("\r\n"));
        // With Fax and Fone null, the ten characters from index 97 of the first line and the last
        // twelve of the second line must be zeros.
        assertEquals("0000000000", linhas.get(0).substring(97, 107));
        assertTrue(linhas.get(1).endsWith("MARIA SILVA                 000000000000"), linhas.get(1));
    }

    @Test
    void mesSemNotasSoAvisa() throws Exception {
        // A month with no notes returns false, shows only this warning and writes no file.
        assertFalse(new Sintegra().execute(1, data("01/01/2026"), data("31/01/2026"), "1"));

        assertEquals(List.of("Não foi possível gerar informações com os parametros fornecidos"), mensagens);
        assertEquals(0, pasta.toFile().list().length);
    }

    @Test
    void seletorCanceladoNaoSalva() throws Exception {
        // A null folder makes the chooser be cancelled, so no file and no message are expected.
        escolhida = null;

        assertFalse(new Sintegra().execute(1, data("01/03/2026"), data("31/03/2026"), "1"));

        assertEquals(List.of(), mensagens);
        assertEquals(0, pasta.toFile().list().length);
    }

    @Test
    void falhaAoSalvarNaoMostraMensagem() throws Exception {
        // The chooser approves a folder that does not exist; the save then fails, and execute
        // returns false with no message.
        escolhida = pasta.resolve("inexistente").toFile();

        assertFalse(new Sintegra().execute(1, data("01/03/2026"), data("31/03/2026"), "1"));

        assertEquals(List.of(), mensagens);
        assertEquals(0, pasta.toFile().list().length);
    }

    private static Date data(String texto) throws Exception {
        // Parsed as day/month/year, giving midnight in the default time zone.
        return new SimpleDateFormat("dd/MM/yyyy").parse(texto);
    }

    /** Fields written apart for reading, joined. */
    private static String campos(String texto) {
        // For example "1200 N" becomes "1200N".
        return texto.replace(" ", "");
    }

    private static List<String> tipo(List<String> linhas, String tipo) {
        // A prefix filter: "60" would match 60M, 60A and 60R alike, so the longer "60A" is passed
        // to pick only those.
        return linhas.stream().filter(l -> l.startsWith(tipo)).collect(Collectors.toList());
    }

    /**
     * The folder chooser picks escolhida, or has the temporary folder clicked and is cancelled; the
     * message is closed.
     */
    private void atendeDialogos() {
        for (Window janela : Window.getWindows()) {
            // Only showing windows are searched, so disposed dialogs still listed by
            // Window.getWindows() are skipped.
            JFileChooser seletor = janela.isShowing() ? procura(janela, JFileChooser.class) : null;
            JOptionPane aviso = janela.isShowing() ? procura(janela, JOptionPane.class) : null;
            if (seletor != null && escolhida != null) {
                seletor.setSelectedFile(escolhida);
                seletor.approveSelection();
            } else if (seletor != null) {
                // The temporary folder is selected before cancelling, so a selection alone must
                // not lead to a save.
                seletor.setSelectedFile(pasta.toFile());
                seletor.cancelSelection();
            } else if (aviso != null) {
                // The message is recorded first; setting the value makes the JOptionPane close its
                // dialog, as an OK click would.
                mensagens.add(String.valueOf(aviso.getMessage()));
                aviso.setValue(JOptionPane.OK_OPTION);
            }
        }
    }

    private static <C> C procura(Container container, Class<C> tipo) {
        for (Component componente : container.getComponents()) {
            // Depth-first through nested containers; the first match in component order wins.
            C achado = tipo.isInstance(componente) ? tipo.cast(componente)
                    : componente instanceof Container ? procura((Container) componente, tipo) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }
}
