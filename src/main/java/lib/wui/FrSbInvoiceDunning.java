package lib.wui;

import de.lorvatra.util.MustCalendar;

import java.awt.Frame;
import java.sql.Date;

import lib.common.ApplConst;
import lib.common.R;
import lib.data.A;
import lib.data.DoRechMahn;
import lib.data.DoRechnung;
import lib.data.LetterData;

/**
 * Reminders for invoices unpaid past their time, by the rule of MainFrame.remindInvoice: fewer than
 * three reminders and more than 14 days since the last one, or since the invoice. Each ticked
 * invoice gets a RechMahn row dated today and a document with the extra bookmark Mahnstufe.
 */
public final class FrSbInvoiceDunning extends MultipleReaderInvoiceDialog {

	public FrSbInvoiceDunning(Frame owner) {
		super(owner, R.getString("Mahnung_nach_Rechnung"));
	}

	/** One row per invoice to remind, keyed by its number. */
	@Override
	protected void loadItems() {
		DoRechnung rechnung = new DoRechnung(GlobalInWui.getInstance());
		DoRechMahn rechMahn = new DoRechMahn(GlobalInWui.getInstance());
		Date current = new Date(System.currentTimeMillis());
		// One group per invoice number, since an invoice spans several Rechnung rows.
		rechnung.selectForGroup("RechnNr");
		while (rechnung.nextGroup()) {
			int rechnNr = rechnung.getInt(A.RECHN_NR);
			// The reference is the last reminder's date if there is one, else the invoice date. So
			// the days count from the latest letter.
			Date reference = rechMahn.loadLast(rechnNr) ? rechMahn.getDate(A.MAHNDATUM) : rechnung.getDate("RechDatum");
			// The test is strictly more than 14 days, so a reminder sent 14 days ago is not due
			// yet. Invoices with DUNNING_MAX reminders are left out.
			if (rechMahn.getDunningLevel(rechnNr) < ApplConst.DUNNING_MAX && MustCalendar.getDiffDays(reference, current) > 14) {
				items.put(rechnNr, loadInvoice(rechnNr));
			}
		}
		rechnung.free();
		rechMahn.free();
	}

	@Override
	protected String[] getColumnHeaders() {
		return new String[] { getAppResStr("Verw."), getAppResStr("Leser"), getAppResStr("Rechnung"),
				getAppResStr("Mahnstufe"), getAppResStr("Summe") };
	}

	@Override
	protected int[] getPreferreColumnWidth() {
		return new int[] { 40, 250, 60, 60, 70 };
	}

	@Override
	protected Object[] getRowObjects(int rechnNr, LetterData data) {
		// Shows the level the new reminder will have, one more than those already sent.
		return new Object[] { Boolean.TRUE, doLeser.getTitledFullName(), rechnNr,
				getDunningLevel(rechnNr) + 1, getSum(data) };
	}

	/** Writes the reminder of the invoice. */
	@Override
	protected int book(int rechnNr, LetterData data) {
		// Each reminder is a new RechMahn row; the reminder count comes from these rows.
		DoRechMahn rechMahn = new DoRechMahn(GlobalInWui.getInstance());
		rechMahn.newRowWithNextIdentifierAllocation();
		rechMahn.setInt(A.RECHN_NR, rechnNr);
		rechMahn.setDate(A.MAHNDATUM, new Date(System.currentTimeMillis()));
		rechMahn.save();
		rechMahn.free();
		return rechnNr;
	}

	@Override
	protected void prepareDocument(LetterData data, int rechnNr) {
		super.prepareDocument(data, rechnNr);
		wp.setBookmark("Mahnstufe", String.valueOf(getDunningLevel(rechnNr)));
	}

	/** the number of reminders sent for the invoice */
	private static int getDunningLevel(int rechnNr) {
		DoRechMahn rechMahn = new DoRechMahn(GlobalInWui.getInstance());
		int level = rechMahn.getDunningLevel(rechnNr);
		rechMahn.free();
		return level;
	}
}
