package lib.wui;

import java.awt.Frame;
import java.io.File;

import lib.common.FuxSchoolImport;
import lib.common.Global;
import lib.common.Parameter;

/**
 * Dialog that imports pupils from a FuxSchool export (schueler.csv, UTF-8), matched by their ID.
 */
public final class FrSbFuxSchoolImport extends LeserImportDialog {
	private final FuxSchoolImport fuxSchoolImport = new FuxSchoolImport(GlobalInWui.getInstance());

	public FrSbFuxSchoolImport(Frame ownerFrame) {
		super(ownerFrame);
		setTitle(getAppResStr("FuxSchool-Import"));
		newPanel();
		currentAttributeList.appendTopic(getAppResStr("Importiert_Schueler-Daten_aus_FuxSchool"));
		currentAttributeList.appendInfoLine(getAppResStr("Bestehende_Eintraege_werden_durch_Vergleich_der_ID_identifiziert"));
		currentAttributeList.appendInfoLine(" ");
		schuelerDatenFile = addFileSpec(getAppResStr("Schueler-Datei"), Parameter.SCHUELER_IMPORT_FILE);
		addCommenUIElements("fuxschool");
		setFilePath(Global.getEigeneDateien());
		creationEnding();
	}

	@Override
	protected void setFilePath(String path) {
		if (!schuelerDatenFile.isExisting()) {
			schuelerDatenFile.setFilePath(path + File.separatorChar + "schueler.csv");
		}
	}

	@Override
	protected boolean isInputAccepted() {
		return isSchuelerFileAccepted(fuxSchoolImport);
	}

	@Override
	protected void act() {
		importSchueler(fuxSchoolImport);
		super.act();
	}
}
