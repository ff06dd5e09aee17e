/*
 * Maps each application parameter to one row of the DoParam table, keyed by the Entry's key text,
 * and reads it through Global's main connection on every call instead of caching it. Each Entry
 * constant pairs that key with a description and a default. The typed accessors below pass their
 * Entry to getValue, getValueAsInt, getValueAsBoolean and setValueAsDate, which are inherited from
 * TextParameterStore. getValue(String) and setValue(String, String) here are the only code that
 * talks to the database. Both synchronize on the single instance, so calls through it do not
 * interleave on the shared connection. With no connection, reads answer "" and writes are dropped.
 */
package lib.common;

import de.lorvatra.io.Logger;
import de.lorvatra.middle.ParameterStore;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;

import lib.data.A;
import lib.data.DoParam;

/**
 * The application parameters, shared by every computer: each one is a row of the parameter table
 * (DoParam), read afresh on every access; an unset parameter answers its default. Without a
 * database every parameter answers its default.
 */
public final class Parameter extends TextParameterStore {

	/**
	 * Each Entry's first argument is the key matched against the PARM_ID column. Renaming a key
	 * leaves its stored row unread, because getValue only looks up the exact key. The third
	 * argument is the default, and its type (text, int, boolean or date) matches the typed getter
	 * the accessors use.
	 */
	public static final Entry ACCOUNT_PRINT_KEY = new Entry("KontoKey", "Befehlscode Kontoausdruck", "#KONTO");
	public static final Entry ADMINISTER_GUARDIAN = new Entry("Erziehber", "Erziehungsberechtigte verwalten", false);
	public static final Entry ALLOW_LOAN_IF_ON_LOAN_BY_OTHER = new Entry("AuslFremd", "Ausleihe trotz Ausleihe an anderen Leser", false);
	public static final Entry ALLOW_MEDIA_RESERVATION = new Entry("VormAlle", "Vormerkung auch verfuegbarer Titel", false);
	public static final Entry AMOUNT_OF_DUNNING_LEVELS = new Entry("MahnStufen", "Anzahl Mahnstufen", 3);
	public static final Entry AUSLEIH_MENGENBEGRENZUNG = new Entry("AuslMax", "Ausleih-Mengenbegrenzung (0 = keine)", 0);
	public static final Entry AUSWEIS_RUECKSEITE = new Entry("AuswRueck", "Ausweis-Rueckseite", "");
	public static final Entry AUTOMATIC_OVERDUE_MAIL_DAY_TRIGGER = new Entry("AutoMailTg", "Tage ueberfaellig fuer automatische Mails", 0);
	public static final Entry AUTOMATIC_OVERDUE_MAIL_HOUR = new Entry("AutoMailSt", "Stunde der automatischen Mails", 8);
	public static final Entry AUTOMATIC_OVERDUE_MAIL_SWITCH = new Entry("AutoMail", "Automatische Saeumnismails", false);
	public static final Entry BACKUP_REMINDER_DAYS = new Entry("SichErinn", "Tage bis zur Erinnerung an die Datensicherung", 7);
	public static final Entry BACKUP_TIME = new Entry("SichZeit", "Zeitpunkt der letzten Datensicherung", 0);
	public static final Entry CATALOG_DATA_SOURCE = new Entry("KatDatQuel", "Quelle der Katalogdaten (MAB2)", "");
	public static final Entry CENTER_BOOK_LABEL = new Entry("BreZentr", "Buchruecken waagerecht zentrieren", false);
	public static final Entry CENTER_BOOK_LABEL_VERTICAL = new Entry("BreZentrV", "Buchruecken senkrecht zentrieren", false);
	public static final Entry CHOOSE_USER = new Entry("LeserWahl", "Leser waehlen (N = nein)", "J");
	public static final Entry COVER_SIZE = new Entry("CoverGr", "Groesse der Titelbilder", "");
	public static final Entry COVER_SOURCE = new Entry("CoverQuel", "Quelle der Titelbilder", "");
	public static final Entry CRISTAL_CLIENT_ID = new Entry("KundenNr", "Kunden-Nr.", "");
	public static final Entry CSV_STANDARD_CHARSET = new Entry("CsvZeichen", "Zeichensatz fuer CSV", "UTF-8");
	public static final Entry DAMAGE_KEY = new Entry("SchadKey", "Befehlscode Beschaedigung", "#SCHADEN");
	/**
	 * The default is new Date(0), the epoch instant, so with no stored value the last automatic
	 * mailing counts as never sent. The fourth argument's meaning lies in Entry.
	 */
	public static final Entry DATE_OF_LAST_AUTOMATIC_MAIL_SENT = new Entry("AutoMailDt", "Letzte automatische Mails", new java.util.Date(0), true);
	public static final Entry DAYS_BETWEEN_REMINDER_AND_NEXT_REMINDER = new Entry("MahnAbst", "Tage zwischen zwei Mahnungen", 14);
	public static final Entry DAYS_CHECKIN_STORAGE = new Entry("CheckInTg", "Tage der Aufbewahrung der Check-Ins", 30);
	public static final Entry DELETE_GROUP_ONLY_AFTER_READER_IMPORT = new Entry("ImpLesGru", "Lesergruppe fuer das Zuruecksetzen", "");
	public static final Entry DEPRICATION_YEARS = new Entry("AbschrJahr", "Abschreibung in Jahren", 5);
	public static final Entry DIFFERENT_CURRENCIES = new Entry("Waehrungen", "Verschiedene Waehrungen", false);
	public static final Entry DUE_CHARGE_LEVEL1_DAYS = new Entry("Gebuehr1T", "Saeumnisgebuehr 1 ab Tagen", 0);
	public static final Entry DUE_CHARGE_LEVEL1_PRICE = new Entry("Gebuehr1P", "Saeumnisgebuehr 1 in Cent je Tag", 0);
	public static final Entry DUE_CHARGE_LEVEL2_DAYS = new Entry("Gebuehr2T", "Saeumnisgebuehr 2 ab Tagen", 0);
	public static final Entry DUE_CHARGE_LEVEL2_PRICE = new Entry("Gebuehr2P", "Saeumnisgebuehr 2 in Cent je Tag", 0);
	public static final Entry DUE_CHARGE_LEVEL3_DAYS = new Entry("Gebuehr3T", "Saeumnisgebuehr 3 ab Tagen", 0);
	public static final Entry DUE_CHARGE_LEVEL3_PRICE = new Entry("Gebuehr3P", "Saeumnisgebuehr 3 in Cent je Tag", 0);
	public static final Entry DUE_DAYS_CAUSING_NO_LOAN = new Entry("SperrTage", "Ueberfaellige Tage, die die Verlaengerung sperren", 0);
	public static final Entry DUE_TEMPLATE_PATH_1 = new Entry("MahnVorl1", "Vorlage Mahnstufe 1", "");
	public static final Entry DUE_TEMPLATE_PATH_2 = new Entry("MahnVorl2", "Vorlage Mahnstufe 2", "");
	public static final Entry DUE_TEMPLATE_PATH_3 = new Entry("MahnVorl3", "Vorlage Mahnstufe 3", "");
	public static final Entry EXCEPTIONAL_AGE_LOAN_POSSIBLE = new Entry("AlterAusn", "Ausleihe unter Altersempfehlung bestaetigbar", false);
	public static final Entry HINT_WHILE_RETURN_OF_MAX_LOAN = new Entry("MaxAuslHw", "Hinweis bei Rueckgabe ab Ausleihzahl", 0);
	public static final Entry ID_CARD_PRINTING = new Entry("AuswDruck", "Ausweisdruck", "");
	public static final Entry IMPORT_READER = new Entry("ImpLeser", "Erlaubter Leser-Import (leer = alle)", "");
	public static final Entry IMPORT_RESET_ANGEBOT = new Entry("ImpReset", "Nicht importierte Leser zuruecksetzen", "");
	public static final Entry IMPORT_RESET_ANGEBOT_EHEMALIG = new Entry("ImpResetEh", "Zu Ehemaligen machen", false);
	public static final Entry IMPORT_RESET_ANGEBOT_FAELLIG = new Entry("ImpResetFa", "Ausleihen faellig setzen", false);
	public static final Entry KURSE_IMPORT_FILE = new Entry("ImpKurse", "Kurse-Datei", "");
	public static final Entry KURSE_IMPORT_FILE_KURS42 = new Entry("ImpKurse42", "Kurse-Datei Kurs42", "");
	public static final Entry KURSZUORDNUNG_IMPORT_FILE = new Entry("ImpKursZu", "Kurs-Zuordnungs-Datei", "");
	public static final Entry KURSZUORDNUNG_IMPORT_FILE_KURS42 = new Entry("ImpKursZ42", "Kurs-Zuordnungs-Datei Kurs42", "");
	public static final Entry LAST_LICENSE_KEY_ASKED_TO_REPLACE = new Entry("LizFrage", "Zuletzt erfragter Lizenzschluessel", "");
	/**
	 * Unlike the numeric entries, this default is the text "0" rather than an int.
	 */
	public static final Entry LAST_QUOTE_ID = new Entry("AngebotNr", "Letzte Angebotsnummer", "0");
	public static final Entry LAST_SUCCESSFUL_HTTP_SYNCH_CONTACT = new Entry("SynchKont", "Letzter Synchronisationskontakt", 0);
	public static final Entry LATEST_VERSION_USED = new Entry("Version", "Zuletzt genutzte Version", "");
	public static final Entry LICENCE_KEY = new Entry("Lizenz", "Lizenzschluessel", "");
	public static final Entry LIMIT_LOCATION = new Entry("StOrtLimit", "Ausleihe nur am eigenen Standort", false);
	public static final Entry LIST_VARIANT = new Entry("ListVar", "Listenvariante", "B");
	public static final Entry LOGGING = new Entry("Protokoll", "Aenderungsprotokoll (no, public, private)", "no");
	public static final Entry LOGGING_DIR = new Entry("ProtVerz", "Verzeichnis des Aenderungsprotokolls", "");
	public static final Entry LOGGING_PROBLEMS_INIT = new Entry("ProtNeu", "Protokolldatei bei jedem Start neu", false);
	public static final Entry LOG_COUNTER_ACTIVITY = new Entry("ThekProt", "Thekenaktivitaeten protokollieren", false);
	public static final Entry LOOK_AND_FEEL = new Entry("LookFeel", "Erscheinungsbild", "");
	public static final Entry MAB2_EXPORT_OUTPUT_FILE_NAME = new Entry("MabExport", "MAB-Export-Datei", "");
	public static final Entry MAIL_MERGE_OUTPUT = new Entry("SerienAusg", "Ausgabeverzeichnis der Serienbriefe", "");
	public static final Entry MAIL_PORT = new Entry("MailPort", "Port des Mail-Servers", 25);
	public static final Entry MAIL_PROTOCOL = new Entry("MailProt", "Mail-Protokoll", "smtp");
	public static final Entry MAIL_SMTP_SSL_TRUST = new Entry("MailTrust", "Vertrauenswuerdige Mail-Server (SSL)", "");
	public static final Entry MAX_EMAIL_BODY_LENGTH = new Entry("MailLaenge", "Maximale Laenge einer Mail", 1190);
	public static final Entry MAX_ENTRIES = new Entry("MaxEintr", "Maximale Listeneintraege", 1000);
	public static final Entry MINIMAL_ITEM_AMOUNT_TO_APPLY_SCHOOLYEAR_ENDING = new Entry("LmMinAnz", "Mindestzahl Exemplare fuer das Schuljahresende", 0);
	public static final Entry OPAC_SYNCH = new Entry("OpacSynch", "Adresse der OPAC-Synchronisation", "");
	public static final Entry PRESENT_OVERDUE_NOTICE_DIALOG = new Entry("UeberfHw", "Hinweis auf Ueberfaelliges", true);
	public static final Entry PRESENT_SUGGESTION = new Entry("Vorschlag", "Eingabevorschlaege", true);
	public static final Entry PRESENT_USER_LOANS = new Entry("LeserAusl", "Ausleihen der Leser zeigen", false);
	public static final Entry PREVIEW_NEXT_SCHOOL_YEAR = new Entry("LmVorschau", "Vorschau auf das naechste Schuljahr", false);
	public static final Entry PRINT_COPIES = new Entry("Kopien", "Anzahl Kopien", 1);
	public static final Entry PROLONGATION_MAX_AMOUNT = new Entry("VerlMax", "Maximale Anzahl Verlaengerungen", 2);
	public static final Entry QR_LICENSE_BEGIN = new Entry("QrBeginn", "Beginn des Lizenzschluessels im QR-Code", 0);
	public static final Entry QR_LICENSE_ENDING = new Entry("QrEnde", "Ende des Lizenzschluessels im QR-Code", 0);
	public static final Entry REJECT_RETURN_ALLOWED = new Entry("RueckAbl", "Rueckgabe bei Gebuehren ablehnbar", false);
	public static final Entry RESERVATION_INFO = new Entry("VormInfo", "Hinweis auf Vormerkungen (N = nein)", "J");
	public static final Entry RESTWERT_1 = new Entry("Restwert1", "Restwert nach 1 Jahr in Prozent", 0);
	public static final Entry RESTWERT_ENTWICKLUNGSMETHODE = new Entry("RestwMeth", "Restwert nach Alter (A) oder Zustand", "A");
	public static final Entry RETURN_HINT_IF_INVOICED = new Entry("RueckRechn", "Hinweis bei Rueckgabe berechneter Medien", true);
	public static final Entry RETURN_HINT_IF_REMINDED = new Entry("RueckMahn", "Hinweis bei Rueckgabe gemahnter Medien", true);
	public static final Entry RETURN_PREFERENCE = new Entry("RueckPref", "Rueckgabe individuell (I)", "");
	public static final Entry SAVE_LOCATION = new Entry("StOrtSich", "Standorte verwalten", false);
	public static final Entry SCHUELER_ID_IN_AUSWEIS_NR = new Entry("SchIdAusw", "Schueler-ID als Ausweisnummer", false);
	public static final Entry SCHUELER_IMPORT_FILE = new Entry("ImpSchuel", "Schueler-Datei", "");
	public static final Entry SCHUELER_IMPORT_FILE_KURS42 = new Entry("ImpSchue42", "Schueler-Datei Kurs42", "");
	public static final Entry SCHULJAHRESENDE = new Entry("SchJEnde", "Schuljahresende (TTMM, 0 = aus)", 0);
	public static final Entry SECONDS_OF_INACTIVTY_FOR_CLOSING = new Entry("InaktivSek", "Sekunden Untaetigkeit bis zum Beenden", 0);
	public static final Entry SHORT_LOAN_DAYS = new Entry("KurzAusl", "Tage einer Kurzausleihe", 0);
	public static final Entry SHOW_MEDIA_STATE_AT_RETURN = new Entry("RueckZust", "Zustand bei der Rueckgabe zeigen", false);
	public static final Entry SHOW_MEDIENETIK = new Entry("ZeigEtik", "Medien-Barcode zeigen", true);
	public static final Entry SHOW_ROOM = new Entry("ZeigRaum", "Raum zeigen", false);
	public static final Entry SHOW_SIGNATUR_AT_RETURN = new Entry("RueckSign", "Signatur bei der Rueckgabe zeigen", false);
	/**
	 * The field count default is given as the text "2", not as an int.
	 */
	public static final Entry SIGNATUR_FELDZAHL = new Entry("SignFelder", "Anzahl Signaturfelder", "2");
	public static final Entry SLOW_LETTER_USE_DATE = new Entry("SlowLDat", "Faelligkeit drucken", true);
	public static final Entry SLOW_LETTER_USE_DAYS = new Entry("SlowLTage", "Tage drucken", true);
	public static final Entry SLOW_LETTER_USE_LABEL = new Entry("SlowLEtik", "Etikett drucken", true);
	public static final Entry SLOW_LETTER_USE_PRICE = new Entry("SlowLPreis", "Preis drucken", false);
	public static final Entry SLOW_LETTER_USE_SIGNATURE = new Entry("SlowLSign", "Signatur drucken", false);
	public static final Entry SLOW_MEDIA_OUTPUT_TYPE = new Entry("SaeumAusg", "Ausgabe der Saeumnisliste", "H");
	public static final Entry SPECIAL_WORDPROCESSING_DATA_FOLDER = new Entry("WordDaten", "Datenordner der Textverarbeitung", "");
	public static final Entry SPINE_LABEL_BOLD_1 = new Entry("BreFett1", "Buchruecken Zeile 1 fett", true);
	public static final Entry SPINE_LABEL_BOLD_2 = new Entry("BreFett2", "Buchruecken Zeile 2 fett", false);
	public static final Entry SPINE_LABEL_BOLD_3 = new Entry("BreFett3", "Buchruecken Zeile 3 fett", false);
	public static final Entry SPINE_LABEL_LENGTH = new Entry("BreLaenge", "Buchruecken-Etikett Laenge (mm)", 40);
	public static final Entry SPINE_LABEL_ORIENTATION = new Entry("BreAusr", "Buchruecken-Etikett Ausrichtung", 0);
	/**
	 * The default is the text "true" rather than a boolean.
	 */
	public static final Entry SPINE_LABEL_PRINT_TYPE = new Entry("BreDrTyp", "Buchruecken mit Standardformat", "true");
	public static final Entry SPINE_LABEL_RIBBON_WIDTH = new Entry("BreBreite", "Buchruecken-Band Breite (mm)", 24);
	public static final Entry SUPPRESS_NEWS_PERMANENTLY = new Entry("KeineNews", "Keine Neuigkeiten zeigen", false);
	public static final Entry SYSTEMID_CONCEPT = new Entry("SystKonz", "Systematik-Konzept", "");
	public static final Entry TOOLBAR_TYPE = new Entry("Toolbar", "Werkzeugleiste (icons)", "icons");
	public static final Entry UI_FONT_NAME = new Entry("UiFont", "Schriftart der Oberflaeche", "");
	public static final Entry USAGE = new Entry("Nutzung", "Nutzung (school, learnAid, schoolLearnAid, company)", "school");
	public static final Entry USER_DEFINED_LABEL_1 = new Entry("EtikettBn1", "Benutzerdefiniertes Etikett", "");
	public static final Entry USER_LOGIN_MANDATORY = new Entry("LoginPfl", "Anmeldung erforderlich", false);
	public static final Entry USER_SELECTION_TYPE = new Entry("LeserAusw", "Art der Leserauswahl", "");
	public static final Entry VERRECHNUNGSPREIS_PROZENT = new Entry("VerrPreis", "Verrechnungspreis in Prozent", 100);
	public static final Entry WARN_ALREADY_LOAN_YEARS = new Entry("WarnJahre", "Warnung bei Ausleihe innerhalb Jahren", 0);
	public static final Entry WARN_BOOK_ONLY = new Entry("WarnBuch", "Warnung nur bei Buechern", false);
	public static final Entry WARN_IF_MEDIA_ITEM_IS_NOT_TO_ISSUE = new Entry("WarnAusg", "Warnung bei nicht auszugebenden Medien", false);
	public static final Entry WIZARD_KEY = new Entry("WizKey", "Befehlscode Assistent", "#ASSIST");
	/**
	 * These two defaults are computed once, when the class initialises, from the user data dir at
	 * that moment. A later change of that dir does not move them.
	 */
	public static final Entry CSV_OUTPUT_SLOW_MEDIA = new Entry("SaeumCsv", "CSV-Datei der Saeumnisliste", Global.getPerpustakaanUserDataDir() + File.separator + "Saeumnisliste.csv");
	public static final Entry DOCX_OUTPUT_SLOW_MEDIA = new Entry("SaeumDocx", "DOCX-Datei der Saeumnisliste", Global.getPerpustakaanUserDataDir() + File.separator + "Saeumnisliste.docx");

