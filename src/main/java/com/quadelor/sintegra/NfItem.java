package com.quadelor.sintegra;

import com.quadelor.jbusiness.database.Sql;
import com.quadelor.jbusiness.sys.SysConexao;
import com.quadelor.jbusiness.uteis.Conversion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/*Item de nota fiscal. Herda de NF, seus atributos ou são herdados ou são 
 * inicializados com valores padrões.
 */
public class NfItem extends NF implements Comparable<NF> {
	
	protected int itemModeloID = 0;
	protected BigDecimal itemQuant = BigDecimal.valueOf(0);
	protected BigDecimal itemValorTotal = BigDecimal.valueOf(0);
	protected BigDecimal itemDesconto = BigDecimal.valueOf(0);
	
	protected BigDecimal itemBaseIcms = BigDecimal.valueOf(0);
	protected BigDecimal itemBaseIcmsST = BigDecimal.valueOf(0);
	protected BigDecimal itemIPI = BigDecimal.valueOf(0);
	
	//O campo itemAliqIcms não faz parte do registro do Sintegra, serve
	//para facilitar o processo de geração do arquivo.
	protected BigDecimal itemAliqIcms = BigDecimal.valueOf(0);
	protected String cstIcms = "";	
	protected String itemNcm = "";
	protected String itemUnidSigla = "";
	protected String itemModelo = "";
	
	/**
	 * The implicit super() call runs NF's constructor, so the inherited fields start empty or
	 * zero.
	 */
	NfItem(){
		
		
	}
	
