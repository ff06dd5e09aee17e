package lib.wui;

import java.awt.Frame;

import lib.data.DoMedArt;

/**
 * The catalogue form whose new entries are of another media type (KAR, changeable in the form).
 */
public final class FrKataPrOt extends FrKataPrBk {

	private FrKataPrOt() {
		// Index 8 of the short descriptions, KAR; the form lets the type be changed.
		super(DoMedArt.StaticShortDescriptions[8]);
	}

	public static FrKataPrOt getOrCreateMainInstance(Frame owner) {
		return (FrKataPrOt) getOrCreateMainInstance(FrKataPrOt.class);
	}
}
