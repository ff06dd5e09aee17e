/*
 * Runs the counter jobs for whole classes and two scan windows against one database set up once.
 * The usage parameter learnAid is set before the main window is built, so the window's menus offer
 * the group jobs. Setup plans entries 1 to 3 for class 5a and gives 6a and 7a open loans dated ten
 * days back, with return dates already past. Each test opens its screen through a menu item or
 * directly, scans barcodes, then checks tables through TestDatabase.column and the screen's own
 * table.
 */
package lib.wui;

import static lib.Components.answering;
import static lib.Components.click;
import static lib.Components.find;
import static lib.TestDatabase.column;
import static lib.TestDatabase.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.nio.file.Path;
import java.sql.Date;
import java.time.LocalDate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.wuic.MustFrame;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.PublishableContainer;
import de.lorvatra.wuic.VariableChoice;
import lib.TestDatabase;
import lib.common.Global;
import lib.common.Parameter;

/**
 * The group counter jobs for learning aids, each through its screen as the Thekenfunktionen menu
 * opens it once the usage offers learning aids; media information and inventory by scan, behind
 * the professional licence, opened by their own classes. Class 5a (pupils 1, 2) lends, 6a (3, 4)
 * prolongs, 7a (5, 6) returns.
 */
class GroupCounterTest {

	/**
	 * One folder and so one database for the class; rows changed by one test remain for the next.
	 */
	@TempDir
	static Path home;
	static MainFrame mainFrame;

	@BeforeAll
	static void start() throws Exception {
		TestDatabase.create(home);
		Parameter.getInstance().setValue(Parameter.USAGE, "learnAid");
		// Ten days back, quoted as an SQL date literal and used as both loan date and return date
		// of the open loans.
		String past = "'" + LocalDate.now().minusDays(10) + "'";
		// A1 to A3 are free, P1 and P2 are lent to Carl and Dora of 6a, R1 and R2 to Emil and
		// Frida of 7a; entry 3 has the loan code LC3 and is planned for 5a, entry 4 with LC4 is
		// not planned for any class.
		sql("insert into MedArt (MedArtKb, Frist) values ('BU', 21)",
				"insert into AuslGrupp (AuslGruNi, AuslGruBz) values (1, '5a'), (2, '6a'), (3, '7a')",
				"insert into Leser (LeserNi, Nachname, Vorname, AuslGruNi) values (1, 'Alt', 'Anna', 1), (2, 'Berg', 'Bert', 1),"
						+ " (3, 'Cron', 'Carl', 2), (4, 'Dorn', 'Dora', 2), (5, 'Eck', 'Emil', 3), (6, 'Fink', 'Frida', 3)",
				"insert into Katalog (KatalogNi, RAKkurz, MedArtKb, LeihCode) values (1, 'Mathe 5', 'BU', ''), (2, 'Deutsch 5', 'BU', ''),"
						+ " (3, 'Arbeitsheft 5', 'BU', 'LC3'), (4, 'Arbeitsheft 9', 'BU', 'LC4')",
				"insert into KatAuslgru (KatAuslgruNi, KatalogNi, AuslGruNi) values (1, 1, 1), (2, 2, 1), (3, 3, 1)",
				"insert into Medien (MedienNi, KatalogNi, MedienEtik) values (1, 1, 'A1'), (2, 1, 'A2'), (3, 2, 'A3'),"
						+ " (11, 1, 'P1'), (12, 2, 'P2'), (21, 1, 'R1'), (22, 2, 'R2')",
				"insert into Ausleihe (MedienNi, LeserNi, AuslDatum, Rueckgabe, AnzVerl) values (11, 3, " + past + ", " + past + ", 0),"
						+ " (12, 4, " + past + ", " + past + ", 0), (21, 5, " + past + ", " + past + ", 0), (22, 6, " + past + ", " + past + ", 0)");
		// Waited for on the event thread before getMainFrame reads it.
		EventQueue.invokeAndWait(Main::rebuildMainFrame);
		mainFrame = Main.getMainFrame();
	}

	@AfterAll
	static void end() {
		mainFrame.dispose();
	}

	@Test
	void theClassIsLentItsScannedCopiesPupilByPupilAndItsLoanCodeTitlesAtOnce() throws Exception {
		GruppenausleiheInlay tab = openFromMenu("Gruppenausleihe", GruppenausleiheInlay.class);
		// Index 1 picks the class whose pupils 1 and 2 get the loans checked below.
		find(tab, VariableChoice.class).get(0).setSelectedIndex(1);
		// A1 and A3 go to the first pupil, Anna; the next button moves on to Bert, who gets A2.
		scan(tab, "A1", "A3");
		click(tab, "Naechster Leser");
		scan(tab, "A2");
		// Entry 3, with a loan code and planned for the class, is lent to both pupils and recorded
		// in AuslK.
		click(tab, "Leihcode-Titel ausleihen");

		assertEquals("[1 1, 2 2, 3 1]", column("select MedienNi, LeserNi from Ausleihe where MedienNi < 10 order by 1"));
		assertEquals("[1 3, 2 3]", column("select LeserNi, KatalogNi from AuslK order by 1"), "the title not planned for 5a stays");
		// Row 2 is the third scan, A2, and its column 4 shows the pupil with first and last name.
		assertEquals("Bert Berg", find(tab, JTable.class).get(0).getValueAt(2, 4));
	}

