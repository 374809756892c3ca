/*
 * Builds the Sintegra type 11 line (contributor address and contact) for one branch and appends it
 * to the shared output buffer prin.arqDig. processaRegistro delegates to getRegistros0011, which
 * reads a single row and writes its fixed-width fields in layout order. If no row comes back,
 * nothing is appended.
 */
package com.quadelor.sintegra;

import com.quadelor.jbusiness.database.Sql;
import com.quadelor.jbusiness.uteis.UtilString;

import java.util.Map;
import java.util.Objects;

/**
 * REGISTRO 11 - Endereço e contato do contribuinte
 */
public class Registro0011 implements IRegistro
{

    public void processaRegistro(Sintegra principal)
    {
        getRegistros0011(principal);
    }

    /**
     * Gera a linha do registro 11 a partir do setor de faturamento da filial.
     */
    public StringBuffer getRegistros0011(Sintegra prin)
    {
        // The subquery picks the sector stored as the billing sector of branch prin.filialID, so
        // the address written depends on that branch's setup; the single ? is filled with
        // prin.filialID.
        String query =
            "SELECT\n"
            + "    CNPJCPF = SD.CGC_CPF, \n"
            + "    IERG = SD.IE_RG, \n"
            + "    razaoSocial = SD.PropExt, \n"
            + "    cidade = SD.ADRCidade, \n"
            + "    UF = SD.ADRUF ,\n"
            + "    fax = SD.Fax, \n"
            + "    logradouro = SD.ADRLogradouro, \n"
            + "\t numero = SD.ADRNumero, \n"
            + "    complemento = SD.ADRComplemento, \n"
            + "    bairro = SD.ADRBairro, \n"
            + "    cep = SD.ADRCep, \n"
            + "    contato = SD.NomeContato, \n"
            + "    fone = SD.Fone \n"
            + "  FROM SetorsDescr SD WITH(NOLOCK) \n"
            + "  WHERE SD.Setor_ID IN(SELECT FiSetorFaturaID FROM Filials WITH(NOLOCK) WHERE Filial_ID = ?)\n";

        // Only one row is read. When none comes back, the method appends nothing and still returns
        // the buffer.
        Map<String, Object> registro = Sql.readRegistroUnicoToMap(prin.sysConexao, query, new Object[]{prin.filialID});

        if (registro != null)
        {
            // Only digits should reach the 12-digit phone field: "(11) 3333-4444" becomes
            // "1133334444", written as "001133334444". A missing phone is written as zeros.
            String strFone = Utils.removeChar(Objects.toString(registro.get("fone"), ""), ' ');

            strFone = Utils.removeChar(strFone, '-');

            strFone = Utils.removeChar(strFone, '(');

            strFone = Utils.removeChar(strFone, ')');

            prin.arqDig.append("11"); // Campo 1

            // Text fields are padded with spaces and then cut to width, so a street longer than 34
            // characters is truncated.
            prin.arqDig.append(UtilString.left((String)registro.get("logradouro") +
                "                                 ", 34));

            // Numeric fields get leading zeros and keep the rightmost digits, so number 12 becomes
            // 00012.
            prin.arqDig.append(UtilString.right(
                "00000" + registro.get("numero"), 5));

            // A null complement is written as 22 blanks, which keeps the line at its width instead
            // of carrying the text null.
            if (registro.get("complemento") == null)
            {
                prin.arqDig.append("                      ");
            }
            else
            {
                prin.arqDig.append(UtilString.left((String)registro.get("complemento") +
                    "                      ", 22));
            }
            prin.arqDig.append(UtilString.left((String)registro.get("bairro") +
                "              ", 15));

            
            prin.arqDig.append(UtilString.right(
                "00000000" + registro.get("cep"), 8));

            
            prin.arqDig.append(UtilString.left((String)registro.get("contato") +
                "                           ", 28));

            prin.arqDig.append(UtilString.right(
                "000000000000" + strFone, 12));
                
            prin.arqDig.append("\n");
        }
        return prin.arqDig;
    }
}
