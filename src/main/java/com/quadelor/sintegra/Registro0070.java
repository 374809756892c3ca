/*
 * Appends Sintegra type 70 and type 75 lines to the `arqDig` buffer of a run. `processaRegistro`
 * calls `getRegistros`, which first writes a 70 line for each `NfCfopAliq` entry whose note has
 * CFOP id 209. It then writes a 75 line for each item set in `nfItemsByModeloId`. Both static
 * helpers append to `prin.arqDig`, so that buffer must already exist; `geraArquivoDigital` creates
 * it before any writer runs. `Registro0090` later counts these lines by fixed offsets, so every
 * field width written here matters.
 */
package com.quadelor.sintegra;

import com.quadelor.jbusiness.uteis.UtilString;

import java.util.HashSet;

public class Registro0070 implements IRegistro {

    @Override
    public void processaRegistro(Sintegra principal) {
        getRegistros(principal);
    }

    /**
     * The result lives in `prin.arqDig`; this method itself returns null, so callers must read the
     * buffer instead.
     */
    public StringBuffer getRegistros(Sintegra prin) {
        // nfCfopAliqs is static, but inicializa empties it, so this loop sees only this run's
        // entries.
        for (NfCfopAliq analitico : Sintegra.nfCfopAliqs) {
            getRegistros0070(prin, analitico);
        }
        // `TreeMap.values` iterates in ascending modelo id order, so the 75 lines come out sorted
        // by that key.
        for (HashSet<NfItem> nfsItens : prin.nfItemsByModeloId.values()) {
            getRegistros0075(prin, nfsItens);
        }
        return null;
    }

    /**
     * Appends a line only when the note's CFOP id is 209; for any other id nothing is written and
     * the buffer is returned as it was.
     */
    public static StringBuffer getRegistros0070(Sintegra prin, NfCfopAliq analitico) {
        NF nf = analitico.nf;
        int cfopID = nf.getCfopID();
        if (cfopID == 209) {
            // Dots and spaces are stripped from IE/RG before it is space-padded to 14 characters.
            String strIERG = Utils.removeChar(nf.getIERG(), '.');
            strIERG = Utils.removeChar(strIERG, ' ');
            // The total, base and ICMS lose their dots: 35.50 is written as "3550".
            String strValTot = Utils.removeChar(String.valueOf(nf.getValorTotal()), '.');
            String strBaseICMS = Utils.removeChar(nf.getBaseIcms().toString(), '.');
            String strICMS = Utils.removeChar(nf.getIcms().toString(), '.');
            prin.arqDig.append("70");
            // Numeric fields get zeros prefixed and are cut to width with `right`; text fields get
            // spaces appended and are cut with `left`.
            prin.arqDig.append(UtilString.right("00000000000000" + nf.getCNPJCPF(), 14));
            prin.arqDig.append(UtilString.left(strIERG + "             ", 14));
            prin.arqDig.append(nf.getDataEmissao());
            prin.arqDig.append(nf.getUF());
            prin.arqDig.append(UtilString.right("00" + nf.getModeloNota(), 2));
            prin.arqDig.append(UtilString.left(nf.getSerie() + " ", 1));
            prin.arqDig.append(UtilString.left(nf.getSubSerie() + "  ", 2));
            prin.arqDig.append(UtilString.right("000000" + nf.getNumNota(), 6));
            prin.arqDig.append(UtilString.right("0000" + nf.getCodCFOP(), 4));
            prin.arqDig.append(UtilString.right("000000000000" + strValTot, 13));
            prin.arqDig.append(UtilString.right("00000000000000" + strBaseICMS, 14));
            prin.arqDig.append(UtilString.right("00000000000000" + strICMS, 14));
            // Two 14-character fields are always written as zeros, whatever the note holds.
            prin.arqDig.append(UtilString.right("00000000000000", 14));
            prin.arqDig.append(UtilString.right("00000000000000", 14));
            prin.arqDig.append(UtilString.right("0" + nf.getTipoFrete(), 1));
            // Tipo de frete and situação each take exactly one character.
            prin.arqDig.append(UtilString.right(" " + nf.getSituacaoDocumento(), 1));
            prin.arqDig.append("\n");
        }
        return prin.arqDig;
    }

    /**
     * Cadastro de itens: grava apenas o primeiro item de cada conjunto
     */
    public static StringBuffer getRegistros0075(Sintegra prin, HashSet<NfItem> nfsItens) {
        // `cont` only marks the first pass. `HashSet` has no defined order, so which item of the
        // set is written is not fixed.
        int cont = 0;
        String ncm = "";
        for (NfItem nfItem : nfsItens) {
            // This runs on every pass, but `ncm` is only used on the first one.
            ncm = nfItem.getItemNcm();
            if (cont == 0) {
                // A null NCM becomes eight zeros, matching the 8-character field below.
                if (ncm == null) {
                    ncm = "00000000";
                }
                prin.arqDig.append("75");
                // The period is written as `yyyyMMdd`. A null date gives an empty string and
                // shortens the line.
                prin.arqDig.append(Utils.dateFormate(prin.dataInicio,"yyyyMMdd"));
                prin.arqDig.append(Utils.dateFormate(prin.dataFinal, "yyyyMMdd"));
                prin.arqDig.append(UtilString.left(nfItem.getItemModeloID() + "              ", 14));
                prin.arqDig.append(UtilString.left(UtilString.replaceLiteral(ncm, ".", ""), 8));
                prin.arqDig.append(UtilString.left(nfItem.getItemModelo() + "                                                     ", 53));
                prin.arqDig.append(UtilString.left(nfItem.getItemUnidSigla() + "      ", 6));
                // The remaining four numeric fields are constant zeros of widths 5, 4, 5 and 13.
                prin.arqDig.append("00000");
                prin.arqDig.append("0000");
                prin.arqDig.append("00000");
                prin.arqDig.append("0000000000000");
                prin.arqDig.append("\n");
            }
            cont++;
        }
        return prin.arqDig;
    }
}