	/**
	 * Carrega os itens das notas fiscais carregadas no hashmap nfByNfId,
	 * agrupando-os por nota, cfop e alíquota e por modelo.
	 */
	public static boolean carregarNFsItems( final Sintegra sintegra) {

		// The IN list is built from the notes already in nfByNfId, so carregarNFs must run first.
		// An empty map returns false.
		String strIds = Conversion.toLista(sintegra.nfByNfId.keySet().toArray(new Integer[0]));

		if( strIds==null || strIds.isEmpty() )
			return( false );

		// DISTINCT keeps every item, as NFsItem_ID tells equal lines apart. isenta reads the
		// same column as valorUnitTotal. cst keeps at most the last three characters of
		// NFsItemCST.
		String query = new StringBuilder(
				 "SELECT DISTINCT \n" + 
				 " NFsItem_ID,\n" +
				 " NFsItemNFID,\n" +
				 "    numeroNota = NFsItemNumNota, \n" + 
				 "    codCfop = NFsItemCodCFOP, \n" + 
				 "    cst= RIGHT(NFsItemCST,3), \n" + 
				 "    itemModeloID = NFsItemModeloID, \n" + 
				 "    quant = NFsItemQuant, \n" + 
				 "\t valorUnitTotal = NFsItemTotalUnit, \n" + 
				 "    acrDesc = NFsItemAcrDesc, \n" + 
				 "    baseIcms=NFsItemBaseICMS, \n" + 
				 "    valorICMS=NFsItemICMS, \n" + 
				 "    isenta =NFsItemTotalUnit, \n" + 
				 "    baseIcmsST=NFsItemBCICMSST, \n" + 
				 "    ipi=NFsItemIPI, \n" + 
				 "    aliqIcms=NFsItemAliqICM, \n" + 
				 "    ncm = Ncm.NCM, \n" + 
				 "    unidadeSigla =M.UnidSigla, \n" + 
				 "    modelo = M.Modelo\n" + 
				 "  FROM NFsItems WITH(NOLOCK) \n" + 
				 "    LEFT JOIN Modelos As M WITH(NOLOCK) ON Modelo_ID=NFsItemModeloID \n" + 
				 "    LEFT JOIN NCMs AS Ncm WITH(NOLOCK) ON NCM_ID=ModNCMID \n" + 
				 "  WHERE NFsItemNFID IN (").append(strIds).append(") ORDER BY NFsItemModeloID \n").append("  \n").toString();

		ArrayList<Map<String, Object>> registros = Sql.readRegistrosToArrayListOfMap(SysConexao.getSysConexao(), query, null);

		if( registros==null || registros.size()==0 )
			return( false );

		for( Map<String, Object> registro: registros ){

			// This lookup always finds the note, because the IN list came from the keys of
			// nfByNfId.
			NF nf = sintegra.nfByNfId.get((Integer)registro.get("NFsItemNFID"));
			NfItem nfsItem = new NfItem();

			nfsItem.setCNPJCPF(nf.getCNPJCPF());
			nfsItem.setModeloNota(nf.getModeloNota());
			nfsItem.setSerie(nf.getSerie());
			nfsItem.setSubSerie(nf.getSubSerie());
			// The item number comes from the item row, not from the header.
			nfsItem.setNumNota((String)registro.get("numeroNota"));

			String codCfop = (String)registro.get("codCfop");
			nfsItem.setCodCFOP(codCfop);
			
			String cst =  (String)registro.get("cst");
			nfsItem.setCstIcms(cst);

			Integer modeloId = (Integer)registro.get("itemModeloID");
			// Unboxed to int, so a null model ID throws here.
			nfsItem.setItemModeloID(modeloId);
														
			nfsItem.setItemQuant((BigDecimal)registro.get("quant"));
			
			BigDecimal valorUnitTotal = ((BigDecimal)registro.get("valorUnitTotal"));
			nfsItem.setItemValorTotal(valorUnitTotal);
			
			BigDecimal Desconto = (BigDecimal)(registro.get("acrDesc"));
			// A null discount, ICMS base or ICMS value counts as zero. valorICMS and isenta are
			// only used in the group totals below.
			if(Desconto==null) Desconto=BigDecimal.valueOf(0);
			
			nfsItem.setItemDesconto(Desconto);
			
			BigDecimal baseICMS = (BigDecimal)registro.get("baseIcms");
			if(baseICMS==null) baseICMS=BigDecimal.valueOf(0);
			nfsItem.setItemBaseIcms(baseICMS);
			
			BigDecimal valorICMS = (BigDecimal)registro.get("valorICMS");
			if(valorICMS==null) valorICMS=BigDecimal.valueOf(0);
			
			BigDecimal isenta = (BigDecimal)registro.get("isenta");
			
			nfsItem.setItemBaseIcmsST(((BigDecimal)registro.get("baseIcmsST")));
			
			nfsItem.setItemIPI(((BigDecimal)registro.get("ipi")));
			
			BigDecimal aliqIcms = (BigDecimal)(registro.get("aliqIcms"));
			nfsItem.setItemAliqIcms(aliqIcms);
			
			nfsItem.setItemNcm((String)registro.get("ncm"));
			nfsItem.setItemUnidSigla((String)registro.get("unidadeSigla"));
			nfsItem.setItemModelo((String)registro.get("modelo"));
						
			// Group key for register 70. A null CFOP or rate makes the constructor throw.
			NfCfopAliq nfCfopAliq = new NfCfopAliq(nf,codCfop,aliqIcms);
			
			// ceiling returns the stored element that compares equal, so totals build up on the
			// instance kept in the set. Example: two items of one note with the same CFOP at 18%
			// and values 100 and 50 give one group with valorTotal 150.
			if(Sintegra.nfCfopAliqs.contains(nfCfopAliq)){
				nfCfopAliq = Sintegra.nfCfopAliqs.ceiling(nfCfopAliq);
			}
			else{
				Sintegra.nfCfopAliqs.add(nfCfopAliq);
			}
			
			nfCfopAliq.valorTotal = nfCfopAliq.valorTotal.add(valorUnitTotal);
			
			// Items with CST 40, 41 or 60, with or without the origin digit in front ("040"), add
			// nothing to the ICMS base or the ICMS value. A null cst throws here.
			if(!(cst.endsWith("40")||cst.endsWith("41")||cst.endsWith("60"))){
				nfCfopAliq.baseICMS = nfCfopAliq.baseICMS.add(baseICMS);
			}
			
			if(!(cst.endsWith("40")||cst.endsWith("41")||cst.endsWith("60"))){
				nfCfopAliq.valorICMS = nfCfopAliq.valorICMS.add(valorICMS); 
			}
			
			// CST 40 and 41 add to isenta; CST 60 adds to neither.
			if(cst.endsWith("40")||cst.endsWith("41")){
				nfCfopAliq.isenta = nfCfopAliq.isenta.add(isenta);
			}
			
			
			// Coloca o item na lista de itens da NF correspondente
			ArrayList<NfItem> nfsItems = nf.getNFsItems();
			nfsItems.add(nfsItem);
			
			// Coloca o item no conjunto do modelo em nfItemsByModeloId
			HashSet<NfItem> nfItems = sintegra.nfItemsByModeloId.get(modeloId);
			
			// The set for a model is created when its first item arrives.
			if( nfItems==null ){
				
				nfItems = new HashSet<NfItem>();
				sintegra.nfItemsByModeloId.put(modeloId, nfItems);
				
			}
			
			// Neither NfItem nor NF overrides equals or hashCode, so every new item is kept as a
			// distinct element.
			nfItems.add(nfsItem);
			
		}

		return( true );

	}

