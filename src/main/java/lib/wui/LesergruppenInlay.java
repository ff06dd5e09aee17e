package lib.wui;

import de.lorvatra.wuic.DataTableInlay;

/**
 * The reader groups as a tab.
 */
public final class LesergruppenInlay extends DataTableInlay {

	public LesergruppenInlay(Owner owner) {
		// The table of FrLeserGruSl shown as a tab of this owner.
		super(owner, new FrLeserGruSl());
	}
}
