/*
 * Runs one session against the ERP web service from start to finish. It logs in at the base URL,
 * makes four snkServices calls through one snkServiceCall and prints each Document reply. It then
 * calls the JSON compensation through servicesTcPneus and logs out.
 */
package br.com.meldaria.onesystem.snkServices.exemplo;

import br.com.meldaria.onesystem.snkServices.servicesCall.servicesTcPneus;
import br.com.meldaria.onesystem.snkServices.servicesCall.snkServiceCall;
import br.com.meldaria.onesystem.snkServices.servicesCall.snkServices;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/** Example of the library: main(base URL, http://localhost:8180 when none). */
public class ExemploServicesCall {

	public static void main(String[] args) throws Exception {
		String urlBase = args.length > 0 ? args[0] : "http://localhost:8180";
		String jSessionId = servicesTcPneus.snkLogin(urlBase);
		System.out.println("Sessao: " + jSessionId);
		// Every snkServices call below goes through this one snkServiceCall, which sends the
		// session as a JSESSIONID cookie, so it must be used before the logout.
		snkServiceCall sc = new snkServiceCall(urlBase, jSessionId);
		snkServices servicos = new snkServices();
		// Against ServidorMge the request body comes back as responseBody, so the printed document
		// shows 10 as numConf, 2001 as nuNota and 3 as qtdConf.
		imprimir(servicos.salvarItemConferencia(sc, 10L, 2001L, "7891234567895", 3L, "UN"));
		imprimir(servicos.confirmarNota(sc, 2001L));
		imprimir(servicos.gerarLote(sc, 2001L));
		imprimir(servicos.acertarCompensacao(sc, new BigDecimal("150.00"), new Timestamp(System.currentTimeMillis()), new BigDecimal(501), new BigDecimal(502)));
		System.out.println("compensarFinRecDesp: " + servicesTcPneus.compensarFinRecDesp(urlBase, jSessionId, new BigDecimal(501), new BigDecimal(502), new BigDecimal("150.00")));
		// After logout, ServidorMge answers any further call with this jSessionId with 401.
		servicesTcPneus.snkLogout(urlBase, jSessionId);
		System.out.println("Logout da sessao " + jSessionId);
	}

	/**
	 * Serializes the DOM to text with a default Transformer and writes it to stdout.
	 */
	private static void imprimir(Document doc) throws Exception {
		StringWriter sw = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(sw));
		System.out.println(sw);
	}
}
