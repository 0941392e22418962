// Stand-in for the ERP platform's MGEModelException, which can't be had here.
package br.com.meldaria.modelcore;

public class MGEModelException extends Exception {

	public MGEModelException(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	/** Throws t itself when it is an MGEModelException, else t wrapped with its message. */
	public static void throwMe(Throwable t) throws MGEModelException {
		if (t instanceof MGEModelException) {
			throw (MGEModelException) t;
		}
		throw new MGEModelException(t.getMessage(), t);
	}
}
