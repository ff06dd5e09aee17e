package lib.wui;

import java.awt.Frame;

/**
 * Group return of learning aids in a frame of its own (GruppenruecknahmeInlay).
 */
public final class FrGruppenrueckgabe extends FrThekeSl {

	private FrGruppenrueckgabe() {
		// The group return inlay gets this frame and the session resources.
		showContent(new GruppenruecknahmeInlay(this, GlobalInWui.getInstance()));
	}

	public static void openMainInstance(Frame owner) {
		open(FrGruppenrueckgabe.class);
	}
}
