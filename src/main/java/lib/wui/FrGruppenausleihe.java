package lib.wui;

import java.awt.Frame;

/**
 * Group lending of learning aids in a frame of its own (GruppenausleiheInlay).
 */
public final class FrGruppenausleihe extends FrThekeSl {

	private FrGruppenausleihe() {
		// The group lending inlay gets this frame and the session resources.
		showContent(new GruppenausleiheInlay(this, GlobalInWui.getInstance()));
	}

	public static void openMainInstance(Frame owner) {
		open(FrGruppenausleihe.class);
	}
}
