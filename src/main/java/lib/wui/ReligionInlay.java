package lib.wui;

import de.lorvatra.wuic.DataTableInlay;

/**
 * The religion classes as a tab.
 */
public final class ReligionInlay extends DataTableInlay {

	public ReligionInlay(Owner owner) {
		// FrReligionSl supplies the table this tab shows.
		super(owner, new FrReligionSl());
	}
}
