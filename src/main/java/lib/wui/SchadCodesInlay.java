package lib.wui;

import de.lorvatra.wuic.DataTableInlay;

/**
 * The damage codes as a tab.
 */
public final class SchadCodesInlay extends DataTableInlay {

	public SchadCodesInlay(Owner owner) {
		// FrBeschBarcodes supplies the table this tab shows.
		super(owner, new FrBeschBarcodes());
	}
}
