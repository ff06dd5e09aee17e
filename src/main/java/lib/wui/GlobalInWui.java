package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.wuic.GlobalInWuicStd;
import de.lorvatra.wuic.MainStd;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFrame;

import lib.common.CurrentUser;
import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.data.DoLeser;

/**
 * The session of the desktop program (a singleton): its user, the readers the counter screens work
 * with, texts, images and the desktop services the screens use.
 */
public final class GlobalInWui extends GlobalInWuicStd implements DesktopExtendedSessionResources {
    private static GlobalInWui instance;
    private final CurrentUser currentUser = new CurrentUser();
    private final RFIDController rfidController = new RFIDController();
    private DoLeser currentReader;
    private DoLeser identifiedReader;

    private GlobalInWui() {
    }

    public static synchronized GlobalInWui getInstance() {
        // Synchronized, so concurrent first calls create only one session.
        if (instance == null) {
            instance = new GlobalInWui();
        }
        return instance;
    }

    @Override
    public Connection getConnection() {
        return Global.getInstance().getConnection();
    }

    @Override
    public String getUserName() {
        return currentUser.getUserName();
    }

    @Override
    public CurrentUser getCurrentUser() {
        return currentUser;
    }

    @Override
    public String getFrameworkResourceString(String key) {
        return getTranslation(key);
    }

    @Override
    public synchronized DoLeser getCurrentReader() {
        // Created on first use and then kept, so every caller shares and changes the same object.
        if (currentReader == null) {
            currentReader = new DoLeser(this);
        }
        return currentReader;
    }

    @Override
    public synchronized DoLeser getIdentifiedReader() {
        if (identifiedReader == null) {
            identifiedReader = new DoLeser(this);
        }
        return identifiedReader;
    }

    /**
     * Builds the session's data objects anew, e.g. after the tables were changed.
     */
    public synchronized void createGlobalDataObjects() {
        // Both objects are always replaced, dropping any reader they held; callers that kept a
        // reference still hold the old objects.
        currentReader = new DoLeser(this);
        identifiedReader = new DoLeser(this);
    }

    /** Texts and Swing components follow the language (0 German, 1 English, 6 Chinese). */
    public void forceLanguage(int language) {
        // Any number other than 0 and 6 falls back to English.
        Locale locale = language == 0 ? Locale.GERMAN : language == 6 ? Locale.CHINESE : Locale.ENGLISH;
        // Both defaults apply to the whole program and affect only components created afterwards.
        Locale.setDefault(locale);
        JComponent.setDefaultLocale(locale);
    }

    public JFrame getMainWindow() {
        return MainStd.getMainFrame();
    }

    /** The media type as the counter tables show it. */
    public Object getMedartObject(String medArtKb) {
        return medArtKb;
    }

    /** Shows the message stored for the reader (Leser.Nachricht), if there is one. */
    public void presentUserMessage(Frame owner, Identifier leserId) {
        DoLeser doLeser = new DoLeser(this);
        // A null id, a reader that fails to load or an empty message shows nothing; the object is
        // freed on either path.
        if (leserId != null && doLeser.load(leserId) && !doLeser.getText("Nachricht").isEmpty()) {
            StandardDialog.presentText(owner, new String[]{doLeser.getTitledFullName(), "", doLeser.getText("Nachricht")},
                    getAppResStr("Nachricht"));
        }
        doLeser.free();
    }

    /**
     * Asks for a reader's card number or acronym and loads that reader into the given object;
     * false when the input was cancelled or names no reader.
     */
    public boolean identifyByBarcodeEnterDialog(DoLeser reader, Frame owner) {
        String input = StandardDialog.getStringInput(owner, getAppResStr("Ausweis-Nr"));
        // Blank input counts as a cancel, so no lookup runs.
        if (input == null || input.trim().isEmpty()) {
            return false;
        }
        if (!reader.loadByBarcodeOrAcronym(input.trim())) {
            StandardDialog.presentText(owner, new String[]{getAppResStr("Leser_nicht_gefunden.")});
            return false;
        }
        return true;
    }

    /** The dialog to choose a reader; the choice becomes the identified reader. */
    public DlLeserSl getDlLeserSl(Frame owner) {
        return new DlLeserSl(owner, getIdentifiedReader());
    }

    /** Whether this workstation has an RFID reader; the stand-in controller is never one. */
    public boolean gotRFID() {
        return false;
    }

    public RFIDController getRFIDController() {
        return rfidController;
    }

    /**
     * Opens the file with the desktop's program, waiting up to the given milliseconds for it to
     * appear; false when it could not be opened.
     */
    public boolean openFile(String path, int waitMillis) {
        long end = System.currentTimeMillis() + waitMillis;
        // Polls in 100 ms steps until the file exists or time runs out, e.g. 3000 ms gives about
        // 30 checks; it tries to open the file even if it never appeared.
        while (!new File(path).exists() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is set again on the thread for callers to
                // see.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return openFileGetException(path) == null;
    }

    /** Opens the file with the desktop's program; the exception when that failed, else null. */
    public Exception openFileGetException(String path) {
        try {
            if (GlobalStd.isLinuxOrMac()) {
                // The opener process is started and not waited for, so only a failure to start it
                // is reported.
                new ProcessBuilder("xdg-open", path).start();
            } else {
                Desktop.getDesktop().open(new File(path));
            }
            return null;
        } catch (IOException | RuntimeException e) {
            Logger.getInstance().error(getClass(), e);
            return e;
        }
    }
}
