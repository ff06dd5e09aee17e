package lib.wui;

/**
 * The reader form on its own, for one reader or a new one.
 */
public final class FrLeserPr extends DataPropertyFrame {

	private FrLeserPr() {
		// The superclass makes the reader inlay from its owner.
		super(LeserPropertyInlay::new);
	}

	public static FrLeserPr getOrCreateMainInstance() {
		return (FrLeserPr) getOrCreateMainInstance(FrLeserPr.class);
	}
}
