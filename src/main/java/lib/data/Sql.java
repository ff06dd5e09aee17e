package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Small queries of the data objects, their values passed as parameters.
 */
final class Sql {

	private Sql() {
	}

	/** the first column of every row; empty when the query fails */
	static List<Object> column(Connection con, String sql, Object... parameters) {
		List<Object> result = new ArrayList<>();
		try (PreparedStatement statement = con.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				// JDBC parameters count from 1, in the order they are passed.
				statement.setObject(i + 1, parameters[i]);
			}
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					result.add(resultSet.getObject(1));
				}
			}
		} catch (SQLException e) {
			// Failures are logged, not thrown, so callers can't tell a failed query from one with
			// no rows.
			Logger.getInstance().error(Sql.class, e);
		}
		return result;
	}

	/** the first column of the first row as a number, 0 when there is none */
	static int number(Connection con, String sql, Object... parameters) {
		List<Object> values = column(con, sql, parameters);
		// A null first value also gives 0. A value that is not a Number throws ClassCastException.
		return values.isEmpty() || values.get(0) == null ? 0 : ((Number) values.get(0)).intValue();
	}

	/** the values of the first column joined by ", ", null values and blanks left out */
	static String joined(Connection con, String sql, Object... parameters) {
		StringBuilder text = new StringBuilder();
		for (Object value : column(con, sql, parameters)) {
			String item = value == null ? "" : value.toString().trim();
			if (!item.isEmpty()) {
				// The separator goes only between items, so one item gives no comma.
				text.append(text.length() == 0 ? "" : ", ").append(item);
			}
		}
		return text.toString();
	}

	/** Runs an update or delete; the number of rows changed, -1 when it fails. */
	static int update(Connection con, String sql, Object... parameters) {
		try (PreparedStatement statement = con.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				statement.setObject(i + 1, parameters[i]);
			}
			return statement.executeUpdate();
		} catch (SQLException e) {
			Logger.getInstance().error(Sql.class, e);
			// -1 keeps a failure apart from an update that changed 0 rows.
			return -1;
		}
	}

	/** the condition "column = value and ..." of attribute / value pairs */
	static WhereConditionForPrepStmts where(Object... attributesAndValues) {
		WhereConditionForPrepStmts where = new WhereConditionForPrepStmts((DataObject) null);
		// Even positions hold attributes and odd positions their values. An odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < attributesAndValues.length; i += 2) {
			where.append(((AbstractAttribute) attributesAndValues[i]).getFieldName(), "=", attributesAndValues[i + 1]);
		}
		return where;
	}
}
