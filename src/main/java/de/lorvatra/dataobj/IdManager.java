package de.lorvatra.dataobj;

import de.lorvatra.io.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Hands out the identity numbers of new rows: one counter per entity (table) in a table whose
 * names the application sets. A missing counter starts after the highest key in the table.
 */
public class IdManager {
	private static String table = "IdentCnt";
	private static String entityColumn = "Entity";
	private static String numberColumn = "IdentNr";

	/** the counter table, its entity column and its number column */
	public static void setIdTableNames(String idTable, String entity, String number) {
		// Call this before the first getNextId; the names go into the SQL text as they are,
		// unquoted.
		table = idTable;
		entityColumn = entity;
		numberColumn = number;
	}

	/**
	 * The next number for the data object's table. The counter is raised only if it still holds
	 * the number read, so two clients never get the same number.
	 */
	public static synchronized int getNextId(DataObject dataObject) {
		// The synchronized lock holds only within this JVM; between clients the conditional update
		// below keeps numbers apart.
		Connection connection = dataObject.getConnection();
		String entity = dataObject.getTableName();
		try (PreparedStatement read = connection.prepareStatement("select " + numberColumn + " from " + table + " where " + entityColumn + " = ?");
				PreparedStatement raise = connection.prepareStatement("update " + table + " set " + numberColumn + " = ? where " + entityColumn + " = ? and " + numberColumn + " = ?")) {
			read.setString(1, entity);
			// Repeats until the conditional update changes exactly one row; 0 rows means another
			// client raised the counter first, so it is read again.
			while (true) {
				Integer current = null;
				try (ResultSet result = read.executeQuery()) {
					if (result.next()) {
						current = result.getInt(1);
					}
				}
				// With no counter row, numbering starts after the table's highest key, e.g. max 41
				// gives 42; an empty table gives SQL NULL, read by getInt as 0, so 1.
				if (current == null) {
					try (PreparedStatement max = connection.prepareStatement("select max(" + DataObject.quote(dataObject.getUniqueKeyName()) + ") from " + entity);
							ResultSet result = max.executeQuery();
							PreparedStatement insert = connection.prepareStatement("insert into " + table + " (" + entityColumn + ", " + numberColumn + ") values (?, ?)")) {
						int next = (result.next() ? result.getInt(1) : 0) + 1;
						insert.setString(1, entity);
						insert.setInt(2, next);
						insert.executeUpdate();
						return next;
					}
				}
				raise.setInt(1, current + 1);
				raise.setString(2, entity);
				raise.setInt(3, current);
				if (raise.executeUpdate() == 1) {
					return current + 1;
				}
			}
		} catch (SQLException e) {
			Logger.getInstance().error(IdManager.class, e);
			// On any SQL error the error is logged and 0 is returned instead of a number.
			return 0;
		}
	}
}
