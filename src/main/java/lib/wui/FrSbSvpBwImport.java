package lib.wui;

import java.awt.Frame;

import lib.common.LeserImport;

/**
 * Dialog that imports pupils from an SVP-BW export (schueler.csv) by the common reader columns, matched by
 * their ID.
 */
public final class FrSbSvpBwImport extends SchuelerFileImportDialog {

	public FrSbSvpBwImport(Frame ownerFrame) {
		// The import works with the desktop session; the pupils come from the SVP-BW file.
		super(ownerFrame, new LeserImport(GlobalInWui.getInstance()), "SVP-BW", "svp");
	}
}
