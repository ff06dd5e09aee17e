/*
 * Runs the loan, prolongation and return bookings for scanned codes, and works out overdue charges
 * per reader. The three scan methods lend, prolong and returnMedia take a code and load the medium
 * and catalog entry into shared data-object fields. Each then runs a chain of checks that reject,
 * ask for confirmation through the inherited isToConfirme/isToBreak calls, or add info lines.
 * Finally it writes the loan change and returns a BookResult with row cells, messages and a sound.
 * Because those data objects are reused across calls, the scan methods are synchronized and the
 * order of loads inside them matters. Many paths end by sending every observer a map of each
 * reader's current due charge.
 */
package lib.common;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.PrepStatementHolder;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.ConfirmationMatter;
import de.lorvatra.middle.ConversationMatter;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.middle.ImmediateCertifier;
import de.lorvatra.middle.StandardDecimalFormat;
import de.lorvatra.middle.Transaction;
import de.lorvatra.util.DateString;
import de.lorvatra.util.MustCalendar;
import de.lorvatra.util.MustDate;
import de.lorvatra.util.StringFunctions;

import java.io.IOException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoAuslK;
import lib.data.DoBedarPos;
import lib.data.DoBedarfPl;
import lib.data.DoBeschaed;
import lib.data.DoKata;
import lib.data.DoKauf;
import lib.data.DoLegrMedart;
import lib.data.DoLeser;
import lib.data.DoLeserBuchInfo;
import lib.data.DoLeserGru;
import lib.data.DoLizenz;
import lib.data.DoMahnung;
import lib.data.DoMedArt;
import lib.data.DoMedien;
import lib.data.DoNichtVf;
import lib.data.DoRechnung;
import lib.data.DoSperrKat;
import lib.data.DoSperrung;
import lib.data.DoStatMedien;
import lib.data.DoVormerkung;
import lib.wui.LoanObserver;

/**
 * Keeps state across scans: the last reader seen, cached confirmation dialogs and lazily created
 * data objects, so results depend on earlier calls on the same instance.
 */
public class LendTransaction extends Transaction {

	/**
	 * Listeners told about due charges by notifyLoanObservers; subscribeToLoanObserver keeps the
	 * entries unique.
	 */
	private final List<LoanObserver> loanObservers = new ArrayList<>();
	/**
	 * Session resources handed to every data object created here and used for resource texts, the
	 * current user and the database connection.
	 */
	private ExtendedSessionResources esd;
	/**
	 * Optional; while it is null, the learning-aid issue check in lend is skipped.
	 */
	private IssueDecider issueDecider;
	/**
	 * Outcome of one scan, extending the inherited result with the fields filled by lend, prolong
	 * and returnMedia.
	 */
	public class BookResult extends Transaction.BookResult {
		/**
		 * Set in lend when the scanned medium is already on loan to the same reader, so the loan
		 * is extended instead of created; it also selects counter-activity code 1 rather than 0.
		 */
		public boolean prolong;
		/**
		 * Set together with newTitle when prolong or returnMedia meets a different reader than the
		 * previous scan.
		 */
		public boolean protocolToClear;
		public String newTitle;
		/**
		 * True when the loaded reader record holds a non-empty Nachricht text.
		 */
		public boolean messagePending;
		public Object[] visualItems;
		public Identifier identifier;
		public Identifier leserId;
		
		/**
		 * Keeps a single row: a later call replaces both the cells and the identifier, and each
		 * path in this class sets the row at most once per scan.
		 */
		public void addIndexedRow(Object[] visualItems, Identifier identifier) {
			this.visualItems = visualItems;
			this.identifier = identifier;
		}
	}

	/**
	 * Pairs the catalog entry and the reserving reader after a return that hit a reservation; both
	 * are references to the shared doKata and doLeserFremd objects, which later calls reload.
	 */
	public class ReservationInfo {
		public DoKata doKata;
		public DoLeser doLeser;
		public ReservationInfo(DoKata doKata, DoLeser doLeser) {
			this.doKata = doKata;
			this.doLeser = doLeser;
		}
	}
	
	/**
	 * Record of one return, added to the caller's returnEvents set; medienOrKatalogNi holds the
	 * medium number for barcode returns and the catalog number when auslk is true, as for
	 * loan-code returns.
	 */
	public class ReturnEvent {
		public int leserNi;
		public int medienOrKatalogNi;
		public Date auslDatum;
		public Date rueckgabe;
		public boolean auslk;
		
		/**
		 * Form used for barcode returns, with auslk false.
		 */
		public ReturnEvent(int leserNi, int medienOrKatalogNi, Date auslDatum, Date rueckgabe) {
			this(leserNi, medienOrKatalogNi, auslDatum, rueckgabe, false);
		}
			
		public ReturnEvent(int leserNi, int medienOrKatalogNi, Date auslDatum, Date rueckgabe, boolean auslk) {
			this.leserNi = leserNi;
			this.medienOrKatalogNi = medienOrKatalogNi;
			this.auslDatum = auslDatum;
			this.rueckgabe = rueckgabe;
			this.auslk = auslk;
		}
	}

	private LendTransaction() {
		
	}

    /**
     * Reads the three due-charge levels, creates the data objects every booking uses and, under
     * the conditions below, the counter activity report. Field initializers such as
     * yearsNoRepeatedLoan and prolongMax have already run at this point, since Java runs them
     * before the constructor body.
     */
    public LendTransaction(ExtendedSessionResources esd) {
        this.esd = esd;
	
		days[0] = Parameter.getInstance().getValueAsInt(Parameter.DUE_CHARGE_LEVEL1_DAYS);
		days[1] = Parameter.getInstance().getValueAsInt(Parameter.DUE_CHARGE_LEVEL2_DAYS);
		days[2] = Parameter.getInstance().getValueAsInt(Parameter.DUE_CHARGE_LEVEL3_DAYS);
		// Prices are configured in hundredths: a parameter of 150 becomes a charge of 1.5.
		charges[0] = 0.01 * Parameter.getInstance().getValueAsInt(Parameter.DUE_CHARGE_LEVEL1_PRICE);
		charges[1] = 0.01 * Parameter.getInstance().getValueAsInt(Parameter.DUE_CHARGE_LEVEL2_PRICE);
		charges[2] = 0.01 * Parameter.getInstance().getValueAsInt(Parameter.DUE_CHARGE_LEVEL3_PRICE);
		// anyDueCharges lets getDueChargeForReader and returnMedia skip all charge work when every
		// level price is zero or negative.
		for (double charge : charges) {
			if (charge > 0) {
				anyDueCharges = true;
			}
		}
		
		this.doAusl = new DoAusl(esd);
		this.doMedien = new DoMedien(esd);
		this.doVormerkung = new DoVormerkung(esd);
		this.doKata = new DoKata(esd);
		this.doSperrKat = new DoSperrKat(esd);
		this.doNichtVf = new DoNichtVf(esd);
		this.doAuslGru = new DoAuslGru(esd);
		this.doLeserGru = new DoLeserGru(esd);
		this.doBeschaed = new DoBeschaed(esd);
		this.doLegrMedart = new DoLegrMedart(esd);
		this.doLegrMedart.ensureMetaDataIsAvailableForAllColumns();//cache it => only request once

		// The report is only created with LOG_COUNTER_ACTIVITY set, outside a Tomcat webapp and
		// the cloud version, and with a non-empty user name; every use checks car for null, so a
		// failed open only turns logging off.
		if (Parameter.getInstance().getValueAsBoolean(Parameter.LOG_COUNTER_ACTIVITY) && !GlobalStd.isTomcatWebapp() && !GlobalStd.cloudVersion && esd.getUserName() != null && !"".equals(esd.getUserName())) {
			try {
				this.car = new CounterActivityReport(esd);
			} catch (IOException ioe) {
				Logger.getInstance().error(getClass(), ioe);
				this.car = null;
			}
		}
    }
    
	/**
	 * Adds the observer once; a second subscription of an equal observer is ignored.
	 */
	public void subscribeToLoanObserver(LoanObserver loanObserver) {
		if (!loanObservers.contains(loanObserver)) {
			loanObservers.add(loanObserver);
		}
	}

	public void unsubscribeToLoanObserver(LoanObserver loanObserver) {
		loanObservers.remove(loanObserver);
	}

	/** Subscribes this transaction's loan observers to the one that takes its place. */
	public void handOverLoanObservers(LendTransaction successor) {
		// Observers already present in the successor are skipped by subscribeToLoanObserver, so no
		// duplicates arise.
		loanObservers.forEach(successor::subscribeToLoanObserver);
	}

    public void setIssueDecider(IssueDecider issueDecider) {
    	this.issueDecider = issueDecider;
    }
    
    
    /**
     * In RFID mode several checks in lend and prolong reject instead of asking, and the
     * repeated-loan, learning-aid and multiple-copy prompts are skipped.
     */
    public void setRfidMode(boolean rfidMode) {
    	this.rfidMode = rfidMode;
    }
    
    /**
     * When true, returnMedia refuses a medium whose loan belongs to another reader than the one
     * passed in; a passed reader with identifier 0 never matches.
     */
    public void setAcceptReturnFromIdentifiedReaderOnly(boolean acceptReturnFromIdentifiedReaderOnly) {
    	this.acceptReturnFromIdentifiedReaderOnly = acceptReturnFromIdentifiedReaderOnly;
    }
    
    /**
     * Caller-owned buffer; while null, returns are not recorded. ReturnEvent overrides neither
     * equals nor hashCode, so every return adds a new element.
     */
    public void setReturnEvents(HashSet<ReturnEvent> returnEvents) {
    	this.returnEvents = returnEvents;
    }
    
    /**
     * Loads the loan with this number and answers whether its reader owes any charge at all, so
     * the answer covers all of that reader's overdue loans, not only this one; false when the loan
     * is not found.
     */
    public boolean isToChargeMedium(int auslNi) {
		if (doAuslForCounting == null) {
			doAuslForCounting = new DoAusl(esd);
		}
    	if (doAuslForCounting.load(auslNi)) {
    		return isToChargeReader(doAuslForCounting.getInt("LeserNi"));
    	} else {
    		return false;
    	}
    }
    
    /**
     * Sums the due charges of every reader who has at least one loan.
     */
    public double getGlobalDueCharges() {
    	double globalDueCharge = 0;
		if (doAuslForCounting == null) {
			doAuslForCounting = new DoAusl(esd);
		}
    	doAuslForCounting.openQuery("SELECT DISTINCT " + A.LESER_NI.getFieldName() + " FROM Ausleihe");
    	// Reader numbers are collected first because getDueChargeForReader runs its own query on
    	// the same doAuslForCounting object, which would replace this result set while it is being
    	// read.
    	List<Integer> leserNis = new ArrayList<>();
    	while (doAuslForCounting.nextRow()) {
    		leserNis.add(doAuslForCounting.getInt(A.LESER_NI));
    	}
    	for (Integer leserNi : leserNis) {
    		globalDueCharge += getDueChargeForReader(leserNi);
    	}
    	
    	return globalDueCharge;
    }
    
    public boolean isToChargeReader(int leserNi) {
    	return getDueChargeForReader(leserNi) > 0;
    }
    