	@Test
	void theLoansOfTheClassAreProlongedUntilTheDateAsked() throws Exception {
		GruppenverlaengerungInlay tab = openFromMenu("Gruppenverlaengerung", GruppenverlaengerungInlay.class);
		// Index 2 picks the class whose copies 11 and 12 get prolonged.
		find(tab, VariableChoice.class).get(0).setSelectedIndex(2);
		Date until = Date.valueOf(LocalDate.now().plusDays(60));
		// The handler answers the date dialog opened by the click: it sets the date 60 days ahead
		// and presses the dialog's first button.
		answering(DlProlongUntil.class::isInstance, dialog -> {
			((DlProlongUntil) dialog).setTargetDate(until);
			find(((DlProlongUntil) dialog).getContentPane(), AbstractButton.class).get(0).doClick();
		}, () -> click(tab, "Verlaengern bis"));

		// Both loans get the date and a prolongation count of 1; copies 21 and 22 of 7a lie
		// outside the range checked.
		assertEquals("[11 " + until + " 1, 12 " + until + " 1]", column("select MedienNi, Rueckgabe, AnzVerl from Ausleihe where MedienNi between 11 and 12 order by 1"));
	}

	@Test
	void copiesAreTakenBackFromTheirPupilsWithoutNamingThemAndAnUnknownOneIsRefused() throws Exception {
		GruppenruecknahmeInlay tab = openFromMenu("Gruppenrueckgabe", GruppenruecknahmeInlay.class);
		// No pupil is chosen: each copy is taken back from whoever has it, and the unknown barcode
		// XX is refused.
		scan(tab, "R1", "R2", "XX");

		assertEquals("[]", column("select MedienNi from Ausleihe where MedienNi > 20"));
		// Returned loans appear in AuslHist with their readers.
		assertEquals("[21 5, 22 6]", column("select MedienNi, LeserNi from AuslHist order by 1"));
		JTable protocol = find(tab, JTable.class).get(0);
		// One protocol row for each scan in scan order, the refused one included.
		assertEquals(3, protocol.getRowCount());
		assertEquals("Frida Fink", protocol.getValueAt(1, 4));
		assertEquals("nicht gefunden", protocol.getValueAt(2, 1));
	}

	@Test
	void mediaInformationShowsTheTitleAndWhoHasTheCopy() throws Exception {
		// Opened directly, not through a menu, with a supplier that makes the tab.
		MedienAuskunftTabInlay tab = (MedienAuskunftTabInlay) mainFrame.open(MedienAuskunftTabInlay.class, () -> new MedienAuskunftTabInlay(mainFrame));
		scan(tab, "P1");

		assertEquals("Mathe 5", find(tab, KataPresentationInlay.class).get(0).getTitle());
		// The loan label names reader 3 and his class.
		assertTrue(find(tab, JLabel.class).stream().anyMatch(label -> label.getText().startsWith("ausgeliehen an Carl Cron, 6a")));
		scan(tab, "XX");
		assertEquals("", find(tab, KataPresentationInlay.class).get(0).getTitle(), "no title for an unknown barcode");
	}

	@Test
	void inventoryByScanDatesEachKnownCopyAndRefusesAnUnknownOne() throws Exception {
		// The scan window is opened, then fetched as the main instance of its class.
		FrInventoryScan.openMainInstance(mainFrame);
		FrInventoryScan frame = (FrInventoryScan) MustFrame.getOrCreateMainInstance(FrInventoryScan.class);
		for (String barcode : new String[] {"A2", "XX", "R2"}) {
			frame.medienEtik.setText(barcode);
			// postActionEvent runs the field's listeners at once on this thread, so each barcode
			// is handled before the next is set.
			frame.medienEtik.postActionEvent();
		}

		// Only the known copies A2 and R2, numbers 2 and 22, get today's inventory date.
		assertEquals("[2 " + LocalDate.now() + ", 22 " + LocalDate.now() + "]", column("select MedienNi, InventDat from Medien where InventDat is not null order by 1"));
		// Row 1 belongs to XX, the second scan.
		assertEquals("nicht gefunden", frame.selectTableModel.getValueAt(1, 1));
		frame.dispose();
	}

	/** Clicks the menu item of Thekenfunktionen and returns the tab it opened. */
	private static <T extends PublishableContainer> T openFromMenu(String text, Class<T> type) {
		// Searches every menu of the bar and clicks the first item with exactly this text; the tab
		// is then fetched by class, the supplier making none.
		for (int i = 0; i < mainFrame.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = mainFrame.getJMenuBar().getMenu(i);
			for (Component item : menu.getMenuComponents()) {
				if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
					((JMenuItem) item).doClick();
					return type.cast(mainFrame.open(type, () -> null));
				}
			}
		}
		// Fails the test when no menu item has this text.
		throw new AssertionError(text + " not in the menus");
	}

	/** Types each barcode into the screen's first text field and presses Enter, on the event thread as a user does. */
	private static void scan(PublishableContainer screen, String... barcodes) throws Exception {
		// The first text field found depth first serves as the scan field.
		MustTextField field = find(screen, MustTextField.class).get(0);
		for (String barcode : barcodes) {
			// One event-thread task per barcode, each waited for, so every scan is handled before
			// the next is typed.
			EventQueue.invokeAndWait(() -> {
				field.setText(barcode);
				field.postActionEvent();
			});
		}
	}
}
