// Stand-in for the ERP platform's JapeFactory, which can't be had here: DAOs over an in-memory H2
// base whose DB user is the system property stub.bd.usuario (MGE when unset).
package br.com.meldaria.jape.wrapper;

import br.com.meldaria.jape.vo.DynamicVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class JapeFactory {

	public static Connection conexao() throws SQLException {
		return DriverManager.getConnection("jdbc:h2:mem:mge;DB_CLOSE_DELAY=-1", System.getProperty("stub.bd.usuario", "MGE"), "");
	}

	public static Dao dao(String entidade) {
		return new Dao(entidade);
	}

	public static class Dao {
		private final String entidade;

		Dao(String entidade) {
			this.entidade = entidade;
		}

		/** The first row of SELECT * FROM entity WHERE where, the where as given; null when none. */
		public DynamicVO findOne(String where) throws SQLException {
			try (Connection c = conexao(); ResultSet rs = c.createStatement().executeQuery("SELECT * FROM " + entidade + " WHERE " + where)) {
				if (!rs.next()) {
					return null;
				}
				ResultSetMetaData md = rs.getMetaData();
				Map<String, Object> valores = new HashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					valores.put(md.getColumnLabel(i), rs.getObject(i));
				}
				return new DynamicVO(valores);
			}
		}
	}
}
