package lib.wui;

import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.common.Global;

/**
 * Asks before the tables of the database are updated, offering a backup of the database first.
 * Cancelling leaves the database as it is.
 */
public final class DlDbExtensionAfterBackup extends ParameterDialog {
    private final MustTextField backupFolder;

    public DlDbExtensionAfterBackup(GlobalInWui esr, Frame owner) {
        super(owner);
        setTitle(getAppResStr("Datenbank_aktualisieren"));
        newPanel();
        currentAttributeList.appendInfoLine(getAppResStr("Die_Tabellenstruktur_der_Datenbank_wird_aktualisiert."));
        currentAttributeList.appendInfoLine(getAppResStr("Vorher_wird_die_Datenbank_in_diesen_Ordner_gesichert_(leer:_keine_Sicherung)."));
        backupFolder = createTextField(getAppResStr("Sicherungsordner"), 40);
        // The field may be left empty, which means no backup.
        optional();
        // The default is a new folder per run: 8 date digits, a dash and 6 time digits, under
        // backup in the user data directory.
        backupFolder.setText(Global.getPerpustakaanUserDataDir() + File.separator + "backup" + File.separator
                + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()));
        creationEnding();
    }

    /** The folder to back the database up into, "" for no backup. */
    public String getBackupFile() {
        // Trimmed, so a field of blanks only counts as no backup.
        return backupFolder.getText().trim();
    }
}
