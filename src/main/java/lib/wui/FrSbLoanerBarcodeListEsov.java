package lib.wui;

import java.awt.Frame;

/**
 * The reader lists with barcodes in the ESOV edition: the same lists as FrSbLoanerBarcodeList.
 */
public final class FrSbLoanerBarcodeListEsov extends FrSbLoanerBarcodeList {

	public FrSbLoanerBarcodeListEsov(Frame owner) {
		// Adds nothing, so the lists are those of FrSbLoanerBarcodeList.
		super(owner);
	}
}
