/*
 * Collects a Jahrgang and up to three Kurs42 export files and checks them. It then imports
 * students, courses and course assignments on an interruptible background thread. The student and
 * course files may be left empty, but the assignment file is required. One Kurs42Import instance
 * serves both the file checks in isInputAccepted and the import in act. The folder button only
 * fills in default file names. Each step after the first runs only while the thread is still
 * alive, so an interruption skips the remaining steps.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.io.CSVImport;
import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.wuic.FileSpecification2;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustFileChooser;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import lib.common.Global;
import lib.common.Kurs42Import;
import lib.common.LeserImport;
import lib.common.Parameter;

public final class FrSbKurs42Import extends LeserImportDialog {

	/**
	 * The Jahrgang text is handed to the importer in act. Input is rejected while it is blank
	 * after trimming.
	 */
	private MustTextField jahrgang;

	/**
	 * Used both to check the files before import and to run it, so its state carries over from
	 * validation into act.
	 */
	private Kurs42Import kurs42Import;

	/**
	 * Created on the first click of the folder button and reused after that.
	 */
	private JFileChooser dirChooser;
	private FileSpecification2 kursDatenFile;
	private FileSpecification2 kursZuordnungsFile;

	/**
	 * Holds whichever file was checked last and is used only for the existence checks.
	 */
	private File importFile;

	public FrSbKurs42Import(Frame ownerFrame) {
		super(ownerFrame);

		setTitle("Kurs42-Import");
		newPanel();
		currentAttributeList.appendTopic("Importiert Schüler-Daten und Kurse aus \"Kurs42\" (NRW)");
		currentAttributeList.appendInfoLine(" ");

		jahrgang = createTextField(getAppResStr("Jahrgang"), 5);

		currentAttributeList.appendInfoLine(" ");

		MustButton dirChooserButton = new MustButton("Import-Ordner wählen");
		currentAttributeList.append("Vorauswahl", dirChooserButton);

		schuelerDatenFile = addFileSpec("Schüler-Datei", Parameter.SCHUELER_IMPORT_FILE_KURS42);
		optional();

		kursDatenFile = addFileSpec("Kurse-Datei", Parameter.KURSE_IMPORT_FILE_KURS42);
		optional();

		kursZuordnungsFile = addFileSpec("Kurs-Zuordnungs-Datei", Parameter.KURSZUORDNUNG_IMPORT_FILE_KURS42);

		currentAttributeList.appendInfoLine(" ");

		kurs42Import = new Kurs42Import(GlobalInWui.getInstance());

		dirChooserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				generalActionBeginnung();
					
				if (dirChooser == null) {
					dirChooser = new MustFileChooser("Import-Ordner wählen");
				}

				dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (dirChooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
					if (dirChooser.getSelectedFile() != null) {
						// A cancelled dialog or an empty selection leaves the file fields
						// unchanged.
						setFilePath(dirChooser.getSelectedFile().getPath());
					}
				}
			}
		});

		creationEnding();
	}

	protected String[] getFileExtensions() {
		return new String[] { ".dat", ".txt", ".csv" };
	}

	/**
	 * Fills each file field that does not yet name an existing file with the Kurs42 default name
	 * inside the chosen folder. For example, folder /data/k42 gives /data/k42/Schueler.txt,
	 * /data/k42/Kurse.txt and /data/k42/Kursbelegung.txt. Fields that already point to existing
	 * files keep their paths.
	 */
	protected void setFilePath(String path) {
		Global.getEigeneDateien();

		if (!schuelerDatenFile.isExisting()) {
			schuelerDatenFile.setFilePath(path + File.separatorChar + "Schueler.txt");
		}

		if (!kursDatenFile.isExisting()) {
			kursDatenFile.setFilePath(path + File.separatorChar + "Kurse.txt");
		}

		if (!kursZuordnungsFile.isExisting()) {
			kursZuordnungsFile.setFilePath(path + File.separatorChar + "Kursbelegung.txt");
		}
	}

	protected boolean isInputAccepted() {
		if ("".equals(jahrgang.getText().trim())) {
			jahrgang.requestFocusInWindow();
			setMessageToKeep(getTranslation("TEXT_IS_REQUIRED"));
			return false;
		}

		// This file is optional, so it is checked only when a name was entered. The check is first
		// for existence, then by the importer, whose non-null message is shown after the
		// importer's note on what is missing.
		if (schuelerDatenFile.getFileName().length() > 0) {
			importFile = new File(schuelerDatenFile.getFileName());
			if (!importFile.exists()) {
				schuelerDatenFile.selectAll();
				schuelerDatenFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
				return false;
			}
			String message = kurs42Import.checkSchuelerFile(schuelerDatenFile.getFileName(), schuelerDatenFile.getCharset());
			if (message != null) {
				schuelerDatenFile.requestFocusInWindow();
				setMessageToKeep(kurs42Import.getMessageWhatsMissing() + " \n\n" + message);
				return false;
			}
		}

		if (kursDatenFile.getFileName().length() > 0) {
			importFile = new File(kursDatenFile.getFileName());
			if (!importFile.exists()) {
				kursDatenFile.selectAll();
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
				return false;
			}
			String message = kurs42Import.checkKurseFile(kursDatenFile.getFileName(), kursDatenFile.getCharset());
			if (message != null) {
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(kurs42Import.getMessageWhatsMissing() + " \n\n" + message);
				return false;
			}
		}

		// Unlike the two files above, the assignment file must be given.
		if (kursZuordnungsFile.getFileName().length() == 0) {
			kursZuordnungsFile.selectAll();
			kursZuordnungsFile.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_muss_angegeben_werden"));
			return false;
		}

		importFile = new File(kursZuordnungsFile.getFileName());
		if (!importFile.exists()) {
			kursZuordnungsFile.selectAll();
			kursZuordnungsFile.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
			return false;
		}
		String message = kurs42Import.checkKursZuordnungFile(kursZuordnungsFile.getFileName(), kursZuordnungsFile.getCharset());
		if (message != null) {
			kursZuordnungsFile.requestFocusInWindow();
			setMessageToKeep(kurs42Import.getMessageWhatsMissing() + " \n\n" + message);
			return false;
		}

		// If closeFrames returns false, the input is not accepted.
		if (!closeFrames()) {
			return false;
		}

		return true;
	}

	protected void act() {
		// Crossover mode and the Jahrgang are set on the importer before the thread is built and
		// started.
		kurs42Import.setCrossover(true);

		kurs42Import.setJahrgang(jahrgang.getText());

		thread = new GenericInterruptibleThread(GlobalInWui.getInstance (), "Schüler-Import");
		// The thread serves as the importer's alive check, and its controller frame shows the
		// importer's status messages.
		kurs42Import.setAliveConfirmer(thread);
		kurs42Import.setStatusInfoPresenter(thread.getThreadControllerFrame());

		CoreRunnable coreRunnable = new CoreRunnable() {
			public void runCore(DataObjectConstructionDetails description) throws Exception {
				kurs42Import.setDataObjectConstructionDetails(description);

				try {
					if (!"".equals(schuelerDatenFile.getFileName())) {
						kurs42Import.importSchueler(schuelerDatenFile.getFileName());
					}
					
					// isAlive is checked before each further step, so once the thread is stopped
					// the remaining files and afterImport are skipped.
					if (thread.isAlive() && !"".equals(kursDatenFile.getFileName())) {
						kurs42Import.importKurse(kursDatenFile.getFileName());
						
					}
					
					if (thread.isAlive() && !"".equals(kursZuordnungsFile.getFileName())) {
						kurs42Import.importKurszuordnung(kursZuordnungsFile.getFileName());
					}

					if (thread.isAlive()) {
						afterImport(kurs42Import);
					}

				} catch (CSVImport.NoDataFoundException nodata) {
					// An import that finds no data ends in a warning dialog naming the cause, and
					// the exception does not propagate.
					StandardDialog.presentText(ownerFrame, new String[] {
							"Import konnte nicht durchgeführt werden.",
							"Ursache:",
							nodata.getMessage() }, "Warnhinweis");
				}
			}
		};

		thread.start(coreRunnable);

		super.act();
	}

	public String getSchuelerDatenFile() {
		return schuelerDatenFile.getFileName();
	}

	protected void afterImport(LeserImport leserImport) {
		// Releases the importer after the steps have run. It is called only while the thread is
		// still alive.
		kurs42Import.free();
	}

}
