/*
 * Writes one Sintegra type 50 line per entry of the static list Sintegra.nfCfopAliqs and, for
 * model 55 notes, one type 54 line per item, all appended to the shared buffer prin.arqDig.
 * getRegistros first emits every 50 line and then walks prin.nfByNfId to emit the 54 lines, so all
 * 50 lines come before all 54 lines. Both collections must be filled before processaRegistro runs.
 */
package com.quadelor.sintegra;

import com.quadelor.jbusiness.uteis.UtilString;

import java.math.BigDecimal;

/**
 * Registro 0050 - Registro dos documentos fiscais Atendimento
 */
public class Registro0050 implements IRegistro
{

    NfItem nfsItem = new NfItem();

    public void processaRegistro(Sintegra principal)
    {
        getRegistros(principal);
    }

    /**
     * Gera os registros 50 e, para as notas modelo 55, os registros 54.
     * Layout, o tamanho total de cada linha deve ser de 126 caracteres.
     */
    public StringBuffer getRegistros(Sintegra prin)
    {

        getRegistros0050(prin);

        // Registros 54

        for (NF nf : prin.nfByNfId.values())
        {
            // Only model 55 notes get item lines; notes of other models produce only their 50
            // lines.
            if( nf.getModeloNota().equals("55") )  // Se a nota for nota Fiscal (55)
            {
                // Item numbering restarts at 1 for each note and fills the three-digit item field.
                int itemNum=0;
                for(NfItem nfItem : nf.getNFsItems())
                {
                    itemNum++;
                    getRegistros0054(prin, nfItem, nf, itemNum);
                }
            }
        }

        return null;
    }

    public StringBuffer getRegistros0050(Sintegra prin)
    {
        String IERG = "";
        String CNPJCPF = "";
        String codCFOP = "";
        String numNota = "";

        // valor contábil da operação para o item
        BigDecimal ValorTotal = new BigDecimal(0);

        // Base de Cálculo do ICMS (quando for o caso)
        BigDecimal BaseICMS = new BigDecimal(0);

        // Valor do ICMS (quando for o caso)
        BigDecimal ValorICMS = new BigDecimal(0);

        // Valor das operações isentas ou não-tributadas pelo ICMS
        BigDecimal Isenta = new BigDecimal(0);

        // Valor das operações sem incidência de ICMS (quando for o caso)
        BigDecimal Outras = new BigDecimal(0);

        // Alíquota do ICMS
        BigDecimal AliqIcms = new BigDecimal(0);

        // Each entry carries its note and amounts that are already summed, so this loop only
        // formats them, one line per entry.
        for (NfCfopAliq cfopAliq : Sintegra.nfCfopAliqs)
        {
            NF nf = cfopAliq.nf;
            codCFOP = cfopAliq.codCFOP;
            CNPJCPF = nf.getCNPJCPF();
            
            // After spaces are removed, ISENTO or isento is written as ISENTO. Any other value is
            // stripped of characters in the A-z range, hyphens, dots and spaces, so 123.456.789
            // becomes 123456789.
            if (Utils.removeChar(nf.getIERG(), ' ').equals("ISENTO") ||
                Utils.removeChar(nf.getIERG(), ' ').equals("isento"))
            {
                IERG = "ISENTO";
            }
            else
            {
                IERG = nf.getIERG().replaceAll("[A-z\\-\\.\\ ]", "");
            }
            CNPJCPF = nf.getCNPJCPF().replaceAll("[ ]", "");

            // Série "0" é gravada em branco.
            if (nf.getSerie().equals("0"))
                nf.setSerie("   ");
            
            ValorTotal = cfopAliq.valorTotal;
            BaseICMS = cfopAliq.baseICMS;
            ValorICMS = cfopAliq.valorICMS;
            Isenta = cfopAliq.isenta;
            // Outras is the part of the total not covered by base plus exempt, and it is never
            // negative. A total of 100.00 with base 60.00 and exempt 10.00 gives 30.00; if base
            // plus exempt reach 100.00 or more, it is zero.
            BigDecimal somaImposto = BaseICMS.add(Isenta);

            if (ValorTotal.subtract(somaImposto).doubleValue() > 0)
            {
                Outras = ValorTotal.subtract(somaImposto);
            }
            else
            {
                Outras = new BigDecimal(0);
            }

            numNota = nf.getNumNota();

            // A note without a number is written as 000001.
            if(numNota == null)
            {
                numNota = "1";
            }
            AliqIcms = cfopAliq.aliqIcms;
            
            prin.arqDig.append("50");
            prin.arqDig.append(UtilString.right("00000000000000" + CNPJCPF, 14));

            prin.arqDig.append(UtilString.left(IERG + "             ", 14));
            // Date and state are appended exactly as NF returns them, so their width depends on
            // those getters.
            prin.arqDig.append(nf.getDataEmissao());
            prin.arqDig.append(nf.getUF());

            prin.arqDig.append(UtilString.right("00" + nf.getModeloNota(), 2));

            prin.arqDig.append(UtilString.left(nf.getSerie() + "   ", 3));

            prin.arqDig.append(UtilString.right("000000" + numNota, 6));


            prin.arqDig.append(UtilString.right("0000" + codCFOP, 4));

            // Only the first character of the issuer flag is kept, and an empty flag becomes one
            // blank.
            prin.arqDig.append(UtilString.left(nf.getEmitente() + " ", 1));

            // Amounts are written by dropping the point from the BigDecimal text, so the implied
            // decimals follow its scale: 1234.50 becomes 123450 and then 0000000123450 in 13
            // positions.
            prin.arqDig.append(UtilString.right
                ("000000000000" + Utils.removeChar(String.valueOf(ValorTotal),'.'), 13));

            prin.arqDig.append(UtilString.right
                ("000000000000" + Utils.removeChar(String.valueOf(BaseICMS), '.'), 13));

            prin.arqDig.append(UtilString.right
                ("000000000000" + Utils.removeChar(String.valueOf(ValorICMS), '.'), 13));

            prin.arqDig.append(UtilString.right
                ("000000000000" + Utils.removeChar(String.valueOf(Isenta), '.'), 13));

            prin.arqDig.append(UtilString.right
                ("0000000000000" + Utils.removeChar(String.valueOf(Outras), '.'), 13));

            // The rate is written the same way in four positions, so 18.00 becomes 1800.
            prin.arqDig.append(UtilString.right
                    ("0000" + Utils.removeChar(String.valueOf(AliqIcms), '.'), 4));

            // Document situation takes one character; a longer value keeps only its last
            // character.
            prin.arqDig.append(UtilString.right("0" + nf.getSituacaoDocumento(), 1));

            prin.arqDig.append("\n");
        }
        return prin.arqDig;
    }