	public static final Entry MULTIPLE_TAB_FRAME = new Entry("Reiter", "Fenster als Reiter", true);
	public static final Entry BUFFERED_LABEL_PRINT = new Entry("BreSammeln", "Buchruecken-Etiketten sammeln", false);
	public static final Entry MAIL_SERVER = new Entry("MailServer", "Mail-Server", "");
	public static final Entry MAIL_SENDER = new Entry("MailAbs", "Absender", "");
	public static final Entry MAIL_USER = new Entry("MailUser", "Mail-Benutzer", "");
	public static final Entry MAIL_PASSWORD = new Entry("MailPassw", "Mail-Passwort", "");
	public static final Entry MAIL_SUBJECT = new Entry("MailBetr", "Betreff der Saeumnismails", "Mahnung");
	public static final Entry USE_MAIL_PRIVATE = new Entry("MailPriv", "Private Mail-Adresse nutzen", true);
	public static final Entry USE_MAIL_BUSINESS = new Entry("MailGesch", "Geschaeftliche Mail-Adresse nutzen", false);
	public static final Entry LEND_KEY = new Entry("AuslKey", "Befehlscode Ausleihe", "#AUSL");
	public static final Entry PROLONGATION_KEY = new Entry("VerlKey", "Befehlscode Verlaengerung", "#VERL");
	public static final Entry RETURN_KEY = new Entry("RueckKey", "Befehlscode Rueckgabe", "#RUECK");
	public static final Entry DUE_TEXT_1 = new Entry("MahnTxBeg", "Mahntext Anfang", "");
	public static final Entry DUE_TEXT_2 = new Entry("MahnTxEnd", "Mahntext Ende", "");
	public static final Entry BRE_SIZE_1 = new Entry("BreGroe1", "Buchruecken Zeile 1 Schriftgroesse", 12);
	public static final Entry BRE_SIZE_2 = new Entry("BreGroe2", "Buchruecken Zeile 2 Schriftgroesse", 10);
	public static final Entry BRE_SIZE_3 = new Entry("BreGroe3", "Buchruecken Zeile 3 Schriftgroesse", 10);
	public static final Entry BRE_LEFT_MARGIN = new Entry("BreLinks", "Buchruecken linker Rand (mm)", 2);
	/**
	 * This entry is private, so it is read and written only through getInvoiceTemplatePathSale and
	 * setInvoiceTemplatePathSale.
	 */
	private static final Entry INVOICE_TEMPLATE_PATH_SALE = new Entry("RechVorlK", "Rechnungsvorlage Verkauf", "");
	public static final Entry ANTOLIN = new Entry("Antolin", "Antolin-Abgleich", false);
	public static final Entry SPECIAL_LEND_DATE = new Entry("FixRueckDt", "Fixes Rueckgabedatum", "");
	/**
	 * One character per weekday, Monday first, where '1' means open. The default "1111100" opens
	 * Monday to Friday and closes Saturday and Sunday (see getRegularOpenDays).
	 */
	private static final Entry REGULAR_OPEN_DAYS = new Entry("OeffTage", "Oeffnungstage Montag bis Sonntag (1 = offen)", "1111100");
	public static final Entry TLS_PROTOCOLS = new Entry("TlsProt", "TLS-Protokolle", "");
	/**
	 * This entry is private, reached only through getWritableLaunch and setWritableLaunch.
	 */
	private static final Entry WRITABLE_LAUNCH = new Entry("StartZahl", "Anzahl Programmstarts", 0);

