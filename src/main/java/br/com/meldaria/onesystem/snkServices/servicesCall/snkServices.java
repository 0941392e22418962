/*
 * Builds XML request bodies for four remote service operations and hands each to sc.call with a
 * service name and a module path, returning the Document that call gives back. Each method
 * assembles its body by string concatenation in a StringBuilder, putting caller values straight
 * into attributes or element text without any conversion beyond toString. The instance keeps no
 * fields, so one instance can serve any number of calls. The bodies are fragments rather than
 * single-rooted documents: an element carrying the parameters, followed in three of the four
 * methods by a clientEventList of event names. acertarCompensacao carries the same fixed
 * compensation settings that servicesTcPneus.compensarFinRecDesp sends as JSON.
 */
package br.com.meldaria.onesystem.snkServices.servicesCall;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.w3c.dom.Document;

public class snkServices {
	
	/**
	 * Records one counted item: nuConf, nuNota, codBarra, qtdConf and codVol become attributes of
	 * one params element, while controle, substituirProduto, volume and exigeIdentificadores are
	 * fixed.
	 */
	public Document salvarItemConferencia(snkServiceCall sc, Long nuConf, Long nuNota,String codBarra,Long qtdConf,String codVol) throws Exception {
		
		StringBuilder xmlRequestBody = new StringBuilder();
		xmlRequestBody.append("<params");
			// The attribute is named numConf but carries nuConf; each append writes name="value"
			// plus a trailing space, so nuConf 10 gives numConf="10" and a null Long is written as
			// the text null.
			xmlRequestBody.append(" numConf="+ "\""+ nuConf +"\" ");
			xmlRequestBody.append(" nuNota="+ "\""+ nuNota +"\" ");
			xmlRequestBody.append(" codBarra="+ "\""+ codBarra +"\" ");
			// controle is a single space rather than empty, and volume is always the string 1
			// whatever qtdConf holds.
			xmlRequestBody.append(" controle="+ "\""+ " " +"\" ");
			xmlRequestBody.append(" qtdConf="+ "\""+ qtdConf+"\" ");
			xmlRequestBody.append(" substituirProduto="+ "\""+ "false" +"\" ");
			xmlRequestBody.append(" codVol="+ "\""+ codVol +"\" ");
			xmlRequestBody.append(" volume="+ "\""+ "1" +"\" ");
			xmlRequestBody.append(" exigeIdentificadores="+ "\""+ "N" +"\" ");
		// params closes as an empty element, so every parameter lives only in its attributes.
		xmlRequestBody.append(" />");
		// Each clientEvent holds one event name as its text; the tabs and spaces around them fall
		// between elements, outside the names.
		xmlRequestBody.append("<clientEventList> "); 
			xmlRequestBody.append("\t<clientEvent>fila.conferencia.client.event.produtos.divergentes</clientEvent> ");
			xmlRequestBody.append("\t<clientEvent>client.event.produtos.escolha.unidade.mov.armazenamento</clientEvent> ");
			xmlRequestBody.append("\t<clientEvent>client.event.escolha.empresa.local.destino</clientEvent> ");
			xmlRequestBody.append("\t<clientEvent>client.event.produtos.excluidos.conferencia</clientEvent> ");
			xmlRequestBody.append("\t<clientEvent>client.event.volumes.produto.recontado</clientEvent> ");
			xmlRequestBody.append("\t<clientEvent>br.com.meldaria.mgecom.busca.identificador.produto</clientEvent> ");
			xmlRequestBody.append("\t<clientEvent>conferencia.lista.produtos.divergentes</clientEvent> ");
			xmlRequestBody.append("\t<clientEvent>client.event.escolha.etiqueta.peso</clientEvent>");		
		xmlRequestBody.append("</clientEventList>");	
	
		// The Document returned by sc.call is passed back as is, with no check of its content
		// here.
		return sc.call("ConferenciaSP.salvarItemConferido", "/mgecom", xmlRequestBody.toString());
	}
	
	/**
	 * Confirms a single note identified only by nuNota; every other setting in the body is fixed.
	 */
	public Document confirmarNota(snkServiceCall sc, Long nuNota) throws Exception{
		
		StringBuilder xmlRequestBody = new StringBuilder();
		// Attributes use single quotes here and fix confirmacaoCentralNota true, ehPedidoWeb and
		// atualizaPrecoItemPedCompra false, and ownerServiceCall CentralNotas.
		xmlRequestBody.append(" \t\t<nota confirmacaoCentralNota='true' ehPedidoWeb='false' atualizaPrecoItemPedCompra='false' ownerServiceCall='CentralNotas'> ");
		// The key element is upper-case NUNOTA, unlike the lower-case nunota in gerarLote; nuNota
		// 4321 gives <NUNOTA>4321</NUNOTA>.
		xmlRequestBody.append(" \t<NUNOTA>" + nuNota + "</NUNOTA> ");
		xmlRequestBody.append(" </nota> ");
		// Thirty event names follow; some also appear in gerarLote, but each method writes its own
		// list, so changing one leaves the other untouched.
		xmlRequestBody.append(" <clientEventList> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.utiliza.dtneg.servidor</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.valida.ChaveNFeCompraTerceiros</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgeprod.producao.terceiro.inclusao.item.nota</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>central.save.grade.itens.mostrar.popup.info.lote</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.expedicao.SolicitarUsuarioConferente</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.event.troca.item.por.produto.alternativo</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.nota.adicional.SolicitarUsuarioGerente</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.cancelamento.notas.remessa</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.central.itens.KitRevenda</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecomercial.event.estoque.componentes</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.exibe.msg.variacao.preco</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.central.itens.VendaCasada</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecomercial.event.cadastrarDistancia</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.parcelas.financeiro</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.checkout.obter.peso</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecomercial.event.estoque.insuficiente.produto</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>central.save.grade.itens.mostrar.popup.serie</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.imobilizado</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecomercial.event.baixaPortal</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecomercial.event.compensacao.credito.debito</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecomercial.event.faturamento.confirmacao</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgefin.event.fixa.vencimento</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.coleta.entrega.recalculado</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.central.itens.KitRevenda.msgValidaFormula</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.importacaoxml.cfi.para.produto</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgefin.solicitacao.liberacao.orcamento</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.exibir.variacao.valor.item</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.event.troca.item.por.produto.substituto</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.actionbutton.clientconfirm</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.compra.SolicitacaoComprador</clientEvent> ");
		xmlRequestBody.append(" </clientEventList> ");
		
		return sc.call("CACSP.confirmarNota", "/mgecom", xmlRequestBody.toString());
	}
	
