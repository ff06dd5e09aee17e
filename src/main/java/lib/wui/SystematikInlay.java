package lib.wui;

import de.lorvatra.wuic.DataTableInlay;

/**
 * The classification groups as a tab.
 */
public final class SystematikInlay extends DataTableInlay {

	public SystematikInlay(Owner owner) {
		// FrSystemSl supplies the table this tab shows.
		super(owner, new FrSystemSl());
	}
}
