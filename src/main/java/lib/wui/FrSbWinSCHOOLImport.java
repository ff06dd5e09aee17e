/*
 * Imports student records from CSV files, and optionally courses and course assignments as well.
 * The constructor builds the form: two exclusive radio buttons choose the scope, a directory
 * button pre-fills default file names, and three file fields take the paths. isInputAccepted
 * checks the needed files in a fixed order and stops at the first failure, showing a message and
 * focusing the field at fault. act then runs the import on a GenericInterruptibleThread. The
 * single WinSCHOOLImport created in the constructor is shared by the checks and the import run.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.io.CSVImport;
import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.wuic.FileSpecification2;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustFileChooser;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;

import lib.common.Global;
import lib.common.Parameter;
import lib.common.WinSCHOOLImport;

final public class FrSbWinSCHOOLImport extends LeserImportDialog {

	/**
	 * Created once in the constructor; the same instance validates the files in isInputAccepted
	 * and later receives the thread, status presenter and construction details in act.
	 */
	private WinSCHOOLImport winSCHOOLImport;

	/**
	 * Preselected, so a fresh dialog imports students only; selecting rbKurse instead enables the
	 * course fields and adds the course checks and the course import step.
	 */
	private JRadioButton rbSchueler = new JRadioButton("Nur Schülerdaten", true);

	private JRadioButton rbKurse = new JRadioButton("Schüler und Kurse", false);

	private ButtonGroup bgImport = new ButtonGroup();

	/**
	 * Built lazily on the first directory-button click and kept, so later clicks reuse the same
	 * chooser.
	 */
	private JFileChooser dirChooser;

	private FileSpecification2 kursDatenFile;

	private FileSpecification2 kursZuordnungsFile;

	/**
	 * Holds only the file currently being checked in isInputAccepted; each check overwrites it.
	 */
	private File importFile;

	public FrSbWinSCHOOLImport(Frame ownerFrame) {
		super(ownerFrame);
		setTitle(getAppResStr("WinSCHOOL-Import"));

		bgImport.add(rbSchueler);
		bgImport.add(rbKurse);

		newPanel();

		currentAttributeList
				.appendTopic("Importiert Schüler-Daten aus WinSCHOOL, falls gewünscht einschließlich Kursen.");
		currentAttributeList
				.appendInfoLine("Bestehende Einträge werden durch Vergleich der ID-Nr. identifiziert.");
		currentAttributeList
				.appendInfoLine("Achtung: bei Kurs-Import werden alle bestehenden Kurs-Zuordnungen entfernt.");

		currentAttributeList.appendInfoLine(" ");
		currentAttributeList.append("Importieren", rbSchueler);
		currentAttributeList.append(rbKurse);

		MustButton btChooseDirectory = new MustButton("Import-Ordner wählen");
		currentAttributeList.append("Vorauswahl", btChooseDirectory);
		schuelerDatenFile = addFileSpec("Schüler-Datei",
				Parameter.SCHUELER_IMPORT_FILE);
		kursDatenFile = addFileSpec("Kurse-Datei", Parameter.KURSE_IMPORT_FILE);
		kursZuordnungsFile = addFileSpec("Kurs-Zuordnungs-Datei",
				Parameter.KURSZUORDNUNG_IMPORT_FILE);
		currentAttributeList.appendInfoLine(" ");
		idInBarcode = createCheckBox("ID-bernahme",
				Parameter.SCHUELER_ID_IN_AUSWEIS_NR,
				"Schüler-ID in Ausweis-Nr. (Barcode) bernehmen");
		addCommenUIElements("winschool");

		winSCHOOLImport = new WinSCHOOLImport(GlobalInWui.getInstance());
		// Called once here so the course fields start disabled to match the preselected
		// rbSchueler; the listener below keeps them in step afterwards.
		checkDep();

		// A listener on rbKurse alone is enough: inside the ButtonGroup, selecting rbSchueler
		// deselects rbKurse, which fires an item event on rbKurse too.
		rbKurse.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				checkDep();
			}
		});

		// Pre-fills defaults from the user's documents folder; fields that already name an
		// existing file are left as they are.
		setFilePath(Global.getEigeneDateien());
		btChooseDirectory.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				generalActionBeginnung();
				if (dirChooser == null)
					dirChooser = new MustFileChooser("Import-Ordner whlen");
				dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (dirChooser.showOpenDialog(FrSbWinSCHOOLImport.this
						.getFrame()) == JFileChooser.APPROVE_OPTION) {
					// The chooser is in directory-only mode, so the selected path is a folder that
					// setFilePath extends with the default file names.
					if (dirChooser.getSelectedFile() != null)
						setFilePath(dirChooser.getSelectedFile().getPath());
				}
			}
		});

		creationEnding();
	}

	/**
	 * Replaces only fields whose current path does not name an existing file, so choosing a folder
	 * never overwrites a valid selection. For example, with path "C:\Import" and no existing
	 * student file, that field becomes "C:\Import\schuelerdaten.csv" on Windows.
	 */
	@Override
	protected void setFilePath(final String path) {
		if (!schuelerDatenFile.isExisting())
			schuelerDatenFile.setFilePath(path + File.separatorChar
					+ "schuelerdaten.csv");
		if (!kursDatenFile.isExisting())
			kursDatenFile.setFilePath(path + File.separatorChar
					+ "kurs-stammdatei.csv");
		if (!kursZuordnungsFile.isExisting())
			kursZuordnungsFile.setFilePath(path + File.separatorChar
					+ "schueler-kurszuordnung.csv");
	}

	private void checkDep() {
		kursDatenFile.setEnabled(rbKurse.isSelected());
		kursZuordnungsFile.setEnabled(rbKurse.isSelected());
	}

	/**
	 * Checks, in order: the student file is named, exists and passes checkSchuelerFile; then, only
	 * when courses are selected, the same three steps for the course file and the assignment file.
	 * Any failure returns false with a kept message, so act is not reached.
	 */
	@Override
	protected boolean isInputAccepted() {

		// Überprüfe Schülerdatei
		if (schuelerDatenFile.getFileName().length() == 0) {
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_muss_angegeben_werden"));
			return false;
		}

		importFile = new File(schuelerDatenFile.getFileName());
		if (!importFile.exists()) {
			schuelerDatenFile.selectAll();
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
			return false;
		}

		// A non-null result rejects the file; it is shown after the general text from
		// getMessageWhatsMissing, separated by a blank line.
		String rnMessage = winSCHOOLImport.checkSchuelerFile(schuelerDatenFile
				.getFileName());
		if (rnMessage != null) {
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(winSCHOOLImport.getMessageWhatsMissing() + " \n\n"
					+ rnMessage);
			return false;
		}

		// Sollen Kurse importiert werden?
		if (rbKurse.isSelected()) {

			// Überprüfe Kursedatei
			if (kursDatenFile.getFileName().length() == 0) {
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_muss_angegeben_werden"));
				return false;
			}

			importFile = new File(kursDatenFile.getFileName());
			if (!importFile.exists()) {
				kursDatenFile.selectAll();
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
				return false;
			}

			rnMessage = winSCHOOLImport.checkKurseFile(kursDatenFile
					.getFileName());
			if (rnMessage != null) {
				kursDatenFile.selectAll();
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(winSCHOOLImport.getMessageWhatsMissing()
						+ " \n\n" + rnMessage);
				return false;
			}

			rnMessage = winSCHOOLImport.checkKurseFile(kursDatenFile
					.getFileName());
			if (rnMessage != null) {
				kursDatenFile.selectAll();
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(winSCHOOLImport.getMessageWhatsMissing()
						+ " \n\n" + rnMessage);
				return false;
			}

			// Überprüfe Kurszuordnungsdatei
			if (kursZuordnungsFile.getFileName().length() == 0) {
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

			rnMessage = winSCHOOLImport.checkKursZuordnungFile(kursZuordnungsFile.getFileName());
			if (rnMessage != null) {
				kursZuordnungsFile.selectAll();
				kursZuordnungsFile.requestFocusInWindow();
				setMessageToKeep(winSCHOOLImport.getMessageWhatsMissing()
						+ " \n\n" + rnMessage);
				return false;
			}

		}

		// Even when all files pass, a false result from closeFrames cancels the import.
		if (!closeFrames())
			return false;
		return true;

	}

	@Override
	protected void act() {

		// Common import parameters go onto the shared importer before the thread starts, so the
		// background run sees them.
		addCommonImportParameters(winSCHOOLImport);

		thread = new GenericInterruptibleThread(GlobalInWui.getInstance(),
				"Schüler-Import");

		// The thread serves as the alive confirmer and its controller frame shows the status,
		// which lets the user follow and interrupt the import.
		winSCHOOLImport.setAliveConfirmer(thread);
		winSCHOOLImport.setStatusInfoPresenter(thread
				.getThreadControllerFrame());

		CoreRunnable coreRunnable = new CoreRunnable() {
			public void runCore(DataObjectConstructionDetails dodetails)
					throws Exception {
				// The construction details come from the thread and must be set before any import
				// call uses the importer.
				winSCHOOLImport.setDataObjectConstructionDetails(dodetails);
				try {
					winSCHOOLImport.importSchueler(
							schuelerDatenFile.getFileName(),
							idInBarcode.isSelected());
					// Courses and assignments are imported only after the student import has
					// returned, within the same background task.
					if (rbKurse.isSelected())
						winSCHOOLImport.importKurse(
								kursDatenFile.getFileName(),
								kursZuordnungsFile.getFileName());
					// afterImport runs only while thread.isAlive() still reports true.
					if (thread.isAlive()) {
						afterImport(winSCHOOLImport);
					}
				} catch (CSVImport.NoDataFoundException nodata) {
					StandardDialog.presentText(ownerFrame, new String[] {
							"Import konnte nicht durchgeführt werden.",
							"Ursache:", nodata.getMessage() }, "Warnhinweis");
				}
			}
		};

		thread.start(coreRunnable);
		super.act();
	}

	public String getSchuelerDatenFile() {
		return schuelerDatenFile.getFileName();
	}

}
