package lib.wui;

import java.awt.Frame;

/**
 * Lending at the counter in a frame of its own (AusleiheTabInlay).
 */
public final class FrAuslSl extends FrThekeSl {
	private boolean bypassDialog;

	private FrAuslSl() {
		// The variant reads the field at each showing, so the flag last set by open applies.
		showContent(new AusleiheTabInlay(this, () -> bypassDialog, GlobalInWui.getInstance()));
	}

	/** With bypassDialog the reader identified before is kept, else one is asked for. */
	public static void open(Frame owner, boolean bypassDialog) {
		((FrAuslSl) getOrCreateMainInstance(FrAuslSl.class)).bypassDialog = bypassDialog;
		open(FrAuslSl.class);
	}
}
