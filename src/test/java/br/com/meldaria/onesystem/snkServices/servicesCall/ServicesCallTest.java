/*
 * Exercises servicesTcPneus, snkServiceCall and snkServices against one ServidorMge per class, on
 * a free port, with each test logging in its own session. The stub echoes each request body back
 * as responseBody, so the XML test reads back the values it sent. The login test checks that a
 * session works until logout and gets 401 after it. The JSON compensation test expects true from
 * the stub, and false rather than an exception when nothing listens.
 */
package br.com.meldaria.onesystem.snkServices.servicesCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.modelcore.MGEModelException;
import br.com.meldaria.stub.ServidorMge;

import java.math.BigDecimal;
import java.sql.Timestamp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServicesCallTest {
	/**
	 * REC and DESP are sent to acertarCompensacao, which must send them back as the two nuFin
	 * texts in that order, with VALOR as vlrAcerto.
	 */
	private static final BigDecimal REC = new BigDecimal(501), DESP = new BigDecimal(502), VALOR = new BigDecimal("150.00");
	private static ServidorMge servidor;
	private static String url;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = new ServidorMge(0);
		url = servidor.url();
	}

	@AfterClass
	public static void parar() {
		servidor.parar();
	}

	/**
	 * Returns the text of the i-th element with this tag anywhere in the reply; a missing element
	 * makes item return null, so the call throws a NullPointerException and fails the test.
	 */
	private static String texto(Document doc, String tag, int i) {
		return doc.getElementsByTagName(tag).item(i).getTextContent();
	}

	@Test
	public void loginDaUmaSessaoQueOLogoutEncerra() throws Exception {
		String jSessionId = servicesTcPneus.snkLogin(url);
		snkServiceCall sc = new snkServiceCall(url, jSessionId);
		// The stub echoes the request, so NUNOTA holds the 7 given to confirmarNota.
		assertEquals("7", texto(new snkServices().confirmarNota(sc, 7L), "NUNOTA", 0));

		servicesTcPneus.snkLogout(url, jSessionId);
		// After logout the stub answers 401, which snkServiceCall turns into an MGEModelException
		// carrying the response status.
		MGEModelException e = assertThrows(MGEModelException.class, () -> new snkServices().gerarLote(sc, 7L));
		assertTrue(e.getMessage(), e.getMessage().contains("401"));
		// On a dead session compensarFinRecDesp throws, while the next test expects false from it
		// when the server cannot be reached.
		assertThrows(MGEModelException.class, () -> servicesTcPneus.compensarFinRecDesp(url, jSessionId, REC, DESP, VALOR));
		// Login to a port with no listener must throw rather than return a session.
		assertThrows(MGEModelException.class, () -> servicesTcPneus.snkLogin("http://localhost:1"));
	}

	@Test
	public void compensacaoJsonDevolveVerdadeiroOuFalsoSemServidor() throws Exception {
		String jSessionId = servicesTcPneus.snkLogin(url);
		assertTrue(servicesTcPneus.compensarFinRecDesp(url, jSessionId, REC, DESP, VALOR));
		assertFalse(servicesTcPneus.compensarFinRecDesp("http://localhost:1", jSessionId, REC, DESP, VALOR));
	}

	@Test
	public void servicosXmlDevolvemOsValoresEnviados() throws Exception {
		snkServiceCall sc = new snkServiceCall(url, servicesTcPneus.snkLogin(url));
		snkServices servicos = new snkServices();

		// The echoed params element carries the arguments as attributes: 10 as numConf, 2001 as
		// nuNota and 3 as qtdConf.
		Element params = (Element) servicos.salvarItemConferencia(sc, 10L, 2001L, "789", 3L, "UN").getElementsByTagName("params").item(0);
		assertEquals("10", params.getAttribute("numConf"));
		assertEquals("2001", params.getAttribute("nuNota"));
		assertEquals("3", params.getAttribute("qtdConf"));
		// gerarLote sends the note in a lowercase nunota element, while confirmarNota uses NUNOTA;
		// getElementsByTagName is case sensitive.
		assertEquals("2001", texto(servicos.gerarLote(sc, 2001L), "nunota", 0));

		// A fixed timestamp makes the date format checkable: dtbaixa must be day/month/year, with
		// the time of day dropped.
		Document acerto = servicos.acertarCompensacao(sc, VALOR, Timestamp.valueOf("2026-03-05 10:00:00"), REC, DESP);
		assertEquals("501", texto(acerto, "nuFin", 0));
		assertEquals("502", texto(acerto, "nuFin", 1));
		Element p = (Element) acerto.getElementsByTagName("params").item(0);
		assertEquals("05/03/2026", p.getAttribute("dtbaixa"));
		// vlrAcerto keeps the scale of 150.00, so the two decimals must survive the call.
		assertEquals("150.00", p.getAttribute("vlrAcerto"));
	}
}
