package lib.wui;

import de.lorvatra.wuic.DataTableInlay;

/**
 * The foreign languages as a tab.
 */
public final class FremdsprachenInlay extends DataTableInlay {

	public FremdsprachenInlay(Owner owner) {
		// The tab wraps a new FrFrmdSpraSl as its table.
		super(owner, new FrFrmdSpraSl());
	}
}
