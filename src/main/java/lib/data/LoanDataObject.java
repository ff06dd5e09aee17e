package lib.data;

import de.lorvatra.dataobj.DataChangeListener;
import de.lorvatra.dataobj.DataChangedEvent;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.Logger;
import de.lorvatra.util.MustCalendar;
import de.lorvatra.util.SimpleDate;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import lib.common.Global;
import lib.common.Parameter;

/**
 * Klasse für Datenobjekte mit einer Ausleihe verwaltet
 * 
 */

public abstract class LoanDataObject extends DataObject implements DataChangeListener {

	protected DateFormat	dateFormatDdMmYyyy	= new SimpleDateFormat("ddMMyyyy");

	protected Calendar	cal;
	private int		currentYear;

	protected DoKata	doKata;

	private DoMedArt doMedArt;

	protected DoLeser	doLeser;
	private DoSpecialDay	doSpecialDay;
	private DoKataNutz	doKataNutz;

	private DoLeserGru	doLeserGru;

	private DoBedarfPl doBedarPl;
	private DoBedarPos doBedarPos;

	protected String	currenReaderPlz	= "";		// die PLZ des aktuell geladenen Lesers
	protected int		currentLeserGruNi;
	protected int		lastReader;								// wird zum Feststellen der Änderung
																// des Lesers
	private int	aktiveBedarfPlNi;							// die ni der gerade, wenn vorhanden, laufenden Bedarfsplanung
	protected String[]	currenReaderLanguages = new String[4];
	
	/** wird beim ersten Gebrauch vorbereitet und danach wiederverwendet */
	private PreparedStatement	stmtKurse;

	// ---------------------------------------------------------
	/**
	 * die für Leserfrist jeweils aktuellen Parameter
	 * 
	 */
	protected boolean[]					regularOpen;
	protected Vector<SimpleDate>				closed;
	private Vector<SimpleDate>				opened;
	protected Date							lastTargetDate;


	public LoanDataObject(DataObjectConstructionDetails cd) {
		super(cd);
	}

	public LoanDataObject(Connection conn) {
		super(conn);
	}

	/**
	 * Fuellt die Felder eines Lesers, wenn er noch nicht Inhalt der Datenfelder ist
	 * 
	 * @param leserNi
	 *            die Nummer des Lesers, der geladen werden soll
	 */
	protected void loadLeserIfChanged(int leserNi) {
		// Skips reloading when the same reader is asked for again; the language and postal code
		// fields stay from the earlier load.
		if (lastReader == leserNi) {
			return;
		}
		Logger.getInstance().debug(getClass(), "loading new reader with ID " + leserNi);
		doLeser.load(leserNi);
		currenReaderPlz = doLeser.getText("PLZ");
		currentLeserGruNi = doLeser.getInt("LeserGruNi");
		currenReaderLanguages = new String[4];
		for (int i=0;i<currenReaderLanguages.length;i++){
			currenReaderLanguages[i] = doLeser.getText("FrSpra"+(i+1)+"Id");
		}
		lastReader = leserNi;
	}

	/**
	 * holt das Soll-Rückgabedatum
	 * 
	 * @param nutzungsTage
	 *            die Anzahl der zu nutzenden Tage bei der freien Rückgabe
	 * @return das Soll-Rückgabedatum
	 */
	public synchronized Date getTargetDate(int nutzungsTage) {
		// The special-day lists are cached until a SpecialDay change clears them in
		// dataChangePerformed.
		createRelationshipIfNull(); // in der nächsten Zeile ist doSpecialDay benötigt
		if (closed == null) {
			closed = loadSpecialDays(DoSpecialDay.SpecialDayType.CLOSED);
		}
		if (opened == null) {
			opened = loadSpecialDays(DoSpecialDay.SpecialDayType.OPENED);
		}
		if (regularOpen == null) {
			regularOpen = Parameter.getInstance().getRegularOpenDays();
		}

		return MustCalendar.getSqlDate(MustCalendar.getFutureCalendarDate(nutzungsTage, regularOpen, opened, closed));
	}

