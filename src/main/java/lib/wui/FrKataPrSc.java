package lib.wui;

import java.awt.Frame;

import lib.data.DoMedArt;

/**
 * The catalogue form whose new entries are sound carriers (CD).
 */
public final class FrKataPrSc extends FrKataPrBk {

	private FrKataPrSc() {
		// Index 2 of the short descriptions, the sound carrier type CD.
		super(DoMedArt.StaticShortDescriptions[2]);
	}

	public static FrKataPrSc getOrCreateMainInstance(Frame owner) {
		return (FrKataPrSc) getOrCreateMainInstance(FrKataPrSc.class);
	}
}
