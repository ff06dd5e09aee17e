package lib.wui;

import java.awt.Frame;

import lib.common.AsvBwImport;

/**
 * Dialog that imports pupils from an ASV-BW export (schueler.csv), matched by their ID.
 */
public final class FrSbASVBwImport extends SchuelerFileImportDialog {

	public FrSbASVBwImport(Frame ownerFrame) {
		// AsvBwImport takes the reading of this file in place of LeserImport.
		super(ownerFrame, new AsvBwImport(GlobalInWui.getInstance()), "ASV-BW", "asvbw");
	}
}
