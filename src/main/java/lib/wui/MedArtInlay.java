package lib.wui;

import de.lorvatra.wuic.DataTableInlay;

/**
 * The media types as a tab.
 */
public final class MedArtInlay extends DataTableInlay {

	public MedArtInlay(Owner owner) {
		// The table and its editing come from FrMedArtSl.
		super(owner, new FrMedArtSl());
	}
}
