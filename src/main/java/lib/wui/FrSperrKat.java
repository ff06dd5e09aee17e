package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoKata;
import lib.data.DoSperrKat;

/**
 * Table of the blocking categories of titles, with the days of a special loan; a category a title has stays.
 */
public final class FrSperrKat extends DataTableAdministration {

	public static FrSperrKat getOrCreateMainInstance() {
		return (FrSperrKat) getOrCreateMainInstance(FrSperrKat.class);
	}

	public FrSperrKat() {
		setTitle(R.getString("Titel-Sperrung"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoSperrKat();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Sperrkategorie"), R.getString("Leihfrist") };
	}

	@Override
	protected String[] getColumnNames() {
		// The names match getColumnLabels position by position: SperrKatBz with Sperrkategorie,
		// Frist with Leihfrist.
		return new String[] { "SperrKatBz", "Frist" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// A category counts as in use while any title (DoKata) holds its key, looked up under the
		// key column name of DoSperrKat.
		return new DoKata().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