    /**
     * Adds the level charge of each overdue loan of the reader, counting overdue days from the
     * Rueckgabe date to today. Example with levels 7/14/28 days priced 0.5/1.0/2.0: loans overdue
     * 3 and 20 days give 0 + 1.0 = 1.0.
     */
    public double getDueChargeForReader(int leserNi) {
    	if (!anyDueCharges) {
    		return 0;
    	}
		if (doAuslForCounting == null) {
			doAuslForCounting = new DoAusl(esd);
		}
		double charge = 0;
    	// Locked because the same counting object is used by getGlobalDueCharges,
    	// isToChargeMedium, lend and returnMedia.
    	synchronized (doAuslForCounting) {
        	WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(A.LESER_NI, leserNi);
        	doAuslForCounting.select(where);
    		while (doAuslForCounting.nextRow()) {
    			if (doAuslForCounting.isDelayed()) {
    		    	int diffDays = MustCalendar.getDiffDays(doAuslForCounting.getDate("Rueckgabe"), new Date(System.currentTimeMillis()));
    		    	charge += getChargeForDays(diffDays);
    			}
    		}
    		doAuslForCounting.closeQuery();
    	}
    	
    	return charge;
    }
    
    /**
     * Returns one flat charge for the level reached, not a per-day sum. With days {7, 14, 28} and
     * charges {0.5, 1.0, 2.0}, 20 days checks 28 (not reached) then 14 (reached) and returns 1.0;
     * 5 days returns 0. Levels whose day limit is 0 or less are ignored.
     */
    public double getChargeForDays(int diffDays) {
    	double result = 0;
    	// the highest level whose day limit is reached applies
    	for (int i = days.length - 1;i >= 0;--i) {
    		if (days[i] > 0 && diffDays >= days[i]) {
    			result = charges[i];
    			break;
    		}
    	}
    	return result;
    }
 
    /**
     * Years the repeated-loan check in lend looks back; 0 or less turns the check off.
     */
    private int yearsNoRepeatedLoan = Parameter.getInstance().getValueAsInt(Parameter.WARN_ALREADY_LOAN_YEARS);
    /**
     * When true, the repeated-loan check only applies to the media type at index 0 of
     * DoMedArt.StaticShortDescriptions.
     */
    private boolean bookOnly = Parameter.getInstance().getValueAsBoolean(Parameter.WARN_BOOK_ONLY);
    /**
     * Cut-off date for the repeated-loan check, computed on first use and then kept for the life
     * of the instance.
     */
    private Date limitDate;
    
	// objekte, um daten in datenbank abzulegen, mit abfragen einer reservation, ausgabe der einzelinfos
	private DoAusl doAusl;
	/**
	 * Second loan object for counting and charge queries, so they do not move doAusl off the loan
	 * being booked; created lazily wherever it is first needed.
	 */
	private DoAusl doAuslForCounting;
	private DoMedien doMedien;
	/**
	 * Created lazily in returnMedia to read medium labels for the charge dialog without disturbing
	 * doMedien.
	 */
	private DoMedien doMedienFor2ndAccess;
	private DoVormerkung doVormerkung;
	private DoKata doKata;
	private DoSperrKat doSperrKat;
	private DoNichtVf doNichtVf;
	private DoAuslGru doAuslGru;
	private DoLeserGru doLeserGru;
	private DoStatMedien doStatMedien;
	/**
	 * Created lazily; holds a reader other than the one at the desk, either the holder of a loan
	 * to someone else or the reserving reader found by getReservatingReader.
	 */
	private DoLeser doLeserFremd;
	private DoKauf doKauf;
	private DoBeschaed doBeschaed;
	private DoLegrMedart doLegrMedart;
	private DoLeserBuchInfo doLeserBuchInfo;
	private DoBedarPos doBedarPos;

	private DoAuslK doAuslK;
	
	private DoLizenz doLizenz;
	
	private DoMahnung doMahnung;
	private DoRechnung doRechnung;
	
    
    /**
     * Prepared statement for the multiple-copy check in lend, created on first use and reused for
     * later scans.
     */
    private PrepStatementHolder statementHolderForLoanCount;
	
    private boolean rfidMode;
    private boolean acceptReturnFromIdentifiedReaderOnly;
    /**
     * Last reader handled by prolong or returnMedia, -1 before the first; a change brings a new
     * title and, in returnMedia, the due charge dialog.
     */
    private int lastLeserNi = -1;
    /**
     * Last reader handled by lend, used only to reset lastCopyConfirmedKatalogNi when the reader
     * changes.
     */
    private int lastLeserNiInLoan = -1;
    private int currentLeserNi;
    /**
     * -9 marks that the applicable planning identifier has not been looked up yet; after the first
     * lookup in lend the value is kept.
     */
    private int applicableBedarfPlId = -9;

    /**
     * Set by returnMedia when the returned title is reserved; each barcode return that reaches the
     * reservation step first sets it back to null.
     */
    private ReservationInfo reservationInfo;
    /**
     * Cached by getReservationMatter, while the other matters below are reassigned during the
     * checks.
     */
    private ConfirmationMatter reservationMatter;
    private ConfirmationMatter repeatedLoanMatter;
    private ConfirmationMatter alreadyOnLoanMatter;
        private ConfirmationMatter isToChargeMatter;
        private ConfirmationMatter alreadyACopyMatter;
        private ConfirmationMatter overdueMatter;
        private CounterActivityReport car;
        private boolean anyDueCharges = false;
        /**
         * Day limits of the three due-charge levels, in ascending level order as getChargeForDays
         * reads them.
         */
        private int[] days = new int[3];
        /**
         * Charge per level in currency units, filled from hundredths in the constructor.
         */
        private double[] charges = new double[3];
        private HashSet<ReturnEvent> returnEvents;
    	private int lastCopyConfirmedKatalogNi = -1;//catalog entry whose multiple-copy loan is already confirmed for the current reader
    	
    /**
     * A loan whose AnzVerl count has reached this value cannot be prolonged.
     */
    private int prolongMax = Parameter.getInstance().getValueAsInt(Parameter.PROLONGATION_MAX_AMOUNT);
	
