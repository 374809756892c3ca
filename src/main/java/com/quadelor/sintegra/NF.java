/*
 * Holds the header of one fiscal note and loads every note of a branch and period into the
 * Sintegra instance. carregarNFs clears principal.nfByNfId and runs one query over the NFs table,
 * with the period dates bound as parameters. It turns each row into an NF, fills in defaults for
 * missing values and stores it under its NF_ID. The item list of each note starts empty and is
 * filled afterwards by NfItem.carregarNFsItems, which reads the keys of that same map, so the
 * notes must be loaded first. Notes are ordered by NF_ID, which is also the first key of the
 * NfCfopAliq groups.
 */
package com.quadelor.sintegra;

import com.quadelor.jbusiness.database.Sql;
import com.quadelor.jbusiness.sys.SysConexao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * NfItem extends this class, so every item also carries the header fields it copies from its note.
 */
public class NF implements Comparable<NF> {
	
	//Referência ao Sintegra principal
	protected Sintegra principal;

	// Atributo sem função exemplo==========================================//
	protected String strExemplo;

	// Já definido na tabela NF
	protected int NF_ID;
	protected String CNPJCPF;
	protected String IERG;
	/**
	 * carregarNFs stores the date as text in the yyyyMMdd pattern: four-digit year, then month,
	 * then day, with no separators.
	 */
	protected String dataEmissao;
	protected String UF;
	protected String modelo;
	/**
	 * carregarNFs puts the query's modelo column here, defaulting to '01' in SQL, while the modelo
	 * field keeps its empty default.
	 */
	protected String modeloNota;
	protected String serie;
	protected String subSerie;
	protected String numNota;
	protected String codCFOP;
	/**
	 * Holds 'P' when NFFormProp is 1; otherwise carregarNFs stores 'T', including when the column
	 * is null or any other value.
	 */
	protected String emitente;
	protected BigDecimal valorTotal;
	protected BigDecimal baseIcms;
	protected BigDecimal icms;
	//O campo aliqIcms não faz parte do registro do Sintegra, serve
	//para facilitar o processo de geração do arquivo.
	protected BigDecimal aliqIcms;
	/**
	 * 'S' when the note's phase is named Cancelado or Cancelada in CFOPsFases, otherwise 'N'.
	 */
	protected String situacaoDocumento;	
	
	/**
	 * carregarNFs sets this to "1" for every note it loads.
	 */
	protected String tipoFrete;
	protected int cfopID;
	
	/**
	 * Filled by NfItem.carregarNFsItems through getNFsItems, which hands out this same list rather
	 * than a copy.
	 */
	protected final ArrayList<NfItem> nfsItems = new ArrayList<NfItem>();

	// Inicializa atributos com valores padrões=============================//
	NF(){

		// Every field starts as an empty string or zero. Fields that carregarNFs never sets
		// (modelo, baseIcms, icms, aliqIcms) therefore read as empty or zero instead of null.
		this.strExemplo = "";
		this.NF_ID = 0;
		this.CNPJCPF = "";
		this.IERG = "";
		this.dataEmissao = "";
		this.UF = "";
		this.modelo = "";
		this.modeloNota = "";
		this.serie = "";
		this.subSerie = "";
		this.numNota = "";
		this.codCFOP = "";
		this.emitente = "";
		this.valorTotal = new BigDecimal(0);
		this.baseIcms = new BigDecimal(0);
		this.icms = new BigDecimal(0);
		this.aliqIcms = new BigDecimal(0);
		this.situacaoDocumento = "";
		this.tipoFrete = "";
		this.cfopID = 0;
	}
	
