/*
 * Writes the Sintegra 60 group for the branch into the shared buffer prin.arqDig: 60M lines per
 * ECF reduction in the period, 60A lines per nonzero totalizer of those reductions, and 60R lines
 * per item group. processaRegistro calls them in that order, which fixes the order of the lines in
 * the file. 60M and 60A query prin.sysConexao with prin.dataInicio, prin.dataFinal and
 * prin.filialID, while 60R only formats the groups already held in prin.nfItemsByModeloId.
 */
package com.quadelor.sintegra;

import com.quadelor.jbusiness.database.Sql;
import com.quadelor.jbusiness.uteis.UtilString;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

/**
 * REGISTRO 60 - Cupom Fiscal Emitido por Máquina Registradora
 */
public class Registro0060 implements IRegistro
{
    /**
     * Gera os registros 60M, 60A e 60R.
     */
    public void processaRegistro(Sintegra principal)
    {
        getRegistros0060M(principal);
        getRegistros0060A(principal);

        // Um registro 60R para cada grupo de itens por modelo
        int itemNum = 0;
        // Groups are numbered from 1 in the map's iteration order, and that number fills the
        // 13-digit field of each 60R line.
        for (HashSet<NfItem> nfsItens : principal.nfItemsByModeloId.values())
        {
            itemNum++;
            getRegistros0060R(principal, nfsItens, itemNum);
        }
    }

    /**
     * Only the first item the set yields writes a line; cont just counts the rest. Each group
     * therefore produces one line, built from that item's code, total, base and rate.
     */
    public StringBuffer getRegistros0060R(Sintegra prin, HashSet<NfItem> nfsItens, int itemNum)
    {
        int cont=0;
        
        for (NfItem nfItem : nfsItens)
        {
            if(cont==0)
            {
                prin.arqDig.append("60");
                prin.arqDig.append("R");
                // The line carries the month and year of the period start in MMyyyy form, not a
                // date taken from the item.
                String dataEmissao = Utils.dateFormate(prin.dataInicio, "MMyyyy");
                prin.arqDig.append(dataEmissao);
    
                prin.arqDig.append(UtilString.left
                    (nfItem.getItemModeloID() + "             \t", 14));
    
                prin.arqDig.append(UtilString.right("0000000000000" + itemNum, 13));
    
                // Values are formatted with two decimals and the comma dropped, so 150,00 becomes
                // 15000, then zero padded to 16 positions.
                prin.arqDig.append(UtilString.right("000000000000000" +
                    Utils.removeChar(Utils.decimalFormate(nfItem.getItemValorTotal(), 2), ','), 16));
    
                prin.arqDig.append(UtilString.right("000000000000000" +
                    Utils.removeChar(Utils.decimalFormate(nfItem.getItemBaseIcms(), 2), ','), 16));
    
                prin.arqDig.append(UtilString.right("0000" +
                        Utils.removeChar(Utils.decimalFormate(nfItem.getItemAliqIcms()  , 2),',')  ,4));
                        
                //Preenche o resto que sobrou da linha
                prin.arqDig.append(UtilString.left(
                    UtilString.num2Space(54), 54));
                prin.arqDig.append("\n");
            }
            cont++;
        }
        return prin.arqDig;
    }

