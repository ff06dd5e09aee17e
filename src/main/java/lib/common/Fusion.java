package lib.common;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.BlobAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.IdManager;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.StatusInfoPresenter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Merges another database of this program, given as a zip of a backup folder that FrSbBackup
 * wrote, into this one. Rows keyed by a number get fresh numbers from the identity counters
 * (IdManager), and every column named like such a key (…Ni) follows its row; rows of the code
 * tables keyed by a short text are added when their key is new. Settings, users, counters and
 * the change log stay as they are. Nothing is merged while FusionFeasabilityTest finds conflicts.
 */
public class Fusion implements InterruptibleProcess2 {
	/**
	 * Table names are compared in upper case, so the spelling of TableCreator's names does not
	 * matter.
	 */
	private static final Set<String> NOT_MERGED = Set.of("IDENTCNT", "PARAM", "PARAMUSER", "BENUTZER", "CHANGELOG");
	private final String fileName;

	public Fusion(String fileName, ExtendedSessionResources esr) {
		this.fileName = fileName;
	}

	@Override
	public String getName() {
		return "Fusion";
	}

	@Override
	public void perform(DataObjectConstructionDetails details, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter) {
		Path folder = null;
		File database = null;
		try {
			folder = Files.createTempDirectory("fusion");
			database = FusionFeasabilityTest.unzip(fileName, folder);
			try (Connection other = BackupDB.open(database)) {
				List<String> conflicts = FusionFeasabilityTest.findConflicts(details.getConnection(), other);
				// Any shared barcode or card number stops the merge before a single row is
				// written.
				if (!conflicts.isEmpty()) {
					conflicts.forEach(conflict -> Logger.getInstance().warn(getClass(), conflict));
					Logger.getInstance().warn(getClass(), fileName + ": " + R.getString("Nicht_zusammengefuehrt"));
					return;
				}
				merge(details.getConnection(), other, aliveConfirmer, statusInfoPresenter);
			}
		} catch (IOException | SQLException e) {
			Logger.getInstance().error(getClass(), e);
		} finally {
			// This runs also after an error, so the unpacked copy is shut down and its folder
			// removed.
			FusionFeasabilityTest.release(database, folder);
		}
	}

	private void merge(Connection own, Connection other, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter) throws SQLException {
		List<DataObject> tables = TableCreator.inCreationOrder();
		// the table whose counter numbers each key column: the one named like it, else the first one keyed by it
		Map<String, DataObject> counters = new HashMap<>();
		for (DataObject table : tables) {
			String key = upper(table.getUniqueKeyName());
			// The first numerically keyed table in creation order wins, unless a later one is
			// named like the key: a table Leser takes LeserNi over an earlier table keyed by
			// LeserNi.
			if (table.getAttributes()[0] instanceof NumericAttribute && (!counters.containsKey(key) || key.equals(upper(table.getTableName() + "Ni")))) {
				counters.put(key, table);
			}
		}
		// There is one map of old to new numbers per key column name, shared by all tables. So old
		// 17 in LeserNi gets the same new number wherever a column LeserNi holds it, whichever
		// table meets it first.
		Map<String, Map<Integer, Integer>> newKeys = new HashMap<>();
		for (DataObject table : tables) {
			// After a stop the remaining tables are skipped; a table already begun is finished.
			if (NOT_MERGED.contains(upper(table.getTableName())) || !aliveConfirmer.isToRun()) {
				continue;
			}
			statusInfoPresenter.setStatusInformation(getName() + ": " + table.getTableName());
			AbstractAttribute[] attributes = table.getAttributes();
			StringBuilder columns = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			for (AbstractAttribute attribute : attributes) {
				// Quoted SQL names keep their case, so the upper-case form matches the names the
				// database keeps for unquoted ones.
				columns.append(columns.length() == 0 ? "" : ", ").append('"').append(upper(attribute.getFieldName())).append('"');
				marks.append(marks.length() == 0 ? "?" : ", ?");
			}
			String keyColumn = "\"" + upper(table.getUniqueKeyName()) + "\"";
			int added = 0;
			try (Statement read = other.createStatement(); ResultSet rows = read.executeQuery("select " + columns + " from " + table.getTableName());
					PreparedStatement insert = own.prepareStatement("insert into " + table.getTableName() + " (" + columns + ") values (" + marks + ")");
					PreparedStatement exists = own.prepareStatement("select count(*) from " + table.getTableName() + " where " + keyColumn + " = ?")) {
				while (rows.next()) {
					// Rows of a table without a counter for its key are added only when their key,
					// the first column, is new here.
					if (!counters.containsKey(upper(table.getUniqueKeyName()))) {
						exists.setObject(1, rows.getObject(1));
						try (ResultSet found = exists.executeQuery()) {
							if (found.next() && found.getInt(1) > 0) {
								continue;
							}
						}
					}
					for (int i = 0; i < attributes.length; i++) {
						String column = upper(attributes[i].getFieldName());
						// Blob columns are read as bytes.
						Object value = attributes[i] instanceof BlobAttribute ? rows.getBytes(i + 1) : rows.getObject(i + 1);
						DataObject counter = counters.get(column);
						// 0 and null stay as they are, so "no reference" keeps its meaning.
						// Columns named like no counted key are copied unchanged.
						if (counter != null && value instanceof Number && ((Number) value).intValue() != 0) {
							// New numbers come from this database's counters, which advance with
							// the merge.
							value = newKeys.computeIfAbsent(column, k -> new HashMap<>()).computeIfAbsent(((Number) value).intValue(), old -> IdManager.getNextId(counter));
						}
						if (value == null) {
							// setNull needs the SQL type; it is taken from the source column.
							insert.setNull(i + 1, rows.getMetaData().getColumnType(i + 1));
						} else {
							insert.setObject(i + 1, value);
						}
					}
					added += insert.executeUpdate();
				}
			}
			Logger.getInstance().info(getClass(), table.getTableName() + ": " + added + " " + R.getString("Zeilen_hinzugefuegt"));
		}
	}

	private static String upper(String name) {
		return name.toUpperCase(Locale.ROOT);
	}
}
