package lib;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import lib.common.Global;
import lib.common.TableCreator;

/**
 * Opens a new embedded Derby database with the whole schema in a test's folder, as the program's
 * first start does, and makes it the program's main connection.
 */
public final class TestDatabase {

	private TestDatabase() {
	}

	public static void create(Path home) {
		// The global data objects and the old main connection go first, so nothing of an earlier
		// test's database stays in use.
		Global.getInstance().destroyGlobalDataObjects();
		Global.getInstance().closeMainConnection();
		Global.setHomeDir(home.toString());
		// create=true makes Derby create the database in home/db when it does not exist.
		Global.getInstance().connectionSpecification = "jdbc:derby:" + home.resolve("db") + ";create=true";
		Global.getInstance().createOrCheckConnections();
		TableCreator tableCreator = new TableCreator();
		// Progress messages are discarded. A false result stops the test at once.
		if (!tableCreator.createTables(tableCreator.determineTodo(), message -> { })) {
			throw new IllegalStateException("tables not created in " + home);
		}
	}

	/** Runs the statements on the program's main connection. */
	public static void sql(String... statements) throws SQLException {
		sql(Global.getInstance().getMainConnection(), statements);
	}

	/**
	 * The statements run in order on one Statement. The first failing one throws and the rest are
	 * skipped.
	 */
	public static void sql(Connection connection, String... statements) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	/** The rows of the query on the main connection, each its values joined by a blank: "[1 Anna, 2 Ben]". */
	public static String column(String query) {
		return column(Global.getInstance().getMainConnection(), query);
	}

	public static String column(Connection connection, String query) {
		List<String> values = new ArrayList<>();
		try (Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery(query)) {
			while (result.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					// String.valueOf turns SQL NULL into "null". trim removes surrounding blanks,
					// such as the padding of fixed-width CHAR values.
					row.append(i > 1 ? " " : "").append(String.valueOf(result.getString(i)).trim());
				}
				values.add(row.toString());
			}
		}
		catch (SQLException e) {
			// Wrapped unchecked, so callers need no throws clause. An empty result gives "[]".
			throw new IllegalStateException(e);
		}
		return values.toString();
	}

	/** The values of the query's first column on the main connection, joined by ",". */
	public static String query(String sql) {
		List<String> values = new ArrayList<>();
		try (Statement statement = Global.getInstance().getMainConnection().createStatement(); ResultSet result = statement.executeQuery(sql)) {
			while (result.next()) {
				values.add(String.valueOf(result.getString(1)).trim());
			}
		}
		catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		// An empty result gives the empty string.
		return String.join(",", values);
	}
}
