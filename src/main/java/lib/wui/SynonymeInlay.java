package lib.wui;

import de.lorvatra.wuic.DataTableInlay;

/**
 * The synonyms as a tab.
 */
public final class SynonymeInlay extends DataTableInlay {

	public SynonymeInlay(Owner owner) {
		// FrSynonymSl supplies the table this tab shows.
		super(owner, new FrSynonymSl());
	}
}
