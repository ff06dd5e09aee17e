package lib.wui;

/**
 * The frame form of LeserInlay: the reader list beside the reader form.
 */
public final class FrLeserSl extends ListAndDetailFrame {

	private FrLeserSl() {
		// The reader list and the reader form are both owned by this frame.
		showInlays(new LeserListInlay(this), new LeserPropertyInlay(this));
	}

	public static FrLeserSl getOrCreateMainInstance() {
		return (FrLeserSl) getOrCreateMainInstance(FrLeserSl.class);
	}
}
