/*
 * Proposes a backup folder, checks it, and then swaps the live database for the backup under a
 * shut-down Derby. The program's global data and main connection are dropped before the shutdown
 * and built again afterwards, in the same order, whether or not the restore succeeded.
 */
package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Frame;
import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;

import lib.common.BackupDB;
import lib.common.Global;

/**
 * Replaces the database by a backup that FrSbBackup wrote (Derby's restoreFrom), then reopens the
 * program's connection. A folder that holds no backup is refused.
 */
public final class FrSbRestore extends ParameterDialog {
    final MustTextField backupFolder;

    public FrSbRestore(Frame owner) {
        super(owner);
        setTitle(getTranslation("TEXT_RESTORE_DB"));
        newPanel();
        currentAttributeList.appendInfoLine(getAppResStr("Die_Datenbank_wird_durch_die_Sicherung_in_diesem_Ordner_ersetzt."));
        currentAttributeList.appendInfoLine(getAppResStr("Alle_Aenderungen_seit_der_Sicherung_gehen_verloren."));
        backupFolder = createTextField(getAppResStr("Sicherungsordner"), 40);
        // listFiles returns null when the backup folder is missing or unreadable, so the field
        // then stays empty. Otherwise the last subfolder by path name is proposed.
        File[] backups = new File(Global.getPerpustakaanUserDataDir(), "backup").listFiles(File::isDirectory);
        if (backups != null && backups.length > 0) {
            Arrays.sort(backups);
            backupFolder.setText(backups[backups.length - 1].getPath());
        }
        creationEnding();
    }

    @Override
    protected boolean isInputAccepted() {
        if (!super.isInputAccepted()) {
            return false;
        }
        // act repeats this same search, so a folder accepted here is found again there.
        if (BackupDB.findDatabase(new File(backupFolder.getText().trim()), 1) == null) {
            setMessageToKeep(getAppResStr("Keine_Datensicherung_in_diesem_Ordner"), backupFolder);
            return false;
        }
        return true;
    }

    @Override
    protected void act() {
        File backup = BackupDB.findDatabase(new File(backupFolder.getText().trim()), 1);
        Global global = Global.getInstance();
        // The part before the first ';' is the bare database URL, so the shutdown and restoreFrom
        // attributes are appended to it without any earlier attributes.
        String database = global.connectionSpecification.split(";")[0];
        // Global data and the main connection go first, so nothing still uses the connection that
        // the shutdown ends.
        global.destroyGlobalDataObjects();
        global.closeMainConnection();
        try {
            // A successful Derby shutdown always throws, so the exception is expected. Any other
            // failure here is swallowed as well.
            DriverManager.getConnection(database + ";shutdown=true");
        } catch (SQLException e) {
            // Derby reports a shutdown as exception 08006
        }
        try {
            // The connection is only needed to trigger the restore, so it is closed at once.
            DriverManager.getConnection(database + ";restoreFrom=" + backup.getAbsolutePath()).close();
            Logger.getInstance().info(getClass(), "database restored from " + backup);
        } catch (SQLException e) {
            Logger.getInstance().error(getClass(), e);
            // After a failed restore the steps below still run and reopen the existing database.
            StandardDialog.presentText(this, new String[]{getAppResStr("Wiederherstellung_fehlgeschlagen"), getAppResStr("Siehe_Log-Datei")});
        }
        // Connections must exist before the global data objects, and Global's objects before
        // GlobalInWui's.
        global.createOrCheckConnections();
        global.createGlobalDataObjects();
        GlobalInWui.getInstance().createGlobalDataObjects();
    }
}
