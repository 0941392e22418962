/*
 * Command-line entry point that sets product code 44 on AuthSnkOneSystem and then calls its
 * iniciarBase.
 */
package br.com.meldaria.onesystem.license.test;

import br.com.meldaria.onesystem.license.util.AuthSnkOneSystem;

import java.math.BigDecimal;

public class AuthSnkOneSystemTeste{
	public static void main(String args[]) throws Exception {
		AuthSnkOneSystem.setCodProdOne(BigDecimal.valueOf(44));
		AuthSnkOneSystem.iniciarBase();
	}

}
