package lib.wui;

import de.lorvatra.print.BarcodeDrawer;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

import lib.common.R;

/**
 * Barcode labels for a range of new media numbers, on the label sheet after its used positions.
 */
public final class FrSbBarcodePrint extends ParameterDialog {
	MustIntField from;
	MustIntField to;
	MustIntField used;

	public FrSbBarcodePrint(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Barcodes_drucken"));
		setImageIcon("Print16.gif");
		from = createIntField(getAppResStr("Barcode_von"));
		to = createIntField(getAppResStr("Barcode_bis"));
		used = createIntField(getAppResStr("Anzahl_verbrauchter_Etiketten"));
		used.setIntValue(0);
		creationEnding();
	}

	/** The range must not end before it starts. */
	protected boolean isInputAccepted() {
		return super.isInputAccepted() && SheetPrinting.isRange(this, from, to);
	}

	/** one label a number of the range */
	SheetPrinting getSheet() {
		// The label positions already used on the sheet are skipped.
		SheetPrinting sheet = new SheetPrinting(used.getIntValue());
		// Both ends are included: 100 to 102 gives three labels.
		for (int number = from.getIntValue(); number <= to.getIntValue(); number++) {
			// The barcode is the plain decimal number with no padding, so 7 prints as "7".
			String barcode = String.valueOf(number);
			sheet.add(drawer -> drawer.drawBarcode(barcode, BarcodeDrawer.CODE39, 3, 4));
		}
		return sheet;
	}

	protected void act() {
		getSheet().print(getClass(), R.getString("Barcodes"));
	}
}
