package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Frame;
import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.common.BackupDB;
import lib.common.Global;

/**
 * Backs the database up through BackupDB and blanks the readers' personal columns in the copy,
 * e.g. for handing it to support; the live database keeps them.
 */
public final class FrSbBackupAnonymized extends ParameterDialog {
    /**
     * These statements run only on the copy. The columns get empty strings, not null, and all rows
     * are changed.
     */
    private static final String[] ANONYMIZATION = {
            "update Leser set Nachname = '', Vorname = '', Strasse = '', FonPrivat = '', FonGesch = '', emailPriv = '',"
                    + " emailGesch = '', ErBeNanam = '', ErBeVornam = '', ErBeEmail = ''",
            "update LeserAbg set Nachname = '', Vorname = ''"};
    /** the key of the copy's passing encryption, which rewrites its files */
    private static final String REWRITING_KEY = "anonymisiert";
    final MustTextField backupFolder;

    public FrSbBackupAnonymized(Frame owner) {
        super(owner);
        setTitle("Anonymisiertes Backup (!)");
        newPanel();
        currentAttributeList.appendInfoLine(getAppResStr("Die_Datenbank_wird_in_diesen_Ordner_gesichert."));
        currentAttributeList.appendInfoLine(getAppResStr("In_der_Sicherung_werden_Namen_und_Anschriften_der_Leser_geloescht."));
        backupFolder = createTextField(getAppResStr("Sicherungsordner"), 40);
        backupFolder.setText(Global.getPerpustakaanUserDataDir() + File.separator + "backup" + File.separator
                + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "-anonym");
        creationEnding();
    }

    @Override
    protected void act() {
        BackupDB backup = new BackupDB(Global.getInstance().getMainConnection(), backupFolder.getText().trim());
        backup.run();
        // If the copy can't be found, nothing is anonymized and the failure message follows.
        File copy = BackupDB.findDatabase(new File(backupFolder.getText().trim()), 1);
        boolean anonymized = false;
        if (backup.isSucceeded() && copy != null) {
            try (Connection connection = BackupDB.open(copy); Statement statement = connection.createStatement();
                    CallableStatement compress = connection.prepareCall("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE(?, ?, 1)")) {
                for (String sql : ANONYMIZATION) {
                    statement.executeUpdate(sql);
                }
                // the tables are rebuilt, so that no page keeps the names in its free space
                for (String table : new String[]{"LESER", "LESERABG"}) {
                    // The copy's current schema is used. The table names are upper case, as Derby
                    // stores unquoted names.
                    compress.setString(1, connection.getSchema());
                    compress.setString(2, table);
                    compress.execute();
                }
                // The copy is shut down first, because the encryption attributes take effect only
                // when the database boots again.
                BackupDB.shutdown(copy);
                // Encrypting the copy and decrypting it again starts its transaction log anew, so
                // that no log file keeps the names either.
                for (String attributes : new String[]{";dataEncryption=true", ";decryptDatabase=true"}) {
                    // The order matters: encrypting and then decrypting leaves the copy
                    // unencrypted, and the key is needed only in between. Each pass ends with a
                    // shutdown so the next one boots anew.
                    DriverManager.getConnection("jdbc:derby:" + copy.getAbsolutePath() + attributes + ";bootPassword=" + REWRITING_KEY).close();
                    BackupDB.shutdown(copy);
                }
                anonymized = true;
            } catch (SQLException e) {
                Logger.getInstance().error(getClass(), e);
                // The copy is also shut down after an error, so it isn't left open. anonymized
                // stays false and the failure is shown.
                BackupDB.shutdown(copy);
            }
        }
        // This one message covers a failed backup, a copy that wasn't found and an error while
        // anonymizing.
        if (!anonymized) {
            StandardDialog.presentText(this, new String[]{getAppResStr("Datensicherung_fehlgeschlagen"), getAppResStr("Siehe_Log-Datei")});
        }
    }
}
