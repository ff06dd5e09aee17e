package lib.wui;

import de.lorvatra.wuic.DataTableInlay;

/**
 * The school branches as a tab.
 */
public final class ZweigInlay extends DataTableInlay {

	public ZweigInlay(Owner owner) {
		super(owner, new FrZweigSl());
	}
}
