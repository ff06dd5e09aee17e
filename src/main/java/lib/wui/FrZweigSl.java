/*
 * Administers the branch table through the generic data-table administration. DoZweig supplies the
 * rows, and two columns show the short name and the name. A branch that a reader or a catalogue
 * entry still refers to counts as in use.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoZweig;

/**
 * Table of the school branches; a branch a reader or title names stays.
 */
public final class FrZweigSl extends DataTableAdministration {

	public static FrZweigSl getOrCreateMainInstance() {
		return (FrZweigSl) getOrCreateMainInstance(FrZweigSl.class);
	}

	public FrZweigSl() {
		setTitle(R.getString("Zweig"));
		creationEnding();
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoZweig();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Kurzbezeichnung"), R.getString("Zweig") };
	}

	@Override
	protected String[] getColumnNames() {
		// Field names in the same order as the labels: ZweigId under Kurzbezeichnung, ZweigBz
		// under Zweig.
		return new String[] { "ZweigId", "ZweigBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// Both lookups search by DoZweig's unique key name, so a reader or title row counts only
		// when it stores the branch under that same column name.
		return new DoLeser().contains(assignedDataObject.getUniqueKeyName(), identifier)
				|| new DoKata().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
