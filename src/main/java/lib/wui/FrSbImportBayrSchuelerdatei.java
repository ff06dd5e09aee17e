package lib.wui;

import java.awt.Frame;

import lib.common.LeserImport;

/**
 * Dialog that imports pupils from the Bavarian pupil file (schueler.csv) by the common reader columns, matched by
 * their ID.
 */
public final class FrSbImportBayrSchuelerdatei extends SchuelerFileImportDialog {

	public FrSbImportBayrSchuelerdatei(Frame ownerFrame) {
		// Same LeserImport as FrSbIServImport; only the names passed differ.
		super(ownerFrame, new LeserImport(GlobalInWui.getInstance()), "Bayerische_Schuelerdatei", "baySD");
	}
}
