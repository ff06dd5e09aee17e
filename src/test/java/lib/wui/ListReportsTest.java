/*
 * Writes each list of the reports menu to an HTML file through its dialog's ListReport and
 * compares the headings and table rows read back from that file. Loan dates are relative to today,
 * so the due dates are computed the same way and formatted as the reports print them. The shared
 * data is inserted once over the main connection. A further test enters an impossible date into
 * three dialogs and expects a refusal with no file written.
 */
package lib.wui;

import static lib.Components.click;
import static lib.Components.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.util.DateString;
import de.lorvatra.wuic.MustDateField;
import de.lorvatra.wuic.MustTextField;
import lib.TestDatabase;
import lib.common.Global;

/**
 * The lists of the Berichte menu through their shared base, on two readers of two loan groups,
 * four copies of two titles of two media types and three loans (Faust 11 overdue, Atlas 13 lent
 * today); both titles are planned for both classes, and Brandt has bought Faust.
 */
class ListReportsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createData() throws Exception {
		TestDatabase.create(home);
		// Plain statements on the program's own connection, so the rows are visible to the
		// dialogs. Copy 11 is overdue by 2 days, 13 was lent today, 14 is due in 9 days, and 12 is
		// the only copy not lent.
		try (Statement s = Global.getInstance().getMainConnection().createStatement()) {
			for (String sql : new String[] { "insert into AuslGrupp (AuslGruNi, AuslGruBz) values (1, '5a'), (2, '6b')",
					"insert into Leser (LeserNi, Nachname, Vorname, AuslGruNi) values (1, 'Ahrens', 'Anna', 1), (2, 'Brandt', 'Bernd', 2)",
					"insert into Katalog (KatalogNi, RAKkurz, MedArtKb, SystemId) values (1, 'Faust', 'B', 'Ro'), (2, 'Atlas', 'K', 'Ek')",
					"insert into Medien (MedienNi, KatalogNi, MedienEtik) values (11, 1, '11'), (12, 1, '12'), (13, 2, '13'), (14, 2, '14')",
					"insert into Ausleihe (MedienNi, LeserNi, AuslDatum, Rueckgabe, AnzVerl) values (11, 1, '" + LocalDate.now().minusDays(30)
							+ "', '" + LocalDate.now().minusDays(2) + "', 0), (13, 2, CURRENT_DATE, '" + LocalDate.now().plusDays(20) + "', 0),"
							+ " (14, 1, '" + LocalDate.now().minusDays(5) + "', '" + LocalDate.now().plusDays(9) + "', 0)",
					"insert into KatAuslgru (KatAuslgruNi, KatalogNi, AuslGruNi) values (1, 1, 1), (2, 2, 1), (3, 2, 2), (4, 1, 2)",
					"insert into Kauf (KaufNi, LeserNi, KatalogNi, KaufDatum, Preis) values (1, 2, 1, CURRENT_DATE, 0)" }) {
				s.executeUpdate(sql);
			}
		}
	}

	/** the rows of the written list: section headings and table rows, cells joined by "|" */
	private static List<String> rows(ListReportDialog dialog) throws Exception {
		// ListReport is an inner class, so it is created on the dialog, run synchronously, and the
		// dialog disposed afterwards.
		ListReportDialog.ListReport report = dialog.new ListReport();
		report.setOutputFolder(home.toString());
		report.run();
		dialog.dispose();
		List<String> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Path.of(report.getOutputPath()), StandardCharsets.UTF_8)) {
			// Assumes every heading and table row stands on its own line. Adjacent cell tags
			// become "|", then all remaining tags are stripped.
			if (line.startsWith("<h3>") || line.startsWith("<tr>")) {
				rows.add(line.replaceAll("</t[dh]><t[dh]>", "|").replaceAll("<[^>]+>", ""));
			}
		}
		return rows;
	}

	@Test
	void loanListIsSplitByLoanGroupAndLimitedByTheFields() throws Exception {
		assertEquals("[5a, Nachname|Vorname|Titel|Medien-Etikett|Faellig, Ahrens|Anna|Faust|11|" + due(-2) + ", Ahrens|Anna|Atlas|14|" + due(9)
				+ ", 6b, Nachname|Vorname|Titel|Medien-Etikett|Faellig, Brandt|Bernd|Atlas|13|" + due(20) + "]", rows(new FrSbLoan(null)).toString());
		FrSbLoan byGroup = new FrSbLoan(null);
		// Group key 2 leaves three rows: heading 6b, column header and Brandt's Atlas.
		byGroup.auslGru.setSelectedItemKey("2");
		assertEquals(3, rows(byGroup).size());
		FrSbLoan byCourse = new FrSbLoan(null);
		// A value in the second text field that matches no loan leaves just the column header,
		// with no group heading.
		find(byCourse, MustTextField.class).get(1).setText("Chor");
		assertEquals("[Nachname|Vorname|Titel|Medien-Etikett|Faellig]", rows(byCourse).toString(), "nothing matches: the heading only");
	}

	@Test
	void aDateThatDoesNotExistIsRefusedAsTheStatisticsRefuseItAndNothingIsWritten() {
		// 31 February does not exist. Each dialog must stay canceled, show "Formal ungueltig" and
		// write no HTML file named after its class.
		for (ListReportDialog dialog : new ListReportDialog[] {new FrSbCheckInList(null), new FrSbReturnList2(null, null), new FrSbInventoryList(null)}) {
			find(dialog, MustDateField.class).get(0).setText("31.02.2025");
			click(dialog, "TEXT OK BUTTON");
			assertTrue(dialog.isCanceled() && find(dialog, JLabel.class).stream().anyMatch(label -> "Formal ungueltig".equals(label.getText())), dialog.getTitle());
			assertFalse(Files.exists(Path.of(Global.getPerpustakaanUserDataDir(), dialog.getClass().getSimpleName() + ".html")), dialog.getTitle());
			dialog.dispose();
		}
	}

	@Test
	void overdueTodaysAndAvailableMediaAreTheirsOnly() throws Exception {
		// Two rows, header plus copy 11, the only loan past its due date.
		assertEquals("Faust|11|" + due(-2) + "|2|Ahrens|Anna|5a", rows(new FrSbSlowMediaList(null)).get(1));
		assertEquals(2, rows(new FrSbSlowMediaList(null)).size());
		assertEquals("[Nachname|Vorname|Ausleihgruppe|Titel|Medien-Etikett|Faellig, Brandt|Bernd|6b|Atlas|13|" + due(20) + "]",
				rows(new FrSbLoanTodayList(null)).toString());
		// Copy 12 is the only copy not lent; its room is empty.
		assertEquals("[Signatur|Titel|Medien-Etikett|MA|Raum, Ro|Faust|12|B|]", rows(new FrSbAvailable(null)).toString());
		// Sorted by Signatur, Ek before Ro. Atlas has both copies lent, Faust one of two.
		assertEquals("[Signatur|Titel|Exemplare|ausgeliehen|verfuegbar, Ek|Atlas|2|2|0, Ro|Faust|2|1|1]",
				rows(new FrSbLoanAvailabilityList(null)).toString());
	}

	@Test
	void classListsCountPerClassAndRewardListPerReader() throws Exception {
		// Each title is planned once for each class, hence a count of 1 everywhere.
		assertEquals("[5a, Signatur|Titel|Anzahl, Ek|Atlas|1, Ro|Faust|1, 6b, Signatur|Titel|Anzahl, Ek|Atlas|1, Ro|Faust|1]",
				rows(new FrSbBookFetchLists(null)).toString());
		// Each cell shows the lent copy's label. Brandt has no Faust on loan but bought it, shown
		// as K.
		assertEquals("[5a, Schueler|Atlas|Faust, Ahrens, Anna|14|11, 6b, Schueler|Atlas|Faust, Brandt, Bernd|13|K]",
				rows(new FrSbDeliveryTable(null)).toString(), "lent copy, else bought");
		// Ahrens has two loans (11 and 14) and Brandt one.
		assertEquals("[5a, Nachname|Vorname|Ausleihen, Ahrens|Anna|2, 6b, Nachname|Vorname|Ausleihen, Brandt|Bernd|1]",
				rows(new FrRewardReaders(null)).toString());
	}

	/**
	 * Uses the short editable date format of DateString, the form the lists print.
	 */
	private static String due(int days) {
		return new DateString(java.sql.Date.valueOf(LocalDate.now().plusDays(days))).getEditableDateStringShort();
	}
}
