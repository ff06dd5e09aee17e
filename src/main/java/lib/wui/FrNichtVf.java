package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoMedien;
import lib.data.DoNichtVf;

/**
 * Table of the reasons a medium is not available, with the days of a special loan; a reason a medium has stays.
 */
public final class FrNichtVf extends DataTableAdministration {

	public static FrNichtVf getOrCreateMainInstance() {
		return (FrNichtVf) getOrCreateMainInstance(FrNichtVf.class);
	}

	public FrNichtVf() {
		setTitle(R.getString("Nichtverfuegbarkeit"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoNichtVf();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Nichtverfuegbarkeit"), R.getString("Leihfrist") };
	}

	@Override
	protected String[] getColumnNames() {
		// Frist is the number of days of a special loan for this reason.
		return new String[] { "NichtVfBz", "Frist" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// A reason stays while any medium holds its key.
		return new DoMedien().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
