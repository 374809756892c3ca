-- Tables of the ERP database that the Sintegra module reads, with just the columns its queries
-- name. Runs on SQL Server and on the stand-in in stubs/.

CREATE TABLE SetorsDescr (
    Setor_ID INT NOT NULL PRIMARY KEY,
    CGC_CPF VARCHAR(18),
    IE_RG VARCHAR(20),
    PropExt VARCHAR(60),
    ADRCidade VARCHAR(40),
    ADRUF CHAR(2),
    Fax VARCHAR(20),
    ADRLogradouro VARCHAR(60),
    ADRNumero VARCHAR(10),
    ADRComplemento VARCHAR(30),
    ADRBairro VARCHAR(30),
    ADRCep VARCHAR(9),
    NomeContato VARCHAR(40),
    Fone VARCHAR(20)
);

CREATE TABLE Filials (
    Filial_ID INT NOT NULL PRIMARY KEY,
    FiSetorFaturaID INT REFERENCES SetorsDescr (Setor_ID)
);

CREATE TABLE CFOPsFases (
    CFOPsFase_ID INT NOT NULL PRIMARY KEY,
    CFOPsFase VARCHAR(30)
);

CREATE TABLE NFs (
    NF_ID INT NOT NULL PRIMARY KEY,
    NFFilialID INT REFERENCES Filials (Filial_ID),
    NFClienteID INT,
    NFFornecedorID INT,
    NFTipoNF CHAR(1),
    NFDataEmissao DATETIME,
    NFDataEntrega DATETIME,
    NFCNPJCPF VARCHAR(18),
    NFIERG VARCHAR(20),
    NFUF CHAR(2),
    NFModeloNota VARCHAR(2),
    NFSerieNota VARCHAR(3),
    NFSubSerieNota VARCHAR(2),
    NFNumNota VARCHAR(6),
    NFCodCFOP VARCHAR(4),
    NFCFOPID INT,
    NFFormProp TINYINT,
    NFValorNota DECIMAL(15,2),
    NFCFOPsFaseID INT REFERENCES CFOPsFases (CFOPsFase_ID),
    NFSituacaoDocumento CHAR(1),
    NFDescricao VARCHAR(60)
);

CREATE TABLE NCMs (
    NCM_ID INT NOT NULL PRIMARY KEY,
    NCM VARCHAR(10)
);

CREATE TABLE Modelos (
    Modelo_ID INT NOT NULL PRIMARY KEY,
    Modelo VARCHAR(53),
    UnidSigla VARCHAR(6),
    ModNCMID INT REFERENCES NCMs (NCM_ID)
);

CREATE TABLE NFsItems (
    NFsItem_ID INT NOT NULL PRIMARY KEY,
    NFsItemNFID INT REFERENCES NFs (NF_ID),
    NFsItemNumNota VARCHAR(6),
    NFsItemCodCFOP VARCHAR(4),
    NFsItemCST VARCHAR(3),
    NFsItemModeloID INT REFERENCES Modelos (Modelo_ID),
    NFsItemQuant DECIMAL(15,3),
    NFsItemTotalUnit DECIMAL(15,2),
    NFsItemAcrDesc DECIMAL(15,2),
    NFsItemBaseICMS DECIMAL(15,2),
    NFsItemICMS DECIMAL(15,2),
    NFsItemBCICMSST DECIMAL(15,2),
    NFsItemIPI DECIMAL(15,2),
    NFsItemAliqICM DECIMAL(5,2)
);

CREATE TABLE ECFs (
    ECF_ID INT NOT NULL PRIMARY KEY,
    ECFNumSerie VARCHAR(20),
    ECFFilialID INT REFERENCES Filials (Filial_ID)
);

CREATE TABLE ECFsReducaos (
    ER_ID INT NOT NULL PRIMARY KEY,
    ERECFID INT REFERENCES ECFs (ECF_ID),
    ERData DATETIME,
    ERCupomInicio INT,
    ERCupomFim INT,
    ERNumReducaoZ INT,
    ERNumReinicioOperacao INT,
    ERVendaBruta DECIMAL(15,2),
    ERGrandeTotal DECIMAL(15,2),
    ERAliqICMS1 DECIMAL(5,2),
    ERAliqICMS2 DECIMAL(5,2),
    ERAliqICMS3 DECIMAL(5,2),
    ERAliqICMS4 DECIMAL(5,2),
    ERAliqICMS5 DECIMAL(5,2),
    ERAliqICMS6 DECIMAL(5,2),
    ERICMS1 DECIMAL(15,2),
    ERICMS2 DECIMAL(15,2),
    ERICMS3 DECIMAL(15,2),
    ERICMS4 DECIMAL(15,2),
    ERICMS5 DECIMAL(15,2),
    ERICMS6 DECIMAL(15,2),
    ERSubTrib DECIMAL(15,2),
    ERIsentas DECIMAL(15,2),
    EROutras DECIMAL(15,2),
    ERCancelamentos DECIMAL(15,2),
    ERDescontos DECIMAL(15,2)
);
