/*
 * Administers the religion classes in short-name and name columns, built on DoReligion. A class
 * still named by a reader or a title (DoKata) counts as in use.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoReligion;

/**
 * Table of the religion classes; one a reader or title names stays.
 */
public final class FrReligionSl extends DataTableAdministration {

	public static FrReligionSl getOrCreateMainInstance() {
		return (FrReligionSl) getOrCreateMainInstance(FrReligionSl.class);
	}

	public FrReligionSl() {
		setTitle(R.getString("Religion"));
		creationEnding();
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoReligion();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Kurzbezeichnung"), R.getString("Religion") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "ReligionId", "ReligionBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// Looks up the key column, under the same name, in the readers first, and in the titles
		// only if no reader holds it.
		return new DoLeser().contains(assignedDataObject.getUniqueKeyName(), identifier)
				|| new DoKata().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
