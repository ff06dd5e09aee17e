/*
 * Administers the table of demand plans, each with its name and processing status. The selected
 * saved plan opens in FrBedarfPlDetails for the subject area picked in a combo box next to a
 * Details button. The combo box is filled once, in the constructor, from all subject areas ordered
 * by name. A plan is reported as in use while demand positions or order positions refer to it.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.util.KeyValuePairNum;
import de.lorvatra.wuic.DataTableAdministration;
import de.lorvatra.wuic.MustButton;

import java.awt.Frame;

import javax.swing.JComboBox;

import lib.common.R;
import lib.data.DoBedarPos;
import lib.data.DoBedarfPl;
import lib.data.DoBestellP;
import lib.data.DoFachber;

/**
 * Die Bedarfsplanungen: each plan with its name and status ("0" keeps the order quantities
 * editable); the selected plan opens in FrBedarfPlDetails for the chosen subject.
 */
public final class FrBedarfPlSl extends DataTableAdministration {

	/**
	 * Holds each subject area as its numeric key with its name; openDetails reads the key of the
	 * selected entry.
	 */
	final JComboBox<KeyValuePairNum> fachber = new JComboBox<>();

	public static void openMainInstance(Frame owner) {
		((FrBedarfPlSl) getOrCreateMainInstance(FrBedarfPlSl.class)).open();
	}

	public FrBedarfPlSl() {
		setTitle(R.getString("Bedarfsplanung"));
		DoFachber doFachber = new DoFachber();
		doFachber.select("*", null, "FachberBz");
		while (doFachber.nextRow()) {
			fachber.addItem(new KeyValuePairNum(doFachber.getIdentifyValueInt(), doFachber.getText("FachberBz")));
		}
		// The data object is freed once its rows have been copied into the combo box.
		doFachber.free();
		MustButton details = new MustButton(R.getString("Details"));
		details.addActionListener(event -> openDetails());
		panelButtons.add(fachber, 0);
		panelButtons.add(details, 1);
	}

	/** Opens the selected saved plan for the chosen subject. */
	void openDetails() {
		int row = table.getSelectedRow();
		// A negative row means nothing is selected; a row without an identifier is treated the
		// same way.
		Identifier plan = row < 0 ? null : mainTableModel.getIdentifier(row);
		if (plan == null || fachber.getSelectedItem() == null) {
			statusLabel.addRemainStatus(R.getString("Bedarfsplanung_und_Fachbereich_waehlen"));
			return;
		}
		FrBedarfPlDetails.getOrCreateMainInstance().open(plan, ((KeyValuePairNum) fachber.getSelectedItem()).getKey());
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoBedarfPl();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Bedarfsplanung"), R.getString("Bearbeitungsstatus") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "BedarfPlBz", "BearStatus" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// In use while any demand position or any order position names this plan in its BedarfPlNi
		// column.
		return new DoBedarPos().contains("BedarfPlNi", identifier) || new DoBestellP().contains("BedarfPlNi", identifier);
	}
}
