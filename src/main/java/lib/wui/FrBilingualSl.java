/*
 * Administers the table of bilingual branches, each with a short name and a designation. A branch
 * is reported as in use while a reader or a catalogue title refers to it.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoBilingual;
import lib.data.DoKata;
import lib.data.DoLeser;

/**
 * Table of the bilingual branches; one a reader or title names stays.
 */
public final class FrBilingualSl extends DataTableAdministration {

	public static FrBilingualSl getOrCreateMainInstance() {
		return (FrBilingualSl) getOrCreateMainInstance(FrBilingualSl.class);
	}

	public FrBilingualSl() {
		setTitle(R.getString("Bilingualitaet"));
		creationEnding();
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoBilingual();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Kurzbezeichnung"), R.getString("Bilingualitaet") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "BilingId", "BilingBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// Both checks use the column named by the assigned data object's unique key name, so
		// readers and titles are searched in a column of that same name.
		return new DoLeser().contains(assignedDataObject.getUniqueKeyName(), identifier)
				|| new DoKata().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
