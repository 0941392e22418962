// Stand-in for the ERP's web service and for the licence server, which can't be had here: a plain
// HTTP server on loopback that keeps its sessions in memory and logs each request on stdout.
package br.com.meldaria.stub;

import br.com.meldaria.jape.wrapper.JapeFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers every /licenca request with 403, so AuthSnkOneSystem.iniciarBase throws whenever it is
 * pointed here. MobileLoginSP.login opens a session for any body that parses as JSON, without
 * checking any credentials. Other calls need a JSESSIONID cookie that is still in the in-memory
 * set, and only logout removes one. Services under /mgecom/ or /mgefin/ just echo the request's
 * requestBody back as responseBody, in JSON when outputType=json and in XML otherwise.
 * getBDRegistroStatus reports the H2 connection's user name. Unknown services get 404, and any
 * exception gets 400.
 */
public class ServidorMge {
	private final HttpServer servidor;
	private final Set<String> sessoes = ConcurrentHashMap.newKeySet();

	public ServidorMge(int porta) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		servidor.createContext("/", this::atender);
		servidor.start();
	}

	public static void main(String[] args) throws IOException {
		ServidorMge servidor = new ServidorMge(args.length > 0 ? Integer.parseInt(args[0]) : 8180);
		System.out.println("ServidorMge em " + servidor.url());
	}

	public String url() {
		return "http://localhost:" + servidor.getAddress().getPort();
	}

	public String abrirSessao() {
		String sessao = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessoes.add(sessao);
		return sessao;
	}

	public void parar() {
		servidor.stop(0);
	}

	private void atender(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		Map<String, String> parametros = new HashMap<>();
		String query = troca.getRequestURI().getQuery();
		for (String par : query == null ? new String[0] : query.split("&")) {
			String[] chaveValor = par.split("=", 2);
			parametros.put(chaveValor[0], chaveValor.length > 1 ? chaveValor[1] : "");
		}
		String servico = parametros.get("serviceName");
		String cookie = troca.getRequestHeaders().getFirst("Cookie");
		String sessao = cookie != null && cookie.startsWith("JSESSIONID=") ? cookie.substring(11) : null;
		byte[] corpo = troca.getRequestBody().readAllBytes();
		String corpoTexto = new String(corpo, StandardCharsets.UTF_8);
		System.out.println("ServidorMge " + caminho + " servico=" + servico + " sessao=" + sessao + " corpo=" + corpoTexto);
		try {
			if (caminho.equals("/licenca")) {
				System.out.println("ServidorMge licenca recusada para codProd=" + parametros.get("codProd"));
				responder(troca, 403, "text/plain", "Licenca recusada");
			} else if ("MobileLoginSP.login".equals(servico)) {
				new JSONObject(corpoTexto);
				JSONObject jsessionid = new JSONObject().put("$", abrirSessao());
				responder(troca, 200, "application/json", respostaJson(servico).put("responseBody", new JSONObject().put("jsessionid", jsessionid)).toString());
			} else if (sessao == null || !sessoes.contains(sessao)) {
				responder(troca, 401, "text/plain", "Sessao invalida");
			} else if ("MobileLoginSP.logout".equals(servico)) {
				sessoes.remove(sessao);
				responder(troca, 200, "application/json", respostaJson(servico).toString());
			} else if ("SystemUtilsSP.getBDRegistroStatus".equals(servico)) {
				try (Connection c = JapeFactory.conexao()) {
					Document doc = novaResposta(servico);
					Element statusBDReg = doc.createElement("statusBDReg");
					statusBDReg.setAttribute("userBD", c.getMetaData().getUserName());
					doc.getDocumentElement().appendChild(doc.createElement("responseBody")).appendChild(statusBDReg);
					responder(troca, 200, "text/xml", texto(doc));
				}
			} else if (caminho.startsWith("/mgecom/") || caminho.startsWith("/mgefin/")) {
				if ("json".equals(parametros.get("outputType"))) {
					Object requestBody = new JSONObject(corpoTexto).get("requestBody");
					responder(troca, 200, "application/json", respostaJson(servico).put("responseBody", requestBody).toString());
				} else {
					Document pedido = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(corpo));
					Document doc = novaResposta(servico);
					Node requestBody = doc.importNode(pedido.getElementsByTagName("requestBody").item(0), true);
					doc.getDocumentElement().appendChild(doc.renameNode(requestBody, null, "responseBody"));
					responder(troca, 200, "text/xml", texto(doc));
				}
			} else {
				responder(troca, 404, "text/plain", "Servico desconhecido");
			}
		} catch (Exception e) {
			responder(troca, 400, "text/plain", String.valueOf(e.getMessage()));
		}
	}

	private static JSONObject respostaJson(String servico) {
		return new JSONObject().put("serviceName", servico).put("status", "1");
	}

	private static Document novaResposta(String servico) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element serviceResponse = doc.createElement("serviceResponse");
		serviceResponse.setAttribute("serviceName", servico);
		serviceResponse.setAttribute("status", "1");
		doc.appendChild(serviceResponse);
		return doc;
	}

	private static String texto(Document doc) throws Exception {
		StringWriter sw = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(sw));
		return sw.toString();
	}

	private static void responder(HttpExchange troca, int status, String tipo, String resposta) throws IOException {
		byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
		troca.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = troca.getResponseBody()) {
			os.write(bytes);
		}
	}
}
