/*
 * Static helpers that call a remote HTTP service with JSON bodies through OkHttp, each building
 * its own client and sharing no state. snkLogin posts a fixed login and returns the jsessionid
 * from the reply; snkLogout and compensarFinRecDesp take that id and send it as a JSESSIONID
 * cookie, so callers log in first and log out last. Failures are rewrapped with their stack trace
 * text and passed to MGEModelException.throwMe, except that compensarFinRecDesp swallows I/O
 * failures and returns false.
 */
package br.com.meldaria.onesystem.snkServices.servicesCall;

import br.com.meldaria.modelcore.MGEModelException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class servicesTcPneus {
	
	public static String snkLogin(String urlBase) throws MGEModelException{
		String url;
		String jSessionId = "";
		// Each request value is wrapped in an object under the "$" key, the same wrapping the
		// reply uses for jsessionid; KEEPCONNECTED is S.
		String body = "{\r\n" + 
				"    \"serviceName\": \"MobileLoginSP.login\",\r\n" + 
				"        \"requestBody\": {\r\n" + 
				"            \"NOMUSU\": {\"$\": \"SUP\"},\r\n" + 
				"            \"INTERNO\": {\"$\": \"<PASSWORD>\"},\r\n" + 
				"            \"KEEPCONNECTED\": {\"$\": \"S\"}\r\n" + 
				"            }\r\n" + 
				"}";
		try {
			url = urlBase+"/mge/service.sbr?serviceName=MobileLoginSP.login&outputType=json";
			OkHttpClient client = new OkHttpClient().newBuilder()
			.build();
			MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
			RequestBody rb = RequestBody.create(mediaType,body);
			Request request = new Request.Builder()
					.url(url)
					.method("POST", rb)
					.addHeader("Content-Type", "application/json")
					.build();
			// try-with-resources closes the response even when the status check or the JSON reading throws.
			try (Response response = client.newCall(request).execute()) {
            if(!response.isSuccessful()){
               MGEModelException.throwMe(new Exception("Erro snkLogin! Response: " + response.toString()));
            }

               JSONObject json = new JSONObject(response.body().string());
               // The id is read from responseBody.jsessionid["$"]; a missing key makes
               // getJSONObject or getString throw JSONException, which the catch below reports
               // through throwMe.
               JSONObject responseBody = json.getJSONObject("responseBody");
               JSONObject jsessionidJson = responseBody.getJSONObject("jsessionid");
               jSessionId = jsessionidJson.getString("$");

            response.close();
			}
		}catch(Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			StringBuffer mensagem = new StringBuffer();
			// The stack trace is printed into the StringWriter so its text can follow the message
			// in one string.
			e.printStackTrace(pw);
	        mensagem.append("Snk Service - Erro snkLogin Excecao: "+e.getMessage()+sw.toString());
	        MGEModelException.throwMe(new Exception(mensagem.toString()));
		}
		return jSessionId;
	}
	
	public static void snkLogout(String urlBase,String jSessionId) throws MGEModelException{
		String url;
		try {
			url = urlBase+"/mge/service.sbr?serviceName=MobileLoginSP.logout&outputType=json";
			OkHttpClient client = new OkHttpClient().newBuilder()
			.build();
			
			MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
			// The body is empty; the session to end is named only by the cookie, so jSessionId
			// must be a value snkLogin returned.
			RequestBody body = RequestBody.create(mediaType,"");
			Request request = new Request.Builder()
					.url(url)
					.method("POST", body)
					.addHeader("Cookie","JSESSIONID=" + jSessionId)
					.build();
			// try-with-resources closes the response even when the status check throws.
			try (Response response = client.newCall(request).execute()) {
			if(!response.isSuccessful()){
				MGEModelException.throwMe(new Exception("Erro snkLogout! Response: " + response.toString()));
			}
			response.close();
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			StringBuffer mensagem = new StringBuffer();
			e.printStackTrace(pw);
			mensagem.append("Snk Service - Erro snkLogout Excecao: "+e.getMessage()+sw.toString());
			MGEModelException.throwMe(new Exception(mensagem.toString()));
		}
	}
	
	public static boolean compensarFinRecDesp(String urlBase,String jSessionId,BigDecimal nuFinRec,BigDecimal nuFinDesp,BigDecimal vlrAcerto) throws MGEModelException {
		boolean simNao = false;
		try {
			
			// BigDecimal.toString values are spliced in as bare JSON numbers: nuFinRec 1234 and
			// vlrAcerto 150.50 give receitas nuFin [{"$":1234}] and "vlrAcerto":150.50, and a null
			// argument becomes the literal null.
			String bodyString = 
			"{   \"serviceName\":\"CompensacaoFinanceiraSP.acertar\",\r\n" + 
			"    \"requestBody\":\r\n" + 
			"    {\"params\":\r\n" + 
			"        {\"chave\":\"br.com.meldaria.mgefin.mov.CompensacaoFinanceira_prefs\",\r\n" + 
			"        \"tipo\":\"T\",\r\n" + 
			"        \"receitas\":{\"nuFin\":[{\"$\":"+nuFinRec+"}]},\r\n" + 
			"        \"despesas\":{\"nuFin\":[{\"$\":"+nuFinDesp+"}]},\r\n" + 
			"        \"valorAtualMoeda\":0,\r\n" + 
			"        \"vlrAcerto\":"+ vlrAcerto +",\r\n" + 
			"        \"topDesp\":1500,\r\n" + 
			"        \"topRec\":1400},\r\n"+
			"        \"clientEventList\":\r\n" + 
			"            {\"clientEvent\":\r\n" + 
			"                [{\"$\":\"br.com.meldaria.mgecom.event.tem.boleto.rapido\"}]\r\n" + 
			"            }\r\n" + 
			"    }\r\n" + 
			"}";
			
			
			OkHttpClient client = new OkHttpClient().newBuilder()
		      .build();
			MediaType mediaType = MediaType.parse("application/json");
			RequestBody body = RequestBody.create(mediaType, bodyString);
			// The session goes both in the mgeSession query parameter and in the cookie, and the
			// path is /mgefin rather than /mge.
			Request request = new Request.Builder()
			  .url(urlBase+"/mgefin/service.sbr?serviceName=CompensacaoFinanceiraSP.acertar&outputType=json&mgeSession="+ jSessionId)
			  .method("POST", body)
			  .addHeader("Content-Type", "application/json")
			  .addHeader("Cookie", "JSESSIONID=" + jSessionId)
			  .build();
			try (Response response = client.newCall(request).execute()) {
				
				if(!response.isSuccessful()){
				    MGEModelException.throwMe(new Exception("Conciliadora - POST: 'compensarFinRecDesp' NUFIN: RECEITA " + nuFinRec + " e DESPESA "+  nuFinDesp));
				}
				response.close();
				
				// Set only after the status check, so any exception thrown earlier in this block
				// leaves the result false.
				simNao = true;
			} catch(IOException e) {
				// Communication failures are not propagated; the method just reports false
				if(e instanceof SocketTimeoutException) {
					// SocketTimeoutException extends IOException, so timeouts reach this catch and
					// print one line instead of a stack trace.
					System.err.print("Conciliadora - 'compensarFinRecDesp' Socket TimeOut");
				}else {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        StringBuffer mensagem = new StringBuffer();
	        e.printStackTrace(pw);
	        mensagem.append("<b>Erro Excecao compensarFinRecDesp: </b>"+e.getMessage()+sw.toString());
	        // Unlike the other methods, the error text is also echoed to standard output; the
	        // wrapped message opens with an HTML bold tag.
	        System.out.println("compensarFinRecDesp doAction - "+e.getMessage()+sw.toString());
	        MGEModelException.throwMe(new Exception(mensagem.toString()));
		 }
		return simNao;
	}

}
