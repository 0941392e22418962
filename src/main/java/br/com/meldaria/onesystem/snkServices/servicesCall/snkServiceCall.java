package br.com.meldaria.onesystem.snkServices.servicesCall;

import br.com.meldaria.modelcore.MGEModelException;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Calls a service of the ERP web service in the session jSessionId (the one
 * servicesTcPneus.snkLogin returns) and parses the XML reply.
 */
public class snkServiceCall {

	private final String urlBase;
	private final String jSessionId;

	public snkServiceCall(String urlBase, String jSessionId) {
		this.urlBase = urlBase;
		this.jSessionId = jSessionId;
	}

	/**
	 * POSTs xmlRequestBody inside serviceRequest/requestBody to the module's service.sbr. A
	 * non-2xx status goes through MGEModelException.throwMe.
	 */
	public Document call(String serviceName, String module, String xmlRequestBody) throws Exception {
		String xml = "<serviceRequest serviceName=\"" + serviceName + "\"><requestBody>" + xmlRequestBody + "</requestBody></serviceRequest>";
		OkHttpClient client = new OkHttpClient().newBuilder()
				.build();
		MediaType mediaType = MediaType.parse("text/xml; charset=utf-8");
		RequestBody body = RequestBody.create(mediaType, xml);
		Request request = new Request.Builder()
				.url(urlBase + module + "/service.sbr?serviceName=" + serviceName)
				.method("POST", body)
				.addHeader("Cookie", "JSESSIONID=" + jSessionId)
				.build();
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				MGEModelException.throwMe(new Exception("Erro " + serviceName + "! Response: " + response.toString()));
			}
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(response.body().string())));
		}
	}
}
