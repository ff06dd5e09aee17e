/*
 * Creates one database for the class and checks that the whole schema is present and current, then
 * tests the loan count and the due date in DoAusl. Every test writes into the same database with
 * its own fixed keys (reader 77, media 501 and 502, reader group 5, special day 1), so new tests
 * must pick other keys.
 */
package lib.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Date;
import java.sql.ResultSet;
import java.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import lib.TestDatabase;
import lib.common.ApplConst;
import lib.common.Global;
import lib.common.TableCreator;

/**
 * The whole schema on a new embedded Derby database, and the loan rules that rest on it.
 */
class SchemaAndLoanRulesTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createDatabase() {
		TestDatabase.create(home);
	}

	@Test
	void everyTableExistsAndTheDatabaseIsCurrent() throws Exception {
		for (Class<?> dataObjectClass : ApplConst.DATAOBJECT_CLASSES) {
			// Each registered class needs a public constructor that takes
			// DataObjectConstructionDetails, with Global as the argument; otherwise getConstructor
			// throws and the test fails.
			String table = ((DataObject) dataObjectClass.getConstructor(DataObjectConstructionDetails.class).newInstance(Global.getInstance())).getTableName();
			// Derby stores unquoted names in upper case, so the lookup upper-cases the table name.
			try (ResultSet tables = Global.getInstance().getMainConnection().getMetaData().getTables(null, null, table.toUpperCase(), null)) {
				assertTrue(tables.next(), table);
			}
		}
		// A database that was just created needs no schema work.
		assertEquals(TableCreator.TODO_NOTHING, new TableCreator().determineTodo());
	}

	@Test
	void loansOfAReaderAreCountedOverAusleiheAndAuslK() {
		DoLeser doLeser = new DoLeser();
		doLeser.newRow();
		doLeser.setInt("LeserNi", 77);
		assertTrue(doLeser.save());
		DoAusl doAusl = new DoAusl();
		DoMedien doMedien = new DoMedien();
		// Each loan gets its own media row first; together with the AuslK row, reader 77 has 3
		// loans and reader 78 has 0.
		for (int medienNi = 501; medienNi <= 502; medienNi++) {
			doMedien.newRow();
			doMedien.setInt("MedienNi", medienNi);
			assertTrue(doMedien.save());
			doAusl.newRow();
			doAusl.setInt("MedienNi", medienNi);
			doAusl.setInt("LeserNi", 77);
			assertTrue(doAusl.save());
		}
		DoAuslK doAuslK = new DoAuslK();
		doAuslK.newRow();
		doAuslK.setInt("AuslKNi", 1);
		doAuslK.setInt("LeserNi", 77);
		doAuslK.setInt("KatalogNi", 9);
		assertTrue(doAuslK.save());
		assertEquals(3, doAusl.countLends(77));
		assertEquals(0, doAusl.countLends(78));
	}

	@Test
	void returnDateComesFromTheReaderGroupAndSkipsClosingDays() {
		DoLeserGru doLeserGru = new DoLeserGru();
		doLeserGru.newRow();
		doLeserGru.setInt("LeserGruNi", 5);
		doLeserGru.setInt("Frist", 14);
		assertTrue(doLeserGru.save());
		// The expected date is today plus the group's 14 days, moved to Monday when it falls on
		// day 6 or 7 (Saturday or Sunday); for example a Sunday becomes the next Monday.
		LocalDate due = LocalDate.now().plusDays(14);
		while (due.getDayOfWeek().getValue() > 5) {
			due = due.plusDays(1);
		}
		DoAusl doAusl = new DoAusl();
		assertEquals(Date.valueOf(due), doAusl.getTargetDateForKatalogNi(1, 1, 0, 5, false));

		// Closing exactly the expected due date must push the result to the next weekday: a closed
		// Friday gives the following Monday.
		DoSpecialDay closed = new DoSpecialDay();
		closed.newRow();
		closed.setInt(A.SPECIAL_DAY_NI.getFieldName(), 1);
		closed.setDate(A.SPECIAL_DAY_START.getFieldName(), Date.valueOf(due));
		closed.setDate(A.SPECIAL_DAY_END.getFieldName(), Date.valueOf(due));
		closed.setText(A.SPECIAL_DAY_TYPE.getFieldName(), DoSpecialDay.SpecialDayType.CLOSED.name());
		assertTrue(closed.save());
		LocalDate next = due.plusDays(1);
		while (next.getDayOfWeek().getValue() > 5) {
			next = next.plusDays(1);
		}
		assertEquals(Date.valueOf(next), new DoAusl().getTargetDateForKatalogNi(1, 1, 0, 5, false));
	}
}
