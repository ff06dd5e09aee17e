package lib.common;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DbModifier;
import de.lorvatra.dataobj.ForeignKey;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.TableCreationUI;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.data.DoParam;
import lib.data.DoUser;
import lib.tasks.database.MigrateDoClosedToDoSpecialDays;

/**
 * Builds the tables of every data object of ApplConst.DATAOBJECT_CLASSES from its attributes,
 * indices and foreign keys, and tells whether the database is new, to update or current. The
 * structure version of the tables is kept in the parameter table.
 */
public class TableCreator implements TableCreationUI.Creator {

	/** the structure version the data objects of this program have */
	public static final int STRUCTURE_VERSION = 64012;
	/** determineTodo's answer for a new database */
	public static final int TODO_CREATE = 0;
	/** determineTodo's answer for tables of unknown version, brought up to date here */
	public static final int TODO_UPDATE_STRUCTURE = 900000;
	/** determineTodo's answer for a current database */
	public static final int TODO_NOTHING = 999999;

	/**
	 * The key of the structure version in the parameter table.
	 */
	private static final String VERSION_KEY = "DbVersion";

	/**
	 * 0 for a new database (no parameter table), the stored structure version (below 900000) for
	 * tables of an older version, 900000 for tables without a version, 999999 for current ones.
	 */
	public int determineTodo() {
		// Any failure of this query on the parameter table is taken to mean a new database.
		try (Statement statement = Global.getInstance().getMainConnection().createStatement();
				ResultSet result = statement.executeQuery("select count(*) from " + DoParam.TABLE_NAME)) {
			result.next();
		}
		catch (SQLException e) {
			return TODO_CREATE;
		}
		int version = Parameter.getInstance().getValueAsInt(VERSION_KEY);
		// A stored version above the program's version also means nothing to do.
		if (version >= STRUCTURE_VERSION) {
			return TODO_NOTHING;
		}
		// An unset version reads as 0 and gives 900000; a stored 63000 is returned as 63000.
		return version > 0 ? version : TODO_UPDATE_STRUCTURE;
	}

	/**
	 * Creates every table (todo 0) or adds what the existing ones lack, then stores the
	 * structure version. A new database gets the user who created it as its administrator.
	 */
	public boolean createTables(int todo, MessageReceiver progress) {
		Connection connection = Global.getInstance().getMainConnection();
		DbModifier dbModifier = new DbModifier();
		boolean ok = true;
		// Must run before the table loop: once SPECIALDAY exists, this check is false and the move
		// does not happen.
		if (todo != TODO_CREATE && hasTable(connection, "CLOSED") && !hasTable(connection, "SPECIALDAY")) {
			// a database from before 6.4: its closing days move from Closed to SpecialDay, once
			new MigrateDoClosedToDoSpecialDays().migrateToV64();
		}
		// Tables referenced by foreign keys come first, so their references find them.
		for (DataObject dataObject : inCreationOrder()) {
			progress.receive(R.getString(todo == TODO_CREATE ? "Erstelle_Tabelle" : "Aktualisiere_Tabelle") + " " + dataObject.getTableName());
			// &= evaluates every table even after a failure; a single failure still makes ok
			// false.
			ok &= todo == TODO_CREATE ? dbModifier.createTable(connection, dataObject) : dbModifier.updateTable(connection, dataObject);
		}
		if (ok) {
			// The version is stored only when every table succeeded, so a failed run is repeated
			// on the next start.
			Parameter.getInstance().setValue(VERSION_KEY, STRUCTURE_VERSION);
			if (todo == TODO_CREATE) {
				registerCreatorAsAdministrator();
			}
		}
		return ok;
	}

	/**
	 * The data objects ordered so that a table comes after the tables its foreign keys refer to,
	 * where the references allow it.
	 */
	static List<DataObject> inCreationOrder() {
		List<DataObject> pending = new ArrayList<>();
		for (Class<?> dataObjectClass : ApplConst.DATAOBJECT_CLASSES) {
			// Every data object is built on Global's construction details.
			pending.add(createDataObject(dataObjectClass, Global.getInstance()));
		}
		List<DataObject> ordered = new ArrayList<>();
		Set<String> placed = new HashSet<>();
		while (!pending.isEmpty()) {
			// The first pending object is the fallback: if none is ready (a cycle or a reference
			// outside the list), it is placed anyway, so the loop always ends.
			DataObject next = pending.get(0);
			for (DataObject candidate : pending) {
				boolean ready = true;
				for (ForeignKey foreignKey : candidate.getForeignKeys()) {
					String referenced = foreignKey.getReferencedTable().toUpperCase();
					// Names are compared in upper case; a reference to its own table does not
					// block a table.
					ready &= placed.contains(referenced) || referenced.equals(candidate.getTableName().toUpperCase());
				}
				if (ready) {
					next = candidate;
					break;
				}
			}
			pending.remove(next);
			ordered.add(next);
			placed.add(next.getTableName().toUpperCase());
		}
		return ordered;
	}

	/**
	 * A data object of the class, built on the given construction details.
	 */
	static DataObject createDataObject(Class<?> dataObjectClass, DataObjectConstructionDetails details) {
		try {
			// Each class needs a public constructor taking DataObjectConstructionDetails, or this
			// throws IllegalStateException.
			return (DataObject) dataObjectClass.getConstructor(DataObjectConstructionDetails.class).newInstance(details);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no data object " + dataObjectClass.getName(), e);
		}
	}

	private static boolean hasTable(Connection connection, String table) {
		try (ResultSet tables = connection.getMetaData().getTables(null, null, table, null)) {
			return tables.next();
		}
		catch (SQLException e) {
			// An error here reads as "no such table".
			Logger.getInstance().error(TableCreator.class, e);
			return false;
		}
	}

	/**
	 * Enters the operating system user who creates the database as administrator (group 1).
	 */
	private static void registerCreatorAsAdministrator() {
		DoUser doUser = new DoUser(Global.getInstance());
		doUser.newRowWithNextIdentifierAllocation();
		// The OS login name serves as both the user id and the display name.
		doUser.setText("BenutzerId", System.getProperty("user.name"));
		doUser.setText("BenBezeich", System.getProperty("user.name"));
		doUser.setText("GruppenId", ApplConst.USER_GROUP_KEY_ADMIN);
		if (!doUser.save()) {
			// Only logged; createTables still returns true.
			Logger.getInstance().error(TableCreator.class, "creator not entered as administrator");
		}
		doUser.free();
	}
}
