/*
 * Action button that reads a base URL from the system parameter ONECONCURLINTER and calls the
 * SystemUtilsSP.getBDRegistroStatus service there with an HTTP GET, sending the current session id
 * as a cookie. It parses the XML reply and shows the userBD attribute of responseBody/statusBDReg
 * as the action's return message. When the server answers 308, the same request is repeated once
 * through the HTTPS variant. Any other non-200 status, and any exception, is passed on through
 * MGEModelException.throwMe.
 */
package br.com.meldaria.onesystem.license.test;

import br.com.meldaria.extensions.actionbutton.AcaoRotinaJava;
import br.com.meldaria.extensions.actionbutton.ContextoAcao;
import br.com.meldaria.jape.vo.DynamicVO;
import br.com.meldaria.jape.wrapper.JapeFactory;
import br.com.meldaria.modelcore.MGEModelException;
import br.com.meldaria.ws.ServiceContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

public class testeMinimo implements AcaoRotinaJava {

	@Override
	public void doAction(ContextoAcao ctx) throws Exception {
		// The TEXTO value is used as a base URL, with the service path appended to it later.
		DynamicVO paramSistema = JapeFactory.dao("ParametroSistema").findOne("CHAVE = 'ONECONCURLINTER' ");
		String urlCliente = paramSistema.asString("TEXTO");
		// The current session id is forwarded, so the remote call is made under the same session
		// as the user who pressed the button.
		ctx.setMensagemRetorno(retornoUsuarioBDCliente(urlCliente, ServiceContext.getCurrent().getHttpSessionId()));
	}
	
	/**
	 * Builds the service URL, sends the GET, and reads the body into one string before parsing it
	 * with JDOM.
	 */
	private static String retornoUsuarioBDCliente(String urlCliente, String jSessionId) throws MGEModelException{
		String retorno = "";
		HttpURLConnection con = null;
		try {            
        	URL url = new URL(urlCliente + "/mge/service.sbr?serviceName=SystemUtilsSP.getBDRegistroStatus");

        	con = (HttpURLConnection) url.openConnection();
        	con.setRequestMethod("GET");
        	con.setRequestProperty("Content-Type", "application/xml");
        	con.setRequestProperty("Cookie", "JSESSIONID=" + jSessionId);
        	con.setInstanceFollowRedirects(true);
        	con.setDoOutput(true); 
        	// getResponseCode sends the request and waits for the status line.
        	int code = con.getResponseCode();
        	
        	if (code == HttpServletResponse.SC_OK) {
        		// An unusual reason phrase is only logged, and parsing continues.
        		if (!con.getResponseMessage().equals("OK")) {
        			System.out.println("Response SystemUtilsSP.getBDRegistroStatus: "+con.getResponseMessage());
        		}      
     
        		BufferedReader br1 = new BufferedReader(new InputStreamReader(con.getInputStream()));
        		String line;
        		String outPut = "";

        		// readLine drops line terminators, so the lines are joined without line breaks.
        		while ((line = br1.readLine()) != null) {                
        			outPut += line;

        		}

        		SAXBuilder builder = new SAXBuilder();
        		// The parser rejects any reply that contains a DOCTYPE declaration, and that error
        		// ends in the catch below.
        		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        		Document doc = builder.build(new InputSource(new StringReader(outPut)));
     
        		Element serviceResponse = doc.getRootElement();
        		Namespace ns = serviceResponse.getNamespace();
        		// The children are looked up in the root's own namespace. If an element is
        		// missing, getChild returns null, and the next access throws into the catch.
        		Element responseBody = serviceResponse.getChild("responseBody",ns);
        		Element statusBDReg = responseBody.getChild("statusBDReg", ns);
        		// For example, <statusBDReg userBD="X"/> yields "X". If the attribute is absent,
        		// JDOM returns null.
        		retorno = statusBDReg.getAttributeValue("userBD");         
     
        		con.disconnect();       
        	}else {
        		con.disconnect();
        		// 308 (redirecionamento permanente): tenta novamente via HTTPS
        		if(code == 308) {
        			retorno = retornoUsuarioBDClienteBySSL(urlCliente,jSessionId);
        		}else {
        			StringBuffer mensagem = new StringBuffer();
        			mensagem.append("retornoUsuarioBDCliente Erro : "+con.getResponseCode()+" "+con.getResponseMessage());
        			// For example, a 404 produces the message "retornoUsuarioBDCliente Erro : 404
        			// Not Found".
        			MGEModelException.throwMe(new IllegalStateException(mensagem.toString()));
        		}
        	}
        } catch (Exception e) {
        	// Network, parse and lookup errors are all printed and then rethrown through
        	// MGEModelException.
        	e.printStackTrace();
        	MGEModelException.throwMe(e);
        } finally {
        	// Closes the reply's stream and connection also when the call or the parsing throws.
        	if (con != null) {
        		con.disconnect();
        	}
        }
		return retorno; 
	}
	
	/**
	 * Works the same way as the plain call, but over HTTPS, and it makes no further retry on a
	 * redirect.
	 */
	private static String retornoUsuarioBDClienteBySSL(String urlCliente,String jSessionId) throws MGEModelException{
		String retorno = "";
		HttpURLConnection con = null;
		try {
			urlCliente = urlCliente.replace("http:", "https:");
			URL url = new URL(urlCliente + "/mge/service.sbr?serviceName=SystemUtilsSP.getBDRegistroStatus");

        	con = (HttpURLConnection) url.openConnection();
        	con.setRequestMethod("GET");
        	con.setRequestProperty("Content-Type", "application/xml");
        	con.setRequestProperty("Cookie", "JSESSIONID=" + jSessionId);
        	con.setInstanceFollowRedirects(true);
        	con.setDoOutput(true);
			int code = con.getResponseCode();
			
			if (code == HttpServletResponse.SC_OK) {
				if (!con.getResponseMessage().equals("OK")) {
        			System.out.println("Response SystemUtilsSP.getBDRegistroStatus: "+con.getResponseMessage());
        		} 
				
				BufferedReader br1 = new BufferedReader(new InputStreamReader(con.getInputStream()));
        		String line;
        		String outPut = "";

        		while ((line = br1.readLine()) != null) {                
        			outPut += line;

        		}

        		SAXBuilder builder = new SAXBuilder();
        		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        		Document doc = builder.build(new InputSource(new StringReader(outPut)));
     
        		Element serviceResponse = doc.getRootElement();
        		Namespace ns = serviceResponse.getNamespace();
        		Element responseBody = serviceResponse.getChild("responseBody",ns);
        		Element statusBDReg = responseBody.getChild("statusBDReg", ns);
        		retorno = statusBDReg.getAttributeValue("userBD");         
     
        		con.disconnect();
			}else {
				con.disconnect();
				StringBuffer mensagem = new StringBuffer();
    			// The message names this HTTPS variant, so it can be told apart from a failure of
    			// the plain call.
    			mensagem.append("retornoUsuarioBDClienteBySSL Erro : "+con.getResponseCode()+" "+con.getResponseMessage());
    			MGEModelException.throwMe(new IllegalStateException(mensagem.toString()));
			}
		}catch (Exception e) {
        	e.printStackTrace();
        	MGEModelException.throwMe(e);
        } finally {
        	// Closes the reply's stream and connection also when the call or the parsing throws.
        	if (con != null) {
        		con.disconnect();
        	}
        }
		return retorno; 
	}

}
