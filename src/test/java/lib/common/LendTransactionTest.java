/*
 * Each test gets a new Derby database with the library from createLibrary, creates a
 * LendTransaction through transaction(), and drives it as the counter screens do: lend, return and
 * prolong by barcode or loan code, prolong until a date, and the fee and observer calls. Every
 * question the transaction asks goes to a certifier that gives a fixed answer and records the
 * question in asked, so a test checks both whether a booking happened and which question led to
 * it. Parameters are set before transaction() is called, and the bookings are checked by loading
 * the rows again through the data objects. Due dates are compared with openDay.
 */
package lib.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.middle.ConversationMatter;
import de.lorvatra.middle.ImmediateCertifier;
import lib.Components;
import lib.TestDatabase;
import lib.data.DoAusl;
import lib.data.DoAuslHist;
import lib.data.DoAuslK;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoLeserGru;
import lib.data.DoMedArt;
import lib.data.DoMedien;
import lib.data.DoSperrKat;
import lib.data.DoSperrung;
import lib.wui.FrOpnReg;
import lib.wui.FrParamFachlich;
import lib.wui.GlobalInWui;

/**
 * The counter jobs through LendTransaction as the counter screens call it, and the loan rules they
 * rest on. Reader 1 is in group 1 (term 14 days), reader 2 in group 2 (no term, at most one loan);
 * title 1 is a book ("BU": 21 days, prolonged 28) with the copies B1, B2, B3.
 */
class LendTransactionTest {

	/**
	 * An instance field, and JUnit makes a new test instance per method, so each test gets its own
	 * folder and database.
	 */
	@TempDir
	Path home;

	/**
	 * Filled by the certifiers from answering; a new list for each test.
	 */
	private final List<ConversationMatter> asked = new ArrayList<>();
	/**
	 * Set by transaction() or by Global's getLendTransaction; lend and the test bodies use this
	 * field, so one of these must run first.
	 */
	private LendTransaction lendTransaction;

	@BeforeEach
	void createLibrary() {
		TestDatabase.create(home);
		save(new DoMedArt(), "MedArtKb", "BU", "Frist", 21, "FristVerl", 28);
		save(new DoLeserGru(), "LeserGruNi", 1, "Frist", 14);
		save(new DoLeserGru(), "LeserGruNi", 2, "AusleihMax", 1);
		save(new DoLeser(), "LeserNi", 1, "AusweisId", "L1", "Vorname", "Anna", "Nachname", "Alt", "LeserGruNi", 1);
		save(new DoLeser(), "LeserNi", 2, "AusweisId", "L2", "Vorname", "Bert", "Nachname", "Berg", "LeserGruNi", 2);
		save(new DoKata(), "KatalogNi", 1, "RAKkurz", "Buch eins", "MedArtKb", "BU");
		for (int i = 1; i <= 3; i++) {
			// Copies B1, B2, B3 get the keys 11, 12, 13, so loan(11) is the loan of B1.
			save(new DoMedien(), "MedienNi", 10 + i, "KatalogNi", 1, "MedienEtik", "B" + i);
		}
	}

