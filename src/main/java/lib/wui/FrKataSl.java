package lib.wui;

import lib.data.DoMedArt;

/**
 * The frame form of KataInlay: the catalogue list beside the form of an entry.
 */
public final class FrKataSl extends ListAndDetailFrame {

	private FrKataSl() {
		// The list gets no selection handler, and the form starts new entries as books.
		showInlays(new KataListInlay(this, null), new KataPropertyInlay(this, DoMedArt.StaticShortDescriptions[0]));
	}

	public static FrKataSl getOrCreateMainInstance() {
		return (FrKataSl) getOrCreateMainInstance(FrKataSl.class);
	}
}
