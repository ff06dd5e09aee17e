/*
 * Lists and edits the deletion reasons of DoMedAbgGrnd in a one-column table of their text. The
 * base table class builds its table from these overrides and asks isInUse about a reason's key.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoMedAbgGrnd;
import lib.data.DoMedienAbg;

/**
 * Table of the reasons media leave the stock; a reason a deleted medium has stays.
 */
public final class FrMedAbgGrnd extends DataTableAdministration {

	public static FrMedAbgGrnd getOrCreateMainInstance() {
		return (FrMedAbgGrnd) getOrCreateMainInstance(FrMedAbgGrnd.class);
	}

	public FrMedAbgGrnd() {
		setTitle(R.getString("Loeschgrund"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoMedAbgGrnd();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Loeschgrund") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "MedAbgGrBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// A reason is in use when any row of the deleted media in DoMedienAbg carries its key
		// under the reason table's unique key name.
		return new DoMedienAbg().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