	/**
	 * Static fields initialise in textual order, so the Entry constants above already exist when
	 * this instance is built.
	 */
	private static final Parameter instance = new Parameter();

	private Parameter() {
	}

	public static Parameter getInstance() {
		return instance;
	}

	/**
	 * A client ID is a number of six digits.
	 */
	public static boolean isCristalClientIdValid(String clientId) {
		// The text is trimmed before the whole string is matched. " 012345 " is valid, "12345"
		// (five digits) and "12a456" are not, and null is rejected before trim is called.
		return clientId != null && clientId.trim().matches("[0-9]{6}");
	}

	/**
	 * The stored text of the parameter, "" when it is not stored or no database is connected.
	 */
	public synchronized String getValue(String key) {
		// The connection is fetched on every call, so a reconnect in Global takes effect at once.
		Connection connection = Global.getInstance().getMainConnection();
		if (connection == null) {
			return "";
		}
		// The table and column names come from DoParam and A and are concatenated in. Only the key
		// is bound as a statement parameter.
		try (PreparedStatement statement = connection.prepareStatement("select " + valueColumn() + " from " + DoParam.TABLE_NAME + " where " + A.PARM_ID.getFieldName() + " = ?")) {
			statement.setString(1, key);
			try (ResultSet result = statement.executeQuery()) {
				// Only the first matching row is used. A missing row and an SQL NULL value both
				// become "".
				String value = result.next() ? result.getString(1) : null;
				// The stored text is trimmed, so surrounding blanks never reach callers. A stored
				// " #AUSL " reads as "#AUSL".
				return value == null ? "" : value.trim();
			}
		}
		catch (SQLException e) {
			// A failed read is logged at debug level and answers "", which callers cannot tell
			// apart from an unset parameter.
			Logger.getInstance().debug(getClass(), "parameter " + key + " not read: " + e.getMessage());
			return "";
		}
	}

