package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoFachber;
import lib.data.DoKata;

/**
 * Table of the subject areas; an area a title has stays.
 */
public final class FrFachber extends DataTableAdministration {

	public static FrFachber getOrCreateMainInstance() {
		return (FrFachber) getOrCreateMainInstance(FrFachber.class);
	}

	public FrFachber() {
		setTitle(R.getString("Fachbereiche"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoFachber();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Fachbereich") };
	}

	@Override
	protected String[] getColumnNames() {
		// There is a single column, the name of the area.
		return new String[] { "FachberBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// An area stays while any title refers to it by this table's unique key name.
		return new DoKata().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
