package lib.wui;

import java.awt.Frame;

import lib.data.DoMedArt;

/**
 * The form of one catalogue entry on its own; a new entry is a book. Its subclasses start new
 * entries of other media types.
 */
public class FrKataPrBk extends DataPropertyFrame {

	private FrKataPrBk() {
		// Index 0 of the short descriptions is the book type of new entries.
		this(DoMedArt.StaticShortDescriptions[0]);
	}

	protected FrKataPrBk(String medArtKb) {
		// The media type is fixed for the new entries of this form.
		super(owner -> new KataPropertyInlay(owner, medArtKb));
	}

	public static FrKataPrBk getOrCreateMainInstance(Frame owner) {
		return (FrKataPrBk) getOrCreateMainInstance(FrKataPrBk.class);
	}
}
