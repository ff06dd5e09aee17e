package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.print.BarcodeDrawer;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lib.common.R;
import lib.data.A;
import lib.data.DoMedien;

/**
 * Barcode labels again for the existing media whose barcodes lie in a range of numbers, each with
 * the short title, on the label sheet after its used positions.
 */
public final class FrSbBarcodePrintExisting extends ParameterDialog {
	MustIntField from;
	MustIntField to;
	MustIntField used;

	/** a medium: its barcode, short title and catalogue entry */
	record Medium(String barcode, String title, Identifier katalogNi) {
	}

	public FrSbBarcodePrintExisting(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Barcodes_nachdrucken"));
		setImageIcon("Print16.gif");
		from = createIntField(getAppResStr("Barcode_von"));
		to = createIntField(getAppResStr("Barcode_bis"));
		used = createIntField(getAppResStr("Anzahl_verbrauchter_Etiketten"));
		used.setIntValue(0);
		creationEnding();
	}

	/** The media whose barcodes are numbers of the range, in the order of the numbers. */
	static List<Medium> getMedia(int from, int to) {
		List<Medium> media = new ArrayList<>();
		DoMedien doMedien = new DoMedien();
		// All media are read ordered as text. The range is checked below, since only barcodes of 1
		// to 9 digits count as numbers.
		doMedien.select(A.MEDIENETIK.getFieldName() + ", " + A.KATALOG_NI.getFieldName(), null, A.MEDIENETIK.getFieldName());
		while (doMedien.nextRow()) {
			String barcode = doMedien.getText(A.MEDIENETIK).trim();
			// Nine digits at most keep parseInt within int, since 999999999 is below
			// Integer.MAX_VALUE. "007" counts as 7 but prints as it is. Barcodes with other
			// characters are left out.
			if (barcode.matches("\\d{1,9}") && Integer.parseInt(barcode) >= from && Integer.parseInt(barcode) <= to) {
				media.add(new Medium(barcode, doMedien.getTitle(), new Identifier(doMedien.getInt(A.KATALOG_NI))));
			}
		}
		doMedien.free();
		// The media are re-sorted by number, because the query's text order puts "10" before "9".
		media.sort(Comparator.comparingInt(medium -> Integer.parseInt(medium.barcode())));
		return media;
	}

	protected boolean isInputAccepted() {
		return super.isInputAccepted() && SheetPrinting.isRange(this, from, to);
	}

	/** one label a medium: the barcode and below it the short title */
	SheetPrinting getSheet() {
		SheetPrinting sheet = new SheetPrinting(used.getIntValue());
		for (Medium medium : getMedia(from.getIntValue(), to.getIntValue())) {
			sheet.add(drawer -> {
				drawer.drawBarcode(medium.barcode(), BarcodeDrawer.CODE39, 3, 3);
				// The title goes under the barcode, at 18 on the label.
				drawer.drawString(medium.title(), 3, 18);
			});
		}
		return sheet;
	}

	protected void act() {
		getSheet().print(getClass(), R.getString("Barcodes"));
	}
}
