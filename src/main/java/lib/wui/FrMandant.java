package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoKata;
import lib.data.DoMandant;
import lib.data.DoUser;

/**
 * Table of the clients; a client of a title or user stays.
 */
public final class FrMandant extends DataTableAdministration {

	public static FrMandant getOrCreateMainInstance() {
		return (FrMandant) getOrCreateMainInstance(FrMandant.class);
	}

	public FrMandant() {
		setTitle(R.getString("Mandanten"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoMandant();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Mandant") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "MandantBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// A client stays while a title or a user holds its key; users are checked only when no
		// title does.
		return new DoKata().contains(assignedDataObject.getUniqueKeyName(), identifier)
				|| new DoUser().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
