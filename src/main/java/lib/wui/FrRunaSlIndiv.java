package lib.wui;

import java.awt.Frame;

/**
 * Return at the counter in a frame of its own (RuecknahmeTabInlay, individual: the reader is identified first).
 */
public final class FrRunaSlIndiv extends FrThekeSl {

	private FrRunaSlIndiv() {
		// true: the reader is identified first, then the returns are taken.
		showContent(new RuecknahmeTabInlay(this, true, GlobalInWui.getInstance()));
	}

	public static void open(Frame owner) {
		open(FrRunaSlIndiv.class);
	}
}
