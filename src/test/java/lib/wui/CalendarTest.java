/*
 * Tests the screens for closing and opening days, their range checks, the .ics import, the regular
 * weekdays, the due-date rules that use them, and the move of old closing days into SpecialDay.
 * The database is created once. Before each test SpecialDay is emptied and the regular week reset,
 * so every test starts from the same calendar. Screens are driven by writing into their first
 * JTable and clicking buttons by key text. Stored rows are read back through rows().
 */
package lib.wui;

import static lib.Components.click;
import static lib.Components.find;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Path;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.io.ics.EventObject;
import de.lorvatra.io.ics.ICalParser;
import lib.TestDatabase;
import lib.common.Global;
import lib.common.Parameter;
import lib.common.TableCreator;
import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoSpecialDay;
import lib.dto.SpecialDay;

/** The calendar screens, the checks they make, the .ics import, the migration and the due dates that follow. */
class CalendarTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createDatabase() {
		TestDatabase.create(home);
	}

	@BeforeEach
	void emptyCalendar() throws Exception {
		try (Statement statement = Global.getInstance().getMainConnection().createStatement()) {
			statement.execute("delete from SpecialDay");
		}
		// Five open days followed by two closed ones; the due-date test relies on the weekend
		// being closed.
		Parameter.getInstance().setRegularOpenDays(new boolean[] { true, true, true, true, true, false, false });
	}

	@Test
	void closingDaysAreSavedAndAnEndBeforeTheStartIsRefused() {
		FrClosed frClosed = new FrClosed();
		// Cells go in column order start, end, description, with dates as dd.MM.yy.
		enter(frClosed, 0, "14.12.26", "18.12.26", "Ferien");
		click(frClosed, "TEXT SAVE BUTTON");
		// Row 1 ends before it starts; only the valid first row may be stored.
		enter(frClosed, 1, "20.12.26", "19.12.26", "");
		click(frClosed, "TEXT SAVE BUTTON");
		assertEquals(List.of("2026-12-14 2026-12-18 Ferien"), rows("CLOSED"));
		frClosed.dispose();
	}

	@Test
	void anOpeningDayIsSavedUnlessItOverlapsAClosingDay() {
		addDay(DoSpecialDay.SpecialDayType.CLOSED, "2026-12-14", "2026-12-18");
		FrOpened frOpened = new FrOpened();
		// 16 December lies inside the closing days 14 to 18, so nothing is saved.
		enter(frOpened, 0, "16.12.26", "", "Lesenacht");
		click(frOpened, "TEXT SAVE BUTTON");
		assertEquals(List.of(), rows("OPENED"));
		enter(frOpened, 0, "19.12.26", "", "Lesenacht");
		click(frOpened, "TEXT SAVE BUTTON");
		// An opening day without end is stored with a null end.
		assertEquals(List.of("2026-12-19 null Lesenacht"), rows("OPENED"));
		frOpened.dispose();
	}

	@Test
	void rangesAreCheckedForOrderLengthAndOverlap() {
		FrOpened frOpened = new FrOpened();
		// Judged by the cases below, the open-ended closing entry counts as the single day 4
		// January: 5 January passes, while 1 to 10 January fails.
		List<java.util.Date[]> closed = List.of(new java.util.Date[] { day("2026-12-14"), day("2026-12-18") },
				new java.util.Date[] { day("2027-01-04"), null });
		// An entry marked for deletion is not checked, even though 15 December lies inside the
		// closing days.
		assertTrue(frOpened.checkValues(List.of(range("2026-12-19", "2026-12-20", false), range("2027-01-05", "2027-01-05", false),
				range("2026-12-15", "2026-12-15", true)), closed), "beside the closing days, or marked for deletion");
		assertFalse(frOpened.checkValues(List.of(range("2026-12-20", "2026-12-19", false)), closed), "end before start");
		// From 2027-02-01 to 2028-02-01 is 365 days and is refused; one day less (364) is allowed.
		assertFalse(frOpened.checkValues(List.of(range("2027-02-01", "2028-02-01", false)), closed), "over 364 days");
		assertTrue(frOpened.checkValues(List.of(range("2027-02-01", "2028-01-31", false)), closed), "364 days");
		// The overlaps are inside, touching the start, containing the whole period, crossing the
		// end, and containing the open-ended day.
		for (String[] overlap : new String[][] { { "2026-12-16", "2026-12-16" }, { "2026-12-10", "2026-12-14" },
				{ "2026-12-10", "2026-12-20" }, { "2026-12-17", "2026-12-24" }, { "2027-01-01", "2027-01-10" } }) {
			assertFalse(frOpened.checkValues(List.of(range(overlap[0], overlap[1], false)), closed), overlap[0]);
		}
		frOpened.dispose();
	}

	@Test
	void anEntryWithoutEndOrStartIsChecked() {
		FrOpened frOpened = new FrOpened();
		List<java.util.Date[]> closed = List.<java.util.Date[]>of(new java.util.Date[] { day("2027-01-04"), null });
		assertFalse(frOpened.checkValues(List.of(new SpecialDay(day("2027-01-04"), null, "", false)), closed), "on the closing day without end");
		// An entry with only an end is checked as well; beside the closing day it passes.
		assertTrue(frOpened.checkValues(List.of(new SpecialDay(day("2027-01-05"), null, "", false), new SpecialDay(null, day("2027-01-05"), "", false)),
				closed), "beside it");
		frOpened.dispose();
	}

	@Test
	void anIcsFileIsReadIntoSpecialDaysWithItsExclusiveEnd() throws Exception {
		// An iCalendar DTEND date is exclusive, so 3 January is stored as the end 2 January, and 1
		// to 2 May becomes the single day 1 May.
		String ics = "BEGIN:VCALENDAR\nBEGIN:VEVENT\nDTSTART;VALUE=DATE:20251222\nDTEND;VALUE=DATE:20260103\nSUMMARY:Weihnachtsferien\nEND:VEVENT\n"
				+ "BEGIN:VEVENT\nDTSTART;VALUE=DATE:20260501\nDTEND;VALUE=DATE:20260502\nSUMMARY:Maifeiertag\nEND:VEVENT\nEND:VCALENDAR\n";
		FrClosed frClosed = new FrClosed();
		for (EventObject event : new ICalParser().getEvents(new BufferedReader(new StringReader(ics)))) {
			frClosed.importEvent(event);
		}
		assertEquals(List.of("2025-12-22 2026-01-02 Weihnachtsferien", "2026-05-01 2026-05-01 Maifeiertag"), rows("CLOSED"));
		frClosed.dispose();
	}

	@Test
	void regularOpeningDaysAreEditedPerWeekday() {
		FrOpnReg frOpnReg = new FrOpnReg(null);
		List<JCheckBox> days = find(frOpnReg, JCheckBox.class);
		// The check boxes follow the order of the array, so box 2 is cleared and box 5 set.
		days.get(2).setSelected(false);
		days.get(5).setSelected(true);
		click(frOpnReg, "TEXT OK BUTTON");
		assertArrayEquals(new boolean[] { true, true, false, true, true, true, false }, Parameter.getInstance().getRegularOpenDays());
	}

	@Test
	void dueDateMovesPastWeekendsAndClosingDaysOntoSpecialOpeningDays() {
		LocalDate today = LocalDate.now();
		// Monday is 1 and Sunday 7, so this is always the Saturday 7 to 13 days ahead: Monday
		// gives 7 + 12 % 7 = 12, and Saturday gives 7 + 0 = 7.
		int days = 7 + (13 - today.getDayOfWeek().getValue()) % 7;
		LocalDate saturday = today.plusDays(days);
		DoAusl doAusl = new DoAusl();
		// The Saturday is regularly closed, so the date moves two days on, to Monday.
		assertEquals(saturday.plusDays(2), doAusl.getTargetDate(days).toLocalDate());
		addDay(DoSpecialDay.SpecialDayType.CLOSED, saturday.plusDays(2).toString(), saturday.plusDays(4).toString());
		// Closing Monday to Wednesday moves the date on to Thursday, Saturday + 5.
		assertEquals(saturday.plusDays(5), doAusl.getTargetDate(days).toLocalDate());
		addDay(DoSpecialDay.SpecialDayType.OPENED, saturday.toString(), null);
		// A special opening day on the Saturday keeps the date there.
		assertEquals(saturday, doAusl.getTargetDate(days).toLocalDate());
	}

	@Test
	void closingDaysOfADatabaseBefore64MoveToSpecialDayOnce() throws Exception {
		// The table layout of an older database: SpecialDay is dropped and the old Closed table
		// returns with one row.
		try (Statement statement = Global.getInstance().getMainConnection().createStatement()) {
			statement.execute("drop table SpecialDay");
			statement.execute("create table Closed (ClosedNi int primary key, DtClosed date, DtClosedTo date, ClosedBz varchar(60))");
			statement.execute("insert into Closed values (7, '2019-10-28', '2019-11-01', 'Herbstferien')");
		}
		// Running the migration twice from DbVersion 63000 must still leave exactly one row.
		for (int run = 0; run < 2; run++) {
			Parameter.getInstance().setValue("DbVersion", 63000);
			TableCreator tableCreator = new TableCreator();
			assertTrue(tableCreator.createTables(tableCreator.determineTodo(), message -> { }));
		}
		assertEquals(List.of("2019-10-28 2019-11-01 Herbstferien"), rows("CLOSED"));
	}

	private static Date day(String text) {
		return Date.valueOf(text);
	}

	private static SpecialDay range(String start, String end, boolean toDelete) {
		return new SpecialDay(day(start), day(end), "", toDelete);
	}

	private static void addDay(DoSpecialDay.SpecialDayType type, String start, String end) {
		DoSpecialDay doSpecialDay = new DoSpecialDay();
		// The key comes from the identifier allocation; a null end stays null.
		doSpecialDay.newRowWithNextIdentifierAllocation();
		doSpecialDay.setDate(A.SPECIAL_DAY_START, day(start));
		doSpecialDay.setDate(A.SPECIAL_DAY_END, end == null ? null : day(end));
		doSpecialDay.setText(A.SPECIAL_DAY_TYPE, type.name());
		assertTrue(doSpecialDay.save());
	}

	/** "start end description" of each row of the type, by start */
	private static List<String> rows(String type) {
		List<String> rows = new ArrayList<>();
		try (Statement statement = Global.getInstance().getMainConnection().createStatement();
				ResultSet result = statement.executeQuery("select SpecialDayStart, SpecialDayEnd, SpecialDayDescription from SpecialDay where SpecialDayType = '"
						+ type + "' order by 1")) {
			while (result.next()) {
				// getDate gives null for an empty end, and string concatenation prints it as
				// "null".
				rows.add(result.getDate(1) + " " + result.getDate(2) + " " + result.getString(3));
			}
		}
		catch (Exception e) {
			// SQL errors become unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		return rows;
	}

	private static void enter(Container frame, int row, String... values) {
		// setValueAt on the first JTable of the frame writes through its model, as a user's edit
		// would.
		JTable table = find(frame, JTable.class).get(0);
		for (int i = 0; i < values.length; i++) {
			table.setValueAt(values[i], row, i);
		}
	}
}
