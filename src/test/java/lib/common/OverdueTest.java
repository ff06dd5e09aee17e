/*
 * Builds one database before all tests, with four readers each holding one copy, and checks the
 * overdue outputs on it: the HTML, CSV and DOCX lists, the printed letters and their booking, the
 * mails through a local SMTP server, and the scheduler's start and send decision. Readers 1 to 3
 * are 3, 6 and 9 days late and reader 4 is due in 20 days, so each list must hold the first three
 * and not Dietz. The tests share this data and the parameters, so several of them delete what they
 * added or set a parameter back once they end.
 */
package lib.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.DebugGraphics;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import de.lorvatra.dataobj.Identifier;
import lib.TestDatabase;
import lib.common.reminderMail.ReminderMailScheduler;
import lib.data.KursChoices;
import lib.data.ReminderBuffer;
import lib.data.ReminderData;
import lib.wui.GlobalInWui;

/**
 * The overdue list (HTML, CSV, DOCX), the letters, the mails and the scheduler's decision, on
 * four readers of two loan groups: Ahrens, Brandt (no mail address) and Claasen (guardian
 * address) are overdue, Dietz is not.
 */
class OverdueTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void createData() throws Exception {
		TestDatabase.create(home);
		// Makes sure the user data folder under the new home exists.
		Files.createDirectories(Path.of(Global.getPerpustakaanUserDataDir()));
		Connection connection = Global.getInstance().getMainConnection();
		try (Statement s = connection.createStatement()) {
			s.executeUpdate("insert into AuslGrupp (AuslGruNi, AuslGruBz) values (1, 'Klasse 5a'), (2, 'Klasse 6b')");
			s.executeUpdate("insert into LeserGrupp (LeserGruNi, LeserGruBz) values (1, 'Schueler')");
			// Ahrens and Dietz have their own mail address, Brandt none, and Claasen only a
			// guardian's address in ErBeEmail.
			s.executeUpdate("insert into Leser (LeserNi, Vorname, Nachname, emailPriv, ErBeEmail, AuslGruNi, LeserGruNi) values"
					+ " (1, 'Anna', 'Ahrens', 'anna@localhost', '', 1, 1), (2, 'Bernd', 'Brandt', '', '', 2, 1),"
					+ " (3, 'Clara', 'Claasen', '', 'eltern@localhost', 2, 1), (4, 'Dora', 'Dietz', 'dora@localhost', '', 1, 1)");
			String[] titles = {"Faust", "Momo", "Emil", "Heidi"};
			for (int i = 1; i <= 4; i++) {
				s.executeUpdate("insert into Katalog (KatalogNi, RAKkurz, SystemId, MedArtKb) values (" + i + ", '" + titles[i - 1] + "', 'S" + i + "', 'B')");
				s.executeUpdate("insert into Medien (MedienNi, KatalogNi, MedienEtik) values (" + (10 + i) + ", " + i + ", 'E" + i + "')");
				// Each copy 10 + i goes to reader i, lent 40 days ago and due now + (i == 4 ? 20 :
				// -3i): 3, 6 and 9 days ago, and 20 days ahead for Dietz.
				s.executeUpdate("insert into Ausleihe (MedienNi, LeserNi, AuslDatum, Rueckgabe, AnzVerl) values (" + (10 + i) + ", " + i
						+ ", '" + LocalDate.now().minusDays(40) + "', '" + LocalDate.now().plusDays(i == 4 ? 20 : -i * 3) + "', 0)");
			}
		}
	}

	/**
	 * Each overdue reader and his title must appear; Dietz and his title Heidi must not.
	 */
	private static void assertOnlyOverdue(String text) {
		for (String present : new String[] {"Ahrens", "Faust", "Brandt", "Momo", "Claasen", "Emil"}) {
			assertTrue(text.contains(present), present);
		}
		assertFalse(text.contains("Dietz") || text.contains("Heidi"));
	}

	@Test
	void htmlListHoldsTheOverdueReadersAndLoans() throws Exception {
		SlowListHTMLExport export = new SlowListHTMLExport(GlobalInWui.getInstance(), "B");
		export.set(0, new KursChoices("", new String[0]), 0, 0, false);
		export.setOutputFolder(home.toString());
		export.run();
		assertOnlyOverdue(Files.readString(Path.of(export.getOutputPath()), StandardCharsets.UTF_8));
	}

	@Test
	void csvListHoldsTheOverdueReadersAndLoans() throws Exception {
		Path csv = home.resolve("slow.csv");
		SlowListCsvExport export = new SlowListCsvExport(GlobalInWui.getInstance(), csv.toString());
		export.set(0, new KursChoices("", new String[0]), 0, 0);
		export.perform(Global.getInstance(), () -> true, status -> { });
		String text = Files.readString(csv, StandardCharsets.UTF_8);
		assertOnlyOverdue(text);
		// Splitting at CRLF gives four pieces: the three overdue readers and one more line.
		assertEquals(4, text.split("\r\n").length);
	}

	@Test
	void loanCodeLoansShowTheirOwnLoanDateIsbnAndDaysInBothLists() throws Exception {
		LocalDate lent = LocalDate.now().minusDays(50);
		LocalDate due = LocalDate.now().minusDays(10);
		// Adds a loan by code for reader 1, 10 days late; the finally block removes it so the
		// other tests still see only the three loans.
		TestDatabase.sql("insert into Katalog (KatalogNi, RAKkurz, SystemId, MedArtKb, ISBN) values (5, 'Pippi', 'S5', 'B', '3-7891-4')",
				"insert into AuslK (AuslKNi, LeserNi, KatalogNi, AuslDatum, Rueckgabe) values (1, 1, 5, '" + lent + "', '" + due + "')");
		try {
			SlowListHTMLExport html = new SlowListHTMLExport(GlobalInWui.getInstance(), "B");
			html.set(0, new KursChoices("", new String[0]), 0, 0, false);
			html.showISBN(true);
			html.setOutputFolder(home.toString());
			html.run();
			String page = Files.readString(Path.of(html.getOutputPath()), StandardCharsets.UTF_8);
			// With the ISBN shown, it fills a row of nine columns, and the days late appear as "10
			// T.".
			assertTrue(page.contains("<TD COLSPAN=9>3-7891-4</TD>"), page);
			assertTrue(page.contains("NOWRAP>10 T.</TD>"), page);

			Path csv = home.resolve("slowK.csv");
			SlowListCsvExport export = new SlowListCsvExport(GlobalInWui.getInstance(), csv.toString());
			export.set(0, new KursChoices("", new String[0]), 0, 0);
			export.perform(Global.getInstance(), () -> true, status -> { });
			DateTimeFormatter format = DateTimeFormatter.ofPattern("dd.MM.yyyy");
			String text = Files.readString(csv, StandardCharsets.UTF_8);
			// The CSV row ends with the loan date and the due date, quoted, separated by ";" and
			// formatted as dd.MM.yyyy.
			assertTrue(text.contains("\"" + lent.format(format) + "\";\"" + due.format(format) + "\"\r\n"), text);
		} finally {
			TestDatabase.sql("delete from AuslK", "delete from Katalog where KatalogNi = 5");
		}
	}

	@Test
	void stoppedSchedulerStartsAgain() {
		ReminderMailScheduler scheduler = new ReminderMailScheduler();
		// Tomorrow at 23:00 in the local zone.
		java.util.Date tomorrow = toDate(LocalDate.now().plusDays(1).atTime(23, 0), ZoneId.systemDefault());
		scheduler.startScheduler(tomorrow);
		scheduler.stopScheduler();
		try {
			// A scheduler that was stopped must run again when started once more.
			scheduler.startScheduler(tomorrow);
			assertTrue(scheduler.isRunning());
		} finally {
			scheduler.stopScheduler();
		}
	}

	@Test
	void docxListHoldsTheOverdueReadersInNameOrder() throws Exception {
		Path docx = home.resolve("slow.docx");
		SlowListDocxExport export = new SlowListDocxExport(GlobalInWui.getInstance(), docx.toString());
		export.setAuslGruNi(new Identifier(0));
		export.setLeserGruNi(new Identifier(0));
		export.setJahrgang("");
		export.setKurse(new String[0]);
		export.perform(Global.getInstance(), () -> true, status -> { });
		try (ZipFile zip = new ZipFile(docx.toFile())) {
			String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
			assertOnlyOverdue(xml);
			// The name appears with the first name first.
			assertTrue(xml.contains("Anna Ahrens"));
		}
	}

	@Test
	void lettersPrintOnePagePerApplicableReaderAndAreBooked() throws Exception {
		ReminderBuffer buffer = new ReminderBuffer();
		buffer.load(Global.getInstance().getConnection(), 0);
		// Only the three overdue readers come into the buffer; the second is ignored.
		assertEquals(3, buffer.data.size());
		buffer.data.get(1).ignore = true;
		SlowLetter letter = new SlowLetter(Global.getInstance().getConnection(), 0, buffer, true, true, true, true, true, true);
		letter.beforePrinting();
		BufferedImage image = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
		PageFormat format = new PageFormat();
		int pages = 0;
		// Pages are asked for by index until print stops answering PAGE_EXISTS, so the ignored
		// reader leaves two pages.
		while (letter.print((Graphics2D) image.getGraphics(), format, pages) == Printable.PAGE_EXISTS) {
			pages++;
		}
		assertEquals(2, pages);

		// Booking records the reminders: the first reader reaches level 1, the ignored one stays
		// at 0 and the third gets today as his last reminder.
		new ReminderWriter().book(buffer);
		buffer.load(Global.getInstance().getConnection(), 0);
		assertEquals(1, buffer.data.get(0).dunningLevel);
		assertEquals(0, buffer.data.get(1).dunningLevel);
		assertEquals(Date.valueOf(LocalDate.now()), buffer.data.get(2).lastReminder);
		try (Statement s = Global.getInstance().getMainConnection().createStatement()) {
			// Removing the reminders keeps these levels out of later tests that load the buffer.
			s.executeUpdate("delete from Mahnung");
		}
	}

	@Test
	void rightAlignedLetterEndsAtTheRightBorderAndCountsTheDaysLateUpwards() throws Exception {
		// The parameter is switched on here and back off in the finally block.
		Parameter.getInstance().setValue("SlowLRAU", "true");
		try {
			ReminderBuffer buffer = new ReminderBuffer();
			buffer.load(Global.getInstance().getConnection(), 0);
			SlowLetter letter = new SlowLetter(Global.getInstance().getConnection(), 0, buffer, true, true, false, false, true, true);
			letter.beforePrinting();
			PageFormat format = new PageFormat();
			List<String> lines = new ArrayList<>();
			List<Integer> rightEnds = new ArrayList<>();
			BufferedImage image = new BufferedImage(2 * (int) format.getWidth(), 850, BufferedImage.TYPE_INT_RGB);
			// Records every string drawn and its right end, x plus its width in the current font,
			// before it is drawn.
			Graphics g = new DebugGraphics(image.createGraphics()) {
				@Override
				public void drawString(String text, int x, int y) {
					lines.add(text);
					rightEnds.add(x + getFontMetrics().stringWidth(text));
					super.drawString(text, x, y);
				}
			};
			assertEquals(Printable.PAGE_EXISTS, letter.print(g, format, 0));

			assertTrue(lines.contains("Anna Ahrens"), lines.toString());
			for (int i = 0; i < lines.size(); i++) {
				// Every drawn string must end inside the imageable width of the page.
				assertTrue(rightEnds.get(i) <= format.getImageableX() + format.getImageableWidth(), lines.get(i) + " ends at " + rightEnds.get(i));
			}
			assertTrue(lines.contains("Erinnerung fuer Ahrens"), lines.toString());
			// Ahrens is 3 days late, shown counting upwards.
			assertTrue(lines.contains("    - Days late: 3 Days"), lines.toString());
		} finally {
			Parameter.getInstance().setValue("SlowLRAU", "false");
		}
	}

	@Test
	void mailsGoThroughSmtpWithTheCalendarAttachedAndAreCounted() throws Exception {
		// Port 0 leaves the port to the system; the port actually used is read back for the
		// parameter below.
		GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		try {
			Parameter parameter = Parameter.getInstance();
			parameter.setValue("MailServer", "127.0.0.1");
			parameter.setValue(Parameter.MAIL_PORT.getKey(), String.valueOf(greenMail.getSmtp().getPort()));
			parameter.setValue("MailAbs", "bibliothek@localhost");
			// With guardians administered, Claasen's mail goes to the guardian's address.
			parameter.set(Parameter.ADMINISTER_GUARDIAN, "true");
			ReminderBuffer buffer = new ReminderBuffer();
			buffer.load(Global.getInstance().getConnection(), 0);
			ReminderData dietz = new ReminderData();
			dietz.leserNi = 4;
			dietz.ignore = true;
			// Dietz is added to the buffer as ignored to be counted as such.
			buffer.data.add(dietz);
			SlowMail mail = new SlowMail(GlobalInWui.getInstance(), () -> true);
			mail.proceed("S", buffer, true, true, true, true, true, home.toString());

			// Two sent (Ahrens, Claasen), one failed (Brandt, no address), one ignored (Dietz).
			assertEquals(2, mail.getCountSend());
			assertEquals(1, mail.getCountFailed());
			assertEquals(1, mail.getCountIgnore());
			MimeMessage[] messages = greenMail.getReceivedMessages();
			assertEquals(2, messages.length);
			assertEquals("anna@localhost", messages[0].getAllRecipients()[0].toString());
			assertTrue(messages[1].getSubject().endsWith("Claasen"));
			Multipart parts = (Multipart) messages[0].getContent();
			assertTrue(parts.getBodyPart(1).getFileName().endsWith(".ics"));
			assertTrue(new String(parts.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("BEGIN:VEVENT"));
			// The failed reader is written into the file the mail run names.
			assertTrue(Files.readString(home.resolve(mail.getFileName())).contains("Brandt"));
			// without the date, the days late count upwards as in the letters
			new SlowMail(GlobalInWui.getInstance(), () -> true).proceed("S", buffer, true, true, false, true, true, home.toString());
			String body = "";
			// The first body parts of all received mails, those of both runs, are joined before
			// searching them.
			for (MimeMessage message : greenMail.getReceivedMessages()) {
				body += ((Multipart) message.getContent()).getBodyPart(0).getContent();
			}
			assertTrue(body.contains("Days late: 3"), body);
		} finally {
			greenMail.stop();
		}
	}

	@Test
	void schedulerSendsOnlyWhenNoMailWentOutTodayNorWithin24Hours() {
		ZoneId zone = ZoneId.systemDefault();
		// A clock fixed at 9:00 today, so the decision does not depend on when the test runs.
		Clock nine = Clock.fixed(LocalDate.now().atTime(9, 0).atZone(zone).toInstant(), zone);
		Parameter parameter = Parameter.getInstance();
		// A last mail at the epoch is long past, so a mail is due.
		parameter.setValueAsDateTime(Parameter.DATE_OF_LAST_AUTOMATIC_MAIL_SENT, java.util.Date.from(Instant.EPOCH));
		assertTrue(ReminderMailScheduler.shouldAMailBeSent(nine));
		// A mail at 8:00 today blocks another today.
		parameter.setValueAsDateTime(Parameter.DATE_OF_LAST_AUTOMATIC_MAIL_SENT, toDate(LocalDate.now().atTime(8, 0), zone));
		assertFalse(ReminderMailScheduler.shouldAMailBeSent(nine));
		// Yesterday at 23:00 is only 10 hours before 9:00, within 24 hours, so no mail.
		parameter.setValueAsDateTime(Parameter.DATE_OF_LAST_AUTOMATIC_MAIL_SENT, toDate(LocalDate.now().minusDays(1).atTime(23, 0), zone));
		assertFalse(ReminderMailScheduler.shouldAMailBeSent(nine));
		// Yesterday at 8:00 is 25 hours back and not today, so a mail is due.
		parameter.setValueAsDateTime(Parameter.DATE_OF_LAST_AUTOMATIC_MAIL_SENT, toDate(LocalDate.now().minusDays(1).atTime(8, 0), zone));
		assertTrue(ReminderMailScheduler.shouldAMailBeSent(nine));
	}

	/**
	 * Turns a local date and time in the zone into the Date the scheduler and parameters take.
	 */
	private static java.util.Date toDate(LocalDateTime time, ZoneId zone) {
		return java.util.Date.from(time.atZone(zone).toInstant());
	}
}
