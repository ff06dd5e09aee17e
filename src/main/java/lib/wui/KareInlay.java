package lib.wui;

/**
 * The research tab: the catalogue search beside the presentation of the chosen entry with its
 * copies and their loans.
 */
public final class KareInlay extends ListAndDetailInlay {

	public KareInlay(Owner owner) {
		super(owner);
		KataPresentationInlay presentation = new KataPresentationInlay(this);
		// Choosing an entry in the list presents it in the presentation beside it.
		build(new KataListInlay(this, presentation::present), presentation);
	}
}
