package lib.wui;

import java.awt.Frame;

import lib.data.DoMedArt;

/**
 * The catalogue form whose new entries are DVDs (DVD).
 */
public final class FrKataPrVideo extends FrKataPrBk {

	private FrKataPrVideo() {
		// Index 11 of the short descriptions, the DVD type.
		super(DoMedArt.StaticShortDescriptions[11]);
	}

	public static FrKataPrVideo getOrCreateMainInstance(Frame owner) {
		return (FrKataPrVideo) getOrCreateMainInstance(FrKataPrVideo.class);
	}
}
