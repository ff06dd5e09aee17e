package lib.wui;

import java.awt.Frame;

import lib.common.LeserImport;

/**
 * Dialog that imports pupils from a SchILD-NRW export (schueler.csv) by the common reader columns, matched by
 * their ID.
 */
public final class FrSbSchildImport extends SchuelerFileImportDialog {

	public FrSbSchildImport(Frame ownerFrame) {
		// Differs from the other importers only in the name and key passed on.
		super(ownerFrame, new LeserImport(GlobalInWui.getInstance()), "SchILD-NRW", "schild");
	}
}
