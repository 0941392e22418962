// Stand-in for the ERP platform's action context, which can't be had here.
package br.com.meldaria.extensions.actionbutton;

public class ContextoAcao {
	private String mensagemRetorno;

	public void setMensagemRetorno(String mensagemRetorno) {
		this.mensagemRetorno = mensagemRetorno;
	}

	public String getMensagemRetorno() {
		return mensagemRetorno;
	}
}
