/*
 * Imports a course file and a course-assignment file for students that an earlier import already
 * matched by ID. As the dialog's info line warns, this replaces their previous course assignments.
 * Both files are required. isInputAccepted checks each one for a name, for existence and with the
 * importer's own check, stopping at the first problem and focusing that field. act then runs the
 * whole import in one importKurse call on an interruptible background thread. afterImport follows
 * only if that thread is still alive.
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
import java.io.File;

import javax.swing.JFileChooser;

import lib.common.Global;
import lib.common.KursImportAllgemeinBeiID;
import lib.common.Parameter;

public final class FrSbKursImportAllgemeinBeiID extends LeserImportDialog {

	/**
	 * The importer is shared by the file checks in isInputAccepted and the import in act.
	 */
	private KursImportAllgemeinBeiID kursImportAllgemeinBeiID;

	/**
	 * Created on the first click of the folder button and reused after that.
	 */
	private JFileChooser dirChooser;
	private FileSpecification2 kursDatenFile;
	private FileSpecification2 kursZuordnungsFile;

	/**
	 * Each existence check overwrites this, and it has no other use.
	 */
	private File importFile;

	public FrSbKursImportAllgemeinBeiID(Frame ownerFrame) {
		super(ownerFrame);

		setTitle("Import von Kursen und Kurszuordnungen");
		newPanel();
		currentAttributeList.appendTopic("Importiert Kursen zu Schülern, die mittels ID abgeglichen wurden");
		currentAttributeList.appendInfoLine("Beispiele für Importe, die über ID abgleichen: ASV-BW-Import, SVP-BW-Import");
		currentAttributeList.appendInfoLine("Achtung: alle bisherigen Kurs-Zuordnungen werden entfernt.");
        currentAttributeList.appendInfoLine(" ");

		MustButton dirChooserButton = new MustButton("Import-Ordner wählen");
		currentAttributeList.append("Vorauswahl", dirChooserButton);

		kursDatenFile = addFileSpec("Kurse-Datei", Parameter.KURSE_IMPORT_FILE);
		kursZuordnungsFile = addFileSpec("Kurs-Zuordnungs-Datei", Parameter.KURSZUORDNUNG_IMPORT_FILE);

		currentAttributeList.appendInfoLine(" ");

		kursImportAllgemeinBeiID = new KursImportAllgemeinBeiID(GlobalInWui.getInstance());

		dirChooserButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				generalActionBeginnung();

				if (dirChooser == null) {
					dirChooser = new MustFileChooser("Import-Ordner wählen");
				}

				dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				
				if (dirChooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
					if (dirChooser.getSelectedFile() != null) {
						// Reached only when the user approves a folder; otherwise the fields stay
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
	 * The default names here are Kurse.dat and SchuelerLeistungsdaten.dat. For example, folder
	 * /data/asv gives /data/asv/Kurse.dat and /data/asv/SchuelerLeistungsdaten.dat. A field that
	 * already names an existing file is left alone.
	 */
	protected void setFilePath(String path) {
		Global.getEigeneDateien();

		if (!kursDatenFile.isExisting()) {
			kursDatenFile.setFilePath(path + File.separatorChar + "Kurse.dat");
		}

		if (!kursZuordnungsFile.isExisting()) {
			kursZuordnungsFile.setFilePath(path + File.separatorChar + "SchuelerLeistungsdaten.dat");
		}

	}

	protected boolean isInputAccepted() {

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
		// A non-null message from the importer means the file was found unsuitable. It is shown
		// exactly as returned.
		String message = kursImportAllgemeinBeiID.checkKurseFile(kursDatenFile.getFileName(), kursDatenFile.getCharset());
		if (message != null) {
			kursDatenFile.requestFocusInWindow();
			setMessageToKeep(message);
			return false;
		}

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
		message = kursImportAllgemeinBeiID.checkKursZuordnungFile(kursZuordnungsFile.getFileName(), kursZuordnungsFile.getCharset());
		if (message != null) {
			kursZuordnungsFile.selectAll();
			kursZuordnungsFile.requestFocusInWindow();
			setMessageToKeep(message);
			return false;
		}

		// If closeFrames returns false, the input is not accepted.
		if (!closeFrames()) {
			return false;
		}

		return true;
	}

	protected void act() {

		thread = new GenericInterruptibleThread(GlobalInWui.getInstance (), "Import Kurse u. Kurszuordnungen");
		kursImportAllgemeinBeiID.setAliveConfirmer(thread);
		kursImportAllgemeinBeiID.setStatusInfoPresenter(thread.getThreadControllerFrame());

		CoreRunnable coreRunnable = new CoreRunnable() {
			public void runCore(DataObjectConstructionDetails description) throws Exception {
				kursImportAllgemeinBeiID.setDataObjectConstructionDetails(description);

				try {
					// Both paths go into a single call, so courses and assignments are imported as
					// one step. The alive check guards only afterImport.
					kursImportAllgemeinBeiID.importKurse(kursDatenFile.getFileName(), kursZuordnungsFile.getFileName());
					if (thread.isAlive()) {
						afterImport(kursImportAllgemeinBeiID);
					}

				} catch (CSVImport.NoDataFoundException nodata) {
					// A NoDataFoundException ends the import with a warning dialog that shows its
					// message.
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
}
