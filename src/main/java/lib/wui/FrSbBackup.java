package lib.wui;

import de.lorvatra.util.Callback;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Frame;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.common.BackupDB;
import lib.common.Global;

/**
 * Backs the database up through BackupDB into a folder, from the menu or from the backup reminder
 * on closing, which passes the rest of the closing as callback to run when the dialog closes.
 */
public final class FrSbBackup extends ParameterDialog {
    final MustTextField backupFolder;
    private Callback afterBackup;

    public FrSbBackup(Frame owner) {
        super(owner);
        setTitle(getTranslation("TEXT_DB_BACKUP"));
        newPanel();
        currentAttributeList.appendInfoLine(getAppResStr("Die_Datenbank_wird_in_diesen_Ordner_gesichert."));
        backupFolder = createTextField(getAppResStr("Sicherungsordner"), 40);
        // Each backup gets a new folder under backup, named by the time to the second
        // (yyyyMMdd-HHmmss).
        backupFolder.setText(Global.getPerpustakaanUserDataDir() + File.separator + "backup" + File.separator
                + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()));
        creationEnding();
    }

    public FrSbBackup(Frame owner, Callback afterBackup) {
        this(owner);
        this.afterBackup = afterBackup;
    }

    @Override
    protected void act() {
        BackupDB backup = new BackupDB(Global.getInstance().getMainConnection(), backupFolder.getText().trim());
        backup.run();
        // Only the failure is reported. A successful backup closes without a message, and the
        // details of a failure are in the log.
        if (!backup.isSucceeded()) {
            StandardDialog.presentText(this, new String[]{getAppResStr("Datensicherung_fehlgeschlagen"), getAppResStr("Siehe_Log-Datei")});
        }
    }

    @Override
    public void closeInstance() {
        // The callback runs on every close after the dialog is gone, whatever the backup's result.
        // This lets the closing it was passed from go on.
        super.closeInstance();
        if (afterBackup != null) {
            afterBackup.callback();
        }
    }
}
