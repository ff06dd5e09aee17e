/*
 * Exercises a DataObject subclass against an embedded Derby database in a temporary folder,
 * sharing one static connection opened before all tests. The IdentCnt table is created with plain
 * SQL and the Buch table through DbModifier. The first test walks one table through insert,
 * filtered select, load, update, count and delete while recording change events; the second widens
 * a separate table.
 */
package de.lorvatra.dataobj;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A small data object as a table on embedded Derby: create, save, select, update, count, delete. */
class DataObjectTest {
	@TempDir
	static Path folder;
	static Connection connection;

	/**
	 * Column list of the Buch table; getIndices keys on its first entry, so the order matters, and
	 * the calls below address a column by its second argument, as in setInt("BuchNi", 99).
	 */
	static final AbstractAttribute[] BUCH = { new NumericAttribute("Nummer", "BuchNi"), new VarcharAttribute("Titel", "Titel", 60),
			new DateAttribute("Datum", "Datum"), new BooleanAttribute("Verliehen", "Verliehen"), new DecimalAttribute("Preis", "Preis"),
			new NumericAttribute("Alter", "Alter", 3), new CharAttribute("Kurz", "Kurz", 5) };

	static class DoBuch extends DataObject {
		private final String table;
		private final AbstractAttribute[] attributes;

		DoBuch() {
			this("Buch", BUCH);
		}

		DoBuch(String table, AbstractAttribute... attributes) {
			// Reads the static connection, so a DoBuch must not be built before createTables has
			// run.
			super(connection);
			this.table = table;
			this.attributes = attributes;
		}

		public String getTableName() {
			return table;
		}

		public AbstractAttribute[] getAttributes() {
			return attributes;
		}

		public Index[] getIndices() {
			return new Index[] { new Index(new IndexItem[] { new IndexItem(attributes[0]) }, 1) };
		}
	}

	@BeforeAll
	static void createTables() throws SQLException {
		connection = DriverManager.getConnection("jdbc:derby:" + folder.resolve("db") + ";create=true");
		connection.createStatement().executeUpdate("create table IdentCnt (Entity varchar(128), IdentNr integer)");
		assertTrue(new DbModifier().createTable(connection, new DoBuch()));
	}

	@AfterAll
	static void shutDown() {
		// Derby reports a completed shutdown by throwing SQLException, so the throw is the
		// expected result.
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:derby:" + folder.resolve("db") + ";shutdown=true"));
	}

	/**
	 * JUnit creates a new instance for each test method, so each test starts with an empty event
	 * list.
	 */
	private final List<DataChangedEvent> events = new ArrayList<>();
	/** held here, since a data object holds its change listeners weakly */
	private final DataChangeListener listener = events::add;

	@Test
	void rowsAreSavedSelectedUpdatedCountedAndDeleted() {
		DoBuch buch = new DoBuch();
		buch.addDataChangeListener(listener);
		for (String titel : new String[] { "Momo", "Emil", "Mio" }) {
			buch.newRowWithNextIdentifierAllocation();
			buch.setText("Titel", titel);
			buch.setDate("Datum", Date.valueOf("2024-03-01"));
			buch.setInt("Alter", 8);
			assertTrue(buch.save());
		}
		// Identifiers come out as 1, 2, 3 in order, and each save fires one insert event.
		assertEquals(3, buch.getIdentifyValueInt());
		assertEquals(3, events.size());
		assertEquals('I', events.get(0).getChangeType());

		WhereCondition where = new WhereCondition(buch);
		where.append("Titel", "M%");
		where.append("Alter", "=", "8");
		// Only Mio and Momo match the title pattern and the age, and ordering by Titel puts Mio
		// first; the lowercase "titel" lookup below must work too.
		assertTrue(buch.select(where, "Titel"));
		List<String> titles = new ArrayList<>();
		while (buch.nextRow()) {
			titles.add(buch.getText("titel"));
			assertEquals("", buch.getText("Kurz"));
			assertFalse(buch.getBoolean("Verliehen"));
		}
		assertEquals(List.of("Mio", "Momo"), titles);

		// Emil was the second row allocated; saving the loaded row fires an update, the fourth
		// event after the three inserts.
		assertTrue(buch.load(new Identifier(2)));
		assertEquals("Emil", buch.getText("Titel"));
		buch.setBoolean("Verliehen", true);
		buch.setText("Kurz", "E");
		assertTrue(buch.save());
		assertEquals('U', events.get(3).getChangeType());
		assertEquals(new Identifier(2), events.get(3).getIdentifier());

		// A second object reads the update back from the database, and its date comes back as
		// dd.MM.yyyy text.
		DoBuch other = new DoBuch();
		assertTrue(other.load(2));
		assertTrue(other.getBoolean("Verliehen"));
		assertEquals("E", other.getText("Kurz"));
		assertEquals("01.03.2024", other.getTextNoMatterWhatTypeOfColumn("Datum"));
		// An empty condition counts all three rows; the Verliehen condition counts only Emil.
		assertEquals(3, other.count("BuchNi", new WhereConditionForPrepStmts(other)));
		WhereConditionForPrepStmts lent = new WhereConditionForPrepStmts(other);
		lent.append("Verliehen", "=", true);
		assertEquals(1, other.count("BuchNi", lent));
		assertTrue(other.loadFirst(lent));
		assertEquals(2, other.getIdentifier().getIntIdentifier());
		assertTrue(other.contains("Titel", new Identifier(new Object[] { "Mio" })));

		assertTrue(other.delete(new Identifier(2)));
		// The delete goes through other, yet the listener registered on buch records it as the
		// fifth event.
		assertEquals('D', events.get(4).getChangeType());
		assertFalse(buch.load(2));
		// With Emil gone, Momo and Mio remain with Alter 8.
		assertEquals(2, buch.count("Alter", 8));
		buch.free();
		other.free();
	}

	@Test
	void updateTableAddsMissingColumns() {
		// Creates Heft with only the first two columns; updateTable then adds the Verlag column
		// that the wider object declares.
		assertTrue(new DbModifier().createTable(connection, new DoBuch("Heft", BUCH[0], BUCH[1])));
		DoBuch wider = new DoBuch("Heft", BUCH[0], BUCH[1], new VarcharAttribute("Verlag", "Verlag", 40));
		assertTrue(new DbModifier().updateTable(connection, wider));
		// newRow allocates no identifier, so BuchNi is set by hand before insert.
		wider.newRow();
		wider.setInt("BuchNi", 99);
		wider.setText("Verlag", "Dressler");
		assertTrue(wider.insert());
		assertTrue(wider.openQuery("select Verlag from Heft where BuchNi = 99;"));
		assertTrue(wider.nextRow());
		// Derby returns unquoted column names in upper case, and the getter still finds Verlag
		// under that label.
		assertEquals("Dressler", wider.getText("VERLAG"));
		assertFalse(wider.nextRow());
	}
}
