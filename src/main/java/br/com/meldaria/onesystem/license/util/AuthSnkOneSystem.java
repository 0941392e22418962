package br.com.meldaria.onesystem.license.util;

import br.com.meldaria.modelcore.MGEModelException;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletResponse;

/**
 * Licence check of the OneSystem products. The licence server's URL is the system property
 * onesystem.licenca.url; only a 200 answer for the product code lets the base start.
 */
public class AuthSnkOneSystem {

	private static BigDecimal codProdOne;

	public static void setCodProdOne(BigDecimal codProd) {
		codProdOne = codProd;
	}

	public static void iniciarBase() throws MGEModelException {
		int code;
		String resposta;
		try {
			URL url = new URL(System.getProperty("onesystem.licenca.url") + "?codProd=" + codProdOne);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			code = con.getResponseCode();
			resposta = code + " " + con.getResponseMessage();
			con.disconnect();
		} catch (Exception e) {
			code = -1;
			resposta = e.toString();
		}
		if (code != HttpServletResponse.SC_OK) {
			MGEModelException.throwMe(new IllegalStateException("Licenca do produto " + codProdOne + " recusada: " + resposta));
		}
	}
}
