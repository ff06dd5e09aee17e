package lib.wui;

import de.lorvatra.wuic.DataTableInlay;

/**
 * The bilingual branches as a tab.
 */
public final class BilingualitaetInlay extends DataTableInlay {

	public BilingualitaetInlay(Owner owner) {
		// Columns, labels and the in-use check all come from FrBilingualSl.
		super(owner, new FrBilingualSl());
	}
}
