package lib.wui;

import java.awt.Frame;

/**
 * Group prolongation of learning aids in a frame of its own (GruppenverlaengerungInlay).
 */
public final class FrGruppenverlaengerung extends FrThekeSl {

	private FrGruppenverlaengerung() {
		// The inlay gets this frame as its owner and the shared GlobalInWui.
		showContent(new GruppenverlaengerungInlay(this, GlobalInWui.getInstance()));
	}

	/**
	 * The frame is found or made by its class alone, through open.
	 */
	public static void openMainInstance(Frame owner) {
		open(FrGruppenverlaengerung.class);
	}
}
