/*
 * Builds an HTML file listing loans chosen by selectSlow, grouped into tables per loan group or
 * course, with reader rows and loan rows inside each table. Callers configure it through set() and
 * the show* toggles before the thread's runCore executes. runCore opens the output, selects the
 * rows, and walks them once. It starts a new table whenever a group changes, and writes reader
 * details once per new reader. After the reader details it lists that reader's other loans due
 * before the cutoff, then the row's own loan. Variant "B" shows signature, phone numbers, due date
 * and days late; any other variant shows lending count, purchase date, price and damage.
 */
package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.io.HtmlFile;
import de.lorvatra.middle.FileOutputThread;
import de.lorvatra.middle.StandardDecimalFormat;
import de.lorvatra.util.DateString;
import de.lorvatra.util.Miscellaneous;
import de.lorvatra.util.MustCalendar;

import java.sql.Date;

import lib.data.A;
import lib.data.DoAuslGru;
import lib.data.DoAuslK;
import lib.data.DoAuslLeserKata;
import lib.data.DoKata;
import lib.data.DoKurse;
import lib.data.DoMedien;
import lib.data.KursChoices;
import lib.wui.GlobalInWui;

public class SlowListHTMLExport extends FileOutputThread {
	/**
	 * Only the exact string "B" selects the signature/phone layout; null or any other value,
	 * including lowercase "b", falls through to the price/damage layout.
	 */
	private final String variant;
	private int auslGruNi;
	private KursChoices kursChoices;
	private int leserGruNi;
	/**
	 * Days added to today to form the due-date cutoff for the per-reader loan query; 0 or negative
	 * leaves the cutoff at today.
	 */
	private int previewDays;
	private boolean showISBN;
	private boolean showProlongation;
	private boolean showLoanDate;
	private boolean pageBreak;

	private DoAuslLeserKata doAuslLeserKata;
	private DoAuslGru doAuslGru;
	private DoKurse doKurse;
	private DoAuslK doAuslK;
	
	private HtmlFile out;
	
	/**
	 * Column counts in the 100-column grid built by beginTable; leftMargin indents every row, and
	 * colSpanPrice and colSpanDamage are shared by the heading and the data rows so their columns
	 * line up.
	 */
	private final int leftMargin = 4;
	private final int colSpanPrice = 8;
	private final int colSpanDamage = 20;	

	public SlowListHTMLExport(ExtendedSessionResources resources, String variant) {
		super(resources);
		this.variant = variant;
		this.setOutputFolder(Global.getPerpustakaanUserDataDir());
	}

	@Override
	public String getFileName() {
		return "slow" + HtmlFile.HTML_FILE_EXTENSION;
	}

	/**
	 * Must be called before the thread runs, since runCore reads these filters both for selectSlow
	 * and for choosing group or course headings.
	 */
	public void set(int auslGruNi, KursChoices kursChoices, int leserGruNi, int previewDays, boolean pageBreak) {
		this.auslGruNi = auslGruNi;
		this.kursChoices = kursChoices;
		this.leserGruNi = leserGruNi;
		this.previewDays = previewDays;
		this.pageBreak = pageBreak;
	}

	public void showISBN(boolean value) {
		this.showISBN = value;
	}
	
	public void showProlongation(boolean value) {
		this.showProlongation = value;
	}	
	
	public void showLoanDate(boolean value) {
		this.showLoanDate = value;
	}	