	/**
	 * holt das Soll-Rückgabedatum
	 * 
	 * @param int katalogNi, int leserNi
	 *            Katalog- und Leser-Nummer beide nötig für die möglichen Unterschiede
	 * 
	 * @param useExtendedTerm
	 *            für die Nutzung von FristVerl
	 * @return das Soll-Rückgabedatum
	 */
	public synchronized Date getTargetDateForKatalogNi(int katalogNi, int leserNi, int bedarfPosNi, int leserGruNi, boolean useExtendedTerm) {
		return getTargetDateForKatalogNi(katalogNi, leserNi, bedarfPosNi, leserGruNi, useExtendedTerm, new Date(System.currentTimeMillis()));
	}

	/**
	 * holt das Soll-Rückgabedatum
	 * 
	 * @param int katalogNi, int leserNi
	 *            Katalog- und Leser-Nummer beide nötig für die möglichen Unterschiede
	 * 
	 * @param useExtendedTerm
	 *            für die Nutzung von FristVerl
	 * @param ausDatum
	 *            unter wählbarem Ausleihdatum, das nicht heute ist
	 * @return das Soll-Rückgabedatum
	 */
	public synchronized Date getTargetDateForKatalogNi(int katalogNi, int leserNi, int bedarfPosNi, int leserGruNi, boolean useExtendedTerm, Date ausDatum) {
		return getTargetDateForKatalogNi(katalogNi, leserNi, bedarfPosNi, leserGruNi, useExtendedTerm, "", ausDatum);
	}

	/**
	 * holt das Soll-Rückgabedatum
	 * 
	 * @param int katalogNi, int leserNi
	 *            Katalog- und Leser-Nummer beide nötig für die möglichen Unterschiede
	 * 
	 * @param useExtendedTerm
	 *            für die Nutzung von FristVerl
	 * @param klassenStufe
	 *            die Klassenstufe des Lesers
	 * @return das Soll-Rückgabedatum
	 */
	public synchronized Date getTargetDateForKatalogNi(int katalogNi, int leserNi, int bedarfPosNi, int leserGruNi, boolean useExtendedTerm, String klassenStufe) {
		return getTargetDateForKatalogNi(katalogNi, leserNi, bedarfPosNi, leserGruNi, useExtendedTerm, klassenStufe, new Date(System.currentTimeMillis()));
	}

	/**
	 * holt das Soll-Rückgabedatum
	 * 
	 * @param katalogNi
	 *            die Nummer des Kataloges, von dem das Rückgabedatum ermittelt werden soll
	 * @param leserNi
	 *            die Nummer des Lesers, der das Medium ausgeliehen haben soll
	 * @param bedarfPosNi
	 *            die Nummer des Einträges in der Bedarfsplanung, durch den die ausgeliehen wurde, oder 0 wenn nicht bei der Bedarfsplanung angemeldet
	 * @param leserGruNi
	 *            die Nummer einer Leser-Gruppe, die verwendet werden kann für die Ermittlung der Frist oder 0, wenn hier nicht vorhanden
	 * @param useExtendedTerm
	 *            ob die (höhere) erweiterte Lesefrist verwendet werden soll
	 * @param ausDatum
	 *            ein wählbares Ausleih-Datum, das nicht heute sein soll
	 * @return das Datum an dem das Buch zurückgegeben werden soll
	 */
	public synchronized Date getTargetDateForKatalogNi(int katalogNi, int leserNi, int bedarfPosNi, int leserGruNi, boolean useExtendedTerm, String klassenStufe, Date ausDatum){

		// A globally set fixed return date overrides every catalog, group and learning-aid rule.
		if (null != Global.getInstance().getSpecialLendDate()){
			Logger.getInstance().debug(getClass(), "return date due to \"Fixes Rückgabedatum\" is "+Global.getInstance().getSpecialLendDate());
			return Global.getInstance().getSpecialLendDate();
		}

		createRelationshipIfNull(); // in der nächsten Zeile und weiter unten ist doKata benötigt
		Date returnDate = null;

		// Hinweis für Lernmittel-Feriendatum:
		// Parameter.SCHULJAHRESENDE enthält Tag und Monat als int, also z.B. 3107 für den 31.07.
		// ist der Wert 0, ist die Regel nicht aktiv
		// zusammen mit dem Jahr der Ausleihe ergibt der Wert ein Datum, zu dem die Nutzungsdauer in Jahren addiert wird.
		int schuljahresende = Parameter.getInstance().getValueAsInt(Parameter.SCHULJAHRESENDE);

		doKata.load(katalogNi);
		// A reader group with its own positive term wins over media type and learning-aid rules.
		if (leserGruNi > 0 && doLeserGru.load(leserGruNi)) 
			if ( doLeserGru.getInt(A.FRIST) > 0 ){
				returnDate = getTargetDate(doLeserGru.getInt(A.FRIST));
				return returnDate;
			}

		if (isLearningAidHandling(schuljahresende,doKata)) {
			returnDate = getTargetDateForLearningAid(katalogNi, leserNi, bedarfPosNi, klassenStufe, ausDatum, schuljahresende);
		} else {
			doKata.load(katalogNi, "MedArtKb");
			doMedArt.load(doKata.getText("MedArtKb"));

			int days = doMedArt.getInt("Frist");
			// The extended term only replaces the normal one when it is set above zero.
			if (useExtendedTerm && doMedArt.getInt("FristVerl") > 0)
				days = doMedArt.getInt("FristVerl");
			returnDate = getTargetDate(days);
		}

		return returnDate;
	}