	/**
	 * Takes column names and values in pairs: an Integer goes to setInt, a Date to setDate and any
	 * other value is cast to String for setText. newRow leaves the key to the columns given, so
	 * each call names its key column; a failed save fails the test with the table's name.
	 */
	private static void save(DataObject dataObject, Object... columnsAndValues) {
		dataObject.newRow();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			String column = (String) columnsAndValues[i];
			Object value = columnsAndValues[i + 1];
			if (value instanceof Integer) {
				dataObject.setInt(column, (Integer) value);
			} else if (value instanceof Date) {
				dataObject.setDate(column, (Date) value);
			} else {
				dataObject.setText(column, (String) value);
			}
		}
		assertTrue(dataObject.save(), dataObject.getTableName());
	}

	/** A new transaction, which reads the parameters set so far. */
	private LendTransaction transaction() {
		lendTransaction = new LendTransaction(GlobalInWui.getInstance());
		return lendTransaction;
	}

	/** Answers every question with the given answer and keeps the questions. */
	private ImmediateCertifier answering(boolean answer) {
		// A lambda is enough because ImmediateCertifier takes a single question and returns the
		// yes or no.
		return matter -> {
			asked.add(matter);
			return answer;
		};
	}

	private static DoLeser reader(int leserNi) {
		DoLeser doLeser = new DoLeser();
		assertTrue(doLeser.load(leserNi));
		return doLeser;
	}

	private LendTransaction.BookResult lend(int leserNi, String barcode, boolean answer) {
		// Lends by barcode for the loaded reader, passing null as the third argument.
		return lendTransaction.lend(reader(leserNi), barcode, null, answering(answer));
	}

	private static DoAusl loan(int medienNi) {
		DoAusl doAusl = new DoAusl();
		// A loan is loaded by the copy's key; null means the copy is not on loan.
		return doAusl.load(medienNi) ? doAusl : null;
	}

	/** The day the given number of days ahead, moved on to the next weekday (the library's opening days). */
	private static Date openDay(int days) {
		LocalDate day = LocalDate.now().plusDays(days);
		// Values 6 and 7 are Saturday and Sunday; a day 14 days ahead that falls on a Saturday
		// moves two days on to Monday.
		while (day.getDayOfWeek().getValue() > 5) {
			day = day.plusDays(1);
		}
		return Date.valueOf(day);
	}

	private static String text(String key) {
		return GlobalInWui.getInstance().getAppResStr(key);
	}

	@Test
	void lendBooksTheCopyDueAfterTheReaderGroupsTerm() {
		// Reader 1's group term of 14 days wins over the book type's 21 days.
		LendTransaction.BookResult result = transaction().lend(reader(1), "B1", null, answering(true));

		assertTrue(result.booked, result.message);
		// visualItems holds the media type code, the title, the copy's label and, at index 3, the
		// due date.
		assertEquals(openDay(14), result.visualItems[3]);
		assertEquals(Arrays.asList("BU", "Buch eins", "B1"), Arrays.asList(result.visualItems).subList(0, 3));
		DoAusl doAusl = loan(11);
		assertEquals(1, doAusl.getInt("LeserNi"));
		assertEquals(openDay(14), doAusl.getDate("Rueckgabe"));
		DoMedien doMedien = new DoMedien();
		doMedien.load(11);
		// Lending sets the copy's Zustand to 1.
		assertEquals(1, doMedien.getInt("Zustand"));
		// A plain loan within the limits asks nothing.
		assertTrue(asked.isEmpty());
	}

	@Test
	void returnMovesTheLoanToHistoryAndShowsTheStateWithoutTheShortLoan() {
		// Both parameters are set before transaction() so that the new transaction reads them.
		Parameter.getInstance().setValue(Parameter.SHORT_LOAN_DAYS, "3");
		Parameter.getInstance().setValue(Parameter.SHOW_MEDIA_STATE_AT_RETURN, "true");
		transaction();
		lend(1, "B1", true);

		// The return finds the loan from the barcode alone, so an empty reader object is passed.
		LendTransaction.BookResult result = lendTransaction.returnMedia(new DoLeser(), "B1", null, false, answering(true));

		assertTrue(result.booked, result.message);
		// With the state shown at return, slot 3 holds 0 in place of a due date.
		assertEquals(0, result.visualItems[3]);
		assertEquals(null, loan(11));
		DoAuslHist doAuslHist = new DoAuslHist();
		assertEquals(1, doAuslHist.count("MedienNi", 11));
		// A second return of the same copy finds no loan and books nothing.
		assertFalse(lendTransaction.returnMedia(new DoLeser(), "B1", null, false, answering(true)).booked);
	}

	@Test
	void prolongByScanUsesTheMediaTypesExtendedTerm() {
		transaction();
		// Reader 2's group sets no term, so the book type's 21 days apply.
		assertEquals(openDay(21), lend(2, "B1", true).visualItems[3]);

		DoLeser doLeser = new DoLeser();
		// prolong fills the empty reader object with the loan's reader, checked next as reader 2.
		LendTransaction.BookResult result = lendTransaction.prolong(doLeser, "B1", null, answering(true));

		assertTrue(result.booked, result.message);
		assertEquals(2, doLeser.getIdentifyValueInt());
		// The new due date uses the type's prolongation term of 28 days, and AnzVerl counts the
		// prolongation.
		assertEquals(openDay(28), loan(11).getDate("Rueckgabe"));
		assertEquals(1, loan(11).getInt("AnzVerl"));
	}

	@Test
	void prolongByLoanCodeExtendsTheLoanOfTheCallsReader() {
		// Title 4 has the loan code K4; loans by code are kept per reader and title in AuslK and
		// not per copy.
		save(new DoKata(), "KatalogNi", 4, "RAKkurz", "Arbeitsheft", "MedArtKb", "BU", "LeihCode", "K4");
		transaction();
		assertTrue(lend(2, "K4", true).booked);
		// Reader 1's due date is kept to show that prolonging reader 2's loan leaves it alone.
		Object firstDue = lend(1, "K4", true).visualItems[3];

		// The reader passed picks which loan of K4 is prolonged, since two readers hold one.
		LendTransaction.BookResult result = lendTransaction.prolong(reader(2), "K4", null, answering(true));

		assertTrue(result.booked, result.message);
		DoAuslK doAuslK = new DoAuslK();
		assertTrue(doAuslK.load(2, 4));
		assertEquals(openDay(28), doAuslK.getDate("Rueckgabe"));
		assertTrue(doAuslK.load(1, 4));
		assertEquals(firstDue, doAuslK.getDate("Rueckgabe"));
	}

	@Test
	void prolongUntilADateSetsThatDateOnEachLoan() {
		transaction();
		lend(1, "B1", true);
		lend(1, "B2", true);
		Date until = Date.valueOf(LocalDate.now().plusDays(40));

		// Prolongs the loans of copies 11 and 12 to the given date for reader 1.
		lendTransaction.prolong(new int[] {11, 12}, until, reader(1));

		// The given date is stored as is, without the move to a weekday that openDay makes.
		assertEquals(until, loan(11).getDate("Rueckgabe"));
		assertEquals(until, loan(12).getDate("Rueckgabe"));
		assertEquals(1, loan(12).getInt("AnzVerl"));
	}

	@Test
	void aLateLoanIsChargedAtTheHighestTierReachedAndObserversHearOfIt() {
		// Days and prices of three fee tiers; a price of 50 becomes 0.5, as the charges below
		// show.
		String[][] tiers = {{"7", "50"}, {"14", "100"}, {"28", "200"}};
		Parameter.Entry[][] entries = {{Parameter.DUE_CHARGE_LEVEL1_DAYS, Parameter.DUE_CHARGE_LEVEL1_PRICE},
			{Parameter.DUE_CHARGE_LEVEL2_DAYS, Parameter.DUE_CHARGE_LEVEL2_PRICE}, {Parameter.DUE_CHARGE_LEVEL3_DAYS, Parameter.DUE_CHARGE_LEVEL3_PRICE}};
		for (int i = 0; i < 3; i++) {
			Parameter.getInstance().setValue(entries[i][0], tiers[i][0]);
			Parameter.getInstance().setValue(entries[i][1], tiers[i][1]);
		}
		transaction();
		// 6 days is below the first tier, so no fee.
		assertEquals(0, lendTransaction.getChargeForDays(6));
		assertEquals(0.5, lendTransaction.getChargeForDays(7), 1e-9);
		// 27 days reaches the 14-day tier but not the 28-day one, so 1.0; 40 days reaches the top
		// tier, 2.0.
		assertEquals(1.0, lendTransaction.getChargeForDays(27), 1e-9);
		assertEquals(2.0, lendTransaction.getChargeForDays(40), 1e-9);

		lend(1, "B1", true);
		DoAusl doAusl = loan(11);
		// Moving the due date 15 days back reaches the 14-day tier, a fee of 1.0.
		doAusl.setDate("Rueckgabe", Date.valueOf(LocalDate.now().minusDays(15)));
		assertTrue(doAusl.save());
		List<Double> sums = new ArrayList<>();
		// The observer is subscribed first; notifyLoanObservers then sends it the sum of the fees
		// due.
		lendTransaction.subscribeToLoanObserver(event -> sums.add(event.getSum()));
		lendTransaction.notifyLoanObservers();

		assertEquals(List.of(1.0), sums);
		assertEquals(1.0, lendTransaction.getGlobalDueCharges(), 1e-9);
		// The return of the late copy carries an info matter with the fee summary, and afterwards
		// the observers hear 0.0 as no late loan is left.
		LendTransaction.BookResult result = lendTransaction.returnMedia(new DoLeser(), "B1", null, false, answering(true));
		assertNotNull(result.infoMatter);
		assertEquals(text("Faellige_Saeumnisgebuehren"), result.infoMatter.getTitle());
		// The sum line is "Summe", a tab, the euro sign and the formatted amount.
		assertTrue(Arrays.asList(result.infoMatter.getLines()).contains(text("Summe") + "\t\u20AC " + de.lorvatra.middle.StandardDecimalFormat.getInstance().format(1.0)));
		assertEquals(List.of(1.0, 0.0), sums);
	}

	@Test
	void savedFeeTiersAndOpeningDaysReachTheSharedTransactionAndItsObservers() {
		// The subscriber added to this transaction must still hear the notice sent through the
		// transaction fetched again after both screens' OK.
		lendTransaction = Global.getInstance().getLendTransaction(GlobalInWui.getInstance());
		List<Double> sums = new ArrayList<>();
		lendTransaction.subscribeToLoanObserver(event -> sums.add(event.getSum()));
		Parameter.getInstance().setValue(Parameter.DUE_CHARGE_LEVEL1_DAYS, "1");
		Parameter.getInstance().setValue(Parameter.DUE_CHARGE_LEVEL1_PRICE, "50");
		// OK on the parameter screen stores the one-day tier of 50 set just before.
		Components.click(new FrParamFachlich(null), "TEXT OK BUTTON");
		LocalDate due = LocalDate.now().plusDays(16);
		boolean[] oneDay = new boolean[7];
		// Index 0 is Monday, so only the weekday of the day 16 days ahead is open.
		oneDay[due.getDayOfWeek().getValue() - 1] = true;
		Parameter.getInstance().setRegularOpenDays(oneDay);
		Components.click(new FrOpnReg(null), "TEXT OK BUTTON");

		lendTransaction = Global.getInstance().getLendTransaction(GlobalInWui.getInstance());
		// Reader 1's 14-day term ends on a closed day, days 15 are closed too, so the due date
		// moves on to day 16, the one open day.
		assertEquals(Date.valueOf(due), lend(1, "B1", true).visualItems[3]);
		DoAusl doAusl = loan(11);
		// Two days late reaches the one-day tier, a fee of 0.5.
		doAusl.setDate("Rueckgabe", Date.valueOf(LocalDate.now().minusDays(2)));
		assertTrue(doAusl.save());
		lendTransaction.notifyLoanObservers();
		assertEquals(0.5, sums.get(sums.size() - 1), 1e-9);
	}

	@Test
	void theLoanLimitOfTheGroupAsksBeforeItIsExceeded() {
		transaction();
		assertTrue(lend(2, "B1", true).booked);

		// Reader 2's group allows one loan, so the second asks; answered no, nothing is booked and
		// B2 stays free.
		LendTransaction.BookResult refused = lend(2, "B2", false);
		assertFalse(refused.booked);
		assertEquals(1, asked.size());
		assertTrue(asked.get(0).getTitle().startsWith(text("Maximale_Ausleihmenge_erreicht")));
		assertEquals(null, loan(12));

		// Answered yes, the loan is booked over the limit.
		assertTrue(lend(2, "B2", true).booked);
		assertEquals(2, loan(12).getInt("LeserNi"));
	}

	@Test
	void unknownBarcodesAndBlockedTitlesAreRefusedAndABlockWithATermLendsForIt() {
		transaction();
		LendTransaction.BookResult unknown = lend(1, "XX", true);
		assertFalse(unknown.booked);
		// An unknown barcode is refused with this message and no question.
		assertEquals(text("Medium_nicht_gefunden"), unknown.message);

		// Category 1 has a term of 0 and blocks lending; category 2 has a term of 3 days.
		save(new DoSperrKat(), "SperrKatNi", 1, "SperrKatBz", "Praesenz", "Frist", 0);
		save(new DoSperrKat(), "SperrKatNi", 2, "SperrKatBz", "Kurz", "Frist", 3);
		save(new DoKata(), "KatalogNi", 2, "RAKkurz", "Lexikon", "MedArtKb", "BU", "SperrKatNi", 1);
		save(new DoKata(), "KatalogNi", 3, "RAKkurz", "Atlas", "MedArtKb", "BU", "SperrKatNi", 2);
		save(new DoMedien(), "MedienNi", 21, "KatalogNi", 2, "MedienEtik", "L1");
		save(new DoMedien(), "MedienNi", 31, "KatalogNi", 3, "MedienEtik", "A1");

		LendTransaction.BookResult blocked = lend(1, "L1", true);
		assertFalse(blocked.booked);
		// The refusal names the category after the message text.
		assertEquals(text("Titel_ist_gesperrt") + "Praesenz", blocked.message);
		assertEquals(null, loan(21));

		assertTrue(lend(1, "A1", true).booked);
		// The block's 3 days replace the reader group's 14 as the term.
		assertEquals(openDay(3), loan(31).getDate("Rueckgabe"));
	}

	@Test
	void aBlockedReaderCannotProlong() {
		transaction();
		lend(1, "B1", true);
		// The block Verlust is set on reader 1, who already holds B1.
		save(new DoSperrung(), "SperrungNi", 1, "SperrungBz", "Verlust");
		DoLeser doLeser = reader(1);
		doLeser.setInt("SperrungNi", 1);
		assertTrue(doLeser.save());

		// The reader is found through the loan of B1 and his block refuses the prolongation.
		LendTransaction.BookResult result = lendTransaction.prolong(new DoLeser(), "B1", null, answering(true));

		assertFalse(result.booked);
		assertEquals(text("Leser_gesperrt") + " Verlust", result.message);
		// AnzVerl stays 0, so nothing was prolonged.
		assertEquals(0, loan(11).getInt("AnzVerl"));
	}

	@Test
	void aCopyOnLoanToAnotherReaderMovesOnlyWhenConfirmed() {
		// With this parameter, lending a copy held by another reader asks first.
		Parameter.getInstance().setValue(Parameter.ALLOW_LOAN_IF_ON_LOAN_BY_OTHER, "true");
		transaction();
		lend(1, "B1", true);

		// Answered no, the loan stays with reader 1.
		assertFalse(lend(2, "B1", false).booked);
		assertEquals(text("Medium_bereits_ausgeliehen"), asked.get(0).getTitle());
		assertEquals(1, loan(11).getInt("LeserNi"));

		assertTrue(lend(2, "B1", true).booked);
		assertEquals(2, loan(11).getInt("LeserNi"));
		// Moving the copy to reader 2 keeps reader 1's loan as one row in the history.
		assertEquals(1, new DoAuslHist().count("MedienNi", 11));
	}

	@Test
	void theOverdueNoticeNamesTheOverdueCopy() {
		transaction();
		lend(1, "B1", true);
		lend(1, "B2", true);
		DoAusl doAusl = loan(11);
		// B1 is made 3 days late, so the next lend for reader 1 shows the overdue notice.
		doAusl.setDate("Rueckgabe", Date.valueOf(LocalDate.now().minusDays(3)));
		assertTrue(doAusl.save());

		assertFalse(lend(1, "B3", false).booked);

		assertEquals(text("OverdueInfoDialog_title"), asked.get(0).getTitle());
		// The notice's third line ends with the label of the late copy.
		assertTrue(asked.get(0).getLines()[2].endsWith(": B1)"), asked.get(0).getLines()[2]);
		assertEquals(null, loan(13));
	}
}
