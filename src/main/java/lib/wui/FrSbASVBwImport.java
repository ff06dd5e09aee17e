package lib.wui;

import java.awt.Frame;
import java.io.File;

import lib.common.AsvBwImport;
import lib.common.Global;
import lib.common.Parameter;

/**
 * Dialog that imports pupils from an ASV-BW export (schueler.csv), matched by their ID.
 */
public final class FrSbASVBwImport extends LeserImportDialog {
	private final AsvBwImport asvBwImport = new AsvBwImport(GlobalInWui.getInstance());

	public FrSbASVBwImport(Frame ownerFrame) {
		super(ownerFrame);
		setTitle(getAppResStr("ASV-BW-Import"));
		newPanel();
		currentAttributeList.appendTopic(getAppResStr("Importiert_Schueler-Daten_aus_ASV-BW"));
		currentAttributeList.appendInfoLine(getAppResStr("Bestehende_Eintraege_werden_durch_Vergleich_der_ID_identifiziert"));
		currentAttributeList.appendInfoLine(" ");
		schuelerDatenFile = addFileSpec(getAppResStr("Schueler-Datei"), Parameter.SCHUELER_IMPORT_FILE);
		addCommenUIElements("asvbw");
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
		return isSchuelerFileAccepted(asvBwImport);
	}

	@Override
	protected void act() {
		importSchueler(asvBwImport);
		super.act();
	}
}
