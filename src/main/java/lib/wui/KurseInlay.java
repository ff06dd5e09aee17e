package lib.wui;

import de.lorvatra.wuic.DataTableInlay;

/**
 * The courses as a tab.
 */
public final class KurseInlay extends DataTableInlay {

	/**
	 * The table of FrKurseSl shown as a tab of this owner.
	 */
	public KurseInlay(Owner owner) {
		super(owner, new FrKurseSl());
	}
}
