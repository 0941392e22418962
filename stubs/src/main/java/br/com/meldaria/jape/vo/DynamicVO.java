// Stand-in for the ERP platform's DynamicVO, which can't be had here: one row, by column name.
package br.com.meldaria.jape.vo;

import java.util.Map;

public class DynamicVO {
	private final Map<String, Object> valores;

	public DynamicVO(Map<String, Object> valores) {
		this.valores = valores;
	}

	public String asString(String coluna) {
		Object valor = valores.get(coluna);
		return valor == null ? null : valor.toString();
	}
}
