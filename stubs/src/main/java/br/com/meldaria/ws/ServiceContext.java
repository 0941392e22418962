// Stand-in for the ERP platform's ServiceContext, which can't be had here: the host makes the
// caller's context current with setCurrent.
package br.com.meldaria.ws;

public class ServiceContext {
	private static ServiceContext current;
	private final String httpSessionId;

	public ServiceContext(String httpSessionId) {
		this.httpSessionId = httpSessionId;
	}

	public static ServiceContext getCurrent() {
		return current;
	}

	public static void setCurrent(ServiceContext ctx) {
		current = ctx;
	}

	public String getHttpSessionId() {
		return httpSessionId;
	}
}
