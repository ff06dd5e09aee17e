package lib.wui;

/**
 * The frame form of KareInlay: the catalogue search beside the presentation of the chosen entry.
 */
public final class FrKareSl extends ListAndDetailFrame {

	private FrKareSl() {
		KataPresentationInlay presentation = new KataPresentationInlay(this);
		// Choosing an entry in the list hands it to the presentation through present.
		showInlays(new KataListInlay(this, presentation::present), presentation);
	}

	public static FrKareSl getOrCreateMainInstance() {
		return (FrKareSl) getOrCreateMainInstance(FrKareSl.class);
	}
}