	/**
	 * Stores the parameter, updating its row or inserting one.
	 */
	public synchronized void setValue(String key, String value) {
		Connection connection = Global.getInstance().getMainConnection();
		if (connection == null) {
			// Without a connection the value is dropped silently, with no log entry.
			return;
		}
		// The update runs first, so an existing row keeps its identity. An insert happens only
		// when no row carries the key.
		try (PreparedStatement update = connection.prepareStatement("update " + DoParam.TABLE_NAME + " set " + valueColumn() + " = ? where " + A.PARM_ID.getFieldName() + " = ?")) {
			update.setString(1, value);
			update.setString(2, key);
			// executeUpdate returns the number of rows changed, and 0 means the key has no row
			// yet.
			if (update.executeUpdate() == 0) {
				// The insert fills only the key and value columns.
				try (PreparedStatement insert = connection.prepareStatement("insert into " + DoParam.TABLE_NAME + " (" + A.PARM_ID.getFieldName() + ", " + valueColumn() + ") values (?, ?)")) {
					insert.setString(1, key);
					insert.setString(2, value);
					// The value is written untrimmed. getValue trims it on the way back.
					insert.executeUpdate();
				}
			}
		}
		catch (SQLException e) {
			// A failed write is logged and swallowed, so callers get no sign that the value was
			// not stored.
			Logger.getInstance().error(getClass(), e);
		}
	}