	// Métodos estáticos====================================================//
	/**
	 * Carrega notas fiscais que podem ser importadas para o Sintegra.
	 * 
	 * Carrega as notas fiscais da filial no período informado para o
	 * hashmap nfByNfId.
	 */
	public static boolean carregarNFs(final Sintegra principal) {

		// A repeated call starts from an empty map; when the method returns false, the map stays
		// empty.
		principal.nfByNfId.clear();
		final int filialID = principal.filialID;
		final Date dataInicio = principal.dataInicio;
		final Date dataFinal = principal.dataFinal;
		

		// An always-true base condition, so that each filter appended after it can begin with AND.
		String nfsWhereAlternativo = "0=0";
		
		// The date column is the emission date for type 'S' and the delivery date for type 'E'.
		// Any other type yields NULL, which fails the BETWEEN and is left out, and so are cupom
		// fiscal notes. The branch id is written into the text, and only the two dates are bound.
		String query = new StringBuilder(
				"SELECT \n" + 
				"    NF_ID,     CNPJCPF = NFCNPJCPF, \n" + 
				"    IERG = NFIERG, \n" + 
				"    dataEmissao =(CASE NFTipoNF WHEN 'S' THEN NFDataEmissao WHEN 'E' THEN NFDataEntrega END), \n" + 
				"    UF = NFUF, \n" + 
				"    modelo = ISNULL(NFModeloNota,'01'), \n" +
				"    serie = NFSerieNota, \n" + 
				"    subSerie = ISNULL(NFSubSerieNota,'  '), \n" + 
				"    numNota = NFNumNota, \n" + 
				"    codCFOP = NFCodCFOP, \n" + 
				"    CFOPID = NFCFOPID, \n" + 
				"    emitente = CASE NFFormProp WHEN 1 THEN 'P' WHEN 0 THEN 'T' END,\n" + 
				"    valorTotal = NFValorNota, \n" + 
				"    situacaoDocumento = (CASE WHEN NFCFOPsFaseID IN(SELECT CFOPsFase_ID FROM CFOPsFases WITH(NOLOCK) WHERE CFOPsFase IN('Cancelado','Cancelada')) THEN 'S' ELSE 'N' END) \n" + 
				"   FROM NFs WITH(NOLOCK) \n" + 
				"  WHERE ")
				.append(nfsWhereAlternativo)
				.append("\n")
				.append("    AND NFFilialID IN(").append(filialID).append(") \n")
				.append("    AND NFSituacaoDocumento IS NOT NULL \n")
				.append("    AND (NFDescricao NOT LIKE '%Cupom Fiscal%' OR NFDescricao IS NULL) \n")
				.append("    AND CASE NFTipoNF WHEN 'S' THEN NFDataEmissao WHEN 'E' THEN NFDataEntrega END BETWEEN ? AND ? \n")
				.append("  ORDER BY ISNULL(NFClienteID,NFFornecedorID), CASE NFTipoNF WHEN 'S' THEN NFDataEmissao WHEN 'E' THEN NFDataEntrega END OPTION (MAXDOP 1) ").toString();

		// The two ? markers are bound in order to dataInicio and dataFinal.
		ArrayList<Map<String, Object>> registros = Sql.readRegistrosToArrayListOfMap(SysConexao.getSysConexao(), query, new Object[] { dataInicio, dataFinal });

		// Returns false when the read gives null or no rows; no note is then loaded.
		if( registros==null || registros.size()==0 )
			return( false );

		for( Map<String, Object> registro: registros ){

			NF nf = new NF();

			nf.setNF_ID((Integer)registro.get("NF_ID"));
			nf.setCNPJCPF(registro.get("CNPJCPF").toString());
				
			// A note with no state registration is written as ISENTO.
			if (registro.get("IERG")==null)
				nf.setIERG("ISENTO");
			else
				nf.setIERG((String)registro.get("IERG"));
			
			nf.setDataEmissao(Utils.dateFormate((Date)registro.get("dataEmissao"), "yyyyMMdd"));
			nf.setUF((String)registro.get("UF"));

			nf.setModeloNota((String)registro.get("modelo"));
			
			// A missing series becomes three blanks; a missing subseries already arrives as two
			// blanks from the SQL ISNULL.
			if (registro.get("serie")==null)
			nf.setSerie("   ");
			else
			nf.setSerie((String)registro.get("serie"));
			
			nf.setSubSerie((String)registro.get("subSerie"));

			nf.setNumNota((String)registro.get("numNota"));
			
			nf.setCodCFOP((String)registro.get("codCFOP"));

			nf.setValorTotal((BigDecimal)registro.get("valorTotal"));

			nf.setCfopID((Integer)registro.get("CFOPID"));
			
			// A null emitente, which the SQL CASE yields when NFFormProp is neither 1 nor 0, is
			// treated as 'T'.
			if (registro.get("emitente")==null)
				nf.setEmitente("T");
			else
				nf.setEmitente((String)registro.get("emitente"));
			
			nf.setTipoFrete("1");
			
			nf.setSituacaoDocumento((String)registro.get("situacaoDocumento"));

			// A repeated NF_ID replaces the earlier note in the map.
			principal.nfByNfId.put(nf.getNF_ID(), nf);

		}

		return( true );

	}

