package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.util.Vector;

import lib.actions.LabelPrintAction;
import lib.common.Global;
import lib.common.Parameter;
import lib.data.DoKata;

/**
 * Spine labels again for the existing media whose barcodes lie in a range of numbers: on the sheet
 * when the labels are collected for one (with the labels still waiting there), else on the tape.
 */
public final class FrSbLabelPrintBreNach extends ParameterDialog {
	MustIntField from;
	MustIntField to;
	private MustIntField used;

	public FrSbLabelPrintBreNach(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Buchruecken-Etiketten_nachdrucken"));
		setImageIcon("Print16.gif");
		from = createIntField(getAppResStr("Barcode_von"));
		to = createIntField(getAppResStr("Barcode_bis"));
		// The used-labels field exists only when labels are collected for a sheet. act tells the
		// two modes apart by whether used is null.
		if (Parameter.getInstance().isBufferedLabelPrint()) {
			used = createIntField(getAppResStr("Anzahl_verbrauchter_Etiketten"));
			used.setIntValue(0);
		}
		creationEnding();
	}

	protected boolean isInputAccepted() {
		return super.isInputAccepted() && SheetPrinting.isRange(this, from, to);
	}

	/** the catalogue entries of the media in the range, one a medium */
	Vector<Identifier> getLabels() {
		Vector<Identifier> labels = new Vector<>();
		// One entry per medium, so a title with several copies in the range gets several labels.
		FrSbBarcodePrintExisting.getMedia(from.getIntValue(), to.getIntValue()).forEach(medium -> labels.add(medium.katalogNi()));
		return labels;
	}

	protected void act() {
		if (used != null) {
			// These are added to the labels already waiting, then the whole collection is printed
			// after the used positions.
			Global.getInstance().labels.addAll(getLabels());
			Global.getInstance().printLabels(used.getIntValue());
		}
		else {
			new LabelPrintAction(new DoKata(), getLabels()).actionPerformed(null);
		}
	}
}
