package de.lorvatra.dataobj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Keeps one prepared statement of a fixed SQL text; it is prepared again for another or a closed
 * connection.
 */
public class PrepStatementHolder {
	private final String sql;
	private PreparedStatement statement;

	public PrepStatementHolder(String sql) {
		this.sql = sql;
	}

	/**
	 * Synchronized so two threads do not prepare it at once; they still share the one statement
	 * returned.
	 */
	public synchronized PreparedStatement getPreparedStatement(Connection connection) throws SQLException {
		// The statement is prepared again when there is none yet, when it was closed, or when the
		// caller passes a different connection.
		if (statement == null || statement.isClosed() || statement.getConnection() != connection) {
			statement = connection.prepareStatement(sql);
		}
		return statement;
	}
}
