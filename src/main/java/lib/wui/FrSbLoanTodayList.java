/*
 * Lists the loans whose loan date is today, with the reader's name and loan group in front of the
 * loan columns, sorted by reader and title.
 */
package lib.wui;

import de.lorvatra.util.MustCalendar;

import java.awt.Frame;

/**
 * List of the loans made today.
 */
public final class FrSbLoanTodayList extends ListReportDialog {

    public FrSbLoanTodayList(Frame owner) {
        super(owner, "Tagesausleihliste");
    }

    @Override
    protected void createGUI() {
    }

    @Override
    protected Query getQuery() {
        // Today's date is bound as a parameter and compared with equality, so only loans stamped
        // with exactly today's SQL date appear.
        return loanColumns(new Query().column("Nachname", "l.Nachname").column("Vorname", "l.Vorname").column("Ausleihgruppe", "g.AuslGruBz"))
                .from(LOANS).where("a.AuslDatum = ?", MustCalendar.getTodaySqlDate()).orderBy("l.Nachname, l.Vorname, k.RAKkurz");
    }
}
