/*
 * Accumulates totals for one group of items that share the same note, CFOP and ICMS rate, for the
 * type 70 records. NfItem.carregarNFsItems looks each key up in Sintegra.nfCfopAliqs and either
 * reuses the existing group or adds a new one, then adds the item's amounts to it.
 */
package com.quadelor.sintegra;

import java.awt.HeadlessException;
import java.math.BigDecimal;
import java.util.TreeSet;

//Classe com o propósito de agrupar registros para criação dos registros tipo 70.
//Essa agrupamento é feito por nota fiscal, cfop e aliquota
public class NfCfopAliq implements Comparable<NfCfopAliq> {
	
	public static TreeSet<NfCfopAliq> getNfCfopAliq(){return Sintegra.nfCfopAliqs;} 
	
	protected NF nf;
	protected String codCFOP;
	protected BigDecimal aliqIcms;
	protected BigDecimal valorTotal = new BigDecimal(0);
	protected BigDecimal baseICMS = new BigDecimal(0);
	protected BigDecimal valorICMS = new BigDecimal(0);
	protected BigDecimal isenta = new BigDecimal(0);
	protected BigDecimal outras = new BigDecimal(0);
	
	/**
	 * Rejects a null note, CFOP or rate, since compareTo dereferences all three.
	 */
	protected NfCfopAliq(NF nf,String codCFOP, BigDecimal aliqIcms) {
		
		if (nf==null)
			throw new HeadlessException("nf não pode ser nulo!");
		
		if (codCFOP==null)
			throw new HeadlessException("codCFOP não pode ser nulo!");
		
		if (aliqIcms==null)
			throw new HeadlessException("aliqIcms não pode ser nulo!");
		
		this.nf = nf;
		this.codCFOP = codCFOP;
		this.aliqIcms = aliqIcms;
	}

	/**
	 * Ordering is by NF_ID, then CFOP text, then rate through BigDecimal.compareTo, so 18.0 and
	 * 18.00 fall into one group.
	 */
	@Override
	public int compareTo(NfCfopAliq analitico) {
		int res;

		res = nf.compareTo(analitico.nf);
		if (res != 0)
			return res;		
		
		res = codCFOP.compareTo(analitico.codCFOP);		
		if (res != 0)
			return res;		
		
		res = aliqIcms.compareTo(analitico.aliqIcms);				
		
		return res;
	}	
	
}