	/**
	 * The value column is named through DoParam.PARM_WERT, while the key column comes from
	 * A.PARM_ID.
	 */
	private static String valueColumn() {
		return DoParam.PARM_WERT.getFieldName();
	}

	/**
	 * Stores the text under the entry's key through setValue(String, String), which updates or
	 * inserts the row.
	 */
	public void set(Entry entry, String value) {
		setValue(entry.getKey(), value);
	}

	public void set(Entry entry, int value) {
		// Uses the inherited setValue overload that takes an int for the given key.
		setValue(entry.getKey(), value);
	}

	public boolean isMultipleTabFrame() {
		// Inherited boolean reading of the "Reiter" row, default true.
		return getValueAsBoolean(MULTIPLE_TAB_FRAME);
	}

	/**
	 * Whether spine labels are collected (Global.labels) and printed together on a sheet.
	 */
	public boolean isBufferedLabelPrint() {
		return getValueAsBoolean(BUFFERED_LABEL_PRINT);
	}

	public String getMailServer() {
		// An empty result means no server is stored. Mail sending code elsewhere can react to
		// that, for example with NoSmtpServerFoundException.
		return getValue(MAIL_SERVER);
	}

	public String getMailSender() {
		return getValue(MAIL_SENDER);
	}

	public String getMailUser() {
		return getValue(MAIL_USER);
	}

