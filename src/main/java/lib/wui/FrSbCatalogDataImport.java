package lib.wui;

import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.util.GenericFileFilter;
import de.lorvatra.wuic.FileSpecification;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import lib.common.Global;
import lib.common.MabMapping;
import lib.data.DoKata;

/**
 * Dialog that imports the MAB2 records of a file (MabMapping), preset to the first *.mab file that
 * MabWatcher finds in the MAB folder, as catalogue entries; a record whose ISBN is in the catalogue
 * is passed over. The count goes to the owner frame if it is a MessageReceiver.
 */
public final class FrSbCatalogDataImport extends ParameterDialog {
	final FileSpecification importFileSpec;

	public FrSbCatalogDataImport(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Mab-Import"));
		newPanel();
		currentAttributeList.appendInfoLine(getAppResStr("Importiert_MAB2-Titeldaten_als_Katalogeintraege"));
		currentAttributeList.appendInfoLine(getAppResStr("Titel_mit_vorhandener_ISBN_werden_uebergangen"));
		currentAttributeList.appendInfoLine(" ");
		importFileSpec = createFileSpecification(getAppResStr("Import-Datei"));
		importFileSpec.setFilter(new GenericFileFilter(new String[] {".mab"}));
		File folder = new File(Global.getInstance().getMabImportFolder());
		// listFiles gives null for a missing or unreadable folder. Its order isn't fixed, so
		// "first" is whichever file the system lists first.
		File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".mab"));
		// Without a .mab file, the field shows the folder itself, which isInputAccepted refuses
		// until a file is chosen.
		importFileSpec.setFilePath(files == null || files.length == 0 ? folder.getPath() : files[0].getPath());
		creationEnding();
	}

	@Override
	protected boolean isInputAccepted() {
		if (!new File(importFileSpec.getFileName()).isFile()) {
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"), importFileSpec);
			return false;
		}
		return super.isInputAccepted();
	}

	@Override
	protected void act() {
		GenericInterruptibleThread thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), getTitle());
		Path file = Path.of(importFileSpec.getFileName());
		thread.start((CoreRunnable) details -> {
			DoKata doKata = new DoKata(details);
			int imported = 0;
			try {
				// The whole file is read as UTF-8 and all records are parsed before the first
				// import.
				for (Map<String, String> record : MabMapping.read(Files.readString(file, StandardCharsets.UTF_8))) {
					// Stopping happens only between records. Records already imported stay.
					if (!thread.isToRun()) {
						break;
					}
					thread.getThreadControllerFrame().setStatusInformation(record.getOrDefault("Titel", ""));
					// Records that importEntry refuses, such as ones with an ISBN already in the
					// catalogue, aren't counted.
					if (MabMapping.importEntry(doKata, record)) {
						imported++;
					}
				}
			} finally {
				// The DoKata is freed even when reading or parsing throws.
				doKata.free();
			}
			if (ownerFrame instanceof MessageReceiver) {
				((MessageReceiver) ownerFrame).receive(imported + " " + getAppResStr("Titel_importiert."));
			}
		});
	}
}
