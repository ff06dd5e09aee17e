package lib.wui;

import java.awt.Frame;

import lib.data.DoMedArt;

/**
 * The catalogue form whose new entries are games (SP).
 */
public final class FrKataPrGm extends FrKataPrBk {

	private FrKataPrGm() {
		// Index 9 of the short descriptions, the game type SP.
		super(DoMedArt.StaticShortDescriptions[9]);
	}

	public static FrKataPrGm getOrCreateMainInstance(Frame owner) {
		return (FrKataPrGm) getOrCreateMainInstance(FrKataPrGm.class);
	}
}
