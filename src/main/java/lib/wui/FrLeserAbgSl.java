package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;
import de.lorvatra.wuic.MustButton;

import java.awt.Frame;

import lib.common.R;
import lib.data.DoLeser;
import lib.data.DoLeserAbg;

/**
 * The trash of the deleted readers (LeserAbg): a marked row is deleted for good when saved, the
 * selected ones are restored as readers with their number and name.
 */
public final class FrLeserAbgSl extends DataTableAdministration {

	public static void openMainInstance(Frame owner) {
		((FrLeserAbgSl) getOrCreateMainInstance(FrLeserAbgSl.class)).open();
	}

	public FrLeserAbgSl() {
		setTitle(R.getString("Leser-Papierkorb"));
		// Plain cells get no editor, so the rows cannot be changed in place.
		table.setDefaultEditor(Object.class, null);
		MustButton restore = new MustButton(R.getString("Wiederherstellen"));
		restore.addActionListener(event -> restore());
		panelButtons.add(restore, 0);
	}

	/** Makes the selected readers again, with the number and name they had. */
	void restore() {
		// One DoLeser serves all the selected rows; newRow starts each insert.
		DoLeser doLeser = new DoLeser();
		int restored = 0;
		for (Identifier identifier : table.getSelectedIdentifiers()) {
			if (assignedDataObject.load(identifier)) {
				doLeser.newRow();
				// The old number is kept, so the reader comes back with the number it had.
				doLeser.setInt("LeserNi", assignedDataObject.getInt("LeserNi"));
				doLeser.setText("Nachname", assignedDataObject.getText("Nachname"));
				doLeser.setText("Vorname", assignedDataObject.getText("Vorname"));
				// The trash row is deleted only after the insert succeeds, so a failed insert
				// leaves it in the trash; only rows where both steps succeed are counted.
				if (doLeser.insert() && assignedDataObject.delete()) {
					restored++;
				}
			}
		}
		doLeser.free();
		// Reloaded so that restored readers drop out of the trash list.
		loadValues();
		statusLabel.addRemainStatus(restored + " " + R.getString("Leser_wiederhergestellt"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoLeserAbg();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Nachname"), R.getString("Vorname"), R.getString("Geloescht_am") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "Nachname", "Vorname", "AbgDatum" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		return false;
	}
}
