/*
 * Administers the kinds of reader blocking: DoSperrung supplies the rows, SperrungBz is the only
 * column shown, and isInUse reports a kind as used when Leser holds its key.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoLeser;
import lib.data.DoSperrung;

/**
 * Table of the kinds of reader blocking; a kind a reader has stays.
 */
public final class FrSperrung extends DataTableAdministration {

	/**
	 * Returns the main instance that the inherited getOrCreateMainInstance keeps for this class,
	 * cast to it.
	 */
	public static FrSperrung getOrCreateMainInstance() {
		return (FrSperrung) getOrCreateMainInstance(FrSperrung.class);
	}

	public FrSperrung() {
		setTitle(R.getString("Sperrungsarten"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoSperrung();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Sperrgrund") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "SperrungBz" };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// Looks up the key of DoSperrung by its own column name in DoLeser, so Leser must have a
		// column of exactly that name.
		return new DoLeser().contains(assignedDataObject.getUniqueKeyName(), identifier);
	}
}
