/*
 * Dialog that imports media records from a CSV or text file chosen by the user, optionally read
 * with a chosen charset. The constructor builds the form and fills in a default path,
 * isInputAccepted checks the file and stores it in importFile, and act reads that field. act must
 * therefore run only after a successful check. act runs CsvMediaImport on a
 * GenericInterruptibleThread, which also receives the import's status and alive checks. The
 * imported count is then passed to the owner frame, but only if that frame is a MessageReceiver.
 */
package lib.wui;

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
import lib.common.CsvMediaImport;
import lib.common.Global;

public final class FrSbMediaImport extends ParameterDialog {
	/**
	 * Extensions passed to the file filter of the file chooser field, so only .csv and .txt files
	 * are offered.
	 */
	private static String[] fileExt = new String[]{ ".csv", ".txt" };
	private GenericInterruptibleThread thread;
	private CsvMediaImport csvMediaImport;
	private FileSpecification importFileSpec;
	private VariableChoice charsetChoice;
	private int maxImport = 999999999;
	private File importFile;

	public FrSbMediaImport(Frame frame) {
		super(frame);
		setTitle(getAppResStr("MedImp0"));
		newPanel();
		String[] infoLines = new String[]{
			getAppResStr("MedImp1"),
			getAppResStr("MedImp2") + " " + getAppResStr("MedImp3"), 
			"", 
			getAppResStr("MedImp4"),
			" - " + getAppResStr("Medien-Nummer_(Barcode-Etitekett,_eindeutig)"),
			" - " + getAppResStr("ISBN"),
			" - " + getAppResStr("Autor"),
			" - " + getAppResStr("Titel"),
			" - " + getAppResStr("Untertitel"),
			" - " + getAppResStr("Band"),
			" - " + getAppResStr("Verlagsort"),
			" - " + getAppResStr("Verlag"),
			" - " + getAppResStr("Erscheinungsjahr"),
			" - " + getAppResStr("VerfWerk"),
			" - " + getAppResStr("Nebeneintraege"),
			" - " + getAppResStr("Medienart"),
			" - " + getAppResStr("Systematikgruppe"),
			" - " + getAppResStr("Zusatz_zur_Systematikgruppe,_z.B._Titelbeginn"),
			" - " + getAppResStr("Zusatz_zur_Systematikgruppe_2"),
			" - " + getAppResStr("Umfangsangabe"),
			" - " + getAppResStr("Schlagworte"),
			" - " + getAppResStr("Reihe"),
			" - " + getAppResStr("Annotation"),
			" - " + getAppResStr("Auflage"),
			" - " + getAppResStr("Fussnote"),
			" - " + getAppResStr("Raum"),			 
			"",
			getAppResStr("MedImp99")};
		// Each text line, including the empty separators, becomes its own info line above the
		// input fields.
		for (int i = 0; i < infoLines.length; i++)
			currentAttributeList.appendInfoLine(infoLines[i]);
		currentAttributeList.appendInfoLine(" ");
		importFileSpec = createFileSpecification(getAppResStr("Import-Datei"));
		importFileSpec.setFilter(new GenericFileFilter(fileExt));
		charsetChoice = createChoice("Charset", ApplConst.CHARSETS_WITH_STANDARD);
		// Preselects the charset that the JVM uses by default, taken from the file.encoding
		// property.
		charsetChoice.setSelectedItemKey(System.getProperty("file.encoding"));
		csvMediaImport = new CsvMediaImport(GlobalInWui.getInstance());
		// The default suggestion is a file named Medien.csv in the user's own files folder, for
		// example "<folder>/Medien.csv".
		setFilePath(Global.getEigeneDateien());

		creationEnding();
	}

	private void setFilePath(String filePath) {
		importFileSpec.setFilePath(filePath + File.separatorChar + "Medien.csv");
	}

	public void setMaxImport(int new_maxImport) {
		maxImport = new_maxImport;
	}

	protected boolean isInputAccepted() {
		// An empty name is rejected before any File is built, and focus goes back to the field.
		if (importFileSpec.getFileName().length() == 0) {
			importFileSpec.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_muss_angegeben_werden"));
			return false;
		}
		importFile = new File(importFileSpec.getFileName());
		// A path that does not exist keeps the dialog open with its text selected, so it can be
		// overwritten at once.
		if (!importFile.exists()) {
			importFileSpec.selectAll();
			importFileSpec.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
			return false;
		}
		return super.isInputAccepted();
	}

	protected void act() {
		thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), getAppResStr("Import"));
		// The thread answers the import's alive checks, so the importer can see when the user
		// interrupts it.
		csvMediaImport.setAliveConfirmer(thread);
		csvMediaImport.setStatusInfoPresenter(thread.getThreadControllerFrame());
		Runnable runnable = new Runnable() {
			public void run() {
				Charset charset = null;
				// A charset is used only for a special, non-empty choice; otherwise null is
				// passed. Charset.forName throws for an unknown or unsupported name.
				if (charsetChoice.isSpecialChoice() && charsetChoice.getSelectedItemKey().length() > 0)
					charset = Charset.forName(charsetChoice.getSelectedItemKey());
				csvMediaImport.importFromTextFile(importFile.getPath(), charset);
				informAboutResult(csvMediaImport.getImportAmount() + " " +getAppResStr("Titel_importiert."));
			}
		};
		thread.start(runnable);
	}

	public String getImportFileSpec() {
		return importFileSpec.getFileName();
	}

	protected void informAboutResult(String result) {
		// When the owner is not a MessageReceiver, the result text is not shown anywhere.
		if (ownerFrame instanceof MessageReceiver)
			((MessageReceiver) ownerFrame).receive(result);
	}
}