	public String getMailPassw() {
		// Answers the stored text unchanged apart from trimming, like every getValue(String) read.
		return getValue(MAIL_PASSWORD);
	}

	public String getMailSubject() {
		return getValue(MAIL_SUBJECT);
	}

	public boolean isUseMailPrivate() {
		return getValueAsBoolean(USE_MAIL_PRIVATE);
	}

	public boolean isUseMailBusiness() {
		return getValueAsBoolean(USE_MAIL_BUSINESS);
	}

	/** the code that, scanned at the counter, switches to lending */
	public String getLendKey() {
		return getValue(LEND_KEY);
	}

	public String getProlKey() {
		// The counter code that switches to prolongation, default "#VERL".
		return getValue(PROLONGATION_KEY);
	}

	public String getReturnKey() {
		// The counter code that switches to returns, default "#RUECK".
		return getValue(RETURN_KEY);
	}

	/** the opening text of overdue letters and mails */
	public String getDueText1() {
		return getValue(DUE_TEXT_1);
	}

	/** the closing text of overdue letters and mails */
	public String getDueText2() {
		return getValue(DUE_TEXT_2);
	}

	public int getBreSize1() {
		// Font size of the first spine label line, default 12.
		return getValueAsInt(BRE_SIZE_1);
	}

	public int getBreSize2() {
		return getValueAsInt(BRE_SIZE_2);
	}

