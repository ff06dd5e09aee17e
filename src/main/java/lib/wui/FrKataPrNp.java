package lib.wui;

import java.awt.Frame;

import lib.data.DoMedArt;

/**
 * The catalogue form whose new entries are periodicals (ZS).
 */
public final class FrKataPrNp extends FrKataPrBk {

	private FrKataPrNp() {
		// Index 4 of the short descriptions, the periodical type ZS.
		super(DoMedArt.StaticShortDescriptions[4]);
	}

	public static FrKataPrNp getOrCreateMainInstance(Frame owner) {
		return (FrKataPrNp) getOrCreateMainInstance(FrKataPrNp.class);
	}
}
