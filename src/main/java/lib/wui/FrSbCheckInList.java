/*
 * Lists reader check-ins from the Anwesend table with start, end, name and loan group, ordered by
 * start time. Both date fields default to today, and getQuery filters on the start time only.
 */
package lib.wui;

import de.lorvatra.util.MustCalendar;
import de.lorvatra.wuic.MustDateField;

import java.awt.Frame;
import java.sql.Timestamp;

/**
 * The check-ins of readers from one day to another, both included.
 */
public final class FrSbCheckInList extends ListReportDialog {

    private MustDateField von;
    private MustDateField bis;

    public FrSbCheckInList(Frame owner) {
        super(owner, "Check-In-Liste");
    }

    @Override
    protected void createGUI() {
        von = createDateField(getAppResStr("von"));
        von.setDate(MustCalendar.getTodaySqlDate());
        bis = createDateField(getAppResStr("bis"));
        bis.setDate(MustCalendar.getTodaySqlDate());
    }

    @Override
    protected Query getQuery() {
        // A half-open range from midnight of von to midnight after bis keeps every check-in of the
        // bis day, e.g. von = bis gives one full day; the left join keeps readers without a loan
        // group.
        return new Query().column("Beginn", "n.BeginnAnwd").column("Ende", "n.EndeAnwd").column("Nachname", "l.Nachname")
                .column("Vorname", "l.Vorname").column("Ausleihgruppe", "g.AuslGruBz")
                .from("Anwesend n join Leser l on l.LeserNi = n.LeserNi left join AuslGrupp g on g.AuslGruNi = l.AuslGruNi")
                .where("n.BeginnAnwd >= ? and n.BeginnAnwd < ?", Timestamp.valueOf(von.getSqlDate().toLocalDate().atStartOfDay()),
                        Timestamp.valueOf(bis.getSqlDate().toLocalDate().plusDays(1).atStartOfDay()))
                .orderBy("n.BeginnAnwd");
    }
}