	/**
	 * Books a scanned code for the reader. A medium barcode leads through the checks below to a
	 * new loan or a prolongation; without a barcode match the code is tried as purchase code, loan
	 * code and digital license key in that order. A failed check fills the result and returns
	 * early, while a confirmation check returns only when isToBreak says so.
	 */
	public synchronized BookResult lend(DoLeser doLeser, String cardNbr, String receivedMessage, ImmediateCertifier certifier){
		// A long scanned QR string is cut down to its license part. Begin and ending are 1-based
		// inclusive positions: begin 5 and ending 20 give substring(4, 20), characters 5 to 20.
		// The cut part replaces cardNbr only when it has the digital key format.
		if (cardNbr.length() > 30 && cardNbr.length() > Parameter.getInstance().getValueAsInt(Parameter.QR_LICENSE_ENDING) && Parameter.getInstance().getValueAsInt(Parameter.QR_LICENSE_BEGIN) > 0) {
			Logger.getInstance().debug(getClass(), "extracting license key from QR code " + cardNbr);
			String codeNeeded = cardNbr.substring(Parameter.getInstance().getValueAsInt(Parameter.QR_LICENSE_BEGIN) - 1, Parameter.getInstance().getValueAsInt(Parameter.QR_LICENSE_ENDING));
			if (Global.isDigitalBookKey(codeNeeded)) {
				cardNbr = codeNeeded;
			}
		}
		
        Logger.getInstance().debug(getClass(), "loan process starts for " + doLeser.getIdentifyValueInt() + "/" + cardNbr);

		// Runs before any check, so the inherited confirmation calls below work with this subject
		// and any reply received.
		setAbout(doLeser.getIdentifier() + cardNbr);
        if (receivedMessage != null) {
        	setConfirmed(receivedMessage);
        }
        
		BookResult result = new BookResult();
        currentLeserNi = doLeser.getIdentifyValueInt();

        // A new reader resets the multiple-copy confirmation so its prompt can appear again.
        if (currentLeserNi != lastLeserNiInLoan) {
        	lastCopyConfirmedKatalogNi = -1;
        	lastLeserNiInLoan = currentLeserNi;
        }

        boolean ownLoan = false;
        // ------------ now we consider the delivered data about the medium -----------------
        if ( cardNbr.trim().length() == 0) {
        	// A blank or whitespace-only code is rejected before any lookup.
        	result.message = esd.getAppResStr("Medien-Barcode_muss_eingegeben_werden");
	    	result.booked = false;
            result.soundToPlay = "BadNbr.wav";
	    	
	    	return result;
		}	
		
		// Without a barcode match the code is tried as purchase code (only with the invoice module
		// or cloud), then as loan code, then as digital key; each of these paths returns.
		if (!doMedien.loadByBarcode(cardNbr)) {
			if (Global.isInvoiceModuleOrCloud() && doKata.loadByKaufcode(cardNbr)) {
				// MODE KAUF
				if (doKauf == null) {
					doKauf = new DoKauf(esd);
				}
				
				// A reader can buy a title only once.
				if (doKauf.load(currentLeserNi, doKata.getIdentifyValueInt())) {
					// BEREITS GEKAUFT
					result.visualItems = new Object[] {doKata.getText("MedArtKb"), esd.getAppResStr("Medium_an_Leser_bereits_verkauft"), cardNbr, "(-)"}; 
					result.message = esd.getAppResStr("Medium_an_Leser_bereits_verkauft");
					result.booked = false;
		            result.soundToPlay = "BadNbr.wav";
		        	
		        	return result;						
				}
				
				// PRÜFEN OB INDIVIDUELLE ENTSCHEIDUNG VORLIEGT
				if (doLeserBuchInfo == null) {
					doLeserBuchInfo = new DoLeserBuchInfo(esd);
				}
			
				String decision = "";
				// An individual DECISION_LEIHE decision for this reader and title blocks the
				// purchase; any other decision, or none, lets it go ahead.
				if (doLeserBuchInfo.load(currentLeserNi, doKata.getIdentifyValueInt())) {
					decision = doLeserBuchInfo.getText("EntscheiKL");
					if (ApplConst.DECISION_LEIHE.getKey().equals(decision)) {
						result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz"), cardNbr, "(-)"}, null);
						result.message = esd.getAppResStr("Individuelle_Leihentscheidung");
						result.booked = false;
			            result.soundToPlay = "BadNbr.wav";
			        	
			        	return result;						
					}
				}
				
				// KAUFEN
				KaufTransaction.getInstance().book(currentLeserNi, doKata.getIdentifyValueInt());
				
				// The row identifier is the catalog number, since a purchase involves no medium
				// record.
				result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz"), cardNbr, esd.getAppResStr("Kauf")}, new Identifier(doKata.getIdentifyValueInt()));
                result.booked = true;
                result.setUniqueSound("GoodNbr.wav");
					
				notifyLoanObservers();
				return result;
			} else if (doKata.loadByLeihcode(cardNbr)) {
				// MODE LEIHE CODE
				if (doAuslK == null) {
					doAuslK = new DoAuslK(esd);
				}
				
				// Loan-code loans are kept per reader and title, so a second scan by the same
				// reader is rejected.
				if (doAuslK.load(currentLeserNi, doKata.getIdentifyValueInt())) {
					// BEREITS AUSGELIEHEN
					result.visualItems = new Object[] {doKata.getText("MedArtKb"), esd.getAppResStr("Medium_bereits_ausgeliehen"), cardNbr, "(-)"}; 
					result.message = esd.getAppResStr("Medium_bereits_ausgeliehen");
					result.booked = false;
		            result.soundToPlay = "BadNbr.wav";
		        	
		        	return result;						
				} else {
					// AUSLEIHEN
					Date rueckgabe = doAusl.getTargetDateForKatalogNi(doKata.getIdentifyValueInt(), currentLeserNi, doLeser.getInt("AuslGruNi"), 0, false);
					
					// The due date comes from the same target-date call that prolong uses, except
					// that the last argument here is false.
					doAuslK.book(doKata.getIdentifyValueInt(), currentLeserNi, rueckgabe);
					
					result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz"), cardNbr, rueckgabe}, doAuslK.getIdentifier());
					result.booked = true;
		            result.setUniqueSound("GoodNbr.wav");
						
					notifyLoanObservers();
					return result;
				}
			} else if (Global.isDigitalBookKey(cardNbr)) {
				// check for license code, then it is a e-book for a certain copy

				if (doLizenz == null) {
					register(doLizenz = new DoLizenz(esd));
				}

				// Locks the shared license object while it is loaded and booked, so the free check
				// and the booking see the same record.
				synchronized (doLizenz) {
					if (doLizenz.load(cardNbr)) {
						// A license whose reader number is above 0 is already handed out.
						if (doLizenz.getInt(A.LESER_NI) > 0) {
							// not free
							result.visualItems = new Object[] {DoMedArt.StaticShortDescriptions[6], esd.getAppResStr("Lizenz_bereits_weitergegeben"), DoLizenz.getPresentationOf(cardNbr), "(-)"}; 
							result.message = esd.getAppResStr("Lizenz_bereits_weitergegeben");
							result.booked = false;
				            result.soundToPlay = "BadNbr.wav";
				        	
				        	return result;						
						} else {
							String titleStr = esd.getAppResStr("unbestimmtes_eBook");
							// Without a catalog link the title stays the resource text for an
							// unspecified e-book.
							if (doLizenz.getInt(A.KATALOG_NI) > 0) {
								doKata.load(doLizenz.getInt(A.KATALOG_NI));
								titleStr = doKata.getText("RAKkurz");
							}
							
							Date returnDate = doLizenz.getTargetDateForKatalogNi(doLizenz.getInt(A.KATALOG_NI), doLeser);
							doLizenz.book(currentLeserNi, returnDate);
				            
				            result.visualItems = new Object[] {DoMedArt.StaticShortDescriptions[6], titleStr, DoLizenz.getPresentationOf(cardNbr), returnDate};
				            
				            result.booked = true;
				            result.soundToPlay = "GoodNbr.wav";
				        	
				            notifyLoanObservers();
				        	return result;						
						}
					}
				}
				
				// The key has no record yet: a new license record is booked for it with catalog
				// number 0, and the due date is asked for catalog 0 as well.
				int katalogNi = 0;
				String titleStr = esd.getAppResStr("unbestimmtes_eBook");

				Date returnDate = doLizenz.getTargetDateForKatalogNi(0, doLeser);
				doLizenz.book(cardNbr, katalogNi, currentLeserNi, returnDate);

				result.visualItems = new Object[] {DoMedArt.StaticShortDescriptions[6], titleStr, DoLizenz.getPresentationOf(cardNbr), returnDate};
				
				result.booked = true;
	            result.soundToPlay = "GoodNbr.wav";
	        	
	            notifyLoanObservers();
	        	return result;						
			} else {
				result.message = esd.getAppResStr("Medium_nicht_gefunden");
				// Adds a hint when the code looks as if it was typed with caps lock on.
				if (StringFunctions.seemsToBeCapsLock(cardNbr)) {
					result.message += " - " + esd.getAppResStr("Bitte_deaktivieren_Sie_die_Umschalttaste");
				}
				result.addIndexedRow(new Object[] {"",  esd.getAppResStr("nicht_gefunden"), cardNbr, ""}, null);
				result.booked = false;
	            result.soundToPlay = "BadNbr.wav";

	            return result;
			}
        } else {
        	doMedien.setInventoryToday();//reset / book as inventory

        }

		// With SAVE_LOCATION the medium's location becomes the user's location, replaced by the
		// lending group's location when that group has one above 0; returnMedia applies the same
		// rule at its end.
		if (Parameter.getInstance().getValueAsBoolean(Parameter.SAVE_LOCATION)) {
			int location = 0;
			
			if (esd.getCurrentUser() != null) {
				location = esd.getCurrentUser().getStandort();
			}
			
			if (doLeser.getInt(A.AUSLGRUNI) > 0) {
				doAuslGru.load(doLeser.getInt(A.AUSLGRUNI));
				
				if (doAuslGru.getInt(A.STORTNI) > 0) {
					location = doAuslGru.getInt(A.STORTNI);
					if (Parameter.getInstance().getValueAsBoolean(Parameter.LIMIT_LOCATION) && location != doMedien.getInt(A.STORTNI)) {
					}
				}
			}
			
			doMedien.setLocation(location);
		}

		// die KatalogNi herausholen und danach Katalogsatz lesen
        doKata.load(doMedien.getInt("KatalogNi"));

        // Order module only: a purchase-only title, or one the applicable plan marks for purchase
        // for the reader's lending group, cannot be lent.
        if (Global.isOrderModule()) {
        	if (doKata.getBoolean("NurKauf")) {
				result.addIndexedRow(new Object[] {"", esd.getAppResStr("nur_Kauf"), cardNbr, ""}, null);
				result.message = esd.getAppResStr("nur_Kauf");
				
				result.booked = false;
	    		result.soundToPlay = "BadNbr.wav";
	        	
	        	return result;						
			}
        	
        	int auslGruNi = doLeser.getInt("AuslGruNi");

        	// Looked up once per instance; afterwards a value of 0 or less means no applicable
        	// plan, and the planning check is skipped.
        	if (applicableBedarfPlId == -9) {
        		applicableBedarfPlId = new DoBedarfPl(esd).getApplicableIdentifierValueInt();
        	}
        	
        	if (applicableBedarfPlId > 0 && auslGruNi > 0) {
        		if (doBedarPos == null) {
        			doBedarPos = new DoBedarPos(esd);
        		}
        		
        		if (doBedarPos.load(applicableBedarfPlId, auslGruNi, doMedien.getInt("KatalogNi"))) {
        			if (doBedarPos.getBoolean("KaufVerm")) {
        				result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz"), cardNbr, "(-)"}, null);
        				result.message = esd.getAppResStr("Kaufentscheid_bei_der_Bedarfsplanung");
        				
        				result.booked = false;
        	    		result.soundToPlay = "BadNbr.wav";
        	        	
        	        	return result;						
        			}
        		}
        	}
        }
        
        // Invoice module only: an individual purchase decision or an own-initiative decision for
        // this reader and title blocks the loan.
        if (Global.isInvoiceModule()) {
			if (doLeserBuchInfo == null) {
				doLeserBuchInfo = new DoLeserBuchInfo(esd);
			}
		
			String decision = "";
			if (doLeserBuchInfo.load(currentLeserNi, doKata.getIdentifyValueInt())) {
				decision = doLeserBuchInfo.getText("EntscheiKL");
				if (ApplConst.DECISION_KAUF.getKey().equals(decision)) {
					result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz"), cardNbr, "(-)"}, null);
					result.message = esd.getAppResStr("Individuelle_Kaufentscheidung");
					result.booked = false;
		            result.soundToPlay = "BadNbr.wav";
		        	
		        	return result;						
				}
				
				if (ApplConst.DECISION_EIGENINITIATIVE.getKey().equals(decision)) {
					result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz"), cardNbr, "(-)"}, null);
					result.message = esd.getAppResStr("Eigeninitiative");
					result.booked = false;
		            result.soundToPlay = "BadNbr.wav";
		        	
		        	return result;						
				}
			}
        }
        
        // die NichtVfNi herausholen, dann Nicht-Verfügbarkeit lesen
        int nichtVfNi, sperrKatNi, loanDays = 0;

		// A non-availability reason on the medium blocks the loan unless it gives a Frist above 0,
		// which becomes the special loan period and sets a warning message and sound.
		if ( (nichtVfNi = doMedien.getInt("NichtVfNi")) > 0 ) {
			doNichtVf.load(nichtVfNi);
			
			String nichtVfBz = doNichtVf.getText("NichtVfBz");

            // wenn keine Tages-Vorgabe gesetzt ist, dann Nicht-Verfügbarkeit
			loanDays = doNichtVf.getInt("Frist");
			if (loanDays <= 0) {
				result.addIndexedRow(new Object[] {"", esd.getAppResStr("ist_nicht_verfuegbar") + nichtVfBz, cardNbr, ""}, null);
				result.message = esd.getAppResStr("Medium_nicht_verfuegbar") + nichtVfBz;
				
				result.booked = false;
		    	result.soundToPlay = "BadNbr.wav";
		        
		        return result;
			} else {
				result.message = loanDays + " " + esd.getAppResStr("Tage_Sonderausleihe_-_Grund") + ": " + nichtVfBz;
				result.soundToPlay = "bus_horn.wav";
			}
		}

		// die SperrKatNi herausholen, dann Sperungs_Kategorie lesen
		if ( (sperrKatNi = doKata.getInt("SperrKatNi")) > 0) {
			// Works like the non-availability check above; when both give a Frist, this one wins
			// and its message replaces the earlier one.
			doSperrKat.load(sperrKatNi);
			
			String sperrKatBz = doSperrKat.getText("SperrKatBz");

			// wenn keine Tages-Vorgabe gesetzt ist, dann Sperrung
			loanDays = doSperrKat.getInt("Frist");
			if (loanDays <= 0) {
				result.addIndexedRow(new Object[] {"", esd.getAppResStr("ist_gesperrt") + sperrKatBz, cardNbr, ""}, null);
				result.message = esd.getAppResStr("Titel_ist_gesperrt") + sperrKatBz;
				
				result.booked = false;
		            result.soundToPlay = "BadNbr.wav";
		        
		        return result;
			} else {
				result.message = loanDays + " " + esd.getAppResStr("Tage_Sonderausleihe_-_Grund") + ": " + sperrKatBz;
				result.soundToPlay = "bus_horn.wav";
			}
		}

		// prüfe auf Sperrung der Medienart für diese Lesergruppe
		if (doLegrMedart.isLinked(doLeser.getInt("LeserGruNi"), doKata.getText("MedArtKb"))) {
			// A link between the reader group and the media type means the type is locked for that
			// group.
			result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), esd.getAppResStr("Medienart_fuer_diese_Lesergruppe_gesperrt"), cardNbr, ""}, null);
			result.message = esd.getAppResStr("Medienart_fuer_diese_Lesergruppe_gesperrt");
				
			result.booked = false;
		    result.soundToPlay = "BadNbr.wav";
	        
	        return result;
		}

		// prüfen, ob es zur Medienart eine Prüfung auf Altersempfehlung gibt
		if ((DoMedArt.StaticShortDescriptions[11].equals(doKata.getMedartKb()) ||
 			 DoMedArt.StaticShortDescriptions[12].equals(doKata.getMedartKb()) ||
			 DoMedArt.StaticShortDescriptions[9].equals(doKata.getMedartKb()) || doKata.getBoolean("AlterKontr")) 
		&& doKata.getInt("AltEmpf") > 0 && doLeser.getDate("Geboren") != null) {
			// Es ist eine Altersprüfung nötig
			int altEmpf = doKata.getInt("AltEmpf");
			// Runs for the three listed media types or entries flagged AlterKontr, and only when a
			// recommended age above 0 and the reader's birth date both exist. Example: a reader
			// aged 9 against a recommended age of 12 fails, since 9 < 12.
			int diffYears = MustCalendar.getDiffYears(doLeser.getDate("Geboren"), new Date(System.currentTimeMillis()));

			if (diffYears < altEmpf) {
	     		// Without EXCEPTIONAL_AGE_LOAN_POSSIBLE, or in RFID mode, the loan is refused
	     		// outright; otherwise the user may confirm it.
	     		if (!Parameter.getInstance().getValueAsBoolean(Parameter.EXCEPTIONAL_AGE_LOAN_POSSIBLE) || rfidMode) {
					result.message = esd.getAppResStr("Leser_juenger_als_empfohlen_für_dieses_Medium") + " (" + altEmpf + ")";
					result.booked = false;
			    	result.soundToPlay = "bus_horn.wav";
			    	
			    	return result;
	     		} else {
	         		ConfirmationMatter notOldEnoughMatter = getNotOldEnoughMatter(altEmpf);
	         		if (isToConfirme(notOldEnoughMatter)) {
	         			if (isToBreak(notOldEnoughMatter, certifier, result)) {
	         				notifyLoanObservers();
	         				return result;
	         			}
	         		}
	     		}
			}
		}
		
		// A special period from the two checks above takes precedence; only when neither set one
		// does the catalog's own Frist apply, and 0 there leads to the default period of
		// doAusl.book below.
		if (loanDays == 0) {
			loanDays = doKata.getInt("Frist");
		}
		
		int medienNi = doMedien.getInt("MedienNi");
		// prüfen, ob diese Leser bereits überfällige Medien hat und Ausleihe trotzdem
		// erlauben will
        List<DoMedien> overdueMedias = doAusl.getOverdueMedias(currentLeserNi);
        // Only the first overdue medium is shown. doAusl is loaded with that overdue loan to read
        // its Rueckgabe date, which is why the scanned medium's own loan is loaded only
        // afterwards.
        if (!overdueMedias.isEmpty()
            && Parameter.getInstance().getValueAsBoolean(Parameter.PRESENT_OVERDUE_NOTICE_DIALOG)) {
            	DoKata overdueKata = new DoKata(esd);
            	overdueKata.load(overdueMedias.get(0).getInt("KatalogNi"));
            	doAusl.load(overdueMedias.get(0).getIdentifyValueInt());
            	overdueMatter = new ConfirmationMatter(esd.getAppResStr("OverdueInfoDialog_title"), new String[] {
		        	"- " + overdueKata.getText("RAKkurz"), 
		        	esd.getAppResStr("OverdueInfoDialog_due_for"),
		        	new DateString(doAusl.getDate("RUECKGABE")).getEditableDateStringShort() + " (" + esd.getAppResStr("Barcode") + ": " + overdueMedias.get(0).getText(A.MEDIENETIK) + ")", 
		        	"",
		        	esd.getAppResStr("Trotzdem_ausleihen_verogern?")
		    		}, "bus_horn.wav"
	            );
	            // The temporary catalog object is freed once its title is copied into the dialog
	            // text.
	            overdueKata.free();

	            if (isToConfirme(overdueMatter)) {
					if (isToBreak(overdueMatter, certifier, result)) {
						notifyLoanObservers();
		            	return result;
					}
	            }
        }

        // prüfen, ob bereits jemand das Medium ausgeliehen hat
		if (doAusl.load(medienNi)) {
			// doAusl is keyed by medium number, so a hit means this copy is on loan. The same
			// reader means prolongation, unless the loan was booked today, which is reported as
			// already done without a second booking.
			if (doAusl.getInt("LeserNi") == currentLeserNi) {
				if (MustDate.isEqualDayRegardlessTime(doAusl.getDate("AuslDatum"), new Date(System.currentTimeMillis()))) {
					result.message = esd.getAppResStr("Medium_wurde_heute_schon_verbucht");
    				result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz") + " (" + esd.getAppResStr("Medium_wurde_heute_schon_verbucht") + ")", cardNbr, doAusl.getDate("Rueckgabe")}, new Identifier(medienNi));
    	    		result.booked = true;
    				result.soundToPlay = "GoodNbr.wav";
    				
	        		notifyLoanObservers();
	        		return result;
				}
				
				// Remembers the prolongation case, which is handled after the quota checks.
				ownLoan = true;
			} else {
				// OK, das Medium ist an einen Fremden verbucht
				if (doLeserFremd == null) {
					doLeserFremd = new DoLeser(esd);
				}
        		// While the holder still exists, the loan may move to this reader only outside
        		// RFID mode and with ALLOW_LOAN_IF_ON_LOAN_BY_OTHER. The old loan is then deleted
        		// with history, so the booking below creates a new loan.
        		if (doLeserFremd.load(doAusl.getInt("LeserNi"))) {
					String leserFremdDesc = "(" + doLeserFremd.getTitledFullName();
					
					if (doLeserFremd.getInt("AuslGruNi") > 0) {
						doAuslGru.load(doLeserFremd.getInt("AuslGruNi"));
						
						leserFremdDesc += ", " + doAuslGru.getText("AuslGruBz");
					}
					leserFremdDesc += ")";
	
					if (!rfidMode && Parameter.getInstance().getValueAsBoolean(Parameter.ALLOW_LOAN_IF_ON_LOAN_BY_OTHER)) {
						// ALTERNATIVE: Fremdausleihe erlaubt
						
						// hier nun nur noch Fehlermeldung, falls der Bearbeiter es nicht bestätigt
						if (isToConfirme(alreadyOnLoanMatter)) {
							// The dialog is rebuilt while isToConfirme reports the matter still
							// open; once it is confirmed, the else branch deletes the old loan
							// straight away.
							alreadyOnLoanMatter = new ConfirmationMatter(esd.getAppResStr("Medium_bereits_ausgeliehen"), new String[] {
									"-> " + doKata.getText("RAKkurz"), 
									"",
									esd.getAppResStr("bereits_an_anderen_Leser_ausgeliehen"), 
									leserFremdDesc,
									"",
									esd.getAppResStr("Jetzt_umbuchen?")
								}, "bus_horn.wav"
							);
				            if (isToBreak(alreadyOnLoanMatter, certifier, result)) {
				        		notifyLoanObservers();
				        		return result;
				            } else {
								doAusl.deleteAfterWritingHistory();
				            }
		        		} else {
		        			doAusl.deleteAfterWritingHistory();
		        		}
					} else {
						result.message = esd.getAppResStr("bereits_an_anderen_Leser_ausgeliehen") + " " + leserFremdDesc;
						result.booked = false;
			    		result.soundToPlay = "BadNbr.wav";
			    		
			    		return result;
					}
				} else {
					// verwaister Ausleihsatz, ohne dass eine DoLeser-Entsprechung hinterlegt ist
					doAusl.delete(doMedien.getIdentifier());					
				}
			}
		}
		// prüfen, ob Leser bereits dieses Medium ausgeliehen hatte
		// limit to a certain range of years
		if (!ownLoan && doLeser.getInt("Buchsatz") <= 1 && yearsNoRepeatedLoan > 0
            && (DoMedArt.StaticShortDescriptions[0].equals(doKata.getText("MedArtKb")) || !bookOnly) ) {
			// limitDate and doStatMedien are created together on first use, so the cut-off stays
			// fixed from the first check on. Example: with 2 years, the cut-off is two years
			// before the day of that first check.
			if (limitDate == null) {
				Calendar limitCal = Calendar.getInstance();
				limitCal.add(Calendar.YEAR, yearsNoRepeatedLoan * -1);
				limitDate = new Date(limitCal.getTimeInMillis());
		        doStatMedien = new DoStatMedien(esd);
			}
			
			boolean readerHadAlreadyLoanedCopyOfMedia = false;
			// Looks for any statistics row of this reader for any copy of the same catalog entry
			// lent after the cut-off; only existence matters, so a single nextRow call is enough.
			synchronized (doStatMedien) {
				if (doStatMedien.select("*", "LeserNi = " + currentLeserNi + " and MedienNi in (select MedienNi from Medien where KatalogNi = " + doMedien.getInt("KatalogNi") + " and AuslDatum > " + doStatMedien.getSqlCompareString(limitDate) + ")")) {
					readerHadAlreadyLoanedCopyOfMedia = doStatMedien.nextRow();
					
					doStatMedien.closeQuery();
				}
			}
			
			if (readerHadAlreadyLoanedCopyOfMedia) {
				// Not asked in RFID mode, where a repeated loan just goes ahead.
				if (!rfidMode && isToConfirme(repeatedLoanMatter)) {
					repeatedLoanMatter = new ConfirmationMatter(esd.getAppResStr("Wiederholte_Ausleihe?"), new String[] {
				        	"-> " + doKata.getText("RAKkurz"), 
				        	"",
				        	esd.getAppResStr("Der_Leser_hatte_dieses_Medium_bereits_ausgeliehen."), 
				        	esd.getAppResStr("Wiederholte_Ausleihe?")
				    		}, "bus_horn.wav"
			            );
				    if (isToBreak(repeatedLoanMatter, certifier, result)) {
		        		notifyLoanObservers();
				    	return result;
				    }
				}
			}
		}

		// prüfen, ob Aufleihmengenbegrenzung zum tragen kommt
		int maxLoan = getMaxLoan(doLeser);
			
		// A limit of 0 or less means no quota. Example: with limit 5 and 5 current loans, RFID
		// mode rejects, while the desk prompt shows 6, the count this loan would reach.
		if (maxLoan > 0) {
			if (doAuslForCounting == null) {
				doAuslForCounting = new DoAusl(esd);
			}
			int loanCount = doAuslForCounting.countLends(doLeser.getIdentifyValueInt());
			
			if (loanCount >= maxLoan) {
				if (rfidMode) {
        			result.message = esd.getAppResStr("Maximale_Ausleihmenge_erreicht") + " (" + loanCount + ")";
    				result.booked = false;
    		    	result.soundToPlay = "BadNbr.wav";
    		    	
    		    	return result;						
           		} else {
           			ConfirmationMatter overAmountMatter = getOverAmountMatter(loanCount + 1);
			    	if (isToConfirme(overAmountMatter)) {
			    		if (isToBreak(overAmountMatter, certifier, result)) {
			    			notifyLoanObservers();
			    			return result;
			    		}
	           		}
           		}
			}
		}

   		// wenn der Leser bereits das Medium hat, ist verlängern angesagt
        if (ownLoan) {
        	// Prolongation path: reservation check, then the prolongation counter, then the
        	// extension itself.
        	result.prolong = true;

   			// prüfen, ob das Medium nicht bereits vorgemerkt ist
            if (isReserved(doMedien.getInt("KatalogNi"))) {
           		if (rfidMode) {
           			result.message = esd.getAppResStr("Titel_ist_vorgemerkt");
            		result.booked = false;
            		result.soundToPlay = "bus_horn.wav";
            		
            		return result;
               	} else {
               		if (isToConfirme(getReservationMatter())) {
                		if (isToBreak(getReservationMatter(), certifier, result)) {
            				notifyLoanObservers();
                			return result;
                		}
               		}
                }
            }
   			            		
    		if (doAusl.isDelayed()) {
    			result.addInfoMessage(esd.getAppResStr("verspaetet") +  new DateString(doAusl.getDate("Rueckgabe")).getEditableDateStringShort());
    		} else {
				result.addInfoMessage(esd.getAppResStr("Medium_verlaengert"));
    		}
    		
    		// When the counter limit is reached, the row reports it and the method returns without
    		// extending and without setting booked.
    		if (!isProlongableDueToCounter(doAusl)) {
				result.addIndexedRow(new Object[] {"", esd.getAppResStr("Maximale_Anzahl_von_Verlaengerungen_erreicht") + ": " + prolongMax, cardNbr, ""}, null);
				result.soundToPlay = "BadNbr.wav";
				
				return result;
			}
			
			// A special period from the checks above extends the loan by that many days; otherwise
			// doAusl applies its default.
			if (loanDays > 0) {
	    		doAusl.prolong(medienNi, loanDays);
	    	} else {
	    		doAusl.prolong(medienNi);
	    	}
	    	
			result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz") + " " + esd.getAppResStr("verlaengert"), cardNbr, doAusl.getLastTargetDate()}, new Identifier(medienNi));
    	} else {
    		// Desk mode only, while learning aids are offered: a learning-aid title the issue
    		// decider does not approve for this reader needs confirmation, provided
    		// WARN_IF_MEDIA_ITEM_IS_NOT_TO_ISSUE is set.
    		if (!rfidMode && Global.isLearnigAidStuffToOffer()) {
	       	    if (issueDecider != null && doAusl.isLearningAidHandling(doKata)) {
	       	    	if (Parameter.getInstance().getValueAsBoolean(Parameter.WARN_IF_MEDIA_ITEM_IS_NOT_TO_ISSUE) && !issueDecider.isToIssue(doMedien.getInt("KatalogNi"), currentLeserNi, Parameter.getInstance().getValueAsBoolean(Parameter.PREVIEW_NEXT_SCHOOL_YEAR))) {
	                	// BORROW FOR NON-ISSUE
		    			ConfirmationMatter needCirtificatioMatter = new ConfirmationMatter(esd.getAppResStr("Sonder-Ausleihe") + "?", new String[] {
			        		"-> " + doKata.getText("RAKkurz"), 
					        "",
				        	esd.getAppResStr("Dieses_Medium_gilt_nicht_als_auszuhaendigen"), 
				        	esd.getAppResStr("Trotzdem_ausleihen?")
				    		}, "bus_horn.wav"
			            );
	        	    	if (isToBreak(needCirtificatioMatter, certifier, result)) {
		    				notifyLoanObservers();
			    			return result;
			    		}
	       	    	}
	       	    }
	       	    
	       	    if (statementHolderForLoanCount == null) {
	       	    	statementHolderForLoanCount = new PrepStatementHolder("select count(Ausleihe.MedienNi) from (Katalog left join Medien on Medien.KatalogNi = Katalog.KatalogNi) join Ausleihe on Medien.MedienNi = Ausleihe.MedienNi where Katalog.KatalogNi = ? and Ausleihe.LeserNi = ?");
	       	    }

	       	    // Skipped once a multiple-copy loan of this title is confirmed for the current
	       	    // reader, so later copies of the same title do not ask again.
	       	    if (lastCopyConfirmedKatalogNi != doMedien.getInt("KatalogNi")) {
		       	    // confirmation if the reader already has a copy of the same title on loan
					try {
						// Counts this reader's loans of any copy of the catalog entry; the join
						// runs through Medien because Ausleihe rows refer to media, not catalog
						// entries.
						PreparedStatement statement = statementHolderForLoanCount.getPreparedStatement(esd.getConnection());
						statement.setInt(1, doMedien.getInt("KatalogNi"));
						statement.setInt(2, currentLeserNi);
						try (ResultSet resultSet = statement.executeQuery()) {
							// Readers with a Buchsatz above 1 are not asked about multiple copies.
							if (resultSet.next() && doLeser.getInt("Buchsatz") <= 1) {
								int count = resultSet.getInt(1);
									
								if (count > 0) {
									if (!isToConfirme(alreadyACopyMatter)) {
										Logger.getInstance().debug(getClass(), "setting lastCopyConfirmedKatalogNi because it is not to confirm (any more)");
										lastCopyConfirmedKatalogNi = doMedien.getInt("KatalogNi");
									} else {
								
										Logger.getInstance().debug(getClass(), "alreadyACopyMatter is to confirm");
										alreadyACopyMatter = new ConfirmationMatter(esd.getAppResStr("Mehrfach-Ausleihe") + "?", new String[] {
						    		    		"-> " + doKata.getText("RAKkurz"), 
					    			        	"",
					            		    	esd.getAppResStr("Der_Leser_hat_bereits_ein_Exemplar_dieses_Buches."), 
					            		    	esd.getAppResStr("Mehrfach-Ausleihe") + "?"
									    		}, "bus_horn.wav"
									        );
				    	    	        	if (isToBreak(alreadyACopyMatter, certifier, result)) {
										    	notifyLoanObservers();
										    	return result;
			    			        		} else {
			    			        			Logger.getInstance().debug(getClass(), "setting lastCopyConfirmedKatalogNi because it has been immediately confirmed");
			    			        			lastCopyConfirmedKatalogNi = doMedien.getInt("KatalogNi");
			    			        		}
									}
								}
								
							}
						}
					} catch (SQLException e) {
						// A database failure is only logged; the loan is still booked below.
						Logger.getInstance().error(getClass(), e);
					}
				}
    		}
			
			if (loanDays > 0) {
	    		doAusl.book(medienNi, currentLeserNi, loanDays);
	    	} else {
				// Times the default booking when debug logging is on for this class, switching the
				// watch off again right after.
				if (Logger.getInstance().isDebugged(getClass())) {
					Logger.getInstance().setDurationWatch(true);
				}
                doAusl.book(medienNi, currentLeserNi);
				if (Logger.getInstance().isDebugged(getClass())) {
					Logger.getInstance().setDurationWatch(false);
				}
	    	}
			result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz"), cardNbr, doAusl.getLastTargetDate()}, new Identifier(medienNi));
    	}
    	
       	// The medium's damage notes are shown as extra info on every completed loan or
       	// prolongation.
       	String beschaedigung = getBeschaedigung();
		if (!beschaedigung.equals("")) {
			result.addInfoMessage("Beschädigung: " + beschaedigung);
		}
		
        // wenn ein entsprechender Wunsch vorliegt, so entferne diese Vormerkung
		removeReservation(currentLeserNi, doKata.getInt("KatalogNi"));
		// Counter activity code 0 for a new loan and 1 for a prolongation; returnMedia logs 2.
		if (car != null) {
			car.log(result.prolong?1:0, doLeser, doKata, doMedien, doAusl);
		}
		result.setUniqueSound("GoodNbr.wav");
    	result.booked = true;
    	Logger.getInstance().debug(getClass(), "loan process ends completely");
    	notifyLoanObservers();
		return result;
	}

	/**
	 * Recomputes the charge of every reader on each call, not only of the reader just handled, and
	 * passes the map in one LoanEvent to each observer.
	 */
	public void notifyLoanObservers() {

		LoanEvent loanEvent = new LoanEvent(getDueChargeByReader());

		for (LoanObserver loanObserver : loanObservers) {
			loanObserver.dueChargeUpdated(loanEvent);
		}	
	}	

	/**
	 * Maps each reader identifier to its current due charge; readers without overdue loans map to
	 * 0.
	 */
	private Map<Identifier, Double> getDueChargeByReader() {
		Map<Identifier, Double> dueChargeByReader = new HashMap<>();
		DoLeser doLeser = new DoLeser();
		doLeser.select(A.LESER_NI.getFieldName());
		while (doLeser.nextRow()) {
			dueChargeByReader.put(doLeser.getIdentifier(), getDueChargeForReader(doLeser.getIdentifyValueInt()));
		}
		return dueChargeByReader;
	}
	
	/**
	 * Builds the damage text: the medium's own Beschaed text first, then each damage record as its
	 * BeschaedBz and a short date, joined by commas. No text and no records give an empty string.
	 */
	private String getBeschaedigung() {
		String beschaedigung = doMedien.getText("Beschaed");

		synchronized (doBeschaed) {
        	WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(A.MEDIEN_NI, doMedien.getIdentifyValueInt());
        	doBeschaed.select(where);
			while (doBeschaed.nextRow()) {
				if (beschaedigung.length() > 0) {
					beschaedigung = beschaedigung + ", ";
				}
				
				// ErkennDat is preferred, with ErfassDat as the fallback when it is missing.
				Date beschaedDate = doBeschaed.getDate("ErkennDat");
				
				if (beschaedDate == null) {
					beschaedDate = doBeschaed.getDate("ErfassDat");
				}
				
					beschaedigung = beschaedigung + doBeschaed.getText("BeschaedBz") + " (" + new DateString(beschaedDate).getEditableDateStringShort() + ")";
			}
		
			doBeschaed.closeQuery();
		}
		
		return beschaedigung;
	}

	/**
	 * Extends a loan from a scanned code. The reader of the loan, not the reader passed in, is
	 * checked and loaded into doLeser, so the caller's object ends up holding that reader. Lock,
	 * overdue lock and reservation are checked before the due date moves.
	 */
	public synchronized BookResult prolong(DoLeser doLeser, String cardNbr, String receivedMessage, ImmediateCertifier certifier) {
		setAbout(cardNbr);
        if (receivedMessage != null) {
        	setConfirmed(receivedMessage);
        }

		BookResult result = new BookResult();

        // ------------ now we consider the delivered data about the medium -----------------
        if ( cardNbr.trim().length() == 0) {
        	result.message = esd.getAppResStr("Medien-Barcode_muss_eingegeben_werden");
	    	result.booked = false;
            result.soundToPlay = "BadNbr.wav";
	    	
	    	return result;
		}	
								
		if (!doMedien.loadByBarcode(cardNbr)) {
			// Loan-code loans are found by reader and title, so a reader with identifier 0 is
			// refused.
			if (doKata.loadByLeihcode(cardNbr)) {
				// UID is the leihcode instead of a barcode
				if (doLeser.getIdentifyValueInt() == 0) {
					result.message = esd.getAppResStr("Fehlender_Leserbezug");
					result.addIndexedRow(new Object[] {"", esd.getAppResStr("Fehlender_Leserbezug"), cardNbr, ""}, null);
					result.soundToPlay = "BadNbr.wav";
		        	result.booked = false;
		        	return result;
				}

				if (doAuslK == null) {
					doAuslK = new DoAuslK(esd);
				}
			
				synchronized (doAuslK) {
					currentLeserNi = doLeser.getIdentifyValueInt();
					if (doAuslK.load(currentLeserNi, doKata.getIdentifyValueInt())) {
						// Same target-date call as in lend but with true as the last argument; the
						// new date is saved into the existing loan-code record.
						Date rueckgabe = doAusl.getTargetDateForKatalogNi(doKata.getIdentifyValueInt(), currentLeserNi, doLeser.getInt("AuslGruNi"), 0, true);
						
						doAuslK.setDate("Rueckgabe", rueckgabe);
						doAuslK.save();
							
						result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz"), cardNbr, rueckgabe}, doAuslK.getIdentifier());
						result.booked = true;
			            result.setUniqueSound("GoodNbr.wav");
						
						notifyLoanObservers();
						return result;
					}
				}
				
				result.message = esd.getAppResStr("Medium_nicht_gefunden");
       			if (StringFunctions.seemsToBeCapsLock(cardNbr)) {
       				result.message = result.message + " - " + esd.getAppResStr("Bitte_deaktivieren_Sie_die_Umschalttaste");
       			}
       			result.addIndexedRow(new Object[] {"", esd.getAppResStr("nicht_gefunden"), cardNbr, ""}, null);
				result.soundToPlay = "BadNbr.wav";
				return result;
			} else {
        		// A code that is neither a barcode nor a loan code is reported as not on loan
        		// rather than as not found.
        		result.addIndexedRow(new Object[] {"", esd.getAppResStr("nicht_ausgeliehen"), cardNbr, ""}, null);
           		result.message = esd.getAppResStr("nicht_ausgeliehen");
                result.soundToPlay = "BadNbr.wav";
	        	return result;
			}
    	}

		doKata.load(doMedien.getInt("KatalogNi"));
		int medienNi = doMedien.getInt("MedienNi");

		// A medium without a loan row cannot be prolonged.
		if (!doAusl.load(medienNi)) {
			result.addIndexedRow(new Object[] {"", esd.getAppResStr("nicht_ausgeliehen"), cardNbr, ""}, null);
       		result.message = esd.getAppResStr("nicht_ausgeliehen");
            result.soundToPlay = "BadNbr.wav";
        	return result;
		}

		// The counter limit is checked before the reader is loaded, so it applies whatever the
		// reader's state.
		if (!isProlongableDueToCounter(doAusl)) {
			result.addIndexedRow(new Object[] {"", esd.getAppResStr("Maximale_Anzahl_von_Verlaengerungen_erreicht") + ": " + prolongMax, cardNbr, ""}, null);
			result.message = esd.getAppResStr("Maximale_Anzahl_von_Verlaengerungen_erreicht");
			result.soundToPlay = "BadNbr.wav";
			
			return result;
		}

		// From here the reader comes from the loan record.
		currentLeserNi = doAusl.getInt(A.LESER_NI);
		Logger.getInstance().debug(getClass(), "loading current reader " + currentLeserNi);
		doLeser.load(currentLeserNi);
		result.leserId = new Identifier(currentLeserNi);

		// prüfen, ob Leser gesperrt ist (Bibliothekssperrung)
		int sperrungNi = doLeser.getInt("SperrungNi");

		// Any SperrungNi other than 0 blocks the prolongation with the lock's description, without
		// confirmation.
		if (sperrungNi != 0) {
			DoSperrung doSperrung = new DoSperrung(esd);
			doSperrung.load(sperrungNi);
		
			result.message = esd.getAppResStr("Leser_gesperrt") + " " + doSperrung.getText("SperrungBz");
			
			result.addIndexedRow(new Object[] {"", result.message, cardNbr, ""}, null);
			
			result.soundToPlay = "BadNbr.wav";
			
			return result;
		}
		
    	int dueDays;
    	Date sperringSince;

    	// With DUE_DAYS_CAUSING_NO_LOAN above 0, a reader with media overdue longer than that many
    	// days is blocked, and the returned date appears in the message.
    	if ((dueDays = Parameter.getInstance().getValueAsInt(Parameter.DUE_DAYS_CAUSING_NO_LOAN)) > 0) {
    		if ((sperringSince = doLeser.hasGotDueMediaLongerThan(dueDays)) != null) {
    			// BRAUCHT AUCH KEINEN CONFIRM
    			result.message = esd.getAppResStr("Ueberfaelligkeits-Sperrung") + " (" + new DateString(sperringSince).getEditableDateStringShort() + ")";
    			result.addIndexedRow(new Object[] {"", result.message, cardNbr, ""}, null);
    			
    			result.soundToPlay = "BadNbr.wav";
    			
    			return result;
    		}
    	}

		// A change of reader clears the multiple-copy confirmation and tells the view to start a
		// new protocol under a title naming the reader and group.
		if (currentLeserNi != lastLeserNi) {
	       	lastLeserNi = currentLeserNi;
	        lastCopyConfirmedKatalogNi = -1;

			Logger.getInstance().debug(getClass(), "loading current reader " + lastLeserNi);
			doLeser.load(lastLeserNi);

			result.newTitle = esd.getAppResStr("Verlaengerung_fuer") + " " + doLeser.getTitledFullName();
	
			if (doLeser.getIdentifyValueInt() > 0) {
				if (doLeser.getInt("AuslGruNi") > 0) {
					doAuslGru.load(doLeser.getInt("AuslGruNi"));

					result.newTitle += ", " + doAuslGru.getText("AuslGruBz");
			        }
	        }
			
			result.protocolToClear = true;
			if (doLeser.getText("Nachricht").length() > 0) {
				result.messagePending = true;
			}
		}

		// An overdue loan can still be prolonged; it only adds an info line and a different sound.
		if (doAusl.isDelayed()) {
			result.addInfoMessage(esd.getAppResStr("verspaetet") + new DateString(doAusl.getDate("Rueckgabe")).getEditableDateStringShort());
        	result.soundToPlay = "cashtill.wav";
		}
		
		// prüfen, ob das Medium nicht bereits vorgemerkt ist
		if (isReserved(doMedien.getInt("KatalogNi"))) {
			if (rfidMode) {
	    		result.message = esd.getAppResStr("Titel_ist_vorgemerkt");
				result.booked = false;
	            result.soundToPlay = "bus_horn.wav";
	        	
	        	return result;
	   		} else {
				if (isToConfirme(getReservationMatter())) {
					if (isToBreak(getReservationMatter(), certifier, result)) {
	        			notifyLoanObservers();
						return result;
					}
				}
	        }
		}

		// Uses the default extension of doAusl, with no special period.
		doAusl.prolong(medienNi);
		result.addIndexedRow(new Object[] {doKata.getText("MedArtKb"), doKata.getText("RAKkurz"), cardNbr, doAusl.getLastTargetDate()}, new Identifier(medienNi));
		
		if (car != null) {
			car.log(1, doLeser, doKata, doMedien, doAusl);
		}
		result.setUniqueSound("GoodNbr.wav");
		result.booked = true;
    	notifyLoanObservers();
		return result;
		
   	}
	
	
	/**
	 * Moves each listed loan to the same new due date, one synchronized call at a time.
	 */
	public void prolong(int[] auslNi, Date newTarget, DoLeser doLeser){
		for (int index:auslNi){
			prolong(index, newTarget, doLeser);
		}
	}
	

	/**
	 * Sets the due date of one loan directly, without any checks of the scan-based prolong. Only
	 * when a CounterActivityReport exists is the catalog entry reloaded, from the medium doMedien
	 * currently holds, for the log entry.
	 */
	public synchronized void prolong(int auslNi, Date newTarget, DoLeser doLeser){
		doAusl.prolong(auslNi, newTarget);
		if (car != null) {
			doKata.load(doMedien.getInt("KatalogNi"));
			car.log(1, doLeser, doKata, doMedien, doAusl);
		}
	}


	/**
	 * Nimmt das Medium mit der gegebenen Nummer (Barcode oder Leihcode) zurück.
	 * 
	 * @param cardNbr
	 *            die bibliothekstypische Nummer
	*/	
	public synchronized BookResult returnMedia(DoLeser doLeser, String cardNbr, String receivedMessage, boolean showProlongation, ImmediateCertifier certifier) {
		setAbout(cardNbr);
        if (receivedMessage != null) {
        	setConfirmed(receivedMessage);
        }
		
		// Paths: blank code, loan-code return, unknown code, barcode not on loan, barcode on loan;
		// only the last runs the charge, reminder, invoice, damage and reservation steps.
		BookResult result = new BookResult();
		
		if (cardNbr.trim().length() == 0) {
       		result.message = esd.getAppResStr("Medien-Barcode_muss_eingegeben_werden");
	    	result.booked = false;
            result.soundToPlay = "BadNbr.wav";
	    	
	    	return result;
        }
        
		if (!doMedien.loadByBarcode(cardNbr)) {
			if (doKata.loadByLeihcode(cardNbr)) {
				// UID is the leihcode instead of a barcode
				
				if (doLeser.getIdentifyValueInt() == 0) {
					// Loan-code records are found by reader and title, so an unidentified reader
					// is refused.
					result.message = esd.getAppResStr("Fehlender_Leserbezug");
					result.addIndexedRow(new Object[] {"", esd.getAppResStr("Fehlender_Leserbezug"), cardNbr, ""}, null);
					result.soundToPlay = "BadNbr.wav";
		        	result.booked = false;
		        	return result;
				}
				
				if (doAuslK == null) {
					doAuslK = new DoAuslK(esd);
				}

				// Found through the reader at the desk and the title, not through a stored loan
				// number.
				if (doAuslK.load(doLeser.getIdentifyValueInt(), doKata.getIdentifyValueInt())) {
					Date auslDat = doAuslK.getDate("AuslDatum");
					Date reDate = doAuslK.getDate("Rueckgabe");
					String returnDateText = new DateString(reDate).getEditableDateStringShort();

					// Deleted without history, unlike barcode returns, which use
					// deleteAfterWritingHistory.
					doAuslK.delete();

					if (returnEvents != null) {
						returnEvents.add(new ReturnEvent(doLeser.getIdentifyValueInt(), doKata.getIdentifyValueInt(), auslDat, reDate, true));
						Logger.getInstance().debug(getClass(), "return event buffer extended to " + returnEvents.size());
					}
						
					// Cells follow the same order as barcode return rows, including the optional
					// signature, state and prolongation columns, so rows line up in one table; the
					// state cell stays empty here.
					Vector<Object> cellContentList = new Vector<>();
					
			          	cellContentList.add(doKata.getText("MedArtKb"));
			          	cellContentList.add(doKata.getText("RAKkurz"));
			          	cellContentList.add(doKata.getText("LeihCode"));
			        	if (Parameter.getInstance().getValueAsBoolean(Parameter.SHOW_SIGNATUR_AT_RETURN)) {
							cellContentList.add(doKata.getSignature());
			        	}
			        	if (Parameter.getInstance().getValueAsBoolean(Parameter.SHOW_MEDIA_STATE_AT_RETURN)) {
				        	cellContentList.add("");
			        	}
			          	cellContentList.add(returnDateText);
			          	if (showProlongation) {
			          		cellContentList.add(doAusl.getInt("AnzVerl"));
			          	}
					result.addIndexedRow(cellContentList.toArray(new Object[cellContentList.size()]), doAuslK.getIdentifier());
						
					result.leserId = doLeser.getIdentifier();
					result.booked = true;
		            result.soundToPlay = "GoodNbr.wav";
					
					notifyLoanObservers();
					return result;
				}
				
	       		result.message = esd.getAppResStr("Medium_nicht_gefunden");
	   			if (StringFunctions.seemsToBeCapsLock(cardNbr)) {
	   				result.message = result.message + " - " + esd.getAppResStr("Bitte_deaktivieren_Sie_die_Umschalttaste");
	   			}
	   			
	   			result.addIndexedRow(new Object[] {"", esd.getAppResStr("nicht_gefunden"), cardNbr, ""}, null);
	            	result.soundToPlay = "BadNbr.wav";
	            	
	            	result.booked = false;
	            	
	            	return result;
			} else {
	       		// A code matching neither barcode nor loan code ends the same way as an unknown
	       		// loan code.
	       		result.message = esd.getAppResStr("Medium_nicht_gefunden");
	   			if (StringFunctions.seemsToBeCapsLock(cardNbr)) {	
	   				result.message = result.message + " - " + esd.getAppResStr("Bitte_deaktivieren_Sie_die_Umschalttaste");
	   			}
	   			
	   			result.addIndexedRow(new Object[] {"", esd.getAppResStr("nicht_gefunden"), cardNbr, ""}, null);
	            	result.soundToPlay = "BadNbr.wav";
	            	
	            	result.booked = false;
	            	
	            	return result;
			}
		}
		
		// A scanned barcode counts as inventoried even when the medium turns out not to be on
		// loan.
		doMedien.setInventoryToday();
        
		doKata.load(doMedien.getInt("KatalogNi"));

		// Accompanying material is announced with its own sound before the loan is checked.
		if (doKata.getText("Beilagen").length() > 0) {
			result.addInfoMessage(esd.getAppResStr("Beilagen") + ": " + doKata.getText("Beilagen"), "beilagen.wav");
		}

		if (!doAusl.load(doMedien.getIdentifyValueInt())) {
			// Keeps the column layout of a normal return row, with an empty date cell and no
			// identifier.
			Vector<Object> cellContentList = new Vector<>();
	          	cellContentList.add(doKata.getText("MedArtKb"));
	          	cellContentList.add(esd.getAppResStr("Nicht_ausgeliehen") + doKata.getText("RAKkurz"));
	          	cellContentList.add(cardNbr);
	        	if (Parameter.getInstance().getValueAsBoolean(Parameter.SHOW_SIGNATUR_AT_RETURN)) {
		          	cellContentList.add(doKata.getSignature());
	        	}
	        	if (Parameter.getInstance().getValueAsBoolean(Parameter.SHOW_MEDIA_STATE_AT_RETURN)) {
		          	cellContentList.add("");
	        	}
			   	cellContentList.add("");
			  
            result.addIndexedRow(cellContentList.toArray(new Object[cellContentList.size()]), null);
           	result.message = esd.getAppResStr("Medium_nicht_ausgeliehen");
                result.soundToPlay = "BadNbr.wav";
	        	result.booked = false;
	        	return result;
		}

		currentLeserNi = doAusl.getInt("LeserNi");
		
		// Check if the reader at automat is the same as the previous one
		// only if returnFromIdentifiedReaderOnly flag is set
		if (acceptReturnFromIdentifiedReaderOnly && doLeser.getIdentifyValueInt() != currentLeserNi) {
			if (doLeserFremd == null) {
				doLeserFremd = new DoLeser(esd);
			}
    		doLeserFremd.load(doAusl.getInt("LeserNi"));
			String leserFremdDesc = "(" + doLeserFremd.getTitledFullName();
			
			if (doLeserFremd.getInt("AuslGruNi") > 0) {
				doAuslGru.load(doLeserFremd.getInt("AuslGruNi"));
				
				leserFremdDesc += ", " + doAuslGru.getText("AuslGruBz");
			}
			leserFremdDesc += ")";

			result.message = esd.getAppResStr("Medium_von_anderem_Leser") + ": " + leserFremdDesc;
            result.soundToPlay = "BadNbr.wav";
            
            result.booked = false;
            return result;
		}
		
		result.leserId = new Identifier(currentLeserNi);

		// Runs on a reader change or for an anonymous desk, loading the loan's reader into the
		// caller's doLeser; while lastLeserNi stays on that reader, later returns skip the charge
		// dialog.
		if (currentLeserNi != lastLeserNi || doLeser.getIdentifyValueInt() == 0) {
			lastLeserNi = currentLeserNi;
	        Logger.getInstance().debug(getClass(), "loading current reader " + currentLeserNi);
			doLeser.load(currentLeserNi);
			
			result.protocolToClear = true;
			result.newTitle = esd.getAppResStr("Ruecknahme_von") + " " + doLeser.getTitledFullName();
			if (doLeser.getIdentifyValueInt() > 0) {
		          	if (doLeser.getInt("AuslGruNi") > 0) {
	        		doAuslGru.load(doLeser.getInt("AuslGruNi"));
	            	result.newTitle = result.newTitle + ", " + doAuslGru.getText("AuslGruBz");
	            	}
			}
			if (doLeser.getText("Nachricht").length() > 0) {
				result.messagePending = true;
			}

			// Lists each overdue loan of the reader that costs something. Example: two media
			// charged 1.0 and 0.5 give two lines and a Summe line of 1.5.
			if (anyDueCharges && isToChargeReader(currentLeserNi)) {
				double charge = 0;
				Vector<String> lines = new Vector<>();
				lines.add(esd.getAppResStr("Medium") + "\t" + esd.getAppResStr("Betrag"));

				if (doAuslForCounting == null) {
					doAuslForCounting = new DoAusl(esd);
				}
				if (doMedienFor2ndAccess == null) {
					doMedienFor2ndAccess = new DoMedien(esd);
				}
				// Locked because doAuslForCounting is shared with getDueChargeForReader.
				synchronized (doAuslForCounting) {
		        	WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(A.LESER_NI, currentLeserNi);
		        	doAuslForCounting.select(where);
					
		    		while (doAuslForCounting.nextRow()) {
		    			if (doAuslForCounting.isDelayed()) {
		    		    	int diffDays = MustCalendar.getDiffDays(doAuslForCounting.getDate("Rueckgabe"), new Date(System.currentTimeMillis()));
		    		    	double dayCharge = getChargeForDays(diffDays);
		    		    	charge += dayCharge;
		    		    	if (dayCharge > 0) {
		    		    		doMedienFor2ndAccess.load(doAuslForCounting.getInt("MedienNi"));
		        				lines.add(doMedienFor2ndAccess.getText("MedienEtik") + "\t\u20AC " + StandardDecimalFormat.getInstance().format(dayCharge) + "\t(" + Integer.toString(diffDays) + esd.getAppResStr("._Tag") + ")");
		    		    	}
		    			}
		    		}
		    		
		    		doAuslForCounting.closeQuery();
		    	
				}
				lines.add("");
				lines.add(esd.getAppResStr("Summe") + "\t\u20AC " + StandardDecimalFormat.getInstance().format(charge));
				
				if (Parameter.getInstance().getValueAsBoolean(Parameter.REJECT_RETURN_ALLOWED)) {
					lines.add("");
					lines.add(esd.getAppResStr("Buch_zurueckbuchen?"));
					lines.add("(" + esd.getAppResStr("Abbrechen_druecken_um_Buch_nicht_zurueckzunehmen") + ")");
				}
				
				// Two extra slots hold the reader line and a blank line before the listed lines.
				// Example: header, two media, blank and sum make 5 lines and so 7 messages;
				// REJECT_RETURN_ALLOWED adds 3 more lines.
				String[] messages = new String[lines.size() + 2];
				
				int i = -1;
				String line = esd.getAppResStr("Leser") + ": " + doLeser.getTitledFullName();
				if (doLeser.getInt("AuslGruNi") > 0) {
					doAuslGru.load(doLeser.getInt("AuslGruNi"));
					
					line += ", " + doAuslGru.getText("AuslGruBz");
				}
				messages[++i] = line;
				messages[++i] = "";
	        	for (String nextLine : lines) {
	        		messages[++i] = nextLine;
	        	}
	        	
		    		// With REJECT_RETURN_ALLOWED the user may refuse the return; otherwise the
		    		// charges are only shown as info.
		    		if (Parameter.getInstance().getValueAsBoolean(Parameter.REJECT_RETURN_ALLOWED)) {
						isToChargeMatter = new ConfirmationMatter(esd.getAppResStr("Faellige_Saeumnisgebuehren"), messages, "cashtill.wav");
						
				    	if (isToBreak(isToChargeMatter, certifier, result)) {//true = yes = reject return
				    		// Resets the last reader so the next scan of this reader's media shows
				    		// the dialog again.
				    		lastLeserNi = -1;
				    		notifyLoanObservers();
				    		return result;
				    	}
		    		} else {
		    			ConversationMatter conversationMatter = new ConversationMatter(esd.getAppResStr("Faellige_Saeumnisgebuehren"), messages, "cashtill.wav");
		    			result.infoMatter = conversationMatter;
						result.soundToPlay = conversationMatter.getSoundToPlay();
		    		}
			}
		}

		String returnDateText = new DateString(doAusl.getDate("Rueckgabe")).getEditableDateStringShort();
		
		// Without charges configured, an overdue return shows the days overdue in place of the
		// date, with the singular text for exactly 1 day.
		if (!anyDueCharges && doAusl.isDelayed()) {
	    	int diffDays = MustCalendar.getDiffDays(doAusl.getDate("Rueckgabe"), new Date(System.currentTimeMillis()));
	    	
	    	if (diffDays == 1) {
	    		returnDateText = diffDays + " " + esd.getAppResStr("Tag");
	    	} else {
    	    	returnDateText = diffDays + " " + esd.getAppResStr("Tage");
	    	}
			result.addInfoMessage(esd.getAppResStr("verspaetet") + " " + returnDateText, "cashtill.wav");
		}

		// Adds a hint when any reminder exists for this reader and medium.
		if (Parameter.getInstance().getValueAsBoolean(Parameter.RETURN_HINT_IF_REMINDED)) {
			if (doMahnung == null) {
				register(doMahnung = new DoMahnung(esd));
			}

			WhereConditionForPrepStmts wherePrep = new WhereConditionForPrepStmts(doMahnung);
			wherePrep.append(A.LESER_NI, currentLeserNi);
			wherePrep.append(A.MEDIEN_NI, doMedien.getIdentifyValueInt());
			if (doMahnung.loadFirst(wherePrep)) {
				result.addInfoMessage(esd.getAppResStr("Medium_wurde_gemahnt") + ": " + cardNbr + " / " + doKata.getRAKline1(), "bus_horn.wav", true);
			}
		}
		
		if (Parameter.getInstance().getValueAsBoolean(Parameter.RETURN_HINT_IF_INVOICED)) {
			if (isInvoiced(currentLeserNi, doMedien.getIdentifyValueInt())) {
				result.addInfoMessage(esd.getAppResStr("Medium_wurde_in_Rechnung_gestellt") + ": " + cardNbr + " / " + doKata.getRAKline1(), "bus_horn.wav", true);
			}
		}
		
		// Read before the loan row is deleted; getEffectiveState also reads AuslDatum from doAusl,
		// so it has to run first.
		Date auslDat = doAusl.getDate("AuslDatum");
		Date reDate = doAusl.getDate("Rueckgabe");
		int anzVerl = doAusl.getInt("AnzVerl");
		int effectiveState = getEffectiveState();

        doAusl.deleteAfterWritingHistory();
        
        if (returnEvents != null) {
        	returnEvents.add(new ReturnEvent(doLeser.getIdentifyValueInt(), doMedien.getIdentifyValueInt(), auslDat, reDate));
			Logger.getInstance().debug(getClass(), "return event buffer extended to " + returnEvents.size());

        	
        }
		
		// Return row: type, title, code, optional signature, optional effective state, due date or
		// overdue days, optional prolongation count.
		Vector<Object> cellContentList = new Vector<>();
          	cellContentList.add(doKata.getText("MedArtKb"));
          	cellContentList.add(doKata.getText("RAKkurz"));
          	cellContentList.add(cardNbr);
        	if (Parameter.getInstance().getValueAsBoolean(Parameter.SHOW_SIGNATUR_AT_RETURN)) {
	          	cellContentList.add(doKata.getSignature());
        	}
        	if (Parameter.getInstance().getValueAsBoolean(Parameter.SHOW_MEDIA_STATE_AT_RETURN)) {
	          	cellContentList.add(effectiveState);
        	}
          	cellContentList.add(returnDateText);
          	if (showProlongation) {
          		cellContentList.add(anzVerl);
          	}
		result.addIndexedRow(cellContentList.toArray(new Object[cellContentList.size()]), doMedien.getIdentifier());


		String beschaedigung = getBeschaedigung();
		
		if (!beschaedigung.equals("")) {
			result.addInfoMessage(esd.getAppResStr("Beschaedigung") + ": " + beschaedigung);
		}
			
		// Cleared first so getReservationInfo only reports a reservation hit by this return.
		reservationInfo = null;

   		// isReserved leaves doVormerkung on the first reservation of the title, from which
   		// getReservatingReader takes the reader, so the two calls must stay in this order with
   		// nothing reloading doVormerkung between them.
   		if (isReserved(doMedien.getInt("KatalogNi"))) {
			DoLeser doLeserReserved = getReservatingReader();
			String leserDesc = doLeserReserved.getTitledFullName();
			
			if (doLeserReserved.getInt("AuslGruNi") > 0) {				
				doAuslGru.load(doLeserReserved.getInt("AuslGruNi"));
				leserDesc += ", " + doAuslGru.getText("AuslGruBz");
			}
			
			leserDesc += " (" + doLeserReserved.getText("AusweisId") + ")";

			ConversationMatter infoMatter;
			infoMatter = new ConversationMatter(esd.getAppResStr("Vormerkung"), new String[] {esd.getAppResStr("Titel") + ": " + doKata.getRAKline1(), "", esd.getAppResStr("Leser") + ": " + leserDesc, 
					esd.getAppResStr("e-mail_privat") + ": " + doLeserReserved.getText("emailPriv"), esd.getAppResStr("Privat_Fon") + ": " + doLeserReserved.getText("FonPrivat"),
					esd.getAppResStr("e-mail_geschaeftlich") + ": " + doLeserReserved.getText("emailGesch"), esd.getAppResStr("Geschaeftlich_Fon") + ": " + doLeserReserved.getText("FonGesch")}, "bus_horn.wav");
				
			reservationInfo = new ReservationInfo(doKata, doLeserReserved);
			result.infoMatter = infoMatter;
			result.soundToPlay = infoMatter.getSoundToPlay();
			result.message = esd.getAppResStr("Titel_ist_vorgemerkt");
		} else if (Parameter.getInstance().getValueAsInt(Parameter.HINT_WHILE_RETURN_OF_MAX_LOAN) > 0 && effectiveState >= Parameter.getInstance().getValueAsInt(Parameter.HINT_WHILE_RETURN_OF_MAX_LOAN)) {
			result.message = esd.getAppResStr("Maximal_oft_ausgeliehen") + ": " + effectiveState + " / " + cardNbr + " / " + doKata.getRAKline1();
            result.setUniqueSound("bus_horn.wav");
		} else {
			// nur ausgeliehen
		    result.setUniqueSound("GoodNbr.wav");
		}

		// Code 2 marks a return in the counter activity report.
		if (car != null) {
				car.log(2, doLeser, doKata, doMedien, doAusl);
		}
		
		// Same location rule as in lend, applied with the reader now held in doLeser.
		if (Parameter.getInstance().getValueAsBoolean(Parameter.SAVE_LOCATION)) {
			int location = 0;
			
			if (esd.getCurrentUser() != null) {
				location = esd.getCurrentUser().getStandort();
			}
			
			if (doLeser.getInt(A.AUSLGRUNI) > 0) {
				doAuslGru.load(doLeser.getInt(A.AUSLGRUNI));
				
				if (doAuslGru.getInt(A.STORTNI) > 0) {
					location = doAuslGru.getInt(A.STORTNI);
					if (Parameter.getInstance().getValueAsBoolean(Parameter.LIMIT_LOCATION) && location != doMedien.getInt(A.STORTNI)) {
					}
				}
			}
			
			doMedien.setLocation(location);
		}
		
		result.booked = true;
		
		notifyLoanObservers();
		return result;
	}
	
	/**
	 * True when any invoice record exists for this reader and medium.
	 */
	public boolean isInvoiced(int leserNi, int medienNi) {
		if (doRechnung == null) {
			register(doRechnung = new DoRechnung(esd));
		}
		WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(doRechnung);
		where.append(A.LESER_NI, leserNi);
		where.append(A.MEDIEN_NI, medienNi);
				
		return doRechnung.loadFirst(where);
	}
	
	/**
	 * Reads the medium's ZUSTAND count and lowers it by one when the current loan is at most
	 * SHORT_LOAN_DAYS old. With 3 days the limit is 3 × 86,400,000 = 259,200,000 ms, computed in
	 * long because limit is a long. Needs doAusl to still hold the loan.
	 */
	private int getEffectiveState() {//subtracts one hit for too short usage (as not to be scored)
		int state = doMedien.getInt(A.ZUSTAND);
		long limit = Parameter.getInstance().getValueAsInt(Parameter.SHORT_LOAN_DAYS);
		
		if (limit > 0) {
			long loanAgeMillis = System.currentTimeMillis() - doAusl.getDate("AuslDatum").getTime();
			long limitToMillis = limit * 24 * 60 * 60 * 1000;
			
			if (loanAgeMillis <= limitToMillis) {
				state--;
				
			}
		}
		
		return state;
	}

	public ReservationInfo getReservationInfo() {
		return reservationInfo;
	}
	
	
	/**
	 * Starts from AUSLEIH_MENGENBEGRENZUNG and uses the reader group's AusleihMax instead when
	 * that is above 0. Example: global 10 and group 4 give 4, while group 0 keeps 10. A result of
	 * 0 or less means no limit in lend.
	 */
	public int getMaxLoan(DoLeser doLeser) {
		int result = Parameter.getInstance().getValueAsInt(Parameter.AUSLEIH_MENGENBEGRENZUNG);
		
        if (doLeser.getInt("LeserGruNi") > 0) {
        	doLeserGru.load(doLeser.getInt("LeserGruNi"));
        	
        	if (doLeserGru.getInt("AusleihMax") > 0) {
        		result = doLeserGru.getInt("AusleihMax");
        	}
        }
        
        return result;
	}

	
	/**
	 * Created once per instance, so its title line keeps the catalog entry that was loaded at its
	 * first use.
	 */
	private ConfirmationMatter getReservationMatter() {
		if (reservationMatter == null) {
			reservationMatter = new ConfirmationMatter(esd.getAppResStr("Titel_ist_vorgemerkt"), new String[] {esd.getAppResStr("Titel") + ": " + doKata.getRAKline1(), "", esd.getAppResStr("Titel_ist_vorgemerkt"), esd.getAppResStr("Trotzdem_verlaengern?")}, "bus_horn.wav");
		}
		
		return reservationMatter;
	}
	
	/**
	 * Built anew on each call so the count in the text is current.
	 */
	private ConfirmationMatter getOverAmountMatter(int amount) {
		return new ConfirmationMatter(esd.getAppResStr("Maximale_Ausleihmenge_erreicht") + " (" + amount + ")", new String[] {esd.getAppResStr("Maximale_Ausleihmenge_erreicht") + " (" + amount + ")", esd.getAppResStr("Trotzdem_ausleihen?")}, "bus_horn.wav");
	}
	
	private ConfirmationMatter getNotOldEnoughMatter(int amount) {
		return new ConfirmationMatter(esd.getAppResStr("Leser_juenger_als_empfohlen_für_dieses_Medium") + " (" + amount + ")", new String[] {esd.getAppResStr("Leser_juenger_als_empfohlen_für_dieses_Medium") + " (" + amount + ")", esd.getAppResStr("Trotzdem_ausleihen?")}, "bus_horn.wav");
	}

	
	/**
	 * Same as the three-argument form with noSave false.
	 */
	public int bookReservation(int currentLeserNi, int katalogNi) {
		return bookReservation(currentLeserNi, katalogNi, false);
	}
	
	
	/**
	 * Inserts a reservation with priority 5 and the current time, then counts the other readers'
	 * reservations of the title. Rows are counted, so a reader with two reservations counts twice.
	 * Example: readers B and C already hold reservations and A reserves, which returns 2.
	 */
	public int bookReservation(int currentLeserNi, int katalogNi, boolean noSave) {
		Logger.getInstance().debug(getClass(), "Booking reservation for " + currentLeserNi + "/" + katalogNi);

		synchronized(doVormerkung) {
			doVormerkung.newRow();
			doVormerkung.setInt("LeserNi", currentLeserNi);
			doVormerkung.setInt("KatalogNi", katalogNi);
			doVormerkung.setInt("Prioritaet", 5);
	    	doVormerkung.setTimestamp("VormerkDat", new Timestamp(System.currentTimeMillis()));
			doVormerkung.save();
		}
		
		// count reservations of other readers for the same title
		int count = 0;
		
		synchronized(doVormerkung) {
	        WhereCondition condition = new WhereCondition(doVormerkung);
	        condition.append(A.KATALOG_NI, katalogNi);
	        condition.append(A.LESER_NI, "<>", currentLeserNi);
			doVormerkung.select("LeserNi", condition);
			
			while (doVormerkung.nextRow()) {
				count++;
			}
		
			doVormerkung.closeQuery();
		}
		
		return count;
	}
	
	
	/**
	 * Replaces the medium held by the shared doMedien with this one before checking its title; the
	 * lock covers both steps.
	 */
	public boolean isReservedMedium(int medienNi) {
		synchronized (doMedien) {
			doMedien.load(medienNi);
			
			return isReserved(doMedien.getInt("KatalogNi"));
		}
	}	

	
	// checks if any reader has reserved this media
	public boolean isReserved(int katalogNi) {
		// Leaves doVormerkung positioned on the first reservation found, which returnMedia relies
		// on through getReservatingReader.
		synchronized (doVormerkung) {
			WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(doVormerkung);
			
			where.append(A.KATALOG_NI, katalogNi);
			
			return doVormerkung.loadFirst(where);
		}
	}

	/**
	 * True when the reader holds at least one reservation of any title.
	 */
	public boolean hasReservations(int currentLeserNi) {
		WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(doVormerkung);
		
		where.append(A.LESER_NI, currentLeserNi);
		
		return doVormerkung.loadFirst(where);
	}
	
	
	/**
	 * Reads the reader number from the reservation doVormerkung currently holds, so it needs a
	 * preceding successful isReserved call.
	 */
	private DoLeser getReservatingReader() {
		if (doLeserFremd == null) {
			doLeserFremd = new DoLeser(esd);
		} 
		doLeserFremd.load(doVormerkung.getInt("LeserNi"));
		
		return doLeserFremd;
	}
	

	public boolean isReserved(int currentLeserNi, int katalogNi) {
		return getReservationDate(currentLeserNi, katalogNi) != null;
    }
	

	/**
	 * Returns the VormerkDat of the first reservation this reader holds for the title, or null
	 * when there is none.
	 */
	public Date getReservationDate(int currentLeserNi, int katalogNi) {
		Date result = null;
		
		synchronized (doVormerkung) {
			doVormerkung.select("*", "KatalogNi = " + katalogNi + " and LeserNi = " + currentLeserNi);
			
			if (doVormerkung.nextRow()) {
				result = doVormerkung.getDate("VormerkDat");	
			}

			doVormerkung.closeQuery();
		}		
		
		return result;
	}
	
	/**
	 * Deletes every reservation this reader holds for the title; lend calls it after each
	 * completed loan or prolongation.
	 */
	public void removeReservation(int currentLeserNi, int katalogNi) {
		doVormerkung.deleteAll(currentLeserNi, katalogNi);
	}

	
	/**
	 * Example: prolongMax 2 allows prolonging at AnzVerl 0 and 1 but not at 2; prolongMax 0 or
	 * less allows none.
	 */
	public boolean isProlongableDueToCounter(DoAusl doAusl) {
		return doAusl.getInt("AnzVerl") < prolongMax;
	}
	
	
	/**
	 * Moves each loan to another reader. Loans are keyed by medium number, as in lend, so the same
	 * identifier books the medium again after the old loan has been written to history and
	 * deleted. A medium not on loan is simply booked to the new reader.
	 */
	public void changeLender(Identifier newLeserNi, Identifier[] auslNis) {
		for (Identifier auslNi : auslNis) {
			synchronized (doAusl) {
				if (doAusl.load(auslNi)) {
					doAusl.deleteAfterWritingHistory();
				}
				
				doAusl.book(auslNi.getIntIdentifier(), newLeserNi.getIntIdentifier());
			}
		}
	}
	
	
	@Override
	public void free() {
		doAusl.free();
		doMedien.free();
		doVormerkung.free();
		doKata.free();
		doSperrKat.free();
		doNichtVf.free();
		doAuslGru.free();
		doLeserGru.free();
		doLegrMedart.free();
		
		if (doVormerkung != null) {
			doVormerkung.free();
		}

		if (doBeschaed != null) {
			doBeschaed.free();
		}

		if (doAuslForCounting != null) {
			doAuslForCounting.free();
		}
		
		if (car != null) {
			car.free();
		}
		
		super.free();
	}

}