	public BigDecimal getAliqIcms() {
		return aliqIcms;
	}

	public void setAliqIcms(BigDecimal aliqIcms) {
		this.aliqIcms = aliqIcms;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}
	
	public BigDecimal getBaseIcms() {
		return baseIcms;
	}

	public void setBaseIcms(BigDecimal baseIcms) {
		this.baseIcms = baseIcms;
	}
	
	public BigDecimal getIcms() {
		return icms;
	}

	public void setIcms(BigDecimal icms) {
		this.icms = icms;
	}

	public int getCfopID() {
		return cfopID;
	}

	public void setCfopID(int cfopID) {
		this.cfopID = cfopID;
	}

	public String getEmitente() {
		return emitente;
	}

	public void setEmitente(String emitente) {
		this.emitente = emitente;
	}

	public String getTipoFrete() {
		return tipoFrete;
	}

	public void setTipoFrete(String frete) {
		this.tipoFrete = frete;
	}

	public ArrayList<NfItem> getNFsItems() {
		return nfsItems;
	}

	public String getStrExemplo() {
		return strExemplo;
	}

	public void setStrExemplo(String strExemplo) {
		this.strExemplo = strExemplo;
	}
	
	public int getNF_ID() {
		return NF_ID;
	}

	public void setNF_ID(int nF_ID) {
		NF_ID = nF_ID;
	}

	public String getCNPJCPF() {
		return CNPJCPF;
	}

	public void setCNPJCPF(String cNPJCPF) {
		CNPJCPF = cNPJCPF;
	}

	public String getIERG() {
		return IERG;
	}

	public void setIERG(String iERG) {
		IERG = iERG;
	}

	public String getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(String dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public String getUF() {
		return UF;
	}

	public void setUF(String uF) {
		UF = uF;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getModeloNota() {
		return modeloNota;
	}

	public void setModeloNota(String modeloNota) {
		this.modeloNota = modeloNota;
	}
	
	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getSubSerie() {
		return subSerie;
	}

	public void setSubSerie(String subSerie) {
		this.subSerie = subSerie;
	}

	public String getNumNota() {
		return numNota;
	}

	public void setNumNota(String numNota) {
		this.numNota = numNota;
	}

	public String getCodCFOP() {
		return codCFOP;
	}

	public void setCodCFOP(String codCFOP) {
		this.codCFOP = codCFOP;
	}
	
	public String getSituacaoDocumento() {
		return situacaoDocumento;
	}

	public void setSituacaoDocumento(String situacaoDocumento) {
		this.situacaoDocumento = situacaoDocumento;
	}

	/**
	 * setNome and getNome read and write the same field as setStrExemplo and getStrExemplo.
	 */
	public void setNome(String nNome) {
		strExemplo = nNome;

	}

	public String getNome() {

		return strExemplo;
	}

	// Implementações dos métodos
	@Override
	public Object clone() {

		NF nf = new NF();

		nf.setNome(this.strExemplo);
		nf.setNF_ID(this.NF_ID);
		
		nf.setCNPJCPF(this.CNPJCPF);
		nf.setIERG(this.IERG);
		nf.setDataEmissao(this.dataEmissao);
		nf.setUF(this.UF);
		nf.setModelo(this.modelo);
		nf.setModeloNota(this.modeloNota);
		nf.setSerie(this.serie);
		nf.setSubSerie(this.subSerie);
		nf.setNumNota(this.numNota);
		nf.setCodCFOP(this.codCFOP);
		nf.setEmitente(this.emitente);
		nf.setValorTotal(this.valorTotal);
		nf.setBaseIcms(this.baseIcms);
		nf.setIcms(this.icms);
		nf.setAliqIcms(this.aliqIcms);
		nf.setSituacaoDocumento(this.situacaoDocumento);
		nf.setTipoFrete(this.tipoFrete);
		nf.setCfopID(this.cfopID);

		return nf;

	}

	@Override
	public int compareTo(NF nf) {
		// The sign of the difference gives the order: NF_ID 5 against 9 returns -4, so 5 sorts
		// first, and equal ids return 0.
		return this.getNF_ID() - nf.getNF_ID();
	}

}