	@Override
	public void runCore(DataObjectConstructionDetails doDetails) throws Exception {
		ExtendedDataObjectConstructionDetails eDoDetails = 
			SessionUtil.getExtendedDataObjectConstructionDetails(doDetails, 
							this.getSessionResources());
		// The return-date refresh runs before the selection, so any values it updates are in place
		// when selectSlow and the due-date reads below use them.
		if (Global.getInstance().getDataManager().isDynamicReturnDateComputing())
			Global.getInstance().getDataManager().actualizeReturnDate(GlobalInWui.getInstance());

		this.doAuslLeserKata = new DoAuslLeserKata(eDoDetails);
		DoMedien doMe = new DoMedien(eDoDetails);
		DoKata doKata = new DoKata(eDoDetails);

		this.out = new HtmlFile(this.writer, this.outputPath,
				Global.isGerman()?"Säumnisliste":"Slow List",
				"Perpustakaan");
		
		// Rows come back in an order where isNewGroup and isNewReader can mark boundaries, so the
		// loop below relies on that order to open tables and print each reader once.
		this.doAuslLeserKata.selectSlow(this.auslGruNi, this.kursChoices, this.leserGruNi, this.previewDays);
		
		this.out.outputHeader();

		// The title row is written inside the first table; that is why the first group below only
		// adds a break instead of closing and reopening a table.
		this.beginTable();
		
		outputTitle();
		boolean first = true;

		// isToRun lets the thread be stopped between rows; after an early stop the table, footer,
		// query and file are still closed below.
		while (this.isToRun() && this.doAuslLeserKata.nextRow()) {
			Date dueDate = this.doAuslLeserKata.getDate("Rueckgabe");
			// Computed per row from this row's due date against the current time, with the "T."
			// resource appended as a unit, and used only in the variant "B" current-loan row.
			String daysInDelay = MustCalendar.getDiffDays(dueDate, new Date(System.currentTimeMillis())) + " " + 
					this.sessionResources.getAppResStr("T.");
			DateString dueDS = new DateString(dueDate);

			// On every group change except the first, the open table is closed and a new one
			// begun, optionally after a page break, so each group gets its own grid and heading.
			if (this.doAuslLeserKata.isNewGroup()) {
				if (first)
					this.out.writeln("<br>");
				else {
					this.endTable();
					this.out.writeln("<br>");
					if (this.pageBreak)
						out.pageBreak();
					this.beginTable();
				}
				first = false;
				outputTableHeading();
			}
			
			// Stays 0 unless this row starts a new reader, so the per-reader loan query below runs
			// once per reader, not once per row.
			int readerNiToBeUsed = 0;
			if (this.doAuslLeserKata.isNewReader()) {
				readerNiToBeUsed = this.doAuslLeserKata.getInt(A.LESER_NI);
				// A one-column-high spacer row separating readers; it uses writelnNonConverted,
				// unlike the rows around it, for the &nbsp; entity.
				out.writelnNonConverted("<TR VALIGN=TOP><TD COLSPAN=100><FONT SIZE=1>" + "&nbsp;" + "</FONT></TD></TR>");
				/* reader information*/
				out.writeln("<TR VALIGN=TOP>");
				out.writeln("<TD COLSPAN=" + this.leftMargin + "> </TD>");
				if ("B".equals(this.variant)){
					out.writeln("<TD COLSPAN=30><B>" + 
							this.doAuslLeserKata.getText("Nachname") + "</B></TD>");
					out.writeln("<TD COLSPAN=1> </TD>");
					out.writeln("<TD COLSPAN=20><B>" + 
							this.doAuslLeserKata.getText("Vorname") + "</B></TD>");
					out.writeln("<TD COLSPAN=1> </TD>");
					out.writeln("<TD COLSPAN=20><B>" + 
							this.doAuslLeserKata.getText("FonPrivat") + "</B></TD>");
					out.writeln("<TD COLSPAN=1> </TD>");
					out.writeln("<TD COLSPAN=20><B>" + 
							this.doAuslLeserKata.getText("FonGesch") + "</B></TD>");
				} else {
					// Joins degree, surname and first name, adding separators only after a
					// non-empty prefix; for example degree G, surname S, first name F gives "G S,
					// F", and with no degree it gives "S, F".
					String lesnam = "";
					String s = this.doAuslLeserKata.getText("AkademGrad");
					if (!s.isEmpty())
						lesnam += s;
					s = this.doAuslLeserKata.getText("Nachname");
					if (!lesnam.isEmpty())
						lesnam += " ";
					if (!s.isEmpty())
						lesnam += s;
					s = this.doAuslLeserKata.getText("Vorname");
					if (!lesnam.isEmpty())
						lesnam += ", ";
					if (!s.isEmpty())
						lesnam += s;
					out.writeln("<TD COLSPAN=100><B>" + lesnam + "</B></TD>");
				}
				out.writeln("</TR>");
			}
			
			/* the reader's overdue loans */
			if (readerNiToBeUsed > 0) {
				// The DoAuslK object is created lazily on the first reader and reused, with a
				// fresh WhereCondition and query per reader.
				if (this.doAuslK == null)
					this.doAuslK = new DoAuslK(eDoDetails);
				WhereCondition wc = new WhereCondition(this.doAuslK);
				wc.append(A.LESER_NI, readerNiToBeUsed);
				
				Date fromDate = MustCalendar.getTodaySqlDate();
				// Example: with previewDays 3 the cutoff is today plus 3 × 86400000 ms, so loans
				// due before the day three days from now are listed.
				if (this.previewDays > 0) {
					fromDate = new Date(fromDate.getTime() + (86400000L * this.previewDays));
				} 
				wc.append("Rueckgabe < " + this.doAuslK.getSqlCompareString(fromDate));			

				// The reader's loans are written before the current row's loan, each with its
				// catalog record loaded through doKata by KATALOG_NI.
				this.doAuslK.select("*", wc);
				while (this.isToRun() && this.doAuslK.nextRow()) {
					doKata.load(this.doAuslK.getInt(A.KATALOG_NI));

					DateString auslKDueDS = new DateString(this.doAuslK.getDate("Rueckgabe"));
					/* displayed data */
					this.out.writeln("<TR VALIGN=TOP>");
					this.out.writeln("<TD COLSPAN=" + this.leftMargin + "> </TD>");
					
					if ("B".equals(this.variant)){
						this.out.writeln("<TD COLSPAN=12>" + 
								doKata.getSignature() + "</TD>");
						this.out.writeln("<TD COLSPAN=1> </TD>");
						this.out.writeln("<TD COLSPAN=" + this.getWidthRAKkurz() + ">" + 
								doKata.getText("RAKkurz") + "</TD>");
						if (this.showISBN) {
							this.out.writeln("<TD COLSPAN=1> </TD>");
							this.out.writeln("<TD COLSPAN=9>" + 
									doKata.getText("ISBN") + "</TD>");
						}
						this.out.writeln("<TD COLSPAN=1> </TD>");
						this.out.writeln("<TD COLSPAN=12>" + 
								doKata.getText("LeihCode") + "</TD>");
						this.out.writeln("<TD COLSPAN=1> </TD>");
						// The optional loan-date and prolongation cells of the heading; these loans
						// have no prolongation count, so that cell stays empty.
						if (this.showLoanDate) {
							this.out.writeln("<TD COLSPAN=1> </TD>");
							this.out.writeln("<TD COLSPAN=9>" + 
									new DateString(this.doAuslK.getDate("AuslDatum")).getEditableDateStringShort() + "</TD>");
						}
						if (this.showProlongation)
							this.out.writeln("<TD COLSPAN=3> </TD>");
						// Per-loan days late are recomputed from this loan's own due date, not
						// taken from daysInDelay, which belongs to the outer row.
						this.out.writeln("<TD ALIGN=RIGHT COLSPAN=10 NOWRAP>" + 
								auslKDueDS.getEditableDateStringShort() + "</TD>");
						this.out.writeln("<TD COLSPAN=1> </TD>");
						this.out.writeln("<TD ALIGN=RIGHT COLSPAN=7 NOWRAP>" + 
								MustCalendar.getDiffDays(this.doAuslK.getDate("Rueckgabe"), new Date(System.currentTimeMillis())) + " " + this.sessionResources.getAppResStr("T.") + "</TD>");
						this.out.writeln("<TD COLSPAN=1> </TD>");
						this.out.writeln("<TD COLSPAN=5>" + 
								doKata.getText("MedArtKb") + "</TD>");
					} else {
						// In the non-"B" layout these loans get only title, ISBN and label; the
						// lending, purchase, price and damage cells are written empty to keep the
						// columns aligned.
						this.out.writeln("<TD COLSPAN=" + this.getWidthRAKkurzLM() + ">" + 
								doKata.getText("RAKkurz") + "</TD>");
						if (this.showISBN) {
							this.out.writeln("<TD COLSPAN=1> </TD>");
							this.out.writeln("<TD COLSPAN=9>" + 
									doKata.getText("ISBN") + "</TD>");
						}
						this.out.writeln("<TD COLSPAN=1> </TD>");
						this.out.writeln("<TD COLSPAN=14>" + 
								doKata.getText("LeihCode") + "</TD>");
						this.out.writeln("<TD COLSPAN=1> </TD>");
						this.out.writeln("<TD ALIGN=RIGHT COLSPAN=2></TD>");
						this.out.writeln("<TD COLSPAN=1> </TD>");
						this.out.writeln("<TD ALIGN=RIGHT COLSPAN=6></TD>");
						this.out.writeln("<TD COLSPAN=1> </TD>");
						this.out.writeln("<TD ALIGN=RIGHT COLSPAN=" + this.colSpanPrice + "></TD>");
						this.out.writeln("<TD COLSPAN=1> </TD>");
						this.out.writeln("<TD COLSPAN=" + this.colSpanDamage + "></TD>");
					}
					this.out.writeln("</TR>");
				}
				// Closed after every reader so the next reader's select starts from a fresh query,
				// including when isToRun ended the inner loop early.
				this.doAuslK.closeQuery();
			}
			/* the current loan */
			this.out.writeln("<TR VALIGN=TOP>");
			this.out.writeln("<TD COLSPAN=" + this.leftMargin + "> </TD>");
			
			// The media record is loaded for every row; variant "B" needs it for KatalogNi and the
			// other variant needs it for getLendingSumInfo.
			doMe.load(this.doAuslLeserKata.getInt("MedienNi"));
			if ("B".equals(this.variant)){
				// doKata is shared with the per-reader loop above and is reloaded here, so it
				// reflects this row's medium when the signature is read.
				doKata.load(doMe.getInt("KatalogNi"));
				this.out.writeln("<TD COLSPAN=12>" + 
						doKata.getSignature() + "</TD>");
				this.out.writeln("<TD COLSPAN=1> </TD>");
				this.out.writeln("<TD COLSPAN=" + this.getWidthRAKkurz() + ">" + 
						this.doAuslLeserKata.getText("RAKkurz") + "</TD>");
				if (this.showISBN) {
					this.out.writeln("<TD COLSPAN=1> </TD>");
					this.out.writeln("<TD COLSPAN=9>" + 
							this.doAuslLeserKata.getText("ISBN") + "</TD>");
				}
				this.out.writeln("<TD COLSPAN=1> </TD>");
				this.out.writeln("<TD COLSPAN=12>" + 
						this.doAuslLeserKata.getText("MedienEtik") + "</TD>");
				this.out.writeln("<TD COLSPAN=1> </TD>");
				if (this.showLoanDate) {
					DateString auslDate = new DateString(this.doAuslLeserKata.getDate("AuslDatum"));
					this.out.writeln("<TD COLSPAN=1> </TD>");
					this.out.writeln("<TD COLSPAN=9>" + 
							auslDate.getEditableDateStringShort() + "</TD>");
				}
				if (this.showProlongation) {
					int verlaengerungen = this.doAuslLeserKata.getInt("AnzVerl");
					this.out.writeln("<TD COLSPAN=1> </TD>");
					this.out.writeln("<TD COLSPAN=2>" + 
							(verlaengerungen>0?verlaengerungen+"":"") + "</TD>");
				}
				this.out.writeln("<TD ALIGN=RIGHT COLSPAN=10 NOWRAP>" + 
						dueDS.getEditableDateStringShort() + "</TD>");
				this.out.writeln("<TD COLSPAN=1> </TD>");
				this.out.writeln("<TD ALIGN=RIGHT COLSPAN=7 NOWRAP>" + 
						daysInDelay + "</TD>");
				this.out.writeln("<TD COLSPAN=1> </TD>");
				this.out.writeln("<TD COLSPAN=5>" + 
						this.doAuslLeserKata.getText("MedArtKb") + "</TD>");
			} else {
				String waehr = this.sessionResources.getAppResStr("WaehrungsKuerzel");
				// With the DIFFERENT_CURRENCIES parameter set, each row's own currency replaces
				// the session's default currency abbreviation.
				if (Parameter.getInstance().getValueAsBoolean(Parameter.DIFFERENT_CURRENCIES))
					waehr = this.doAuslLeserKata.getText("Waehrung");
				String preis = "";
				double d = this.doAuslLeserKata.getPrice();
				// A price of 0 or less leaves the cell empty; for example 12.5 in currency C is
				// written as "C " plus 12.5 formatted by StandardDecimalFormat.
				if (d > 0)
					preis = waehr + " " + StandardDecimalFormat.getInstance().format(d);
				
				this.out.writeln("<TD COLSPAN=" + this.getWidthRAKkurzLM() + ">" + 
						this.doAuslLeserKata.getText("RAKkurz") + "</TD>");
				if (this.showISBN) {
					this.out.writeln("<TD COLSPAN=1> </TD>");
					this.out.writeln("<TD COLSPAN=9>" + 
							this.doAuslLeserKata.getText("ISBN") + "</TD>");
				}
				this.out.writeln("<TD COLSPAN=1> </TD>");
				this.out.writeln("<TD COLSPAN=14>" + 
						this.doAuslLeserKata.getText("MedienEtik") + "</TD>");
				this.out.writeln("<TD COLSPAN=1> </TD>");
				this.out.writeln("<TD ALIGN=RIGHT COLSPAN=2>" + 
						doMe.getLendingSumInfo() + "</TD>");
				this.out.writeln("<TD COLSPAN=1> </TD>");
				this.out.writeln("<TD ALIGN=RIGHT COLSPAN=6>" + 
						this.doAuslLeserKata.getDateFormattedWithShortYear("KaufDat") + "</TD>");
				this.out.writeln("<TD COLSPAN=1> </TD>");
				this.out.writeln("<TD ALIGN=RIGHT COLSPAN=" + this.colSpanPrice + ">" + preis + "</TD>");
				this.out.writeln("<TD COLSPAN=1> </TD>");
				this.out.writeln("<TD COLSPAN=" + this.colSpanDamage + ">" + 
						this.doAuslLeserKata.getText("Beschaed") + "</TD>");
			}
			this.out.writeln("</TR>");
			
		}

		// Closes the last open table; the first table is always opened above, so this pairs with
		// it even when no rows were selected.
		this.endTable();
		
		this.out.outputFooter();

		doAuslLeserKata.closeQuery();
		this.out.close();
	}
	