	public int getBreSize3() {
		return getValueAsInt(BRE_SIZE_3);
	}

	public int getBreLeftM() {
		// Left margin of the spine label in millimetres, default 2.
		return getValueAsInt(BRE_LEFT_MARGIN);
	}

	public String getInvoiceTemplatePathSale() {
		// The only read path for this private entry.
		return getValue(INVOICE_TEMPLATE_PATH_SALE);
	}

	public void setInvoiceTemplatePathSale(String path) {
		set(INVOICE_TEMPLATE_PATH_SALE, path);
	}

	public boolean isAntolin() {
		return getValueAsBoolean(ANTOLIN);
	}

	public boolean getDisplayUserLoans() {
		// Reads the PRESENT_USER_LOANS entry ("LeserAusl"), default false.
		return getValueAsBoolean(PRESENT_USER_LOANS);
	}

	/**
	 * The residual values in percent of the price after 1, 2, ... years (Restwert1 to Restwert10).
	 */
	public int[] getResidualValues() {
		// There are ten slots, one per year, for years 1 to 10.
		int[] values = new int[10];
		// Only year 1 has an Entry constant, so only it carries a declared default.
		values[0] = getValueAsInt(RESTWERT_1);
		for (int i = 1; i < values.length; i++) {
			// Years 2 to 10 are read by bare key text through the inherited int overload. For
			// example, i = 1 reads "Restwert2" into values[1], and i = 9 reads "Restwert10".
			values[i] = getValueAsInt("Restwert" + (i + 1));
		}
		return values;
	}

