/*
 * Builds one invoice position per sale, with the readers and dates in ascending order. The
 * catalogue entry of each sale supplies the position text and, when needed, the price.
 */
package lib.wui;

import java.awt.Frame;

import lib.common.Parameter;
import lib.common.R;
import lib.data.A;
import lib.data.DoKata;
import lib.data.DoKauf;

/**
 * Invoices of the sales (Kauf) to readers, priced as FrSbInvoiceSale does: the stored price, else
 * the catalogue price times VERRECHNUNGSPREIS_PROZENT.
 */
public final class FrSbInvoiceMultipleReaderSale extends MultipleReaderInvoiceDialog {

	public FrSbInvoiceMultipleReaderSale(Frame owner) {
		super(owner, R.getString("Rechnung_nach_Kauf"));
	}

	@Override
	protected void loadItems() {
		DoKauf doKauf = new DoKauf(GlobalInWui.getInstance());
		DoKata doKata = new DoKata(GlobalInWui.getInstance());
		// A null condition selects every sale, not only those of some period.
		doKauf.select("*", null, "LeserNi, KaufDatum");
		while (doKauf.nextRow()) {
			doKata.load(doKauf.getInt(A.KATALOG_NI), "RAKkurz, NormPreis");
			double preis = doKauf.getDouble("Preis");
			// A stored price of 0 falls back to the catalogue price scaled by the percentage and
			// rounded to cents. For example, NormPreis 20.00 at 80 % gives round(1600) / 100 =
			// 16.00.
			if (preis == 0) {
				preis = Math.round((doKata.getDouble("NormPreis") * Parameter.getInstance().getValueAsInt(Parameter.VERRECHNUNGSPREIS_PROZENT))) / 100.0;
			}
			// A sale names no medium, so 0 is passed as the medium number, and the catalogue entry
			// is kept on the position instead.
			add(doKauf.getInt(A.LESER_NI), 0, doKata.getText("RAKkurz"), preis).katalogNi = doKata.getIdentifyValueInt();
		}
		doKauf.free();
		doKata.free();
	}
}
