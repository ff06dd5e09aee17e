/*
 * Recreates the database before each test and inserts four StatMedien rows through DoStatMedien.
 * On 2 March reader 1 borrows media 11 and 12; on 3 March reader 1 prolongs 11 and reader 2
 * borrows 12. The by-group statistic is run for a period and its written HTML page is read back.
 * The clearing dialog is confirmed and must leave only the rows from the given day on.
 */
package lib.wui;

import static lib.Components.answering;
import static lib.Components.click;
import static lib.Components.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.wuic.MustDateField;
import lib.TestDatabase;
import lib.common.Global;
import lib.data.DoStatMedien;

/**
 * The statistics over StatMedien rows. DoAusl.writeStatistics writes them only in the professional
 * edition, so the rows are inserted here through DoStatMedien column by column as it writes them:
 * readers 1 (group "Kinder") and 2 ("Erwachsene"), media 11 (type BU) and 12 (CD), on two days.
 */
class StatisticsTest {

	@TempDir
	Path home;

	@BeforeEach
	void createRows() throws Exception {
		TestDatabase.create(home);
		// The statistic folder from Global is created in the fresh home before any dialog runs.
		new File(Global.getInstance().getStatisticFolder()).mkdirs();
		try (Statement statement = Global.getInstance().getMainConnection().createStatement()) {
			statement.execute("insert into LeserGrupp (LeserGruNi, LeserGruBz) values (1, 'Kinder'), (2, 'Erwachsene')");
		}
		row(11, "BU", 1, 1, "2026-03-02", false);
		row(12, "CD", 1, 1, "2026-03-02", false);
		row(11, "BU", 1, 1, "2026-03-03", true);
		row(12, "CD", 2, 2, "2026-03-03", false);
	}

	/** a row as DoAusl.writeStatistics writes it for a loan or prolongation */
	private static void row(int medienNi, String medArtKb, int leserNi, int leserGruNi, String day, boolean prolong) {
		DoStatMedien doStatMedien = new DoStatMedien();
		doStatMedien.newRow();
		doStatMedien.setInt("MedienNi", medienNi);
		doStatMedien.setText("MedArtKb", medArtKb);
		// Empty SystemId and StatGruppe and a zero AuslGruNi give every row the same values in the
		// columns the by-group statistic does not check.
		doStatMedien.setText("SystemId", "");
		doStatMedien.setText("StatGruppe", "");
		doStatMedien.setInt("LeserNi", leserNi);
		doStatMedien.setInt("LeserGruNi", leserGruNi);
		doStatMedien.setText("PLZ", "12345");
		doStatMedien.setInt("AuslGruNi", 0);
		doStatMedien.setDate("AuslDatum", Date.valueOf(day));
		doStatMedien.setTime("AuslZeit", Time.valueOf("10:15:00"));
		doStatMedien.setBoolean("Verlaeng", prolong);
		assertTrue(doStatMedien.insert());
	}

	/** the page the statistic writes for the period */
	private static String run(StatisticDialog dialog, String from, String to) throws Exception {
		List<MustDateField> dates = find(dialog, MustDateField.class);
		dates.get(0).setText(from);
		dates.get(1).setText(to);
		// OK starts the statistic on statisticThread; join waits for it to finish before the file
		// at the thread's output path is read as UTF-8.
		click(dialog, "TEXT OK BUTTON");
		dialog.statisticThread.join();
		return Files.readString(Path.of(dialog.statisticThread.getOutputPath()), StandardCharsets.UTF_8);
	}

	@Test
	void loansProlongationsAndReadersAreCountedPerGroupOfThePeriod() throws Exception {
		String page = run(new FrSbStatisticByUserGroup(null), "01.03.2026", "31.03.2026");
		// Erwachsene has reader 2's one loan, no prolongation and one reader. Kinder has reader
		// 1's two loans of 2 March, the prolongation of 3 March and one reader. The rows are
		// joined by CRLF.
		assertTrue(page.contains("<tr><td>Erwachsene</td><td>1</td><td>0</td><td>1</td></tr>"
				+ "\r\n<tr><td>Kinder</td><td>2</td><td>1</td><td>1</td></tr>"), page);
		// April holds none of the rows, so the page has no table cell at all.
		assertFalse(run(new FrSbStatisticByUserGroup(null), "01.04.2026", "30.04.2026").contains("<td>"), "no loans, no rows");
	}

	@Test
	void clearingDeletesTheRowsBeforeTheDayAfterTheConfirmation() throws Exception {
		FrSbStatisticDataClear dialog = new FrSbStatisticDataClear(null);
		find(dialog, MustDateField.class).get(0).setText("03.03.2026");
		// The confirmation is answered with YES so the clearing goes ahead.
		answering(JOptionPane.YES_OPTION, () -> click(dialog, "TEXT OK BUTTON"));
		try (Statement statement = Global.getInstance().getMainConnection().createStatement();
				ResultSet result = statement.executeQuery("select count(*), min(AuslDatum) from StatMedien")) {
			result.next();
			// Clearing with 3 March removes the two rows of 2 March and keeps the two of 3 March,
			// so the count is 2 and the earliest date is 3 March.
			assertEquals("2 2026-03-03", result.getInt(1) + " " + result.getDate(2));
		}
	}
}
