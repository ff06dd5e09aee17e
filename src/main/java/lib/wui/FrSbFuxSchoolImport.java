package lib.wui;

import java.awt.Frame;

import lib.common.FuxSchoolImport;

/**
 * Dialog that imports pupils from a FuxSchool export (schueler.csv, UTF-8), matched by their ID.
 */
public final class FrSbFuxSchoolImport extends SchuelerFileImportDialog {

	public FrSbFuxSchoolImport(Frame ownerFrame) {
		// Uses FuxSchoolImport, not the LeserImport of the other pupil imports.
		super(ownerFrame, new FuxSchoolImport(GlobalInWui.getInstance()), "FuxSchool", "fuxschool");
	}
}
