/*
 * The constructor lays out the panel, binds the file field to a stored parameter, adds the shared
 * elements for the import key and proposes a default path before creationEnding. Accepting checks
 * the file through the LeserImport given, and act imports the pupils before the base act runs.
 */
package lib.wui;

import java.awt.Frame;
import java.io.File;

import lib.common.Global;
import lib.common.LeserImport;
import lib.common.Parameter;

/**
 * Dialog that imports pupils from a school administration's export (schueler.csv) through its
 * import class, matching them by their ID.
 */
abstract class SchuelerFileImportDialog extends LeserImportDialog {
	private final LeserImport leserImport;

	SchuelerFileImportDialog(Frame ownerFrame, LeserImport leserImport, String source, String importKey) {
		super(ownerFrame);
		this.leserImport = leserImport;
		setTitle(getAppResStr(source + "-Import"));
		newPanel();
		currentAttributeList.appendTopic(getAppResStr("Importiert_Schueler-Daten_aus_" + source));
		currentAttributeList.appendInfoLine(getAppResStr("Bestehende_Eintraege_werden_durch_Vergleich_der_ID_identifiziert"));
		currentAttributeList.appendInfoLine(" ");
		schuelerDatenFile = addFileSpec(getAppResStr("Schueler-Datei"), Parameter.SCHUELER_IMPORT_FILE);
		addCommenUIElements(importKey);
		setFilePath(Global.getEigeneDateien());
		creationEnding();
	}

	@Override
	protected void setFilePath(String path) {
		// A stored file that still exists is kept; otherwise, with path /home/u, the field becomes
		// /home/u/schueler.csv where the separator is '/'.
		if (!schuelerDatenFile.isExisting()) {
			schuelerDatenFile.setFilePath(path + File.separatorChar + "schueler.csv");
		}
	}

	@Override
	protected boolean isInputAccepted() {
		return isSchuelerFileAccepted(leserImport);
	}

	@Override
	protected void act() {
		importSchueler(leserImport);
		super.act();
	}
}
