package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoKata;
import lib.data.DoMedArt;

/**
 * Table of the media types with their loan and prolongation periods in days; a type a title has stays.
 */
public final class FrMedArtSl extends DataTableAdministration {

	public static FrMedArtSl getOrCreateMainInstance() {
		return (FrMedArtSl) getOrCreateMainInstance(FrMedArtSl.class);
	}

	public FrMedArtSl() {
		setTitle(R.getString("Medienarten"));
		creationEnding();
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoMedArt();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Kurzbezeichnung"), R.getString("Medienart"), R.getString("Leihfrist"), R.getString("Verlaengerungsfrist") };
	}

	@Override
	protected String[] getColumnNames() {
		// Frist is the loan period and FristVerl the prolongation period, both in days.
		return new String[] { "MedArtKb", "MedArtBz", "Frist", "FristVerl" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// A type stays while any catalogue entry holds its key.
		return new DoKata().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
