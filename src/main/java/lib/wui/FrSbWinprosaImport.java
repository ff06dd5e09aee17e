package lib.wui;

import java.awt.Frame;

import lib.common.LeserImport;

/**
 * Dialog that imports pupils from a Winprosa export (schueler.csv) by the common reader columns, matched by
 * their ID.
 */
public final class FrSbWinprosaImport extends SchuelerFileImportDialog {

	public FrSbWinprosaImport(Frame ownerFrame) {
		// The import works with the desktop session; the pupils come from the Winprosa file.
		super(ownerFrame, new LeserImport(GlobalInWui.getInstance()), "Winprosa", "winprosa");
	}
}