    /**
     * REGISTRO 60M - Cupom Fiscal Emitido por Máquina Registradora
     */
    public StringBuffer getRegistros0060M(Sintegra prin)
    {
        // Returns one row per reduction of any ECF belonging to the branch within the period. The
        // ORDER BY compares the date as yyyymmdd text (style 112) and then the serial number
        // padded to 20, so lines run by day and then by ECF.
        String query =
            "SELECT\n"
            + "    DataEmissao =  ER.ERData,\n"
            + "    numSerie = ECFNumSerie, \n"
            + "    ECF_ID = EC.ECF_ID, \n"
            + "    doisD = '2D', \n"
            + "    cupomInicio = ER.ERCupomInicio, \n"
            + "    cupomFim = ER.ERCupomFim, \n"
            + "    numReducaoZ =  ER.ERNumReducaoZ, \n"
            + "\t numReinicioOperacao = ERNumReinicioOperacao, \n"
            + "    vendaBruta = ER.ERVendaBruta, \n"
            + "    grandeTotal = ER.ERGrandeTotal \n"
            + " FROM ECFsReducaos ER WITH(NOLOCK) \n"
            + "    INNER JOIN ECFs EC WITH(NOLOCK) ON ER.ERECFID=EC.ECF_ID\n"
            + " WHERE ER.ERData BETWEEN ? AND ? \n"
            + "   AND ERECFID IN(SELECT ECF_ID FROM ECFs WITH(NOLOCK) WHERE ECFFilialID = ?)\n"
            + " ORDER BY CONVERT(VARCHAR,ER.ERData,112), LEFT(ECFNumSerie+SPACE(20),20) \n";

        ArrayList<Map<String, Object>> registros =
            Sql.readRegistrosToArrayListOfMap(prin.sysConexao, query, new Object[]{prin.dataInicio, prin.dataFinal, prin.filialID});

        // No rows means no 60M lines. Gross sales and grand total are written by removing the
        // point from their text form, so 1500.75 becomes 0000000000150075; the implied decimals
        // follow the scale the database returns.
        for (Map<String, Object> registro : registros)
        {
            String strVendaBruta = Utils.removeChar(registro.get("vendaBruta").toString(), '.');
            String strGrandeTotal = Utils.removeChar(registro.get("grandeTotal").toString(), '.');


            prin.arqDig.append("60"); //Campo 1
            prin.arqDig.append("M"); //Campo 2
            prin.arqDig.append(Utils.dateFormate((Date)registro.get("DataEmissao"), "yyyyMMdd")); //Campo 3
            prin.arqDig.append(UtilString.left
                    (registro.get("numSerie").toString() + "                   ", 20)); //Campo 4
            // ECF ID and the counters keep their rightmost digits after zero padding, so ECF_ID 7
            // becomes 007.
            prin.arqDig.append(UtilString.right("000" + registro.get("ECF_ID").toString(), 3)); //Campo 5
            // Field 6 is the constant 2D produced by the query itself.
            prin.arqDig.append((String)registro.get("doisD")); //Campo 6
            prin.arqDig.append(UtilString.right("000000" + registro.get("cupomInicio").toString(), 6)); //Campo 7 
            prin.arqDig.append(UtilString.right("000000" + registro.get("cupomFim").toString(), 6)); //Campo 8
            prin.arqDig.append(UtilString.right("000000" + registro.get("numReducaoZ").toString(), 6)); //Campo 9 
            prin.arqDig.append(UtilString.right("000" + registro.get("numReinicioOperacao").toString(), 3)); //Campo 10
            prin.arqDig.append(UtilString.right("0000000000000000" + strVendaBruta, 16)); //Campo 11
            prin.arqDig.append(UtilString.right("0000000000000000" + strGrandeTotal, 16)); //Campo 12
            // 37 blanks complete the fixed-width line.
            prin.arqDig.append("                                     ");
            prin.arqDig.append("\n");
        }
        return prin.arqDig;
    }

    /**
     * REGISTRO 60A - Registro do Totalizador Parcial Atendimento
     */

