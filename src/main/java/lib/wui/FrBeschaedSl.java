package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import java.awt.Frame;

import lib.common.R;
import lib.data.DoBeschaed;
import lib.data.DoLeser;
import lib.data.DoMedien;

/**
 * Table of the damages of the media: the medium by its barcode, the reader by his card number
 * (may stay empty), the damage and the day it was found.
 */
public final class FrBeschaedSl extends DataTableAdministration {

	public static FrBeschaedSl getOrCreateMainInstance(Frame owner) {
		return (FrBeschaedSl) getOrCreateMainInstance(FrBeschaedSl.class);
	}

	public FrBeschaedSl() {
		setTitle(R.getString("Beschaedigungen"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoBeschaed();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Medien-Barcode"), R.getString("Ausweis-Nr"), R.getString("Beschaedigung"), R.getString("Erkennungsdatum") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "MedienNi", "LeserNi", "BeschaedBz", "ErkennDat" };
	}

	/** The damages of media that are still there. */
	@Override
	protected String getFilterCondition() {
		// Damages whose medium no longer exists in Medien are left out of the list.
		return "MedienNi in (select MedienNi from Medien)";
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		return false;
	}

	/** The numbers of medium and reader are shown as barcode and card number. */
	@Override
	protected void loadValues() {
		super.loadValues();
		DoMedien doMedien = new DoMedien();
		DoLeser doLeser = new DoLeser();
		// The loop stops at the first row without an identifier; that row and the ones after it
		// are left as loaded.
		for (int row = 0; row < mainTableModel.getRowCount() && mainTableModel.getIdentifier(row) != null; row++) {
			// Columns 0 and 1 hold MedienNi and LeserNi as numbers, replaced here by barcode and
			// card number for display.
			doMedien.load(number(row, 0), "MedienEtik");
			mainTableModel.setValueAt(doMedien.getText("MedienEtik").trim(), row, 0);
			doLeser.load(number(row, 1), "AusweisId");
			mainTableModel.setValueAt(doLeser.getText("AusweisId").trim(), row, 1);
		}
		doMedien.free();
		doLeser.free();
	}

	private int number(int row, int column) {
		String text = mainTableModel.getValueAt(row, column).toString();
		// An empty cell, such as one with no reader, reads as number 0.
		return text.isEmpty() ? 0 : Integer.parseInt(text);
	}

	/** Barcode and card number become the numbers again; an unknown one is refused and all stays as typed. */
	@Override
	protected boolean isInputAccepted() {
		DoMedien doMedien = new DoMedien();
		DoLeser doLeser = new DoLeser();
		// The typed values are kept per row, so they can be put back if anything is refused.
		Object[][] typed = new Object[mainTableModel.getRowCount()][];
		boolean known = true;
		// The loop stops at the first unknown barcode or card; later rows keep their text and stay
		// null in typed.
		for (int row = 0; row < typed.length && known; row++) {
			typed[row] = new Object[] { mainTableModel.getValueAt(row, 0), mainTableModel.getValueAt(row, 1) };
			String barcode = typed[row][0].toString().trim();
			String card = typed[row][1].toString().trim();
			// An empty barcode or card counts as known and stays empty.
			known = (barcode.isEmpty() || doMedien.loadByBarcode(barcode)) && (card.isEmpty() || doLeser.loadByBarcodeOrAcronym(card));
			if (known) {
				mainTableModel.setValueAt(barcode.isEmpty() ? "" : String.valueOf(doMedien.getIdentifyValueInt()), row, 0);
				mainTableModel.setValueAt(card.isEmpty() ? "" : String.valueOf(doLeser.getIdentifyValueInt()), row, 1);
			} else {
				select(row);
				statusLabel.addRemainStatus(R.getString("nicht_gefunden"));
			}
		}
		doMedien.free();
		doLeser.free();
		// Even with all values known, a refusal by the parent puts the typed text back.
		if (known && super.isInputAccepted()) {
			return true;
		}
		// Only rows reached above are restored, and the first null ends the copy.
		for (int row = 0; row < typed.length && typed[row] != null; row++) {
			mainTableModel.setValueAt(typed[row][0], row, 0);
			mainTableModel.setValueAt(typed[row][1], row, 1);
		}
		return false;
	}
}