	/**
	 * Shrinks the title column by the width each optional column takes, so the row width stays the
	 * same: 47 normally, and 47 − 10 − 10 − 3 = 24 with ISBN, loan date and prolongation all
	 * shown.
	 */
	private int getWidthRAKkurz () {
		int widWithISBN = 47;
		
		if (this.showISBN)
			widWithISBN = widWithISBN - 10;
		
		int result = widWithISBN;
		if (this.showLoanDate)
			result = result - 10;
		if (this.showProlongation)
			result = result - 3;
		
		return result;
	} 
	
	/**
	 * Same idea for the non-"B" layout: 42 columns for the title, or 32 when the 10-column ISBN
	 * cell and its spacer are added.
	 */
	private int getWidthRAKkurzLM () {
		int widWithISBN = 42;
		
		if (this.showISBN)
			widWithISBN = widWithISBN - 10;
		
		return widWithISBN;
	}
	
	private void outputTitle () {
		out.writeln("<TR VALIGN=TOP>");
		out.writeln("<TD COLSPAN=100><CENTER><FONT SIZE=+2><B>" + 
				this.sessionResources.getAppResStr("Liste_saeumiger_Leser") + 
				" - " +
				this.sessionResources.getAppResStr("Stand") + 
				" " +
				new DateString().getEditableDateStringShort() +
				"</B></FONT></CENTER></TD>");
		out.writeln("</TR>");		
	}
	