    public StringBuffer getRegistros0060A(Sintegra prin)
    {
        int n = 12;
        String strSel = "";
        String query = "";

        // Passes run from 1 to 11, since n is exclusive. Passes 1 to 6 read ERICMS1 to ERICMS6,
        // each identified by its rate ERAliqICMS1 to ERAliqICMS6, then come ERSubTrib (F),
        // ERIsentas (I), EROutras (N), ERCancelamentos (CANC) and ERDescontos (DESC).
        for (int i = 1; i < n; i++)
        {
            String strCam = "";

            // On rate passes the identifier is the rate with two decimals, point removed and zero
            // padded to four, so 17.00 gives 1700 and 7.00 gives 0700. The other passes write a
            // one-letter code padded with blanks or a four-letter code.
            if (i <= 6)
            {
                strCam = "ERICMS" + String.valueOf(i);

                strSel = "    identAliqICM = RIGHT('0000'+REPLACE(LTRIM(STR(ERAliqICMS" + String.valueOf(i) + ",5,2)),'.',''),4), \n";
            }

            if (i == 7)
            {
                strCam = "ERSubTrib";

                strSel = "    identAliqICM = LEFT('F'+SPACE(4),4), \n";
            }

            if (i == 8)
            {
                strCam = "ERIsentas";

                strSel = "    identAliqICM = LEFT('I'+SPACE(4),4), \n";
            }

            if (i == 9)
            {
                strCam = "EROutras";

                strSel = "    identAliqICM = LEFT('N'+SPACE(4),4), \n";
            }

            if (i == 10)
            {
                strCam = "ERCancelamentos";

                strSel = "    identAliqICM = 'CANC', \n";
            }

            if (i == 11)
            {
                strCam = "ERDescontos";

                strSel = "    identAliqICM = 'DESC', \n";
            }

            // Each pass builds and runs its own query, so all lines of one totalizer come before
            // the next totalizer's lines, and each block is ordered by day and ECF serial. The
            // WHERE keeps only rows whose totalizer is above zero, so null or zero totals write
            // nothing.
            query =
                "SELECT\n"
                + "    ECFID =  ERECFID, \n"
                + "    DataEmissao = ERData, \n"
                + "    numSerie = ECFNumSerie, \n"
                + strSel
                + "    valor = RIGHT('0000'+REPLACE(LTRIM(STR(ERAliqICMS1,5,2)),'.',''),4), "
                + strCam + ", ERCancelamentos \n"
                + "  FROM ECFsReducaos ER WITH(NOLOCK) \n"
                + "    INNER JOIN ECFs EC WITH(NOLOCK) ON ER.ERECFID=EC.ECF_ID\n"
                + " WHERE ISNULL(" + strCam + ",0)>0 "
                + "   AND ER.ERData BETWEEN ? AND ? \n"
                + "   AND ERECFID IN(SELECT ECF_ID FROM ECFs WITH(NOLOCK) WHERE ECFFilialID = ?)\n"
                + " ORDER BY CONVERT(VARCHAR,ER.ERData,112), LEFT(ECFNumSerie+SPACE(20),20) \n";

            ArrayList<Map<String, Object>> registros =
                Sql.readRegistrosToArrayListOfMap(prin.sysConexao, query, new Object[]{prin.dataInicio, prin.dataFinal, prin.filialID});

            for (Map<String, Object> registro : registros)
            {
                // The totalizer column is selected without an alias, so it is read back under its
                // own name held in strCam. Its point is removed as in 60M.
                String strERICMS = Utils.removeChar(registro.get(strCam).toString(), '.');

                String strDataEmissao = Utils.dateFormate((Date)registro.get("DataEmissao"), "yyyyMMdd");

                prin.arqDig.append("60"); //Campo 1
                prin.arqDig.append("A"); //Campo 2
                prin.arqDig.append(strDataEmissao); //Campo 3
                prin.arqDig.append(UtilString.left
                        ((String)registro.get("numSerie") + "                   ", 20)); //Campo 4
                // The identifier already has four characters from the query, so it is appended as
                // is.
                prin.arqDig.append((String)registro.get("identAliqICM")); //Campo 5

                prin.arqDig.append(UtilString.right("000000000000" + strERICMS, 12));

                // 79 blanks complete the fixed-width line.
                prin.arqDig.append("                                                                               ");
                prin.arqDig.append("\n");
            }
        }
        return prin.arqDig;
    }
}
