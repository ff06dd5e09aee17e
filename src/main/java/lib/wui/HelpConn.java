package lib.wui;

import de.lorvatra.wuic.StandardDialog;

import java.awt.Frame;

import lib.common.R;

/**
 * Help shown when the program started without a database connection: it points to the base
 * parameters, where the connection is set.
 */
public final class HelpConn {

    /**
     * Only the static open is used; there are no instances.
     */
    private HelpConn() {
    }

    public static void open(Frame owner) {
        // The empty second line sets the message apart from the two lines about the base
        // parameters and the restart.
        StandardDialog.presentText(owner, new String[]{
            R.getString("Keine_Verbindung_zur_Datenbank."), "",
            R.getString("Die_Datenbankverbindung_wird_unter_Administration_/_Basis-Parameter_festgelegt."),
            R.getString("Danach_ist_die_Anwendung_neu_zu_starten.")});
    }
}
