package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoTermRepla;

/**
 * Table of the terms of the program and the words that replace them (read at the next start).
 */
public final class FrTermRepla extends DataTableAdministration {

	public static FrTermRepla getOrCreateMainInstance() {
		return (FrTermRepla) getOrCreateMainInstance(FrTermRepla.class);
	}

	public FrTermRepla() {
		setTitle(getTranslation("TEXT_TERM_REPLACEMENT"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoTermRepla();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Begriff"), R.getString("Ersatz") };
	}

	@Override
	protected String[] getColumnNames() {
		// TermOrig pairs with Begriff, TermNeu with Ersatz.
		return new String[] { "TermOrig", "TermNeu" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// No other table is checked, so every replacement row counts as free.
		return false;
	}
}
