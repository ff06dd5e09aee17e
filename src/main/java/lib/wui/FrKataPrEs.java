package lib.wui;

import java.awt.Frame;

import lib.data.DoMedArt;

/**
 * The catalogue form whose new entries are articles (AUF).
 */
public final class FrKataPrEs extends FrKataPrBk {

	private FrKataPrEs() {
		// Index 5 of the short descriptions, the article type AUF.
		super(DoMedArt.StaticShortDescriptions[5]);
	}

	public static FrKataPrEs getOrCreateMainInstance(Frame owner) {
		return (FrKataPrEs) getOrCreateMainInstance(FrKataPrEs.class);
	}
}
