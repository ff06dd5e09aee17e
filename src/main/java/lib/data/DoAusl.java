/*
 * Keeps one row per current loan in the Ausleihe table, holding medium, reader, loan date, due
 * date and extension count. book inserts a row, raises the medium's Zustand by one and records
 * statistics. prolong reloads the row by medium number, moves the due date and may count an
 * extension. deleteAfterWritingHistory can lower Zustand again, copies the row into history and
 * removes reminders before deleting it. Helper objects for media, statistics, reminders and
 * history are created lazily on the same connection and registered. Cached prepared statements are
 * released in discardStatements.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DataUtil;
import de.lorvatra.dataobj.DateAttribute;
import de.lorvatra.dataobj.ForeignKey;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.Index;
import de.lorvatra.dataobj.IndexItem;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.util.MustCalendar;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import lib.common.Global;
import lib.common.Parameter;
import lib.wui.GlobalInWui;

public class DoAusl extends LoanDataObject {

	public static final String TABLE_NAME = "Ausleihe";

	/**
	 * Six columns: the shared medium, reader and recording-user constants, plus three built here
	 * for loan date, due date and extension count.
	 */
	public static final AbstractAttribute[] attributes = {
		A.MEDIEN_NI, A.LESER_NI, new DateAttribute("Ausleihdatum", "AuslDatum"), new DateAttribute("Rückgabedatum", "Rueckgabe"),
		new NumericAttribute("Anzahl Verlängerung", "AnzVerl"), A.ERFASS_ANW
	};

	/**
	 * The first index covers MedienNi alone and the second covers LeserNi followed by MedienNi.
	 * The trailing integer differs between the two.
	 */
	public static final Index indices[] = { new Index(new IndexItem[] { new IndexItem(A.MEDIEN_NI) },
			1), new Index(
					new IndexItem[] { new IndexItem(A.LESER_NI), new IndexItem(A.MEDIEN_NI) },
					0) };

	public static final ForeignKey[] foreignKeys = { new ForeignKey(A.MEDIEN_NI, "Medien"), new ForeignKey(A.LESER_NI, "Leser") };

	public ForeignKey[] getForeignKeys() {
		return foreignKeys;
	}

	/**
	 * These are created by createRelationshipIfNull, delete or bookHistory on first need and then
	 * reused. Methods that lock on them serialise every use of their shared current row.
	 */
	private DoMedien doMedien;
	private DoStatMedien doStatMedien;
	private DoMahnung doMahnung;
	private DoAuslHist doAuslHist;

	public String getTableName() {
		return TABLE_NAME;
	}
	
	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public Index[] getIndices() {
		return indices;
	}

	public DoAusl() {
		this(Global.getInstance());
	}

	public DoAusl(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public DoAusl(Connection con) {
		super(con);
	}

	/**
	 * Each helper is built at most once on this object's connection and registered. The superclass
	 * call then sets up the inherited helpers, such as doLeser and doKata, that later methods
	 * read.
	 */
	protected void createRelationshipIfNull() {
		if (doMedien == null) {
			doMedien = new DoMedien(getConnection());
			register(doMedien);
		}
		if (doStatMedien == null) {
			doStatMedien = new DoStatMedien(getConnection());
			register(doStatMedien);
		}
		super.createRelationshipIfNull();
	}

	/**
	 * Prepared on the first call of setLastLoanOnLeser and reused afterwards. discardStatements
	 * closes it and resets it to null.
	 */
	private PreparedStatement statementForLastLoan;

	public int countLends(Identifier leserIdentifier) {
		return countLends(leserIdentifier.getIntIdentifier());
	}

	private PreparedStatement statementForCountLoan2;

	/**
	 * Adds the matching row count of this table to the count of rows with the same reader in
	 * AuslK. For example, 2 loans here and 1 in AuslK give 3. On an SQLException the error is
	 * logged and only this table's count is returned.
	 */
	public int countLends(int leserId) {
		int result = count("LeserNi", leserId);
		try {
			if (statementForCountLoan2 == null) {
				statementForCountLoan2 = getConnection().prepareStatement("select count(LeserNi) from AuslK where LeserNi = ?");
			}
			statementForCountLoan2.setInt(1, leserId);
			ResultSet res = statementForCountLoan2.executeQuery();
			if (res.next()) {
				result += res.getInt(1);
			}
			res.close();
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
		}
		return result;
	}

	/**
	 * A missing due date never counts as late. A loan due today is not late, because only a date
	 * strictly before today compares below zero.
	 */
	public boolean isDelayed() {
		Date returnDateSqlDate = getDate("Rueckgabe");
		return (returnDateSqlDate != null)
				&& (returnDateSqlDate.compareTo(MustCalendar.getTodaySqlDate()) < 0);
	}

	/**
	 * Computes the due date as a new loan, passing prolong as false. Any exception is logged and
	 * reported as false, while the three-argument book itself always returns true.
	 */
	public boolean book(int medieId, int leserId) {
		try {
			return book(medieId, leserId, getTargetDate(medieId, leserId, false));
		} catch (Exception e) {
			Logger.getInstance().error(getClass(), e);
		}
		return false;
	}

	public boolean book(int medieId, int leserId, int frist) {
		return book(medieId, leserId, getTargetDate(frist));
	}

	/**
	 * The row is filled and inserted under this object's lock because newRow and the setters share
	 * one current row. Next, the medium's Zustand is raised by one under its own lock, for example
	 * 4 becomes 5. Finally, the reader's last-loan date and, in the professional edition, a
	 * statistics row are written.
	 */
	public boolean book(int medieId, int leserId, Date targetDate) {
		Logger.getInstance().debug(getClass(), "booking " + leserId + "/" + medieId);
		String targetDateItem = "Rueckgabe";
		createRelationshipIfNull();
		synchronized (this) {
			newRow();
			setInt("MedienNi", medieId);
			setInt("LeserNi", leserId);
			setDate("AuslDatum", new Date(System.currentTimeMillis()));
			setDate(targetDateItem, targetDate);
			insert();
		}
		this.lastTargetDate = targetDate;
		synchronized (doMedien) {
			doMedien.load(medieId);
			doMedien.setInt("Zustand", doMedien.getInt(A.ZUSTAND) + 1);
			doMedien.save();
		}
		writeStatistics(medieId, leserId, false);
		return true;
	}
	
	/**
	 * Uses the current moment as the base date.
	 */
	public synchronized Date getTargetDate(int medieId, int leserId, boolean prolong) {
		return getTargetDate(medieId, leserId, prolong, new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Reads the reader's loan group, reader group and class level from the inherited reader
	 * object. The class level takes the next school year when the preview parameter is on. It
	 * loads only KatalogNi for the medium before delegating the date rules to the superclass
	 * method.
	 */
	public synchronized Date getTargetDate(int medieId, int leserId, boolean prolong, Date baseDate) {
		createRelationshipIfNull();
		loadLeserIfChanged(leserId);
		int auslgruni = doLeser.getInt("AuslGruNi");
		int gruNi = doLeser.getInt("LeserGruNi");
		String klassenstu = doLeser.getKlassenstufe(Parameter.getInstance()
				.getValueAsBoolean(Parameter.PREVIEW_NEXT_SCHOOL_YEAR));
		doMedien.load(medieId, "KatalogNi");
		int kataNi = doMedien.getInt("KatalogNi");
		return getTargetDateForKatalogNi(kataNi, leserId, auslgruni, gruNi, prolong, klassenstu, baseDate);
	}

	/**
	 * A null date tells the overload below to compute the due date with prolong set to true.
	 */
	public boolean prolong(int medieNi) {
		return prolong(medieNi, null);
	}

	public boolean prolong(int medieNi, int frist) {
		return prolong(medieNi, getTargetDate(frist));
	}

	/**
	 * Loads the loan by medium number, so the reader comes from that row. The extension count
	 * rises only when a previous due date exists and getDiffDays reports a positive difference.
	 * Setting the same date again leaves AnzVerl unchanged. Loan observers are notified only
	 * outside the cloud version.
	 */
	public boolean prolong(int medieNi, Date targetDate) {
		load(medieNi);
		if (targetDate == null) {
			targetDate = getTargetDate(medieNi, getInt("LeserNi"), true);
		}
		Date previousReturnDate = getDate("Rueckgabe");
		setDate("Rueckgabe", targetDate);
		if (previousReturnDate != null && MustCalendar.getDiffDays(previousReturnDate, targetDate) > 0) {
			setInt("AnzVerl", getInt("AnzVerl") + 1);
		}
		save();
		this.lastTargetDate = targetDate;
		writeStatistics(medieNi, getInt("LeserNi"), true);
		if (!GlobalStd.cloudVersion) {
			Global.getInstance().getLendTransaction(GlobalInWui.getInstance()).notifyLoanObservers();
		}
		return true;
	}

	/**
	 * The reader's last-loan date is always updated. Statistics rows are written only in the
	 * professional edition, using catalogue data of the medium and reader values read after
	 * loadLeserIfChanged.
	 */
	private void writeStatistics(int medieNi, int leserId, boolean prolong) {
		Date todaySqlDate = new Date(System.currentTimeMillis());
		setLastLoanOnLeser(leserId, todaySqlDate);
		if (!Global.isProfessional()) {
			return;
		}
		createRelationshipIfNull();
		loadLeserIfChanged(leserId);
		doMedien.load(medieNi);
		doKata.load(doMedien.getInt("KatalogNi"));
		synchronized (doStatMedien) {
			doStatMedien.newRow();
			doStatMedien.setInt("MedienNi", medieNi);
			doStatMedien.setText("MedArtKb", doKata.getText("MedArtKb"));
			doStatMedien.setText("SystemId", doKata.getText("SystemId"));
			doStatMedien.setText("StatGruppe", doKata.getText("StatGruppe"));
			doStatMedien.setInt("LeserNi", leserId);
			doStatMedien.setInt("LeserGruNi", currentLeserGruNi);
			doStatMedien.setText("PLZ", currenReaderPlz);
			doStatMedien.setInt(A.AUSLGRUNI, doLeser.getInt(A.AUSLGRUNI));
			doStatMedien.setDate("AuslDatum", todaySqlDate);
			doStatMedien.setTime("AuslZeit", new Time(System.currentTimeMillis()));
			doStatMedien.setBoolean("Verlaeng", prolong);
			doStatMedien.insert();
		}
	}

	/**
	 * Errors are logged, not thrown, so a failed update does not stop a booking or extension.
	 */
	public void setLastLoanOnLeser(int leserNi, Date todaySqlDate) {
		try {
			if (statementForLastLoan == null) {
				statementForLastLoan = getConnection().prepareStatement(
						"update Leser set DatAuslLtz = ? where LeserNi = ?");
			}
			statementForLastLoan.setDate(1, todaySqlDate);
			statementForLastLoan.setInt(2, leserNi);
			statementForLastLoan.executeUpdate();
		} catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
		}
	}

	public Date getLastTargetDate() {
		return lastTargetDate;
	}

	/**
	 * Order matters. The state reduction and the history copy read the current row, so delete,
	 * which also clears reminders, must come last.
	 */
	public boolean deleteAfterWritingHistory() {
		reduceStateIfShortLoan();
		bookHistory();
		return delete();
	}

	/**
	 * A parameter of zero or less disables this. The day count is a long, so days times
	 * milliseconds is computed without int overflow; for example, 3 days gives 259200000. A return
	 * within that window subtracts one from Zustand, undoing the increment made by book.
	 */
	private void reduceStateIfShortLoan() {
		long shortLoanDays = Parameter.getInstance().getValueAsInt(Parameter.SHORT_LOAN_DAYS);
		if (shortLoanDays > 0) {
			long millisFrom = getDate("AuslDatum").getTime();
			if (System.currentTimeMillis() - millisFrom <= shortLoanDays * 24 * 60 * 60 * 1000) {
				Logger.getInstance().debug(getClass(), "short loan reduces media state, loan date was "
						+ getDate("AuslDatum"));
				createRelationshipIfNull();
				synchronized (doMedien) {
					doMedien.load(getInt(A.MEDIEN_NI));
					doMedien.setInt("Zustand", doMedien.getInt(A.ZUSTAND) - 1);
					doMedien.save();
				}
			}
		}
	}

	/**
	 * The history row gets this loan's corresponding values and then today's return date before it
	 * is saved.
	 */
	private void bookHistory() {
		if (doAuslHist == null) {
			doAuslHist = new DoAuslHist(getConnection());
			register(doAuslHist);
		}
		synchronized (doAuslHist) {
			doAuslHist.newRow();
			DataUtil.moveCorr(this, doAuslHist);
			doAuslHist.setReturnDateToday();
			doAuslHist.save();
		}
	}

	/**
	 * When version 6.1 functions or the invoice or cloud module are active, reminders for this
	 * medium and reader are removed first. This must happen while the row's MedienNi and LeserNi
	 * can still be read.
	 */
	public boolean delete() {
		if (Global.areVersion61FunctionsToOffer() || Global.isInvoiceModuleOrCloud()) {
			if (doMahnung == null) {
				doMahnung = new DoMahnung(getConnection());
				register(doMahnung);
			}
			doMahnung.deleteReaderMedia(getInt("MedienNi"), getInt("LeserNi"));
		}
		return super.delete();
	}

	/**
	 * Each cached statement is closed and reset to null so the next use prepares it again on the
	 * current connection.
	 */
	protected void discardStatements() {
		closeIfExists(statementForLastLoan);
		statementForLastLoan = null;
		closeIfExists(statementForCountLoan2);
		statementForCountLoan2 = null;
		super.discardStatements();
	}

	/**
	 * Reads only the due dates of the reader's loans. The loop stops at the first one earlier than
	 * the current moment.
	 */
	public boolean hasOverdue(int leserNi) {
		Date now = new Date(System.currentTimeMillis());
		boolean result = false;
		select("RUECKGABE", new WhereCondition(this, A.LESER_NI, leserNi));
		while ((nextRow()) && (!result)) {
			if (getDate("RUECKGABE").before(now))
				result = true;
		}
		return result;

	}

	/**
	 * Each loaned medium of the reader is loaded into its own new DoMedien, on the default
	 * construction path, before its due date is checked. Only those due before now are kept.
	 */
	public List<DoMedien> getOverdueMedias(int leserNi) {
		Date now = new Date(System.currentTimeMillis());
		select("MEDIENNI, RUECKGABE", new WhereCondition(this, A.LESER_NI, leserNi));
		List<DoMedien> result = new ArrayList<DoMedien>();
		while ((nextRow())) {
			DoMedien doMedien = new DoMedien();
			doMedien.load(getInt("MedienNi"));
			if (getDate("RUECKGABE").before(now))
				result.add(doMedien);
		}
		return result;

	}

}
