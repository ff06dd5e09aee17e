/*
 * Administers the circles of interest, a single-column table of designations reached through its
 * shared main instance.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoInterKreis;

/**
 * Table of the circles of interest; titles hold them as text, so none is in use.
 */
public final class FrInterKreis extends DataTableAdministration {

	public static FrInterKreis getOrCreateMainInstance() {
		return (FrInterKreis) getOrCreateMainInstance(FrInterKreis.class);
	}

	public FrInterKreis() {
		setTitle(R.getString("Interessenskreise"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoInterKreis();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Interessenskreis") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "InterKreisBz" };
	}

	/**
	 * Every entry is reported as not in use; no other table is searched for references to it.
	 */
	@Override
	protected boolean isInUse(Identifier identifier) {
		return false;
	}
}
