/*
 * Runs the reader, course, media and catalogue imports on small files written into a temporary
 * folder, against one database that all tests share. Each test writes its input with file, checks
 * it with the import's check method, which returns null for a file it accepts, imports it and
 * reads the result back by SQL through TestDatabase.query or through DoLeser. The reader tests
 * tell their readers apart by the ExternId prefixes 100, S, W and 501. The last test exports the
 * catalogue, empties the tables, imports the export and exports again to compare the two.
 */
package lib.wui;

import static lib.TestDatabase.query;
import static lib.TestDatabase.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import lib.Components;
import lib.TestDatabase;
import lib.common.AsvBwImport;
import lib.common.CsvMediaImport;
import lib.common.ExportKatalogData;
import lib.common.FuxSchoolImport;
import lib.common.Global;
import lib.common.KatalogDataImport;
import lib.common.Kurs42Import;
import lib.common.LeserImport;
import lib.common.SPlanImport;
import lib.common.WinSCHOOLImport;
import lib.data.A;
import lib.data.DoLeser;

/**
 * The reader, course, media and catalogue imports on small files, as their dialogs run them.
 */
class ImportsTest {

	/**
	 * One folder for the class; the database is created in it and the input files are written
	 * there too.
	 */
	@TempDir
	static Path home;

	@BeforeAll
	static void createDatabase() {
		TestDatabase.create(home);
	}

	/**
	 * Joins the lines with CR LF and no line break after the last one, writes them in UTF-8 and
	 * returns the path; a second call with the same name overwrites the file.
	 */
	private static String file(String name, String... lines) throws Exception {
		Path path = home.resolve(name);
		Files.write(path, String.join("\r\n", lines).getBytes(StandardCharsets.UTF_8));
		return path.toString();
	}

	@Test
	void asvBwPupilsAreUpdatedByIdOnASecondImportAndTheGoneOneWithALoanIsReset() throws Exception {
		// A pipe-separated pupil file with six pupils, where only Ben has a value, 1, in the last
		// column.
		String first = file("asv1.csv", "id|Familienname|Vornamen|Klasse|1. FS|Rel/Eth|Buchwahlverfahren",
				"1001|Muster|Anna|5a|E|EV|", "1002|Beispiel|Ben|5a|E|RK|1", "1003|Clausen|Clara|5a|F||",
				"1004|Dorn|David|5b|E||", "1005|Ernst|Eva|5b|E||", "1006|Fuchs|Felix|5b|L|EV|");
		AsvBwImport asvBwImport = new AsvBwImport(GlobalInWui.getInstance());
		assertNull(asvBwImport.checkSchuelerFile(first, StandardCharsets.UTF_8));
		asvBwImport.importSchueler(first);
		assertEquals("6", query("select count(*) from Leser where ExternId like '100%'"));
		// SperrungNi is cast to char(5), so blanks pad it; removing every blank leaves
		// Beispiel,5a,E,RK,1.
		assertEquals("Beispiel,5a,E,RK,1", query("select Nachname || ',' || AuslGruBz || ',' || FrSpra1Id || ',' || ReligionId || ',' || cast(SperrungNi as char(5))"
				+ " from Leser join AuslGrupp on Leser.AuslGruNi = AuslGrupp.AuslGruNi where ExternId = '1002'").replace(" ", ""));
		// Felix is missing from the second file below; copy 9001 on loan to him until 2099 gives
		// him an open loan.
		int felix = Integer.parseInt(query("select LeserNi from Leser where ExternId = '1006'"));
		sql("insert into Medien (MedienNi, KatalogNi, MedienEtik) values (9001, 0, '9001')");
		sql("insert into Ausleihe (LeserNi, MedienNi, Rueckgabe) values (" + felix + ", 9001, '2099-01-01')");

		// Fewer columns and no Felix; Anna's surname and class change.
		String second = file("asv2.csv", "id|Familienname|Vornamen|Klasse", "1001|Muster-Neu|Anna|6a", "1002|Beispiel|Ben|5a",
				"1003|Clausen|Clara|5a", "1004|Dorn|David|5b", "1005|Ernst|Eva|5b");
		AsvBwImport again = new AsvBwImport(GlobalInWui.getInstance());
		assertNull(again.checkSchuelerFile(second, StandardCharsets.UTF_8));
		again.importSchueler(second);
		// Still six readers: the second import updated by id and added nobody.
		assertEquals("6", query("select count(*) from Leser where ExternId like '100%'"));
		assertEquals("Muster-Neu 6a", query("select Nachname || ' ' || AuslGruBz from Leser join AuslGrupp on Leser.AuslGruNi = AuslGrupp.AuslGruNi where ExternId = '1001'"));
		// With K no reader is held back; with A only Felix, the pupil missing from the second file
		// who has an open loan.
		again.determineNotMatched("K");
		assertTrue(again.getNotToDeleteIds().isEmpty());
		again.determineNotMatched("A");
		assertEquals(List.of(felix), again.getNotToDeleteIds().stream().map(id -> id.getIntIdentifier()).toList());

		// a reader ticked off in the list is left as he is
		FrSbResetNotImportedReader untouched = new FrSbResetNotImportedReader(null, again);
		// Both options ticked and the list filled, then every reader deselected before act.
		untouched.due.setSelected(true);
		untouched.former.setSelected(true);
		untouched.fillList();
		Components.click(untouched.getContentPane(), "Keine auswaehlen");
		untouched.act();
		// The loan is still due in 2099 and the class is still 5b.
		assertEquals("2099-01-01", query("select Rueckgabe from Ausleihe where LeserNi = " + felix));
		assertEquals("5b", query("select AuslGruBz from Leser join AuslGrupp on Leser.AuslGruNi = AuslGrupp.AuslGruNi where LeserNi = " + felix));
		// A fresh dialog with the same options, this time keeping the selection fillList made.
		FrSbResetNotImportedReader dialog = new FrSbResetNotImportedReader(null, again);
		dialog.due.setSelected(true);
		dialog.former.setSelected(true);
		dialog.fillList();
		dialog.act();
		// ISO dates compare as text, so a smaller string means the return date now lies before
		// today.
		assertTrue(query("select Rueckgabe from Ausleihe where LeserNi = " + felix).compareTo(java.time.LocalDate.now().toString()) < 0);
		// The class name with _ehemalige appended becomes his group.
		assertEquals("5b_ehemalige", query("select AuslGruBz from Leser join AuslGrupp on Leser.AuslGruNi = AuslGrupp.AuslGruNi where LeserNi = " + felix));
	}

