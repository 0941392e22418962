/*
 * Tests the licence check and an action button run against one ServidorMge, started on a free port
 * for the whole class. The licence test points onesystem.licenca.url first at the stub, which
 * refuses every licence request with 403, and then at a closed port, and expects an
 * MGEModelException containing 44 both times. The action tests store a web service URL with
 * ExecutaAcao.prepararBase and then run testeMinimo three ways: with a session the stub opened,
 * with an unknown session, and with an unreachable server.
 */
package br.com.meldaria.onesystem.license.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.modelcore.MGEModelException;
import br.com.meldaria.stub.ExecutaAcao;
import br.com.meldaria.stub.ServidorMge;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LicencaEAcaoTest {
	private static ServidorMge servidor;

	@BeforeClass
	public static void iniciar() throws Exception {
		// Every JapeFactory.conexao call reads this property, so the base reports user
		// USUARIO_TESTE, the value acaoDevolveOUsuarioDaBase expects back.
		System.setProperty("stub.bd.usuario", "USUARIO_TESTE");
		// Port 0 lets the system pick a free port, and url() reports the port actually bound.
		servidor = new ServidorMge(0);
	}

	@AfterClass
	public static void parar() {
		servidor.parar();
	}

	@Test
	public void licencaRecusadaNomeiaOProduto() {
		System.setProperty("onesystem.licenca.url", servidor.url() + "/licenca");
		MGEModelException e = assertThrows(MGEModelException.class, () -> AuthSnkOneSystemTeste.main(new String[0]));
		assertTrue(e.getMessage(), e.getMessage().contains("44") && e.getMessage().contains("403"));

		// Nothing normally listens on port 1, so the request fails to connect; no 403 is expected
		// there, only the 44.
		System.setProperty("onesystem.licenca.url", "http://localhost:1/licenca");
		e = assertThrows(MGEModelException.class, () -> AuthSnkOneSystemTeste.main(new String[0]));
		assertTrue(e.getMessage(), e.getMessage().contains("44"));
	}

	@Test
	public void acaoDevolveOUsuarioDaBase() throws Exception {
		ExecutaAcao.prepararBase(servidor.url());
		// The action's return message must equal the DB user set in iniciar.
		assertEquals("USUARIO_TESTE", ExecutaAcao.executar(testeMinimo.class.getName(), servidor.abrirSessao()));
	}

	@Test
	public void acaoFalhaComSessaoDesconhecidaOuServidorFora() throws Exception {
		ExecutaAcao.prepararBase(servidor.url());
		// ServidorMge answers 401 to a session it never opened, and that status must reach the
		// caller inside an MGEModelException.
		MGEModelException e = assertThrows(MGEModelException.class, () -> ExecutaAcao.executar(testeMinimo.class.getName(), "SESSAODESCONHECIDA"));
		assertTrue(e.getMessage(), e.getMessage().contains("401"));

		// Pointing the stored URL at a closed port checks that a connection failure also comes out
		// as MGEModelException.
		ExecutaAcao.prepararBase("http://localhost:1");
		assertThrows(MGEModelException.class, () -> ExecutaAcao.executar(testeMinimo.class.getName(), servidor.abrirSessao()));
	}
}
