package lib.wui;

import java.awt.Frame;

import lib.common.LeserImport;

/**
 * Dialog that imports pupils from an iServ export (schueler.csv) by the common reader columns, matched by
 * their ID.
 */
public final class FrSbIServImport extends SchuelerFileImportDialog {

	public FrSbIServImport(Frame ownerFrame) {
		// Same LeserImport as FrSbImportBayrSchuelerdatei; only the names passed differ.
		super(ownerFrame, new LeserImport(GlobalInWui.getInstance()), "iServ", "iserv");
	}
}
