// Stand-in for the ERP platform's action button interface, which can't be had here.
package br.com.meldaria.extensions.actionbutton;

public interface AcaoRotinaJava {
	void doAction(ContextoAcao ctx) throws Exception;
}
