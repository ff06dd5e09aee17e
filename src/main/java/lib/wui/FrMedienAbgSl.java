package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.wuic.DataTableAdministration;
import de.lorvatra.wuic.MustButton;

import java.awt.Frame;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import lib.common.R;
import lib.data.DoKata;
import lib.data.DoMedAbgGrnd;
import lib.data.DoMedien;
import lib.data.DoMedienAbg;

/**
 * The trash of the deleted media (MedienAbg): each with its deletion reason, chosen from the
 * reasons (MedAbgGrnd) and saved; a marked row is deleted for good when saved, the selected ones
 * are restored as copies of their catalogue entry.
 */
public final class FrMedienAbgSl extends DataTableAdministration {

	/** the reasons' texts by their numbers, "" for none; read with the rows */
	private Map<String, String> reasons;

	public static void openMainInstance(Frame owner) {
		((FrMedienAbgSl) getOrCreateMainInstance(FrMedienAbgSl.class)).open();
	}

	public FrMedienAbgSl() {
		setTitle(R.getString("Medien-Papierkorb"));
		// Plain cells get no editor; only the reason column gets one, in loadValues.
		table.setDefaultEditor(Object.class, null);
		MustButton restore = new MustButton(R.getString("Wiederherstellen"));
		restore.addActionListener(event -> restore());
		panelButtons.add(restore, 0);
	}

	/**
	 * Makes the selected media again, with number, entry and barcode; one whose entry is gone or
	 * whose barcode is taken stays.
	 */
	void restore() {
		DoMedien doMedien = new DoMedien();
		DoKata doKata = new DoKata();
		int restored = 0;
		for (Identifier identifier : table.getSelectedIdentifiers()) {
			// A row is restored only if it loads, its catalogue entry still exists and no current
			// medium has its barcode; otherwise it stays in the trash.
			if (assignedDataObject.load(identifier) && doKata.load(assignedDataObject.getInt("KatalogNi"), "KatalogNi")
					&& !doMedien.loadByBarcode(assignedDataObject.getText("MedienEtik"))) {
				doMedien.newRow();
				doMedien.setInt("MedienNi", assignedDataObject.getInt("MedienNi"));
				doMedien.setInt("KatalogNi", assignedDataObject.getInt("KatalogNi"));
				doMedien.setText("MedienEtik", assignedDataObject.getText("MedienEtik"));
				// The trash row is deleted only after the insert succeeds; only rows where both
				// steps succeed are counted.
				if (doMedien.insert() && assignedDataObject.delete()) {
					restored++;
				}
			}
		}
		doMedien.free();
		doKata.free();
		// The reload takes restored rows out of the list and turns the reasons back into texts.
		loadValues();
		statusLabel.addRemainStatus(restored + " " + R.getString("Medien_wiederhergestellt"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoMedienAbg();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Medien-Barcode"), R.getString("Loeschgrund"), R.getString("Geloescht_am") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "MedienEtik", "MedAbgGrNi", "AbgDatum" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		return false;
	}

	/** The reasons are read again, to be chosen in their column and shown by their text. */
	@Override
	protected void loadValues() {
		super.loadValues();
		// The map is built again on each load; the empty key maps to the empty text, so a row
		// without a reason keeps none.
		reasons = new LinkedHashMap<>();
		reasons.put("", "");
		DoMedAbgGrnd doMedAbgGrnd = new DoMedAbgGrnd();
		// The reasons are read sorted by text, and the LinkedHashMap keeps that order for the
		// combo box.
		doMedAbgGrnd.select("MedAbgGrNi, MedAbgGrBz", null, "MedAbgGrBz");
		while (doMedAbgGrnd.nextRow()) {
			// The keys are the numbers as strings.
			reasons.put(String.valueOf(doMedAbgGrnd.getIdentifyValueInt()), doMedAbgGrnd.getText("MedAbgGrBz"));
		}
		doMedAbgGrnd.free();
		// Column 1 is the reason; its combo box offers the texts, with the empty one first.
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<>(reasons.values().toArray(new String[0]))));
		// The numbers that were just loaded are shown as their texts.
		translate(false);
	}

	/** The reasons become their numbers for saving. */
	@Override
	protected boolean isInputAccepted() {
		// The texts become numbers before the superclass checks and saves; if it refuses, they
		// turn back into texts for the user.
		translate(true);
		if (super.isInputAccepted()) {
			return true;
		}
		translate(false);
		return false;
	}

	/** Turns the reason column from texts to numbers or back; an unknown number shows no reason. */
	private void translate(boolean toNumber) {
		// Every row is turned, not only the changed ones.
		for (int row = 0; row < mainTableModel.getRowCount(); row++) {
			Object cell = mainTableModel.getValueAt(row, 1);
			// Number to text: an unknown number gives "". Text to number: the first entry with
			// that text in text order wins, and an unknown text gives "".
			mainTableModel.setValueAt(!toNumber ? reasons.getOrDefault(cell, "")
					: reasons.entrySet().stream().filter(reason -> reason.getValue().equals(cell)).map(Map.Entry::getKey).findFirst().orElse(""), row, 1);
		}
	}
}
