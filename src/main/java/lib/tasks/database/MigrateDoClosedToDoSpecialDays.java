/*
 * Copies every row of the old Closed table into the SpecialDay table as a special day of type
 * CLOSED, creating SpecialDay first when querying it fails. A second data object writes the new
 * rows while the first one is still reading, so the read cursor is not disturbed by the inserts.
 */
package lib.tasks.database;

import de.lorvatra.dataobj.DbModifier;

import lib.data.A;
import lib.data.DoSpecialDay;

public class MigrateDoClosedToDoSpecialDays {

    public void migrateToV64() {
        DoSpecialDay doSpecialDay = new DoSpecialDay();
        // Erzeugen, wenn nicht da
        if (!doSpecialDay.openQuery("SELECT * FROM SpecialDay")) {
            new DbModifier().createTable(doSpecialDay.getConnection(),
                    doSpecialDay);
        }
        // dasselbe Datenobjekt liest die alte Tabelle Closed
        doSpecialDay.openQuery("SELECT * FROM Closed");
        // Each Closed row becomes one new row with a freshly allocated identifier, keeping its
        // start date, end date and description. The type is always set to CLOSED.
        DoSpecialDay doSpecialDayNew = new DoSpecialDay();
        while (doSpecialDay.nextRow()) {
            doSpecialDayNew.newRowWithNextIdentifierAllocation();
            doSpecialDayNew.setDate(A.SPECIAL_DAY_START, doSpecialDay.getDate("DtClosed"));
            doSpecialDayNew.setDate(A.SPECIAL_DAY_END, doSpecialDay.getDate("DtClosedTo"));
            doSpecialDayNew.setText(A.SPECIAL_DAY_DESCRIPTION, doSpecialDay.getText("ClosedBz"));
            doSpecialDayNew.setText(A.SPECIAL_DAY_TYPE, DoSpecialDay.SpecialDayType.CLOSED.toString());
            doSpecialDayNew.save();
        }
        doSpecialDay.closeQuery();
    }
}
