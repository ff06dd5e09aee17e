package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.LoadFrame;
import de.lorvatra.wuic.StandardDialog;

import java.awt.EventQueue;
import java.awt.Frame;

import lib.common.BackupDB;
import lib.common.Global;
import lib.common.TableCreator;

/**
 * Brings the tables of the database to the current structure in a thread of its own: backup
 * first, then the table update, then the session's data objects anew. Progress goes to the owner.
 */
public final class DbModification {
    private final GlobalInWui esr;
    private final Frame owner;
    /**
     * Set by execute; null until the first call, and replaced by each later call.
     */
    private Thread thread;

    public DbModification(GlobalInWui esr, Frame owner) {
        this.esr = esr;
        this.owner = owner;
    }

    /** Starts the update; backupFile is the backup folder, "" for none. */
    public void execute(String backupFile, int todo) {
        thread = new Thread(() -> {
            if (!backupFile.isEmpty()) {
                report(esr.getAppResStr("Datensicherung") + " ...");
                new BackupDB(Global.getInstance().getMainConnection(), backupFile).run();
            }
            // The global data objects are destroyed before the tables change and are recreated
            // only after the connection has been reopened.
            Global.getInstance().destroyGlobalDataObjects();
            // createTables sends its progress through report; its boolean result picks both the
            // log line and the closing status text.
            boolean updated = new TableCreator().createTables(todo, this::report);
            Global.getInstance().closeMainConnection();
            Global.getInstance().createOrCheckConnections();
            Global.getInstance().createGlobalDataObjects();
            esr.createGlobalDataObjects();
            Logger.getInstance().info(getClass(), "table update from " + todo + (updated ? " done" : " failed"));
            report(esr.getAppResStr(updated ? "Datenbank_aktualisiert" : "Datenbank_nicht_vollstaendig_aktualisiert"));
            if (!updated) {
                // The dialog is shown through the event queue because this code runs on the worker
                // thread, not on the Swing event thread.
                EventQueue.invokeLater(() -> StandardDialog.presentText(owner,
                        new String[]{esr.getAppResStr("Datenbank_nicht_vollstaendig_aktualisiert"), esr.getAppResStr("Siehe_Log-Datei")}));
            }
        }, "DbModification");
        thread.start();
    }

    public Thread getThread() {
        return thread;
    }

    /**
     * Each text is handed to the event thread; an owner that is neither a LoadFrame nor a
     * MessageReceiver gets no text at all.
     */
    private void report(String text) {
        EventQueue.invokeLater(() -> {
            if (owner instanceof LoadFrame) {
                ((LoadFrame) owner).setStatusText(text);
            } else if (owner instanceof MessageReceiver) {
                ((MessageReceiver) owner).receive(text);
            }
        });
    }
}
