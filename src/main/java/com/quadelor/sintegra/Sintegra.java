/*
 * Drives one run. `execute` calls `inicializa` to set the branch and period, clear the static
 * `nfCfopAliqs` and call the NF and NfItem loaders; it stops with a warning if `nfByNfId` is still
 * empty. `geraArquivoDigital` then builds `arqDig` by calling the record writers in a fixed order,
 * each appending to the same buffer. It then asks for a folder, converts line endings to CRLF and
 * saves the text as `Sintegra.txt`.
 */
package com.quadelor.sintegra;

import com.quadelor.jbusiness.gui.Principal;
import com.quadelor.jbusiness.sys.SysConexao;
import com.quadelor.jbusiness.sys.SysRuntime;
import com.quadelor.jbusiness.uteis.UtilString;

import java.awt.Component;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class Sintegra {

    /**
     * Static, so this set is shared by all instances; inicializa empties it at the start of each
     * run.
     */
    protected static final TreeSet<NfCfopAliq> nfCfopAliqs = new TreeSet<NfCfopAliq>();
    /**
     * Only the emptiness of this map is checked here, after `inicializa`; an empty map ends the
     * run before any file is built.
     */
    public final TreeMap<Integer, NF> nfByNfId = new TreeMap<Integer, NF>();
    /**
     * Item sets keyed by modelo id; `Registro0070` writes one 75 line per set.
     */
    public final TreeMap<Integer, HashSet<NfItem>> nfItemsByModeloId = new TreeMap<Integer, HashSet<NfItem>>();
    public final Component parentComponent = Principal.getPrincipal(null);
    public final SysConexao sysConexao = SysConexao.getSysConexao();

    public int filialID;
    public Date dataInicio, dataFinal;
    public String finalidade;
    /**
     * Null until `geraArquivoDigital` assigns a new buffer; every writer appends to this one
     * instance.
     */
    public StringBuffer arqDig;
    
    /**
     * Shared by `execute` and `geraArquivoDigital`. `titulo` is only set in `execute`, so calling
     * `geraArquivoDigital` directly shows its dialog with an empty title.
     */
    String mensagem;
    String titulo = "";

    public Sintegra() {
    }

    public boolean execute(Integer filialID, Date dataBeg, Date dataEnd, String finalidade) {

        inicializa(filialID, dataBeg, dataEnd, finalidade);

        mensagem = "Não foi possível gerar informações com os parametros fornecidos";
        titulo = "Sintegra";
        if (nfByNfId.isEmpty()) {
            JOptionPane.showMessageDialog(parentComponent,
                    mensagem, titulo, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return geraArquivoDigital();
    }

    public boolean inicializa(Integer filialID, Date dataInicio, Date dataFinal, String finalidade) {
        this.filialID = filialID;
        this.dataInicio = dataInicio;
        this.dataFinal = dataFinal;
        this.finalidade = finalidade;

        // Cleared before loading because the set is static; otherwise entries from an earlier run
        // would produce extra 70 lines.
        nfCfopAliqs.clear();
        NF.carregarNFs(this);
        NfItem.carregarNFsItems(this);
        return true;
    }

    public boolean geraArquivoDigital() {
        // A new buffer on each call keeps a rerun from appending to the previous file's text.
        arqDig = new StringBuffer();
        String nomeArquivo = "Sintegra.txt";

        IRegistro
                reg10 = new Registro0010(),
                reg11 = new Registro0011(),
                reg50 = new Registro0050(),
                reg60 = new Registro0060(),
                reg70 = new Registro0070(),
                reg90 = new Registro0090();

        // The order is required: `Registro0090` scans for 50, 60, 70 and 75 codes in sequence and
        // must run after all of them to count their lines.
        reg10.processaRegistro(this);
        reg11.processaRegistro(this);
        reg50.processaRegistro(this);
        reg60.processaRegistro(this);
        reg70.processaRegistro(this);
        reg90.processaRegistro(this);

        JFileChooser jFileChooser = new JFileChooser();
        // Only a folder is chosen; the file name is fixed.
        jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling the dialog saves nothing and returns false, even with a folder clicked.
        if (jFileChooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION
                || jFileChooser.getSelectedFile() == null) {
            return false;
        }
        String caminho = jFileChooser.getSelectedFile().getPath();
        caminho += File.separator;
        // Line endings change only after all writers ran, so the 127-character stride in
        // `Registro0090` was applied to `\n`-terminated text.
        arqDig = UtilString.converteTipoFimLinha(arqDig, "\r\n");
        // A failed save returns false without showing any message.
        if (!SysRuntime.salvaTexto2Arquivo(caminho, nomeArquivo, arqDig.toString())) {
            return false;
        }
        mensagem = "Arquivo " + nomeArquivo + " foi criado com sucesso na pasta " + caminho +nomeArquivo;
        JOptionPane.showMessageDialog(parentComponent,
                mensagem, titulo, JOptionPane.INFORMATION_MESSAGE);
        return true;
    } // geraArquivoDigital

    /**
     * Arguments: filialID, dataInicial and dataFinal as dd/MM/yyyy, finalidade.
     */
    public static void main(String[] args) throws ParseException {
        Sintegra principal = new Sintegra();
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        // Fewer than four arguments throws `ArrayIndexOutOfBoundsException`; a badly formed date
        // throws `ParseException`.
        principal.execute(Integer.valueOf(args[0]), formato.parse(args[1]), formato.parse(args[2]), args[3]);
    }
}
