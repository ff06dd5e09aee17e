/*
 * Administers the table of foreign languages by short name and designation. A language is reported
 * as in use while any reader or catalogue title names it in one of the columns FrSpra1Id to
 * FrSpra4Id.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoFrmdSpra;
import lib.data.DoKata;
import lib.data.DoLeser;

/**
 * Table of the foreign languages; a language one of the four language columns of a reader or
 * title names stays.
 */
public final class FrFrmdSpraSl extends DataTableAdministration {

	public static FrFrmdSpraSl getOrCreateMainInstance() {
		return (FrFrmdSpraSl) getOrCreateMainInstance(FrFrmdSpraSl.class);
	}

	public FrFrmdSpraSl() {
		setTitle(R.getString("Fremdsprachen"));
		creationEnding();
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoFrmdSpra();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Kurzbezeichnung"), R.getString("Fremdsprache") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "FrmdSpraKb", "FrmdSpraBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		DoLeser doLeser = new DoLeser();
		DoKata doKata = new DoKata();
		// Checks FrSpra1Id through FrSpra4Id in turn, readers before titles for each column; the
		// first match ends the search with true.
		for (int i = 1; i <= 4; i++) {
			if (doLeser.contains("FrSpra" + i + "Id", identifier) || doKata.contains("FrSpra" + i + "Id", identifier)) {
				return true;
			}
		}
		return false;
	}
}