	public boolean isLearningAidHandling(int schuljahresende, DoKata _doKata){
		int minNumberToApply = Parameter.getInstance().getValueAsInt(Parameter.MINIMAL_ITEM_AMOUNT_TO_APPLY_SCHOOLYEAR_ENDING);
		// The rule applies only with learning aids enabled, a school-year end set, and either no
		// minimum item count or enough items in the catalog.
		return 	Global.isLearnigAidStuffToOffer()		
				&& (schuljahresende > 0) //Aktiv?
				&& ( 	(minNumberToApply == 0)  // unlimited
						|| _doKata.hasGotItemsOrMore(minNumberToApply));	
	}
	
	public boolean isLearningAidHandling(DoKata _doKata){
		int schuljahresende = Parameter.getInstance().getValueAsInt(Parameter.SCHULJAHRESENDE);
		return isLearningAidHandling(schuljahresende,  _doKata);
	}

	/**
	 * determinates the return date for learnings aid
	 * 
	 * @return
	 */
	private Date getTargetDateForLearningAid(int katalogNi, int leserNi,int bedarfPosNi, String klassenStufe, Date ausDatum
						, int schuljahresende) {
		Logger.getInstance().debug(getClass(), "determinating target date for learning aid");

		// currentYear is taken on each call, and later compared with the lending year.
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		currentYear = Calendar.getInstance().get(Calendar.YEAR);

		loadLeserIfChanged(leserNi);

		int yearOfLending;
		synchronized (cal) {
			Logger.getInstance().debug(getClass(), "setting cal to ausDatum = " + ausDatum);
			cal.setTime(ausDatum);
			yearOfLending = cal.get(Calendar.YEAR);
		}
		MatchingKatalog matchingKatalog=null;

		int years = doKata.getInt(A.NUTZUNGSDAUER);
		if (years == 0) {
			years = 1;
		}

		// A matching catalog sets the years before reader courses and exception rows may override
		// them.
		if ((matchingKatalog = isMatching(doKata)) != null) {
			years = matchingKatalog.nutzDauer;
			Logger.getInstance().debug(getClass(), "catalog matching lend years = " + years);

			// Kurse des Lesers können eine abweichende Nutzungsdauer besitzen
			try {
				// TODO: Zugriff auf eine Tabelle statt Methode loadLeser ... Reader ohne Buch kann auch Kurs haben
				// reader wechsel -> neuer prepared Stmt wäre gut
				if (stmtKurse == null) {
					stmtKurse = getConnection().prepareStatement("select NutzDauer from KataKurse join LeserKurse on KataKurse.KursKb = LeserKurse.KursKb where LeserKurse.LeserNi = ? and LeserKurse.Jahrgang = ? and KataKurse.KatalogNi = ?");
				}
				// Uses lastReader, which loadLeserIfChanged has just set to leserNi.
				stmtKurse.setInt(1, lastReader);
				stmtKurse.setString(2, klassenStufe);
				stmtKurse.setInt(3, katalogNi);
				try (ResultSet rs = stmtKurse.executeQuery()) {
					if (rs.next()) {
						int k = rs.getInt(1);
						if (k > 0) {
							years = k;
							Logger.getInstance().debug(getClass(), "changing lend years to " + years + " due to Kurs");
						}
					}
				}

			} catch (SQLException e) {
				Logger.getInstance().error(getClass(), e);
			}
		}

		// weitere Ausnahmen laden und diejenige finden, gegen die alles zutrifft, das höchste Klassenstufenlevel und deren Nutzungsdauer beachten
		if (doKataNutz == null) {
			register(doKataNutz = new DoKataNutz(getConnection()));
		}

		// Each matching exception row competes with the current best; the first match is taken
		// without comparison.
		synchronized (doKataNutz) {
			WhereConditionForPrepStmts w = new WhereConditionForPrepStmts (doKataNutz);
			w.append (A.KATALOG_NI, katalogNi );
			doKataNutz.select(w);
			while (doKataNutz.nextRow()) {
				MatchingKatalog k2;
				if ((k2 = isMatching(doKataNutz))!=null) {
					if ( matchingKatalog == null){
						matchingKatalog = k2;
						years = k2.nutzDauer;
						continue;
					}else{
						matchingKatalog = getBetterMatchingKatalog(matchingKatalog, k2, klassenStufe);
						years = matchingKatalog.nutzDauer;
					}
				}
			}
			doKataNutz.closeQuery();
		}


		// Bedarfsplanung
		if (Global.isOrderModule()) {
			if (doBedarPl == null) {
				register(doBedarPl  = new DoBedarfPl(getConnection()));
				doBedarPl.select("BedarfPlNi", "BearStatus <> '2' ", "BedarfPlNi desc"); // nicht abgeschlossene, wenn mehrere? dann die letzte!
				// TODO für die Ausleihe kann es folgende Unterscheidung geben:
				// 1. es wird geliehen, das ist für die öffentliche Bücherei: dann: wenn eine öffentliche BüchereiNEU geplant ist, muss auch gelten, dass
				//    die Planung auch fertiggestellt UND IMPORTIERT wurde (BearStatus = 2)
				// 2. es gibt keine öffentliche Bücherei, sondern nur die Schulbibliothek, dann wird bei "hole aktuelle Planung" sofort der BearStatus auf
				//    2 gesetzt
				if (doBedarPl.nextRow()) {
					aktiveBedarfPlNi = doBedarPl.getIdentifyValueInt();
				}
				doBedarPl.closeQuery();
			}
			if (aktiveBedarfPlNi > 0) {
				if (doBedarPos == null) {
					register(doBedarPos  = new DoBedarPos(getConnection()));
				}
				// A planning position's own positive duration takes precedence over all earlier
				// sources.
				if (bedarfPosNi > 0) { // Buch war für diese Planung gedacht->anderslautende Nutuzungsdauer besitzt Vorrang
					if (doBedarPos.load(aktiveBedarfPlNi, bedarfPosNi, katalogNi)) {
						int bedarfYears = doBedarPos.getInt(A.NUTZUNGSDAUER);
						Logger.getInstance().debug(getClass(), "years to use defined by \"Bedarfsplanung\" = " + bedarfYears);
						if (bedarfYears > 0) {
							years = bedarfYears;
						}
					}
				}
			}
		}

		// For lending in the current year, a pupil above the catalog's grade gets fewer years,
		// e.g. 3 years for grade 7 shrinks to 2 for a pupil in grade 8.
		if (matchingKatalog != null && yearOfLending == currentYear) {
			try {
				years -= Integer.valueOf(klassenStufe).intValue() - Integer.valueOf(matchingKatalog.klassenStufe).intValue();
			} catch (NumberFormatException e) {
				// nicht numerische Klassenstufe: keine Korrektur der Nutzungsjahre
			}
		}

		// Zero or negative years are only logged; the return date is still computed and may lie in
		// the past.
		if (years <= 0) {
			Logger.getInstance().debug(getClass(), "negative or zero lend years "+years+" may result because pupil is to old for this book");
			Logger.getInstance().debug(getClass(), "klassenStufe = "+klassenStufe);
			if (matchingKatalog != null){
				Logger.getInstance().debug(getClass(), "matchingKatalog.klassenStufe = "+matchingKatalog.klassenStufe);
			}
		}

		Logger.getInstance().debug(getClass(), "Looking for return date with " + years + " years to use");

		try {
			String d = String.valueOf(schuljahresende);
			// Pads the day-month value to four digits, e.g. 107 becomes "0107" and with year 2024
			// parses as 01.01.2024.
			while (d.length() < 4) {
				d = '0' + d;
			}
			java.util.Date date = dateFormatDdMmYyyy.parse(d + yearOfLending);
			Date returnDate;
			synchronized (cal) {
				cal.setTime(date);
				// Before this year's school-year end, the start is taken from the previous year
				// unless previewing the next school year is enabled.
				if (System.currentTimeMillis() < date.getTime() && !Parameter.getInstance().getValueAsBoolean(Parameter.PREVIEW_NEXT_SCHOOL_YEAR)) {
					cal.add(Calendar.YEAR, -1);
					Logger.getInstance().debug(getClass(), "assuming it is probably a pupil joining the class lately");
				}
				cal.add(Calendar.YEAR, years);
				returnDate = new Date(cal.getTimeInMillis());
				Logger.getInstance().debug(getClass(), "added " + years + " to calendar giving return date = " + returnDate);
				if (cal.getTimeInMillis() < System.currentTimeMillis() && Logger.getInstance().isDebugged(getClass())) {
					Logger.getInstance().debug(getClass(), "return date in past for katalogNi = " + katalogNi + " and leserNi = " + leserNi);
				}
			}
			return returnDate;

		} catch (ParseException e) {
			Logger.getInstance().error(getClass(), e);
		}
		// Reached only when the padded value cannot be parsed as a date.
		return null;
	}

