/*
 * Administers the table of damage codes, with a single column for the damage name, reached through
 * its shared main instance.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoSchadCodes;

/**
 * Table of the damage codes.
 */
public final class FrBeschBarcodes extends DataTableAdministration {

	public static FrBeschBarcodes getOrCreateMainInstance() {
		return (FrBeschBarcodes) getOrCreateMainInstance(FrBeschBarcodes.class);
	}

	public FrBeschBarcodes() {
		setTitle(R.getString("Schadcodes"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoSchadCodes();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Schaden") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "SchadCodeBz" };
	}

	/**
	 * Every code is reported as not in use; no other table is checked for references to it.
	 */
	@Override
	protected boolean isInUse(Identifier identifier) {
		return false;
	}
}
