/*
 * Administers pairs of a term and its synonym through DoSynonyme, in the two columns Begriff and
 * Synonym. Unlike the other tables, the constructor also finishes the window with creationEnding.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoSynonyme;

/**
 * Table of the words searched for together with their synonyms.
 */
public final class FrSynonymSl extends DataTableAdministration {

	/**
	 * Returns the main instance that the inherited getOrCreateMainInstance keeps for this class,
	 * cast to it.
	 */
	public static FrSynonymSl getOrCreateMainInstance() {
		return (FrSynonymSl) getOrCreateMainInstance(FrSynonymSl.class);
	}

	public FrSynonymSl() {
		setTitle(R.getString("Synonyme"));
		creationEnding();
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoSynonyme();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Begriff"), R.getString("Synonym") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "Begriff", "Synonym" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// No other table refers to a synonym pair, so no row is ever reported as in use.
		return false;
	}
}
