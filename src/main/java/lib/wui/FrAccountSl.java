package lib.wui;

import java.awt.Frame;

/**
 * A reader's account in a frame of its own (AccountTabInlay).
 */
public final class FrAccountSl extends FrThekeSl {

	private FrAccountSl() {
		showContent(new AccountTabInlay(this, GlobalInWui.getInstance()));
	}

	/** With identifyReader the view starts by asking for a reader (the menu clears the current one). */
	public static void open(Frame owner, boolean identifyReader) {
		if (identifyReader) {
			// Loading -1 clears the current reader, so the account tab asks for one.
			GlobalInWui.getInstance().getCurrentReader().load(-1);
		}
		open(FrAccountSl.class);
	}
}
