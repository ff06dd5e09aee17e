package lib.wui;

import de.lorvatra.io.CSVImport;
import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.util.GenericFileFilter;
import de.lorvatra.wuic.FileSpecification2;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.MustCheckBox;
import de.lorvatra.wuic.MustFrame;
import de.lorvatra.wuic.ParamRadioButtonPanel;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.StandardDialog;

import java.awt.EventQueue;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import lib.common.LeserImport;
import lib.common.Parameter;

/**
 * Dialog of a reader import: file fields kept as parameters, the import thread and, after the
 * import, the offer to deal with readers that still have loans but were not in the file.
 */
public abstract class LeserImportDialog extends ParameterDialog {
    protected FileSpecification2 schuelerDatenFile;
    protected MustCheckBox idInBarcode;
    protected GenericInterruptibleThread thread;
    /**
     * Every field made by addFileSpec, so that loadValues and saveValues carry each one to and
     * from its parameter.
     */
    private final List<FileSpecification2> fileSpecs = new ArrayList<>();
    private ParamRadioButtonPanel notImportedOption;
    /**
     * This is filled by addCommonImportParameters before the thread starts, so the import thread
     * reads the stored key rather than the radio buttons.
     */
    private String notImportedOptionKey;

    public LeserImportDialog(Frame ownerFrame) {
        super(ownerFrame, Parameter.getInstance());
    }

    /** A file field whose name is kept in the parameter; the chooser offers getFileExtensions. */
    protected FileSpecification2 addFileSpec(String label, Parameter.Entry entry) {
        FileSpecification2 fileSpec = new FileSpecification2(Parameter.getInstance(), entry);
        fileSpec.setFilter(new GenericFileFilter(getFileExtensions()));
        currentAttributeList.append(label, fileSpec);
        fileSpecs.add(fileSpec);
        return fileSpec;
    }

    /**
     * The endings offered by the file chooser; a subclass may return others.
     */
    protected String[] getFileExtensions() {
        return new String[]{".csv", ".txt"};
    }

    /** Presets the file fields for the folder. */
    protected abstract void setFilePath(String path);

    /** The elements every reader import offers: what to do with readers the file does not hold. */
    protected void addCommenUIElements(String importKey) {
        notImportedOption = createRadioButtons(getAppResStr("Leser_mit_Ausleihen_nicht_in_Datei"), new String[]{"A", "I", "K"},
                new String[]{getAppResStr("alle_Leser_nicht_in_Datei"), getAppResStr("nur_frueher_importierte"), getAppResStr("keines")},
                Parameter.IMPORT_RESET_ANGEBOT);
    }

    /** Takes over the choices of the common elements before the import thread starts. */
    protected void addCommonImportParameters(LeserImport leserImport) {
        // Stays null when addCommenUIElements was not called; afterImport then offers nothing.
        notImportedOptionKey = notImportedOption == null ? null : notImportedOption.getSelectedKey();
    }

    /**
     * Runs in the import thread after a complete import: readers with loans that the file did not
     * hold are offered for resetting.
     */
    protected void afterImport(LeserImport leserImport) {
        if (ownerFrame instanceof MessageReceiver) {
            ((MessageReceiver) ownerFrame).receive(leserImport.getResultMessage());
        }
        // With no option or K, only the result message is sent.
        if (notImportedOptionKey == null || "K".equals(notImportedOptionKey)) {
            return;
        }
        leserImport.determineNotMatched(notImportedOptionKey);
        if (!leserImport.getNotToDeleteIds().isEmpty()) {
            // This runs in the import thread, so the frame is built and shown on the event thread.
            EventQueue.invokeLater(() -> new FrSbResetNotImportedReader(ownerFrame, leserImport).setVisible(true));
        }
    }

    /** Whether the pupil file is named, there and holds the mandatory columns, and the reader frames are closed. */
    protected boolean isSchuelerFileAccepted(LeserImport leserImport) {
        // The first failing check gives the message; null means the file was accepted.
        String message = schuelerDatenFile.getFileName().isEmpty() ? getAppResStr("Datei_muss_angegeben_werden")
                : !schuelerDatenFile.isExisting() ? getAppResStr("Datei_nicht_zugaenglich")
                : leserImport.checkSchuelerFile(schuelerDatenFile.getFileName(), schuelerDatenFile.getCharset());
        // For a file that exists, what is missing is put before the message.
        if (message != null && schuelerDatenFile.isExisting()) {
            message = leserImport.getMessageWhatsMissing() + " \n\n" + message;
        }
        if (message != null) {
            setMessageToKeep(message, schuelerDatenFile);
            return false;
        }
        // The frames are closed only for an accepted file; a frame that stays open also refuses
        // the import.
        return closeFrames();
    }

    /** Imports the pupil file in a thread of its own, then afterImport. */
    protected void importSchueler(LeserImport leserImport) {
        // This must come before the thread starts, since it reads the option from the dialog.
        addCommonImportParameters(leserImport);
        thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), getTitle());
        // The import reports to this thread and to its controller frame.
        leserImport.setAliveConfirmer(thread);
        leserImport.setStatusInfoPresenter(thread.getThreadControllerFrame());
        thread.start((CoreRunnable) details -> {
            leserImport.setDataObjectConstructionDetails(details);
            try {
                leserImport.importSchueler(schuelerDatenFile.getFileName());
                // afterImport runs only if the thread still reports itself alive.
                if (thread.isAlive()) {
                    afterImport(leserImport);
                }
            } catch (CSVImport.NoDataFoundException e) {
                // A file without data ends with a warning, and afterImport does not run.
                StandardDialog.presentText(ownerFrame, new String[]{getAppResStr("Import_konnte_nicht_durchgefuehrt_werden"), e.getMessage()},
                        getAppResStr("Warnhinweis"));
            }
        });
    }

    /** Closes the reader and loan group frames, which must not show data the import changes. */
    protected boolean closeFrames() {
        // Both frames must close; the second is tried only once the first has closed.
        if (MustFrame.closeMainInstance(FrLeserSl.class) && MustFrame.closeMainInstance(FrAuslGru.class)) {
            return true;
        }
        setMessageToKeep(getAppResStr("Bitte_schliessen_Sie_erst_die_Leser-Fenster"));
        return false;
    }

    @Override
    protected void loadValues() {
        super.loadValues();
        // Each file field keeps its own parameter beside those of the dialog.
        fileSpecs.forEach(FileSpecification2::loadValue);
    }

    @Override
    protected void saveValues() {
        super.saveValues();
        fileSpecs.forEach(FileSpecification2::saveValue);
    }
}
