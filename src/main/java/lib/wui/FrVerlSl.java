package lib.wui;

import java.awt.Frame;

/**
 * Prolongation at the counter in a frame of its own (VerlaengerungTabInlay).
 */
public final class FrVerlSl extends FrThekeSl {

	private FrVerlSl() {
		showContent(new VerlaengerungTabInlay(this, GlobalInWui.getInstance()));
	}

	/**
	 * owner is not used; the frame shown is the shared main instance.
	 */
	public static void open(Frame owner) {
		open(FrVerlSl.class);
	}
}