	private MatchingKatalog getBetterMatchingKatalog(MatchingKatalog first, MatchingKatalog second,String klassenStufe) {
		// Klassenstufe von first passt genau -> first
		if (first.klassenStufe.compareTo(klassenStufe) == 0) {
			return first;
		}

		// Klassenstufe von second passt genau -> second
		if (second.klassenStufe.compareTo(klassenStufe) == 0) {
			return second;
		}

		int iKlassenStufe;
		int iFirst;
		int iSecond;
		try {
			iKlassenStufe = Integer.parseInt(klassenStufe);
			iFirst = Integer.parseInt(first.klassenStufe);
			iSecond = Integer.parseInt(second.klassenStufe);

			// When the pupil is above both grades the higher one wins; otherwise second is chosen
			// if its grade does not exceed the pupil's.
			if (iKlassenStufe > iFirst && iKlassenStufe > iSecond) {
				// beide darunter: die höhere
				if(iSecond>iFirst) return second;
				else return first;
			} else {
				if (iKlassenStufe >= iSecond)
					return second;
				else
					return first;
			}
		} catch (NumberFormatException e) {
			// Any non-numeric grade keeps the first match.
			return first;
		}
	}

	class MatchingKatalog {
		String klassenStufe;
		int nutzDauer;
	}

