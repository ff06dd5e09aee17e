package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoKata;
import lib.data.DoKlarSyst;

/**
 * Table of the classification in plain text (concept "K"); an entry a title has stays.
 */
public final class FrKlarSyst extends DataTableAdministration {

	public static FrKlarSyst getOrCreateMainInstance() {
		return (FrKlarSyst) getOrCreateMainInstance(FrKlarSyst.class);
	}

	public FrKlarSyst() {
		setTitle(R.getString("Systematik_verwalten"));
		creationEnding();
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoKlarSyst();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Kurzbezeichnung"), R.getString("Systematik") };
	}

	@Override
	protected String[] getColumnNames() {
		// KlarSystKb is the short name and KlarSystBz the plain text, in the order of the labels.
		return new String[] { "KlarSystKb", "KlarSystBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// An entry is in use while any catalogue row holds its key under the same column name.
		return new DoKata().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
