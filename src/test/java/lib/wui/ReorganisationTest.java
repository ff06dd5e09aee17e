/*
 * Runs the catalogue reorganisation jobs and the bulk prolongation the way the menu does.
 * Parameter dialogs are filled and confirmed with OK, and background processes are run through
 * DesktopProcessRunner and awaited. All tests share one seeded library, and each test touches
 * different columns or rows. The test that adds loans only touches MedienNi above 6, and the other
 * queries filter MedienNi below 7 so those extra rows do not disturb them.
 */
package lib.wui;

import static lib.Components.answering;
import static lib.Components.click;
import static lib.Components.find;
import static lib.TestDatabase.query;
import static lib.TestDatabase.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.wuic.DesktopProcessRunner;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterDialog;
import lib.TestDatabase;
import lib.actions.KaufpreisNachtrag;
import lib.common.CatchwordBuild;
import lib.common.Global;
import lib.common.JahrgangManipulation;
import lib.common.Parameter;

/**
 * Katalog › Reorganisation and the global prolongation, each job started as the menu starts it: the
 * dialogs confirmed with OK, the processes run by DesktopProcessRunner.
 */
class ReorganisationTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createLibrary() throws Exception {
		TestDatabase.create(home);
		// Titles 1 and 3 share catchword Tiere and titles 1 and 2 share Wald. Copy 4 has a null
		// price, and copy 3's loan runs to 2099.
		sql("insert into Katalog (KatalogNi, RAKkurz, SystemId, System2Id, Schlagwort, NormPreis) values (1, 'Eins', 'A', '', 'Tiere;Wald', 12.5),"
				+ " (2, 'Zwei', 'A', 'B', 'Wald', 0), (3, 'Drei', 'B', '', 'Tiere', 8)",
				"insert into Medien (MedienNi, KatalogNi, MedienEtik, RaumBez, Preis) values (1, 1, '1001', 'R1', 0), (2, 1, '1002', 'R1', 3),"
						+ " (3, 2, '1003', 'R2', 0), (4, 3, '1004', 'R1', null), (5, 3, '999', 'R2', 0), (6, 3, '10020', 'R2', 0)",
				"insert into Leser (LeserNi, Nachname, Jahrgang, AuslGruNi) values (1, 'Alt', '5', 1), (2, 'Berg', '10', 2)",
				"insert into LeserKurse (LeserKurseNi, LeserNi, KursKb, Jahrgang) values (1, 1, 'E', '7')",
				"insert into Ausleihe (MedienNi, LeserNi, AuslDatum, Rueckgabe) values (3, 1, '2020-09-01', '2099-01-01'),"
						+ " (1, 1, '2020-09-01', '2021-07-31'), (4, 2, '2020-09-01', '2021-07-31')");
	}

	@Test
	void swapsChangeTheRowsOfTheOldValueAndAnEmptyOldValueIsRefused() throws Exception {
		confirm(new FrSbSignTausch(null), "A", "C");
		// Traced: SystemId A becomes C on titles 1 and 2. Title 3 keeps B, and title 2's System2Id
		// B is left alone.
		assertEquals("C/,C/B,B/", query("select trim(SystemId) || '/' || trim(System2Id) from Katalog order by KatalogNi"));
		confirm(new FrSbRaumTausch(null), "R1", "R3");
		assertEquals("R3,R2,R3", query("select RaumBez from Medien where MedienNi in (1, 3, 4) order by MedienNi"));
		FrSbRaumTausch refused = new FrSbRaumTausch(null);
		// An empty old value is refused: the dialog stays canceled and no room becomes R4.
		confirm(refused, "", "R4");
		assertTrue(refused.isCanceled());
		assertEquals("0", query("select count(*) from Medien where RaumBez = 'R4'"));
	}

	@Test
	void catchwordListIsRebuiltAndACatchwordSwapRenamesOrMergesIt() throws Exception {
		CatchwordBuild catchwordBuild = new CatchwordBuild(GlobalInWui.getInstance());
		run(catchwordBuild);
		assertEquals("Tiere,Wald", query("select Schlagwort from Schlagwort order by Schlagwort"));
		// Four links: 1-Tiere, 1-Wald, 2-Wald, 3-Tiere.
		assertEquals("4", query("select count(*) from SchlagwKet"));
		confirm(new FrSbSchlagwortTausch(null), "Tiere", "Natur");
		assertEquals("Natur;Wald|Wald|Natur", query("select Schlagwort from Katalog order by KatalogNi").replace(",", "|"));
		assertEquals("1,3", query("select KatalogNi from SchlagwKet k join Schlagwort s on k.SchlagwortNi = s.SchlagwortNi where s.Schlagwort = 'Natur' order by 1"));
		// Renaming onto an existing catchword merges them. Title 1's "Natur;Wald" becomes a single
		// "Wald", leaving one link per title.
		confirm(new FrSbSchlagwortTausch(null), "Natur", "Wald");
		assertEquals("Wald|Wald|Wald", query("select Schlagwort from Katalog order by KatalogNi").replace(",", "|"));
		assertEquals("Wald:1,Wald:2,Wald:3", query("select s.Schlagwort || ':' || cast(k.KatalogNi as char(3)) from SchlagwKet k join Schlagwort s on k.SchlagwortNi = s.SchlagwortNi order by k.KatalogNi").replace(" ", ""));
	}

	@Test
	void missingPricesTakeTheTitlesNormalPrice() throws Exception {
		// Confirms the question with YES. Copy 1 (0) takes 12.50 and copy 4 (null) takes 8.00.
		// Copy 3 stays 0.00 because its title's price is 0.
		answering(JOptionPane.YES_OPTION, () -> new KaufpreisNachtrag(null));
		assertEquals("12.50,0.00,8.00", query("select Preis from Medien where MedienNi in (1, 3, 4) order by MedienNi"));
	}

	@Test
	void oneDigitYearsGetALeadingZero() throws Exception {
		JahrgangManipulation proc = new JahrgangManipulation(GlobalInWui.getInstance());
		// The data has two one-digit years: '5' in Leser and '7' in LeserKurse. '10' is left as
		// is.
		run(proc);
		assertEquals(2, proc.getAmount());
		assertEquals("05,10", query("select Jahrgang from Leser order by LeserNi"));
		assertEquals("07", query("select Jahrgang from LeserKurse"));
	}

	@Test
	void learningAidReturnDatesFollowTheSchoolYearEnd() throws Exception {
		Parameter.getInstance().setValue(Parameter.USAGE, "learnAid");
		Parameter.getInstance().setValue(Parameter.SCHULJAHRESENDE, "3107");
		// With a school year end of 31 July, every loan's return date becomes 2021-07-31,
		// including the one due in 2099. A second run has nothing left to change.
		confirm(new FrSbReturnDateActualisation(null));
		assertEquals("2021-07-31,2021-07-31,2021-07-31", query("select Rueckgabe from Ausleihe where MedienNi < 7 order by MedienNi"));
		assertEquals(0, Global.getInstance().getDataManager().actualizeReturnDate(GlobalInWui.getInstance()));
		// Parameters are shared with the other tests, so the year end is set back.
		Parameter.getInstance().setValue(Parameter.SCHULJAHRESENDE, "0");
	}

	@Test
	void mediaFromToAreDeletedButALentOneIsKept() throws Exception {
		confirm(new FrSbMedienLoeVonBis(null), "1002", "1003");
		// 1002 is deleted, 1003 is on loan and kept, and 10020 is kept even though it sorts
		// between the bounds as text.
		assertEquals("1001,1003,1004,999,10020", query("select MedienEtik from Medien where MedienNi < 7 order by MedienNi"));
	}

	@Test
	void chosenLoansAreProlongedToTheDate() throws Exception {
		sql("insert into AuslGrupp (AuslGruNi, AuslGruBz) values (1, '5a'), (2, '6a')",
				"insert into Medien (MedienNi, KatalogNi, MedienEtik) values (7, 3, '7001'), (8, 3, '7002')",
				"insert into Ausleihe (MedienNi, LeserNi, AuslDatum, Rueckgabe, AnzVerl) values (7, 1, '2026-01-01', '2026-02-01', 0), (8, 2, '2026-01-01', '2026-02-01', 0)");
		FrSbProlongMultiple dialog = new FrSbProlongMultiple(null);
		// Only group 1 is chosen, so only reader 1's loan on copy 7 moves to the new date with a
		// prolongation count of 1. Copy 8 keeps 2026-02-01 and 0.
		find(dialog.getContentPane(), DataObjectChoice.class).get(0).setSelectedItemKey("1");
		List<MustTextField> fields = find(dialog.getContentPane(), MustTextField.class);
		fields.get(0).setText("01.02.2026");
		fields.get(1).setText("01.02.2026");
		fields.get(2).setText("15.03.2027");
		click(dialog, dialog.getTranslation("TEXT_OK_BUTTON"));
		assertEquals("2027-03-15 1,2026-02-01 0", query("select cast(Rueckgabe as char(10)) || ' ' || cast(AnzVerl as char(3)) from Ausleihe where MedienNi > 6 order by MedienNi"));
	}

	/** Types the values into the dialog's text fields and presses OK. */
	private static void confirm(ParameterDialog dialog, String... values) {
		List<MustTextField> fields = find(dialog.getContentPane(), MustTextField.class);
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
		click(dialog, dialog.getTranslation("TEXT_OK_BUTTON"));
	}

	/** Runs the process as the menu does and waits for its end. */
	private static void run(InterruptibleProcess2 process) throws InterruptedException {
		// The runner's listener counts the latch down when the process ends, and the assertion
		// fails after 30 seconds without it.
		CountDownLatch done = new CountDownLatch(1);
		new DesktopProcessRunner(process, event -> done.countDown());
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}
}
