/*
 * Imports catalogue entries and their media from a text file on a background thread.
 * isInputAccepted lets the run start only for an existing regular file. act reads the file name
 * and charset from the dialog before the thread starts. The task hands them to KatalogDataImport,
 * which is given the thread for its alive checks and the thread's controller frame for status
 * lines. The import is freed in a finally block, and its result message is then sent to the owner
 * frame when that frame is a MessageReceiver.
 */
package lib.wui;

import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.util.GenericFileFilter;
import de.lorvatra.wuic.FileSpecification;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.VariableChoice;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.Charset;

import lib.common.ApplConst;
import lib.common.KatalogDataImport;

/**
 * Dialog that imports catalogue entries and their media from a file of the catalogue data export
 * (ExportKatalogData); the counts go to the owner frame if it is a MessageReceiver.
 */
public final class FrSbCatalogDataImportFromPerpExp extends ParameterDialog {
	private final FileSpecification importFileSpec;
	private final VariableChoice charsetChoice;

	public FrSbCatalogDataImportFromPerpExp(Frame owner) {
		super(owner);
		setTitle(getAppResStr("CSV-Katalogdatenimport"));
		newPanel();
		currentAttributeList.appendInfoLine(getAppResStr("Importiert_eine_Datei_des_Katalogdaten-Exports"));
		currentAttributeList.appendInfoLine(getAppResStr("Medien_mit_vorhandener_Medien-Nummer_werden_uebergangen"));
		currentAttributeList.appendInfoLine(" ");
		importFileSpec = createFileSpecification(getAppResStr("Import-Datei"));
		importFileSpec.setFilter(new GenericFileFilter(new String[] {".csv", ".txt"}));
		// The charset list includes a standard entry, and UTF-8 is preselected.
		charsetChoice = createChoice("Charset", ApplConst.CHARSETS_WITH_STANDARD);
		charsetChoice.setSelectedItemKey("UTF-8");
		creationEnding();
	}

	@Override
	protected boolean isInputAccepted() {
		// isFile is false for a missing path and for a directory alike; the message stays at the
		// file field and the base checks are not reached.
		if (!new File(importFileSpec.getFileName()).isFile()) {
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"), importFileSpec);
			return false;
		}
		return super.isInputAccepted();
	}

	@Override
	protected void act() {
		GenericInterruptibleThread thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), getTitle());
		// Both values are read here, on the dialog's thread, so the task never touches the
		// dialog's fields.
		String fileName = importFileSpec.getFileName();
		// When the selection is not a special choice, null is passed and the charset is left to
		// importFromTextFile.
		Charset charset = charsetChoice.isSpecialChoice() ? Charset.forName(charsetChoice.getSelectedItemKey()) : null;
		thread.start((CoreRunnable) details -> {
			KatalogDataImport katalogDataImport = new KatalogDataImport(details);
			katalogDataImport.setAliveConfirmer(thread);
			katalogDataImport.setStatusInfoPresenter(thread.getThreadControllerFrame());
			try {
				katalogDataImport.importFromTextFile(fileName, charset);
			} finally {
				// Freed even if the import throws; the result message is read only after a normal
				// end.
				katalogDataImport.free();
			}
			if (ownerFrame instanceof MessageReceiver) {
				((MessageReceiver) ownerFrame).receive(katalogDataImport.getResultMessage());
			}
		});
	}
}
