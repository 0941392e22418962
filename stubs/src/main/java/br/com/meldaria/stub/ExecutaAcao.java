// Stand-in for the ERP host's side of an action button, which can't be had here: it prepares the
// stand-in base and web service, makes a session current and runs the action.
package br.com.meldaria.stub;

import br.com.meldaria.extensions.actionbutton.AcaoRotinaJava;
import br.com.meldaria.extensions.actionbutton.ContextoAcao;
import br.com.meldaria.jape.wrapper.JapeFactory;
import br.com.meldaria.ws.ServiceContext;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class ExecutaAcao {

	/** main(action class name, optional value for ONECONCURLINTER). */
	public static void main(String[] args) throws Exception {
		ServidorMge servidor = new ServidorMge(0);
		try {
			prepararBase(args.length > 1 ? args[1] : servidor.url());
			System.out.println("Mensagem de retorno: " + executar(args[0], servidor.abrirSessao()));
		} catch (Exception e) {
			System.out.println("Erro da acao: " + e);
		} finally {
			servidor.parar();
		}
	}

	/** Stores TEXTO of parameter ONECONCURLINTER in the ParametroSistema table of the stand-in base. */
	public static void prepararBase(String urlCliente) throws Exception {
		try (Connection c = JapeFactory.conexao()) {
			c.createStatement().execute("CREATE TABLE IF NOT EXISTS ParametroSistema (CHAVE VARCHAR(100) PRIMARY KEY, TEXTO VARCHAR(4000))");
			c.createStatement().execute("DELETE FROM ParametroSistema");
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO ParametroSistema (CHAVE, TEXTO) VALUES (?, ?)")) {
				ps.setString(1, "ONECONCURLINTER");
				ps.setString(2, urlCliente);
				ps.executeUpdate();
			}
		}
	}

	/** Runs doAction of the named class with a current ServiceContext on the session given. */
	public static String executar(String classeAcao, String jSessionId) throws Exception {
		ServiceContext.setCurrent(new ServiceContext(jSessionId));
		ContextoAcao ctx = new ContextoAcao();
		((AcaoRotinaJava) Class.forName(classeAcao).getDeclaredConstructor().newInstance()).doAction(ctx);
		return ctx.getMensagemRetorno();
	}
}