	/**
	 * Stores the fixed return date for every loan; null clears it.
	 */
	public void setSpecialLendDate(java.util.Date date) {
		if (date == null) {
			// Storing empty text is what getSpecialLendDate reads back as null, meaning no fixed
			// date.
			setValue(SPECIAL_LEND_DATE, "");
		} else {
			// getSpecialLendDate parses with ParameterStore.getDateFormater, so the text stored
			// here must match that formatter.
			setValueAsDate(SPECIAL_LEND_DATE, date);
		}
	}

	/**
	 * The fixed return date for every loan, or null when loans get their usual term.
	 */
	public Date getSpecialLendDate() {
		String text = getValue(SPECIAL_LEND_DATE);
		// An empty parameter, which is also the answer when no database is connected, means no
		// fixed return date.
		if (text.isEmpty()) {
			return null;
		}
		try {
			// The parsed java.util.Date is converted to java.sql.Date with the same millisecond
			// value.
			return new Date(ParameterStore.getDateFormater().parse(text).getTime());
		}
		catch (ParseException e) {
			// Unparsable text is logged as a warning and treated like no fixed date. It is not
			// thrown.
			Logger.getInstance().warn(getClass(), "no valid fixed return date: " + text);
			return null;
		}
	}

	/**
	 * The weekdays the library regularly opens, Monday (0) to Sunday (6).
	 */
	public boolean[] getRegularOpenDays() {
		// Character i of the text stands for weekday i, with Monday at 0.
		String days = getValue(REGULAR_OPEN_DAYS);
		boolean[] open = new boolean[7];
		for (int i = 0; i < open.length; i++) {
			// A missing character or any character other than '1' means closed. "11111" and the
			// default "1111100" both give Monday to Friday open and the weekend closed, and ""
			// closes every day.
			open[i] = i < days.length() && days.charAt(i) == '1';
		}
		return open;
	}

	/**
	 * Stores the weekdays the library regularly opens, Monday (0) to Sunday (6).
	 */
	public void setRegularOpenDays(boolean[] open) {
		// One character per array element, so a seven-element array gives seven characters. The
		// array length is not checked, so a five-element array stores five characters and reads
		// back with Saturday and Sunday closed.
		StringBuilder days = new StringBuilder();
		for (boolean day : open) {
			days.append(day ? '1' : '0');
		}
		set(REGULAR_OPEN_DAYS, days.toString());
	}

	/**
	 * Restricts the TLS protocols of mail and other connections to those the parameter names,
	 * e.g. "TLSv1.2,TLSv1.3"; an empty parameter keeps Java's choice.
	 */
	public void applyTlsChoice() {
		// Expects a comma-separated list such as "TLSv1.2,TLSv1.3".
		String protocols = getValue(TLS_PROTOCOLS);
		if (!protocols.isEmpty()) {
			// This is a JVM-wide system property. The JDK reads it when its TLS support is first
			// set up, so this call belongs before the first TLS connection.
			System.setProperty("jdk.tls.client.protocols", protocols);
			// The JavaMail property takes a whitespace-separated list, hence the replace.
			// "TLSv1.2,TLSv1.3" becomes "TLSv1.2 TLSv1.3".
			System.setProperty("mail.smtp.ssl.protocols", protocols.replace(',', ' '));
		}
	}

	/**
	 * The number of program starts, read from the database each time (MainFrame's write test).
	 */
	public int getWritableLaunch() {
		// Read straight from the database with no cached copy, so a value just written by
		// setWritableLaunch is seen at once.
		return getValueAsInt(WRITABLE_LAUNCH);
	}

	/**
	 * Stores the count through the int overload of set, which updates the row or inserts it.
	 */
	public void setWritableLaunch(int launchCount) {
		set(WRITABLE_LAUNCH, launchCount);
	}
}
