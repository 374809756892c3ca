-- Example data for March 2026: one branch, its billing sector, notes, items and one reduction Z.

INSERT INTO SetorsDescr (Setor_ID, CGC_CPF, IE_RG, PropExt, ADRCidade, ADRUF, Fax, ADRLogradouro,
    ADRNumero, ADRComplemento, ADRBairro, ADRCep, NomeContato, Fone)
VALUES (10, '12345678000195', '110.042.490.114', 'LOJA EXEMPLO LTDA', 'SAO PAULO', 'SP',
    '(11) 3333-4445', 'RUA DAS FLORES', '123', 'SL2', 'CENTRO', '01001000', 'MARIA SILVA',
    '(11) 3333-4444');

INSERT INTO Filials (Filial_ID, FiSetorFaturaID) VALUES (1, 10);

INSERT INTO CFOPsFases (CFOPsFase_ID, CFOPsFase) VALUES (1, 'Faturada');
INSERT INTO CFOPsFases (CFOPsFase_ID, CFOPsFase) VALUES (2, 'Cancelada');

INSERT INTO NCMs (NCM_ID, NCM) VALUES (1, '9608.10.00');
INSERT INTO NCMs (NCM_ID, NCM) VALUES (2, '4820.20.00');
INSERT INTO NCMs (NCM_ID, NCM) VALUES (3, '1006.30.21');

INSERT INTO Modelos (Modelo_ID, Modelo, UnidSigla, ModNCMID) VALUES (1, 'CANETA AZUL', 'UN', 1);
INSERT INTO Modelos (Modelo_ID, Modelo, UnidSigla, ModNCMID) VALUES (2, 'CADERNO 96 FOLHAS', 'UN', 2);
INSERT INTO Modelos (Modelo_ID, Modelo, UnidSigla, ModNCMID) VALUES (3, 'ARROZ 5KG', 'PCT', 3);

-- 1: model 55 exit, items at 18% (CST 00 and 060) and 12% (CST 40). 2: entry dated by its delivery,
-- with no IE and no model. 3: cancelled. 4: serie '0', two equal items. 5: CFOP id 209 (a 70 line).
-- 5's item has no ICMS value. 6: outside the month. 7: a 'Cupom Fiscal' note. Both are left out.
INSERT INTO NFs (NF_ID, NFFilialID, NFClienteID, NFFornecedorID, NFTipoNF, NFDataEmissao,
    NFDataEntrega, NFCNPJCPF, NFIERG, NFUF, NFModeloNota, NFSerieNota, NFSubSerieNota, NFNumNota,
    NFCodCFOP, NFCFOPID, NFFormProp, NFValorNota, NFCFOPsFaseID, NFSituacaoDocumento, NFDescricao)
VALUES
    (1, 1, 1, NULL, 'S', '2026-03-05', NULL, '11222333000181', '110.042.490.114', 'SP', '55', '1',
        NULL, '000101', '5102', 1, 1, 230.00, 1, 'N', 'Venda'),
    (2, 1, NULL, 1, 'E', '2026-02-25', '2026-03-10', '33444555000166', NULL, 'RJ', NULL, '1',
        NULL, '004512', '1102', 2, 0, 100.00, 1, 'N', 'Compra'),
    (3, 1, 2, NULL, 'S', '2026-03-12', NULL, '55666777000188', '111.222.333.444', 'SP', '01', '1',
        NULL, '000102', '5102', 1, 1, 40.00, 2, 'N', 'Venda'),
    (4, 1, 3, NULL, 'S', '2026-03-20', NULL, '12345678909', NULL, 'SP', '01', '0',
        NULL, '000103', '5102', 1, 1, 120.00, 1, 'N', 'Venda'),
    (5, 1, NULL, 2, 'E', '2026-03-14', '2026-03-15', '44555666000177', '123.456.789.000', 'SP', '08',
        '1', NULL, '000777', '1353', 209, 0, 35.50, 1, 'N', 'Frete'),
    (6, 1, 1, NULL, 'S', '2026-04-02', NULL, '11222333000181', '110.042.490.114', 'SP', '55', '1',
        NULL, '000104', '5102', 1, 1, 15.00, 1, 'N', 'Venda'),
    (7, 1, 4, NULL, 'S', '2026-03-25', NULL, '12345678909', NULL, 'SP', '01', '1',
        NULL, '000555', '5102', 1, 1, 15.00, 1, 'N', 'Cupom Fiscal 555');

INSERT INTO NFsItems (NFsItem_ID, NFsItemNFID, NFsItemNumNota, NFsItemCodCFOP, NFsItemCST,
    NFsItemModeloID, NFsItemQuant, NFsItemTotalUnit, NFsItemAcrDesc, NFsItemBaseICMS, NFsItemICMS,
    NFsItemBCICMSST, NFsItemIPI, NFsItemAliqICM)
VALUES
    (1, 1, '000101', '5102', '00', 1, 10.000, 150.00, 0.00, 150.00, 27.00, 0.00, 0.00, 18.00),
    (2, 1, '000101', '5102', '40', 2, 2.000, 50.00, NULL, 0.00, 0.00, 0.00, 0.00, 12.00),
    (3, 1, '000101', '5102', '060', 3, 3.000, 30.00, 0.00, 30.00, 5.40, 0.00, 0.00, 18.00),
    (4, 2, '004512', '1102', '00', 3, 10.000, 100.00, 0.00, 100.00, 12.00, 0.00, 0.00, 12.00),
    (5, 3, '000102', '5102', '00', 1, 2.000, 40.00, 0.00, 40.00, 7.20, 0.00, 0.00, 18.00),
    (6, 4, '000103', '5102', '00', 2, 6.000, 60.00, 0.00, 60.00, 10.80, 0.00, 0.00, 18.00),
    (7, 5, '000777', '1353', '00', 3, 1.000, 35.50, 0.00, 35.50, NULL, 0.00, 0.00, 12.00),
    (8, 6, '000104', '5102', '00', 1, 1.000, 15.00, 0.00, 15.00, 2.70, 0.00, 0.00, 18.00),
    (9, 7, '000555', '5102', '00', 1, 1.000, 15.00, 0.00, 15.00, 2.70, 0.00, 0.00, 18.00),
    (10, 4, '000103', '5102', '00', 2, 6.000, 60.00, 0.00, 60.00, 10.80, 0.00, 0.00, 18.00);

INSERT INTO ECFs (ECF_ID, ECFNumSerie, ECFFilialID) VALUES (1, 'BE0123456789012345', 1);

INSERT INTO ECFsReducaos (ER_ID, ERECFID, ERData, ERCupomInicio, ERCupomFim, ERNumReducaoZ,
    ERNumReinicioOperacao, ERVendaBruta, ERGrandeTotal, ERAliqICMS1, ERICMS1, ERAliqICMS2, ERICMS2,
    ERICMS3, ERICMS4, ERICMS5, ERICMS6, ERSubTrib, ERIsentas, EROutras, ERCancelamentos, ERDescontos)
VALUES (1, 1, '2026-03-30', 1, 85, 42, 1, 1500.00, 98765.43, 18.00, 700.00, 12.00, 100.00, NULL,
    NULL, NULL, NULL, 300.00, 200.00, 0.00, 50.00, 10.00);
