/*
 * Builds one invoice position per standard item assigned to a reader, ordered by reader and item
 * key. The position text and price come from the matching Posten row.
 */
package lib.wui;

import java.awt.Frame;

import lib.common.R;
import lib.data.A;
import lib.data.DoLeserPostn;
import lib.data.DoPosten;

/**
 * Invoices of the standard items set for readers (LeserPostn), each at the price of its Posten.
 */
public final class FrSbInvoiceMultipleReaderStandardPosten extends MultipleReaderInvoiceDialog {

	public FrSbInvoiceMultipleReaderStandardPosten(Frame owner) {
		super(owner, R.getString("Rechnung_von_Standardposten"));
	}

	@Override
	protected void loadItems() {
		DoLeserPostn doLeserPostn = new DoLeserPostn(GlobalInWui.getInstance());
		DoPosten doPosten = new DoPosten(GlobalInWui.getInstance());
		doLeserPostn.select("*", null, "LeserNi, PostenKb");
		while (doLeserPostn.nextRow()) {
			// An assignment whose item key has no Posten row is skipped rather than invoiced at
			// zero.
			if (doPosten.load(doLeserPostn.getText(A.POSTEN_KB))) {
				// Standard items have no medium, so 0 is passed as the medium number.
				add(doLeserPostn.getInt(A.LESER_NI), 0, doPosten.getText("PostenBz"), doPosten.getDouble("Preis"));
			}
		}
		doLeserPostn.free();
		doPosten.free();
	}
}