	@Test
	void schildPupilsByTheCommonColumnsAreUpdatedByIdOnASecondImport() throws Exception {
		String[] counts = new String[2];
		for (int run = 0; run < 2; run++) {
			FrSbSchildImport dialog = new FrSbSchildImport(null);
			// The first run names the first-name column Vorname, the second Rufname, and Sina0
			// becomes Sina1, so the second run's update can be seen.
			dialog.schuelerDatenFile.setFilePath(file("schild.csv", "ID;Nachname;" + (run == 0 ? "Vorname" : "Rufname") + ";Klasse;Geburtsdatum",
					"S1;Sommer;Sina" + run + ";7a;01.02.2012", "S2;Stein;Sven;7a;", "S3;;Tom;7b;"));
			Components.runDialog(dialog);
			counts[run] = query("select count(*) from Leser where ExternId like 'S%'");
		}
		assertEquals(counts[0], counts[1], "none added by the second import, whose file names the first name Rufname");
		// Sina1, from the second run, so S1 was updated in place.
		assertEquals("Sommer Sina1 7a", query("select Nachname || ' ' || Vorname || ' ' || AuslGruBz from Leser"
				+ " join AuslGrupp on Leser.AuslGruNi = AuslGrupp.AuslGruNi where ExternId = 'S1'"));
		// An empty birth date does not keep S2 out.
		assertEquals("Stein", query("select Nachname from Leser where ExternId = 'S2'"));
	}

	@Test
	void mandatoryColumnsAreCheckedAndFuxSchoolHeadersAreMapped() throws Exception {
		AsvBwImport asvBwImport = new AsvBwImport(GlobalInWui.getInstance());
		// The surname header is Nachnamen, not Familienname, so the check returns a message
		// instead of null.
		String noSurname = file("asv-bad.csv", "id|Nachnamen|Vornamen", "1|A|B");
		assertNotNull(asvBwImport.checkSchuelerFile(noSurname, StandardCharsets.UTF_8));
		assertTrue(asvBwImport.getMessageWhatsMissing().contains("Schüler-ID, Familienname, Rufname"));
		// A reader file without a first-name column is refused as well.
		assertNotNull(new LeserImport(GlobalInWui.getInstance()).checkSchuelerFile(file("no-first-name.csv", "ID;Nachname;Name", "1;A;B"), StandardCharsets.UTF_8));
		SPlanImport sPlanImport = new SPlanImport(() -> true, GlobalInWui.getInstance());
		// This import finds no data in the file and throws its own exception.
		assertThrows(SPlanImport.NoDataFoundException.class, () -> sPlanImport.importFromTextFile(noSurname));

		String fux = file("fux.csv", "Tabellen_ID;Schüler_Name;Schüler_Vorname;Schüler_Klasse;Schüler_Klassenstufe;Schüler_Geburtsdatum;"
				+ "Fächer_Fremdsprache1;Fächer_Religionsunterricht;Fächer_Arbeitsgemeinschaft1;Zusatzfeld6",
				"501;Muster;Anna;5c;5;12.03.2014;E;ev;Chor;6c");
		FuxSchoolImport fuxSchoolImport = new FuxSchoolImport(GlobalInWui.getInstance());
		assertNull(fuxSchoolImport.checkSchuelerFile(fux, StandardCharsets.UTF_8));
		fuxSchoolImport.importSchueler(fux);
		DoLeser doLeser = new DoLeser();
		assertTrue(doLeser.loadFirst(new WhereConditionForPrepStmts("ExternId", "501")));
		// The class level 5 becomes the year, and 12.03.2014 the date 2014-03-12.
		assertEquals("Muster Anna 5 2014-03-12 E ev", String.join(" ", doLeser.getText("Nachname"), doLeser.getText("Vorname"),
				doLeser.getText(A.JAHRGANG), String.valueOf(doLeser.getDate("Geboren")), doLeser.getText("FrSpra1Id"), doLeser.getText("ReligionId")));
		assertEquals("5c", query("select AuslGruBz from AuslGrupp where AuslGruNi = " + doLeser.getInt("AuslGruNi")));
		// Zusatzfeld6, here 6c, ends up as the group in FoAuslGrNi.
		assertEquals("6c", query("select AuslGruBz from AuslGrupp where AuslGruNi = " + doLeser.getInt("FoAuslGrNi")));
		// The working group becomes a course of the reader with his class level; trim drops the
		// padding of KursKb.
		assertEquals("Chor 5", query("select trim(KursKb) || ' ' || Jahrgang from LeserKurse where LeserNi = " + doLeser.getIdentifyValueInt()));
	}

