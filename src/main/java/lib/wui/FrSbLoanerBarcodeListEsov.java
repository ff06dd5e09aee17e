package lib.wui;

import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

import lib.common.R;
import lib.data.DoAuslGru;

/**
 * The reader lists with barcodes in the ESOV edition: the same lists as FrSbLoanerBarcodeList.
 */
public final class FrSbLoanerBarcodeListEsov extends ParameterDialog {
	DataObjectChoice auslGru;

	public FrSbLoanerBarcodeListEsov(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Leserlisten_mit_Barcode"));
		setImageIcon("Print16.gif");
		newPanel();
		auslGru = new DataObjectChoice(getAppResStr("alle"), new DoAuslGru(), "AuslGruBz");
		currentAttributeList.append(getAppResStr("Ausleihgruppe"), auslGru);
		creationEnding();
	}

	protected void act() {
		FrSbLoanerBarcodeList.getSheet(auslGru.getSelectedIdentifier().getIntIdentifier()).print(getClass(), R.getString("Leserlisten_mit_Barcode"));
	}
}