    /*
     * Layout, o tamanho total deve ser de 126 caracteres
     */
    public StringBuffer getRegistros0054(Sintegra prin, NfItem nFsItem, NF nf, int itemNum)
    {
        // The 54 line takes the note number from the note, but CNPJ, model, series and CFOP from
        // the item, so those item fields must be filled.
        String numNota = nf.getNumNota();
        
        if(numNota == null)
        {
            numNota = "1";
        }
        
        prin.arqDig.append("54");
        prin.arqDig.append(UtilString.right("00000000000000" + nFsItem.getCNPJCPF().replaceAll("[ ]", ""), 14));

        prin.arqDig.append(UtilString.right("00" + nFsItem.getModeloNota(), 2));

        prin.arqDig.append(UtilString.left(nFsItem.getSerie() + "   ", 3));

        prin.arqDig.append(UtilString.right("000000" + numNota, 6));

        prin.arqDig.append(UtilString.right("0000" + nFsItem.getCodCFOP(), 4));

        // An empty ICMS situation code becomes three blanks.
        prin.arqDig.append(UtilString.left(nFsItem.getCstIcms() + "   ", 3));

        prin.arqDig.append(UtilString.right("000" + itemNum, 3));

        // The product code is padded with spaces and a tab and then cut to 14. The tab only
        // remains when the code is empty; otherwise the code ends in blanks.
        prin.arqDig.append(UtilString.left(nFsItem.getItemModeloID() + "             \t", 14));

        // Quantity is formatted with three decimals and its comma removed, so 2,500 becomes
        // 00000002500 in 11 positions. The money fields below use two decimals and 12 positions.
        prin.arqDig.append(UtilString.right
            ("0000000000" + Utils.removeChar(Utils.decimalFormate(nFsItem.getItemQuant(),3), ','), 11));
        // 3 casas decimais

        prin.arqDig.append(UtilString.right
              ("00000000000" + Utils.removeChar(Utils.decimalFormate(nFsItem.getItemValorTotal(),2), ','), 12));
        // 2 casas decimais

        prin.arqDig.append(UtilString.right
              ("00000000000" + Utils.removeChar(Utils.decimalFormate(nFsItem.getItemDesconto(),2), ','), 12));
        // 2 casas decimais
        
        prin.arqDig.append(UtilString.right
              ("00000000000" + Utils.removeChar(Utils.decimalFormate(nFsItem.getItemBaseIcms(),2), ','), 12));
        // 2 casas decimais

        prin.arqDig.append(UtilString.right
              ("00000000000" + Utils.removeChar(Utils.decimalFormate(nFsItem.getItemBaseIcmsST(),2), ','), 12));
        // 2 casas decimais

        prin.arqDig.append(UtilString.right
              ("00000000000" + Utils.removeChar(Utils.decimalFormate(nFsItem.getItemIPI(),2), ','), 12));
        // 2 casas decimais

        prin.arqDig.append(UtilString.right
            ("0000" + Utils.removeChar(Utils.decimalFormate(nFsItem.getItemAliqIcms(),2), ','), 4));
        // 2 casas decimais

        prin.arqDig.append("\n");

        return prin.arqDig;
    }
}