	private void outputTableHeading () {
		// Reads the group number from the current row, so this must be called while the row that
		// starts the group is current.
		int agNi = this.doAuslLeserKata.getInt("AuslGruNi");
		// The loan-group name is shown only when no courses were chosen and the row has a positive
		// group number; otherwise the course line below takes its place.
		if ((this.kursChoices == null || 
				this.kursChoices.getKursKbs().length == 0) &&
				 agNi > 0) {
			if (this.doAuslGru == null)
				this.doAuslGru = new DoAuslGru();
			this.doAuslGru.load(agNi);
			out.writeln("<TR VALIGN=TOP><TD COLSPAN=" + this.leftMargin + 
					"> </TD><TD COLSPAN=90><B>" +
					this.getLabel("Ausleihgruppe") + 
					": " + this.doAuslGru.getText("AuslGruBz") + 
					"</B></TD></TR>");
		}
		// A non-null but empty KursChoices is treated like null, so neither heading line appears
		// when the group number is also 0 or less.
		if (this.kursChoices != null && 
				this.kursChoices.getKursKbs().length > 0) {
			if (this.doKurse == null)
				this.doKurse = new DoKurse();
			
			out.writeln("<TR VALIGN=TOP><TD COLSPAN=" + this.leftMargin + "> </TD><TD COLSPAN=90>" +
					this.getLabel("Kurs") + 
					": " + this.kursChoices.toString() + "</TD></TR>");
		}
		
		/* free row */
		out.writelnNonConverted("<TR><TD COLSPAN=" + this.leftMargin + "> </TD>" +
				"<TD COLSPAN=96><FONT SIZE=2>" + "&nbsp;" + "</FONT></TD></TR>");
		
		// Reader column headings appear only in variant "B", matching the name and phone cells
		// written for each new reader.
		if ("B".equals(this.variant)) {
			/* headings for reader information */
			out.writeln("<TR VALIGN=TOP>");
			out.writeln("<TD COLSPAN=" + this.leftMargin + "> </TD>");
			out.writeln("<TD COLSPAN=30><B>" + 
					this.getLabel("Nachname") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=20><B>" + 
					this.getLabel("Vorname") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=20><B>" + 
					this.getLabel("Privat_Fon") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=20><B>" + 
					this.getLabel("Geschaeftlich_Fon") + "</B></TD>");
			out.writeln("</TR>");
		}
		/* headings for media information */
		out.writeln("<TR VALIGN=TOP>");
		out.writeln("<TD COLSPAN=" + this.leftMargin + "> </TD>");
		
		if ("B".equals(this.variant)) {
			out.writeln("<TD COLSPAN=12><B>" + 
					this.getLabel("Signatur") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=" + this.getWidthRAKkurz() + "><B>" + 
					this.getLabel("Titel") + "</B></TD>");
			if (this.showISBN) {
				out.writeln("<TD COLSPAN=1> </TD>");
				out.writeln("<TD COLSPAN=9><B>" + 
						this.sessionResources.getAppResStr("ISBN") + "</B></TD>");
			}
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=12><B>" + 
					this.getLabel("Medien-Etikett") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			if (this.showLoanDate) {
				out.writeln("<TD COLSPAN=1> </TD>");
				out.writeln("<TD COLSPAN=9><B>" + 
						this.sessionResources.getAppResStr("Ausleihe") + "</B></TD>");
			}
			// These labels use the same column widths as the optional cells in the data rows, so
			// toggling an option shifts heading and data alike.
			if (this.showProlongation) {
				out.writeln("<TD COLSPAN=1> </TD>");
				out.writeln("<TD COLSPAN=2><B>" + 
						this.sessionResources.getAppResStr("V") + "</B></TD>");
			}
			out.writeln("<TD COLSPAN=10 ALIGN=RIGHT ><B>" + 
					this.getLabel("Faellig") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=7 ALIGN=RIGHT ><B>" + 
					this.getLabel("Tage") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=5><B>" + 
					this.getLabel("MA") + "</B></TD>");
		} else {
			out.writeln("<TD COLSPAN=" + this.getWidthRAKkurzLM() + "><B>" +
					this.getLabel("Titel") + "</B></TD>");
			if (this.showISBN) {
				out.writeln("<TD COLSPAN=1> </TD>");
				out.writeln("<TD COLSPAN=9><B>" +
						this.sessionResources.getAppResStr("ISBN") + "</B></TD>");
			}
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=14><B>" + 
					this.getLabel("Medien-Nr.") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=2 ALIGN=RIGHT><B>" + 
					this.getLabel("Ausl") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=6 ALIGN=RIGHT><B>" + 
					this.getLabel("Kaufdatum") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=" + this.colSpanPrice + " ALIGN=RIGHT><B>" + 
					this.getLabel("Preis") + "</B></TD>");
			out.writeln("<TD COLSPAN=1> </TD>");
			out.writeln("<TD COLSPAN=" + this.colSpanDamage + "><B>" + 
					this.getLabel("Beschaedigung") + "</B></TD>");
		}

		out.writeln("</TR>");
		
		// The rule spans the 96 columns right of the margin, closing the heading block before the
		// first reader row.
		out.writeln("<TR><TD COLSPAN=" + this.leftMargin + "> </TD>" + 
				"<TD COLSPAN=96><HR></TD></TR>");
	}

	/**
	 * Label text is looked up in the session resources and passed through
	 * Miscellaneous.getReplacement before it is written.
	 */
	private String getLabel(String key) {
		return Miscellaneous.getReplacement(this.sessionResources.getAppResStr(key));
	}

	/**
	 * The first row of 100 empty 1% cells fixes the grid, so every COLSPAN later in the table
	 * corresponds to a share of the page width.
	 */
	private void beginTable() {
		out.writeln("<TABLE ALIGN=BLEEDLEFT WIDTH=100% CELLSPACING=0 CELLPADDING=0 BORDER=0>");
		out.writeln("<TR>");
		for (int i = 0; i < 100; i++)
			out.writeln("<TD WIDTH=1%>" + "</TD>");
		out.writeln("</TR>");		
	}

	private void endTable() {
		out.writeln("</TABLE>");
	}
}