	public String getItemModelo() {
		return itemModelo;
	}

	public void setItemModelo(String itemModelo) {
		this.itemModelo = itemModelo;
	}

	public String getItemUnidSigla() {
		return itemUnidSigla;
	}

	public void setItemUnidSigla(String itemUnidSigla) {
		this.itemUnidSigla = itemUnidSigla;
	}
	
	public String getCstIcms() {
		return cstIcms;
	}

	public void setCstIcms(String cstIcms) {
		this.cstIcms = cstIcms;
	}

	/**
	 * Always returns 0.
	 */
	public int getItemNum() {
		
		return 0;
	}
	
	public int getItemModeloID() {
		return itemModeloID;
	}

	public void setItemModeloID(int itemModeloID) {
		this.itemModeloID = itemModeloID;
	}

	public BigDecimal getItemQuant() {
		return itemQuant;
	}

	public void setItemQuant(BigDecimal itemQuant) {
		this.itemQuant = itemQuant;
	}

	public BigDecimal getItemValorTotal() {
		return itemValorTotal;
	}

	public void setItemValorTotal(BigDecimal itemValorTotal) {
		this.itemValorTotal = itemValorTotal;
	}

	public BigDecimal getItemDesconto() {
		return itemDesconto;
	}

	public void setItemDesconto(BigDecimal itemDesconto) {
		this.itemDesconto = itemDesconto;
	}

	public BigDecimal getItemBaseIcms() {
		return itemBaseIcms;
	}

	public void setItemBaseIcms(BigDecimal itemBaseIcms) {
		this.itemBaseIcms = itemBaseIcms;
	}

	public BigDecimal getItemBaseIcmsST() {
		return itemBaseIcmsST;
	}

	public void setItemBaseIcmsST(BigDecimal itemBaseIcmsST) {
		this.itemBaseIcmsST = itemBaseIcmsST;
	}

	public BigDecimal getItemIPI() {
		return itemIPI;
	}

	public void setItemIPI(BigDecimal itemIPI) {
		this.itemIPI = itemIPI;
	}

	public BigDecimal getItemAliqIcms() {
		return itemAliqIcms;
	}

	public void setItemAliqIcms(BigDecimal itemAliqIcms) {
		this.itemAliqIcms = itemAliqIcms;
	}

	public String getItemNcm() {
		return itemNcm;
	}

	public void setItemNcm(String itemNcm) {
		this.itemNcm = itemNcm;
	}
	
	
	
}