	@Test
	void sPlanMatchesTheCardNumberAndWinSchoolReplacesTheCourseAssignments() throws Exception {
		// An existing reader with card 777, whom the file's Schülernummer 777 finds; his surname
		// becomes Neu.
		sql("insert into Leser (LeserNi, AusweisId, Nachname, Vorname) values (8001, '777', 'Alt', 'Otto')");
		new SPlanImport(() -> true, GlobalInWui.getInstance()).importFromTextFile(file("splan.csv", "Schülernummer;Nachname;Vorname;Klasse", "777;Neu;Otto;7a"));
		assertEquals("Neu", query("select Nachname from Leser where AusweisId = '777'"));

		// Three files, pupils, courses and the pupil course assignment, each accepted by its
		// check.
		String schueler = file("schuelerdaten.csv", "ID;Nachname;Vorname;Klasse;Jahrgang", "W1;Wolf;Wim;8a;8", "W2;Wald;Wanda;8a;8");
		String kurse = file("kurs-stammdatei.csv", "Kurs;Bezeichnung", "M8;Mathematik 8", "E8;Englisch 8");
		String zuordnung = file("schueler-kurszuordnung.csv", "ID;Kurs", "W1;M8", "W2;E8", "W2;M8");
		WinSCHOOLImport winSCHOOLImport = new WinSCHOOLImport(GlobalInWui.getInstance());
		assertNull(winSCHOOLImport.checkSchuelerFile(schueler));
		assertNull(winSCHOOLImport.checkKurseFile(kurse));
		assertNull(winSCHOOLImport.checkKursZuordnungFile(zuordnung));
		winSCHOOLImport.importSchueler(schueler, true);
		// An old assignment ALT of reader 8001, added before the course import; the join below
		// lists every assignment and no ALT row.
		sql("insert into LeserKurse (LeserKurseNi, LeserNi, KursKb, Jahrgang) values (9999, 8001, 'ALT', '7')");
		winSCHOOLImport.importKurse(kurse, zuordnung);
		// query joins several rows with commas; the card ids come from the ids W1 and W2.
		assertEquals("W1,W2", query("select AusweisId from Leser where ExternId like 'W%' order by ExternId"));
		assertEquals("E8 Englisch 8,M8 Mathematik 8", query("select trim(KursKb) || ' ' || KursBz from Kurse order by KursKb"));
		assertEquals("E8 8 Wald,M8 8 Wald,M8 8 Wolf", query("select trim(KursKb) || ' ' || trim(LeserKurse.Jahrgang) || ' ' || Nachname from LeserKurse join Leser"
				+ " on LeserKurse.LeserNi = Leser.LeserNi order by KursKb, Nachname"));

		Kurs42Import kurs42Import = new Kurs42Import(GlobalInWui.getInstance());
		String belegung = file("Kursbelegung.txt", "Nachname;Vorname;Kurs", "Wolf;Wim;E8");
		assertNull(kurs42Import.checkKursZuordnungFile(belegung, StandardCharsets.UTF_8));
		kurs42Import.setCrossover(true);
		// Given with a trailing blank and read back through trim as 09.
		kurs42Import.setJahrgang("09 ");
		// This file has no id column; Wolf Wim, found by surname and first name, gets E8.
		kurs42Import.importKurszuordnung(belegung);
		assertEquals("E8 09 Wolf", query("select trim(KursKb) || ' ' || trim(LeserKurse.Jahrgang) || ' ' || Nachname from LeserKurse join Leser"
				+ " on LeserKurse.LeserNi = Leser.LeserNi where LeserKurse.Jahrgang = '09'"));
	}

