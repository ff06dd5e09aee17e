/*
 * Collects an import file and a charset and checks that the file exists. It then runs
 * CsvLoanImport on a GenericInterruptibleThread, which can stop the import and shows its status.
 * When the import ends, the number imported goes to the owner if it is a MessageReceiver, and the
 * rejected lines, headed by that number, are shown in a text dialog.
 */
package lib.wui;

import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.util.GenericFileFilter;
import de.lorvatra.wuic.FileSpecification;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.StandardDialog;
import de.lorvatra.wuic.VariableChoice;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.Charset;

import lib.common.ApplConst;
import lib.common.CsvLoanImport;
import lib.common.Global;

/**
 * Dialog that imports loans from a CSV or text file (card number, barcode, loan date, return
 * date). The import runs on an interruptible thread; the lines left out are listed afterwards.
 */
public final class FrSbAusleiheImportAllgemein extends ParameterDialog {
	private final FileSpecification importFileSpec;
	private final VariableChoice charsetChoice;

	public FrSbAusleiheImportAllgemein(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Allgemeiner_Ausleihe-Import"));
		newPanel();
		for (String infoLine : new String[] { getAppResStr("Spalten_der_Import-Datei_mit_Kopfzeile:"),
				" - " + getAppResStr("Ausweis-Nr"), " - " + getAppResStr("Medien-Barcode"),
				" - " + getAppResStr("Ausleihdatum"), " - " + getAppResStr("Rueckgabedatum"), " " }) {
			currentAttributeList.appendInfoLine(infoLine);
		}
		importFileSpec = createFileSpecification(getAppResStr("Import-Datei"));
		importFileSpec.setFilter(new GenericFileFilter(new String[] { ".csv", ".txt" }));
		importFileSpec.setFilePath(Global.getEigeneDateien() + File.separatorChar + "Ausleihen.csv");
		charsetChoice = createChoice("Charset", ApplConst.CHARSETS_WITH_STANDARD);
		// Preselects the JVM's file.encoding as the charset key.
		charsetChoice.setSelectedItemKey(System.getProperty("file.encoding"));
		creationEnding();
	}

	@Override
	protected boolean isInputAccepted() {
		// Only an existing regular file passes; otherwise focus returns to the field and the
		// message is kept.
		if (!new File(importFileSpec.getFileName()).isFile()) {
			importFileSpec.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
			return false;
		}
		return super.isInputAccepted();
	}

	@Override
	protected void act() {
		GenericInterruptibleThread thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), getAppResStr("Import"));
		CsvLoanImport csvLoanImport = new CsvLoanImport(GlobalInWui.getInstance());
		csvLoanImport.setAliveConfirmer(thread);
		csvLoanImport.setStatusInfoPresenter(thread.getThreadControllerFrame());
		// The file name and charset are read from the widgets here, before the thread starts, so
		// the background run works on fixed values.
		String fileName = importFileSpec.getFileName();
		// A choice that is not special, or whose key is empty, gives null; a special choice keyed
		// UTF-8 gives that charset.
		Charset charset = charsetChoice.isSpecialChoice() && !charsetChoice.getSelectedItemKey().isEmpty() ? Charset.forName(charsetChoice.getSelectedItemKey()) : null;
		thread.start(() -> {
			csvLoanImport.importFromTextFile(fileName, charset);
			String result = csvLoanImport.getImportAmount() + " " + getAppResStr("Ausleihen_importiert");
			if (ownerFrame instanceof MessageReceiver) {
				((MessageReceiver) ownerFrame).receive(result);
			}
			if (!csvLoanImport.getRejected().isEmpty()) {
				// The summary goes in at index 0 so that it heads the rejected lines.
				csvLoanImport.getRejected().add(0, result + ", " + getAppResStr("nicht_importiert") + ":");
				// The dialog is opened on the event dispatch thread, as Swing requires, not on the
				// import thread.
				EventQueue.invokeLater(() -> StandardDialog.presentText(ownerFrame, csvLoanImport.getRejected().toArray(new String[0])));
			}
		});
	}
}