	/**
	 * ermittelt, ob das in der Ausnahme stehende Kriterium für einen Leser Ausnahme ist
	 * 
	 * @return MatchingKatalog ein Objekt, das die Klassenstufe und die Anzahl der Nutzungsjahre besitzt
	 */
	private MatchingKatalog isMatching(DataObject data) {
		MatchingKatalog matchingKatalog = new MatchingKatalog();
		// An empty branch, bilingual or religion field in the rule matches any reader; a filled
		// one must equal the reader's.
		if (data.getText("ZweigId").length() > 0) {
			if ( ! data.getText("ZweigId").equals(doLeser.getText("ZweigId"))){
				return null;
			}
		}
		if (data.getText("BilingId").length() > 0) {
			if ( ! data.getText("BilingId").equals(doLeser.getText("BilingId"))){
				return null;
			}
		}
		if (data.getText("ReligionId").length() > 0) {
			if ( ! data.getText("ReligionId").equals(doLeser.getText("ReligionId"))){
				return null;			}
		}

		if (data != null) {
			matchingKatalog.nutzDauer = data.getInt(A.NUTZUNGSDAUER);
			if (matchingKatalog.nutzDauer == 0) {
				matchingKatalog.nutzDauer = 1;
			}
			matchingKatalog.klassenStufe = data.getText("Klassenstu");
		}

		boolean ok = true;
		// Every language set on the catalog must match the reader's language in the same slot; the
		// first match with a positive duration ends the check early.
		for (int i=0;i<4;i++){
			String frSpraId = doKata.getText("FrSpra"+(i+1)+"Id");
			if ( ! "".equals(frSpraId)){
				if ( frSpraId.equals(currenReaderLanguages[i])){
					int nutzungsDauerJahre = doKata.getInt("NutzDauer"+(i+1));
					if (nutzungsDauerJahre > 0) {
						matchingKatalog.nutzDauer = nutzungsDauerJahre;
						Logger.getInstance().debug(getClass(), "changing lend years to " + matchingKatalog.nutzDauer
								+" due to FrSpra"+(i+1)+"Id");
						break;
					}
				}else{
					ok = false;
				}
			}
		}
		if ( !ok )
			return null;

		return matchingKatalog;
	}