	/**
	 * Sends one nuNota inside a notas element to ServicosNfeSP.gerarLote under the /mgecom path.
	 */
	public Document gerarLote(snkServiceCall sc, Long nuNota) throws Exception{
		
		StringBuilder xmlRequestBody = new StringBuilder();
		// retNotasReprovadas is true and habilitaClientEvent is S; this method always writes
		// exactly one nunota child.
		xmlRequestBody.append(" \t\t<notas retNotasReprovadas='true' habilitaClientEvent='S'> ");
		xmlRequestBody.append(" \t<nunota>" + nuNota + "</nunota> ");
		xmlRequestBody.append(" </notas> ");
		// Twenty-one event names, a list kept separately from the one in confirmarNota.
		xmlRequestBody.append(" <clientEventList> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.modelcore.comercial.cancela.nfce.baixa.caixa.fechado</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgewms.expedicao.selecaoDocas</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.msg.nao.possui.itens.pendentes</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.comercial.solicitaContingencia</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.utiliza.dtneg.servidor</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.compra.SolicitacaoComprador</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgewms.expedicao.validarPedidos</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgewms.expedicao.cortePedidos</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.cancelamento.nfeAcimaTolerancia</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecomercial.event.baixaPortal</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.nota.adicional.SolicitarUsuarioGerente</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.cancelamento.notas.remessa</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.expedicao.SolicitarUsuarioConferente</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.gera.lote.xmlRejeitado</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.fat.preco.produtos.alterado</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>comercial.status.nfe.situacao.diferente</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.valida.ChaveNFeCompraTerceiros</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecom.cancelamento.processo.wms.andamento</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.actionbutton.clientconfirm</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.mgecomercial.event.compensacao.credito.debito</clientEvent> ");
		xmlRequestBody.append(" \t\t\t<clientEvent>br.com.meldaria.modelcore.comercial.cancela.nota.devolucao.wms</clientEvent> ");
		xmlRequestBody.append(" </clientEventList> ");
		
		return sc.call("ServicosNfeSP.gerarLote", "/mgecom", xmlRequestBody.toString());
	}
	
	
	/**
	 * XML counterpart of servicesTcPneus.compensarFinRecDesp: same chave, tipo T, topDesp 1500,
	 * topRec 1400 and a zero current currency value, with one receita and one despesa, but adding
	 * a dtbaixa date and sending no clientEventList.
	 */
	public Document acertarCompensacao(snkServiceCall sc,BigDecimal vlrAcerto,Timestamp dtVenc,BigDecimal nuFinRec,BigDecimal nuFinDesp) throws Exception{
		
		StringBuilder xmlRequestBody = new StringBuilder();
		xmlRequestBody.append("<params ");
		xmlRequestBody.append("chave=\"br.com.meldaria.mgefin.mov.CompensacaoFinanceira_prefs\" ");
		xmlRequestBody.append("tipo=\"T\" ");
		// vlrAcerto is written via BigDecimal.toString, so 150.50 stays 150.50, while a BigDecimal
		// with a positive exponent such as 1E+3 keeps that E form.
		xmlRequestBody.append("vlrAcerto=\""+ vlrAcerto +"\" ");
		xmlRequestBody.append("valoratualmoeda=\"0\" ");
		// dtVenc is formatted day/month/four-digit year in the JVM default time zone by a
		// formatter created per call, so no formatter state is shared; a timestamp on the 5th of
		// March yields 05/03/ followed by the year.
		xmlRequestBody.append("dtbaixa=\"" + new SimpleDateFormat("dd/MM/yyyy").format(dtVenc) + "\" ");
		xmlRequestBody.append("topDesp=\"1500\" ");
		// The > after topRec ends the params start tag, because receitas and despesas follow as
		// child elements rather than attributes.
		xmlRequestBody.append("topRec=\"1400\"> ");
		xmlRequestBody.append("<receitas>");
		// Each side carries one nuFin as element text, e.g. nuFinRec 1234 gives
		// <nuFin>1234</nuFin>.
		xmlRequestBody.append(" <nuFin>" + nuFinRec +"</nuFin> ");
		xmlRequestBody.append("</receitas> ");
		xmlRequestBody.append("<despesas> ");
		xmlRequestBody.append(" <nuFin>" + nuFinDesp +"</nuFin> ");
		xmlRequestBody.append("</despesas> ");
		xmlRequestBody.append("</params> ");
		
		
		// The /mgefin module path differs from the /mgecom path used by the other three methods.
		return sc.call("CompensacaoFinanceiraSP.acertar", "/mgefin", xmlRequestBody.toString());
	}
	
	
}
