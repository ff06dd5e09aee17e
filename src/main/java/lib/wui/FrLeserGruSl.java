/*
 * Lists and edits the reader groups of DoLeserGru in a five-column table: group name, loan limit,
 * loan period, and the start and end of the reminder text. The base table class builds its table
 * from these overrides and asks isInUse about a group's key.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoLeser;
import lib.data.DoLeserGru;

/**
 * Table of the reader groups with their loan limit, loan period and reminder texts; a group a reader has stays.
 */
public final class FrLeserGruSl extends DataTableAdministration {

	public static FrLeserGruSl getOrCreateMainInstance() {
		return (FrLeserGruSl) getOrCreateMainInstance(FrLeserGruSl.class);
	}

	public FrLeserGruSl() {
		setTitle(R.getString("Lesergruppen"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoLeserGru();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Lesergruppe"), R.getString("Maximale_Ausleihmenge"), R.getString("Leihfrist"), R.getString("Mahntext_Anfang"), R.getString("Mahntext_Ende") };
	}

	@Override
	protected String[] getColumnNames() {
		// The five field names line up by position with the five headings in getColumnLabels;
		// reordering one array without the other puts a heading over the wrong column.
		return new String[] { "LeserGruBz", "AusleihMax", "Frist", "MahnTxBeg", "MahnTxEnd" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// A group is in use when any reader row holds its key under the group table's unique key
		// name.
		return new DoLeser().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