	private MatchingKatalog buildDefaultMatchingKatalog(DoKata doKata2) {
		MatchingKatalog matchingKatalog = new MatchingKatalog();
		matchingKatalog.nutzDauer = doKata2.getInt(A.NUTZUNGSDAUER);
		if (matchingKatalog.nutzDauer == 0) {
			matchingKatalog.nutzDauer = 1;
		}
		matchingKatalog.klassenStufe = doKata2.getText("Klassenstu");
		return matchingKatalog;
	}

	private Vector<SimpleDate> loadSpecialDays(DoSpecialDay.SpecialDayType specialDate) {
		Vector<SimpleDate> v = new Vector<SimpleDate>();
		Date startDate;
		Date endDate;
		synchronized (doSpecialDay) {
			// Each row expands into one date per day from start to end inclusive; rows without a
			// start date are skipped.
			doSpecialDay.select("*", String.format("%s = '%s'", A.SPECIAL_DAY_TYPE.getFieldName(), specialDate.name()));
			while (doSpecialDay.nextRow()) {
				startDate = doSpecialDay.getDate(A.SPECIAL_DAY_START);
				endDate = doSpecialDay.getDate(A.SPECIAL_DAY_END);
				if (startDate != null) {
					v.add(new SimpleDate(startDate));
					if (endDate != null) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(startDate);
						int days = MustCalendar.getDiffDays(startDate, endDate);
						for (int i = 1; i <= days; i++) {
							cal.add(Calendar.DAY_OF_YEAR, 1);
							v.add(new SimpleDate(cal));
						}
					}
				}
			}
			doSpecialDay.closeQuery();
		}
		return v;
	}

	protected void createRelationshipIfNull() {
		if (doKata == null) {
			register(doKata = new DoKata(getConnection()));
		}

		if (doMedArt == null) {
			register(doMedArt = new DoMedArt(getConnection()));
		}

		if (doLeser == null) {
			register(doLeser = new DoLeser(getConnection()));
		}

		if (doLeserGru == null) {
			register(doLeserGru  = new DoLeserGru(getConnection()));
		}

		if (doSpecialDay == null) {
			register(doSpecialDay = new DoSpecialDay(getConnection()));
			doSpecialDay.addDataChangeListener(this);
		}
	}


	@Override
	public void dataChangePerformed(DataChangedEvent event) {
		// Clears the cached special-day lists so the next target date reloads them.
		if (event.getEntityName().equals("SpecialDay") && event.getSequenceType() != 1) {
			closed = null;
			opened = null;
		}
	}

	@Override
	protected void discardStatements() {
		closeIfExists(stmtKurse);
		stmtKurse = null;
		// The course statement is closed and reset first so it is prepared again on next use.
		super.discardStatements();
	}
}
