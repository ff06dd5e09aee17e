package lib.wui;

import java.awt.Frame;

import lib.common.LeserImport;

/**
 * Dialog that imports pupils from an ASV-Bayern export (schueler.csv) by the common reader columns, matched by
 * their ID.
 */
public final class FrSbASVBayernImport extends SchuelerFileImportDialog {

	public FrSbASVBayernImport(Frame ownerFrame) {
		// LeserImport reads the common reader columns that the Bayern export shares.
		super(ownerFrame, new LeserImport(GlobalInWui.getInstance()), "ASV-Bayern", "asvbayern");
	}
}
