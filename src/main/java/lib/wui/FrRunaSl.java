package lib.wui;

import java.awt.Frame;

/**
 * Return at the counter in a frame of its own (RuecknahmeTabInlay).
 */
public final class FrRunaSl extends FrThekeSl {

	private FrRunaSl() {
		// false: returns are taken from a list, without the reader being identified first.
		showContent(new RuecknahmeTabInlay(this, false, GlobalInWui.getInstance()));
	}

	public static void open(Frame owner) {
		open(FrRunaSl.class);
	}
}
