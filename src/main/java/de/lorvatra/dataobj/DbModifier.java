package de.lorvatra.dataobj;

import de.lorvatra.io.Logger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the table of a data object from its attributes, indices and foreign keys, and adds the
 * columns an existing table still lacks.
 */
public class DbModifier {
	private boolean dropBeforeCreation;

	/** whether createTable drops an existing table of that name first */
	public void setDropBeforeCreation(boolean dropBeforeCreation) {
		this.dropBeforeCreation = dropBeforeCreation;
	}

	/**
	 * Creates the table with its columns and indices (a unique one as a unique constraint), then
	 * its foreign keys; a foreign key whose table or unique column is not there yet is left out.
	 */
	public boolean createTable(Connection connection, DataObject dataObject) {
		String table = dataObject.getTableName();
		try (Statement statement = connection.createStatement()) {
			if (dropBeforeCreation) {
				try {
					// A failure, e.g. no such table, is only logged, and creation goes on.
					statement.executeUpdate("drop table " + table);
				} catch (SQLException e) {
					Logger.getInstance().debug(getClass(), "nothing to drop: " + e.getMessage());
				}
			}
			StringBuilder sql = new StringBuilder();
			for (AbstractAttribute attribute : dataObject.getAttributes()) {
				// Column names are quoted and upper-cased to match the data object's keys; the
				// table name stays unquoted.
				sql.append(sql.length() == 0 ? "create table " + table + " (" : ", ").append(column(attribute));
			}
			statement.executeUpdate(sql + ")");
			Index[] indices = dataObject.getIndices();
			for (int i = 0; i < indices.length; i++) {
				StringBuilder columns = new StringBuilder();
				for (IndexItem item : indices[i].getItems()) {
					columns.append(columns.length() == 0 ? "" : ", ").append(DataObject.quote(item.getAttribute().getFieldName()));
				}
				// Names count per table: the index at position 2 of table T becomes "T_U2" or
				// "T_I2". A failure here returns false after the table already exists.
				statement.executeUpdate(indices[i].isUnique()
						? "alter table " + table + " add constraint " + DataObject.quote(table + "_U" + i) + " unique (" + columns + ")"
						: "create index " + DataObject.quote(table + "_I" + i) + " on " + table + " (" + columns + ")");
			}
			ForeignKey[] foreignKeys = dataObject.getForeignKeys();
			for (int i = 0; i < foreignKeys.length; i++) {
				String column = DataObject.quote(foreignKeys[i].getAttribute().getFieldName());
				try {
					// The referenced column has the same name as the local one.
					statement.executeUpdate("alter table " + table + " add constraint " + DataObject.quote(table + "_F" + i) + " foreign key ("
							+ column + ") references " + foreignKeys[i].getReferencedTable() + " (" + column + ")");
				} catch (SQLException e) {
					// Skipped, and the table still counts as created; updateTable adds no foreign
					// keys.
					Logger.getInstance().info(getClass(), "foreign key of " + table + " not created: " + e.getMessage());
				}
			}
			Logger.getInstance().info(getClass(), "table " + table + " created");
			return true;
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), "creating " + table + ": " + e.getMessage());
			return false;
		}
	}

	/** Creates the table when it is missing, otherwise adds the columns it lacks. */
	public boolean updateTable(Connection connection, DataObject dataObject) {
		String table = dataObject.getTableName();
		Set<String> columns = new HashSet<>();
		try (Statement statement = connection.createStatement()) {
			// 1 = 0 reads the columns without rows; any error here counts as a missing table and
			// leads to createTable.
			try (ResultSet result = statement.executeQuery("select * from " + table + " where 1 = 0")) {
				ResultSetMetaData metaData = result.getMetaData();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					columns.add(DataObject.key(metaData.getColumnName(i)));
				}
			} catch (SQLException e) {
				return createTable(connection, dataObject);
			}
			for (AbstractAttribute attribute : dataObject.getAttributes()) {
				// Compared upper-cased, so a column that differs only in case is not added again.
				if (!columns.contains(DataObject.key(attribute.getFieldName()))) {
					// An added column gets no index and no foreign key; a failure stops the
					// remaining columns and returns false.
					statement.executeUpdate("alter table " + table + " add column " + column(attribute));
					Logger.getInstance().info(getClass(), "column " + attribute.getFieldName() + " added to " + table);
				}
			}
			return true;
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), "updating " + table + ": " + e.getMessage());
			return false;
		}
	}

	/** updateTable on a connection of its own to the database the JDBC URL names */
	public boolean updateTable(String connectionUrl, DataObject dataObject) {
		try (Connection connection = DriverManager.getConnection(connectionUrl)) {
			return updateTable(connection, dataObject);
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
			return false;
		}
	}

	private static String column(AbstractAttribute attribute) {
		return DataObject.quote(attribute.getFieldName()) + " " + attribute.getSqlType();
	}
}
