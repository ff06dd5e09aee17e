package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoKata;
import lib.data.DoSystem;

/**
 * Table of the classification groups; a group a title has stays.
 */
public class FrSyst extends DataTableAdministration {

	public static FrSyst getOrCreateMainInstance() {
		return (FrSyst) getOrCreateMainInstance(FrSyst.class);
	}

	public FrSyst() {
		setTitle(R.getString("Systematik_verwenden"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoSystem();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Systematikgruppe"), R.getString("Bezeichnung") };
	}

	@Override
	protected String[] getColumnNames() {
		// SystemId pairs with Systematikgruppe, SystemBz with Bezeichnung.
		return new String[] { "SystemId", "SystemBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// A group counts as in use while any title (DoKata) holds its key, looked up under the key
		// column name of DoSystem.
		return new DoKata().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
