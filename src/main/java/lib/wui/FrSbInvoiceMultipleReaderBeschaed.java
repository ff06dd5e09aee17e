/*
 * Builds one invoice position per recorded damage that is tied to a reader and has no invoice yet
 * for that reader and medium. Each damage row looks up its medium and the medium's catalogue
 * entry. The position text is the short title plus the damage description, and the medium's
 * residual price sets the amount.
 */
package lib.wui;

import java.awt.Frame;

import lib.common.R;
import lib.data.A;
import lib.data.DoBeschaed;
import lib.data.DoKata;
import lib.data.DoMedien;
import lib.data.InvoiceUtil;

/**
 * Invoices of the damages recorded with a reader (Beschaed) and not invoiced yet, each priced by the
 * residual value of the medium.
 */
public final class FrSbInvoiceMultipleReaderBeschaed extends MultipleReaderInvoiceDialog {

	public FrSbInvoiceMultipleReaderBeschaed(Frame owner) {
		super(owner, R.getString("Rechnung_von_Beschaedigung"));
	}

	@Override
	protected void loadItems() {
		DoBeschaed doBeschaed = new DoBeschaed(GlobalInWui.getInstance());
		DoMedien doMedien = new DoMedien(GlobalInWui.getInstance());
		DoKata doKata = new DoKata(GlobalInWui.getInstance());
		InvoiceUtil invoiceUtil = new InvoiceUtil();
		// The subquery leaves out damages whose reader and medium already appear together in a
		// Rechnung row, so a damage is invoiced once. Ordering by LeserNi keeps each reader's
		// positions together.
		doBeschaed.select("*", "LeserNi > 0 and not exists (select * from Rechnung r"
				+ " where r.LeserNi = Beschaed.LeserNi and r.MedienNi = Beschaed.MedienNi)", "LeserNi, BeschaedNi");
		while (doBeschaed.nextRow()) {
			// A damage whose medium row can no longer be loaded gives no position.
			if (doMedien.load(doBeschaed.getInt(A.MEDIEN_NI))) {
				doKata.load(doMedien.getInt(A.KATALOG_NI), "RAKkurz");
				// The returned position gets the medium's trimmed barcode as its label.
				add(doBeschaed.getInt(A.LESER_NI), doMedien.getIdentifyValueInt(), doKata.getText("RAKkurz") + ": "
						+ doBeschaed.getText("BeschaedBz"), invoiceUtil.getResidualPrice(doMedien)).label = doMedien.getText("MedienEtik").trim();
			}
		}
		doBeschaed.free();
		doMedien.free();
		doKata.free();
		invoiceUtil.free();
	}
}