	@Test
	void mediaFromCsvAndTheCatalogueExportReadBack() throws Exception {
		// 22 columns; M-1 and M-2 share ISBN and title, and M-3's keywords are quoted because they
		// hold a semicolon.
		String media = file("Medien.csv", "Nummer;ISBN;Autor;Titel;Untertitel;Band;Ort;Verlag;Jahr;VerfWerk;Neben;Medienart;Syst;Zusatz;Zusatz2;Umfang;"
				+ "Schlagworte;Reihe;Annotation;Auflage;Fussnote;Raum",
				"M-1;978-1;Kästner, Erich;Emil;und die Detektive;;Zürich;Atrium;1929;;;;Ro;KAE;;;Detektiv;;;;;R1",
				"M-2;978-1;Kästner, Erich;Emil;und die Detektive;;Zürich;Atrium;1929;;;;Ro;KAE;;;Detektiv;;;;;R2",
				"M-3;978-2;Ende, Michael;Momo;;;Stuttgart;Thienemann;1973;;;;Ro;END;;;\"Zeit; Diebe\";;;;;R1");
		CsvMediaImport csvMediaImport = new CsvMediaImport(GlobalInWui.getInstance());
		csvMediaImport.importFromTextFile(media, null);
		assertEquals(3, csvMediaImport.getImportAmount());
		assertEquals("Emil M-1,Emil M-2,Momo M-3", query("select Titel || ' ' || MedienEtik from Katalog join Medien on Katalog.KatalogNi = Medien.KatalogNi"
				+ " where ISBN like '978-%' order by MedienEtik"));
		sql("insert into SperrKat (SperrKatNi, SperrKatBz) values (5, 'ab 12')");
		// SperrKatNi, NormPreis, NurKauf and a two-line Bemerkung are set on Momo, so the round
		// trip covers these columns too.
		sql("update Katalog set SperrKatNi = 5, NormPreis = 12.5, NurKauf = true, Bemerkung = 'Zeile 1\nZeile 2' where ISBN = '978-2'");

		Path first = home.resolve("katalog1.csv"), second = home.resolve("katalog2.csv");
		// Exported with a supplier answering true and a sink that drops every message.
		new ExportKatalogData(first.toString(), GlobalInWui.getInstance()).perform(Global.getInstance(), () -> true, text -> { });
		// Emptied, so the second export holds only what the import rebuilt.
		sql("delete from Ausleihe");
		sql("delete from Medien");
		sql("delete from Katalog");
		sql("delete from SperrKat");
		KatalogDataImport katalogDataImport = new KatalogDataImport(Global.getInstance());
		katalogDataImport.importFromTextFile(first.toString(), null);
		assertTrue(katalogDataImport.getResultMessage().startsWith("2 "));
		new ExportKatalogData(second.toString(), GlobalInWui.getInstance()).perform(Global.getInstance(), () -> true, text -> { });
		// Sorted, as the two exports' line orders need not agree, and without the entry and copy
		// numbers, which the import may assign anew.
		assertEquals(withoutKeys(first).stream().sorted().toList(), withoutKeys(second).stream().sorted().toList());
		// The header and three more lines, matching the three copies imported.
		assertEquals(4, withoutKeys(second).size());
	}

	/** the export's lines without the internal numbers of catalogue entry and medium, each line as long as the header */
	private static List<String> withoutKeys(Path export) throws Exception {
		List<String> lines = new ArrayList<>();
		// The header is split at every semicolon, as its names hold no quoted ones.
		List<String> header = List.of(Files.readAllLines(export).get(0).split(";"));
		for (String line : Files.readAllLines(export)) {
			// Splits only at semicolons followed by an even number of quotes up to the line end,
			// that is, outside quoted text; limit -1 keeps empty trailing fields. a;"Zeit;
			// Diebe";; gives a, "Zeit; Diebe" and two empty fields.
			String[] fields = line.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
			// A stray or missing separator changes the count and fails here.
			assertEquals(header.size(), fields.length, line);
			StringJoiner kept = new StringJoiner(";");
			for (int i = 0; i < fields.length; i++) {
				// Quotes are removed from a header name before it is compared with the column
				// descriptions.
				String name = header.get(i).replace("\"", "");
				if (!name.equals(A.KATALOG_NI.getDescription()) && !name.equals(A.MEDIEN_NI.getDescription())) {
					kept.add(fields[i]);
				}
			}
			lines.add(kept.toString());
		}
		return lines;
	}
}
