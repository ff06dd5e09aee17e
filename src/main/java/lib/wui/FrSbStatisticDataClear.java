/*
 * act first counts the StatMedien rows before the chosen day, asks the user to confirm that
 * number, and only then deletes them. The outcome or the database error goes to the owner frame's
 * status line, but only when that frame is a MessageReceiver.
 */
package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.MustDateField;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import lib.common.Global;

/**
 * Deletes the statistic data (StatMedien rows) of the loans and prolongations before the chosen
 * day, after the user confirmed their number.
 */
public final class FrSbStatisticDataClear extends ParameterDialog {

    private final MustDateField vor;

    public FrSbStatisticDataClear(Frame owner) {
        super(owner);
        setTitle(getAppResStr("Statistikdaten_loeschen"));
        newPanel();
        vor = createDateField(getAppResStr("Loeschen_vor_dem"));
        creationEnding();
    }

    @Override
    protected void act() {
        // The condition is a strict "<", so rows of the chosen day itself stay; choosing 1 August
        // deletes up to 31 July.
        Date date = vor.getSqlDate();
        Connection con = Global.getInstance().getMainConnection();
        // Both statements are prepared together and closed by try-with-resources, also when the
        // user declines.
        try (PreparedStatement count = con.prepareStatement("select count(*) from StatMedien where AuslDatum < ?");
                PreparedStatement delete = con.prepareStatement("delete from StatMedien where AuslDatum < ?")) {
            count.setDate(1, date);
            int rows;
            try (ResultSet result = count.executeQuery()) {
                // count(*) always yields exactly one row, so the result of next() needs no check.
                result.next();
                rows = result.getInt(1);
            }
            if (StandardDialog.generalConfirme(this, getTitle(), new String[] {rows + " " + getAppResStr("Eintraege_loeschen?")})) {
                delete.setDate(1, date);
                // The message reports executeUpdate's own count, which may differ from the
                // confirmed number if rows changed in between.
                tell(delete.executeUpdate() + " " + getAppResStr("Statistikdaten_geloescht"));
            }
        }
        catch (SQLException e) {
            // An error before the delete leaves every row in place.
            Logger.getInstance().error(getClass(), e);
            tell(e.getMessage());
        }
    }

    /**
     * The message is dropped silently when the owner is not a MessageReceiver.
     */
    private void tell(String message) {
        if (ownerFrame instanceof MessageReceiver) {
            ((MessageReceiver) ownerFrame).receive(message);
        }
    }
}
