/*
 * Writes the type 10 record of the Sintegra file for the branch in prin.filialID, appending one
 * fixed-width line to prin.arqDig. The data of the billing sector linked to the branch is read in
 * a single query. Numbers are padded with leading zeros, texts with trailing blanks, and each
 * value is then cut to the width of its field.
 */
package com.quadelor.sintegra;

import com.quadelor.jbusiness.database.Sql;
import com.quadelor.jbusiness.uteis.UtilString;

import java.util.Map;
import java.util.Objects;

// Implementa interface - Essa classe servirá para a criação do registro 10 do sintegra
public class Registro0010 implements IRegistro {

	/**
	 * Only the append to prin.arqDig matters here; the returned buffer is discarded.
	 */
	public void processaRegistro(Sintegra prin) {
		getRegistros0010(prin);
	}

	public StringBuffer getRegistros0010(Sintegra prin) {
		
		final String query = "SELECT\n" + 
				"    CNPJCPF = SD.CGC_CPF, \n" + 
				"    IERG = SD.IE_RG, \n" + 
				"    razaoSocial = SD.PropExt, \n" + 
				"    cidade = SD.ADRCidade, \n" + 
				"    UF = SD.ADRUF ,\n" + 
				"    fax = SD.Fax, \n" + 
				"    logradouro = SD.ADRLogradouro, \n" + 
				"\t numero = SD.ADRNumero, \n" + 
				"    complemento = SD.ADRComplemento, \n" + 
				"    bairro = SD.ADRBairro, \n" + 
				"    cep = SD.ADRCep, \n" + 
				"    contato = SD.NomeContato, \n" + 
				"    fone = SD.Fone \n" + 
				"  FROM SetorsDescr SD WITH(NOLOCK) \n" + 
				"  WHERE SD.Setor_ID IN" +
				"(SELECT FiSetorFaturaID FROM Filials WITH(NOLOCK) WHERE Filial_ID = ?)\n";
		
		// The single ? is bound to prin.filialID.
		Map<String, Object> registro = Sql.readRegistroUnicoToMap(prin.sysConexao, query, new Object[]{prin.filialID});
	
		// When no sector is found, nothing is appended and the buffer is returned unchanged.
		if( registro!=null ){
			
			//Remove pontos e traços da inscrição estadual
			final String strIERG = Utils.removeChar(registro.get("IERG").toString(), '.');
			final String strIERG1 = Utils.removeChar(strIERG, '-');
			final String IERG = UtilString.mid(strIERG1, 3, 10);
			
			// Leaves only the digits of the fax by removing blanks, hyphens and parentheses. A
			// missing fax is written as zeros.
			final String strFax = Utils.removeChar(Objects.toString(registro.get("fax"), ""), ' ');
			final String strFax1 = Utils.removeChar(strFax, '-');
			final String strFax2 = Utils.removeChar(strFax1, '(');
			final String strFax3 = Utils.removeChar(strFax2, ')');
			
			prin.arqDig.append("10");
			// Fourteen zeros are put in front and the last 14 characters are kept, so an 11-digit
			// CPF gets three leading zeros and a 14-digit CNPJ stays as it is.
			prin.arqDig.append(UtilString.right(new StringBuilder("00000000000000")
					.append(registro.get("CNPJCPF")
					.toString()).toString(), 14));
			// Each text gets more blanks than its width and is cut with UtilString.left, so the
			// registration takes 14 columns, the name 35, the city 30 and the UF 2.
			prin.arqDig.append(UtilString.left(IERG + "             ", 14));	
			prin.arqDig.append(UtilString.left((String) registro.get("razaoSocial") +
					"                                  ", 35));	
			prin.arqDig.append(UtilString.left((String) registro.get("cidade") +
					"                             ", 30));
			prin.arqDig.append(UtilString.left((String) registro.get("UF") + "  ", 2));
			// Eleven zeros are put in front and the last 10 characters are kept: a fax "1234-5678"
			// becomes "12345678" and is written as "0012345678".
			prin.arqDig.append(UtilString.right(
					new StringBuilder("00000000000")
					.append(strFax3).toString(), 10));
			prin.arqDig.append(Utils.dateFormate(prin.dataInicio, "yyyyMMdd"));
			prin.arqDig.append(Utils.dateFormate(prin.dataFinal, "yyyyMMdd"));
			prin.arqDig.append(3);
			prin.arqDig.append(3);
			prin.arqDig.append(prin.finalidade);
			prin.arqDig.append("\n");
		}
		
		return prin.arqDig;
	}
}
