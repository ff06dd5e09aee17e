/*
 * Administers the languages of titles: DoSprache supplies the rows, SpracheBz is the only column
 * shown, and isInUse reports a language as used when any Katalog row holds its key.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoKata;
import lib.data.DoSprache;

/**
 * Table of the languages of titles; a language a title has stays.
 */
public final class FrSprache extends DataTableAdministration {

	/**
	 * Returns the main instance that the inherited getOrCreateMainInstance keeps for this class,
	 * cast to it.
	 */
	public static FrSprache getOrCreateMainInstance() {
		return (FrSprache) getOrCreateMainInstance(FrSprache.class);
	}

	public FrSprache() {
		setTitle(R.getString("Sprache"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoSprache();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Sprache") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "SpracheBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// Searches DoKata by the language key's own column name, which Katalog must therefore
		// carry.
		return new DoKata().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
