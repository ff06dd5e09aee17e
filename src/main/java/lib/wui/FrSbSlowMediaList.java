/*
 * Reports loans past their return date, restricted by the inherited reader limits. For each it
 * shows the loan columns, the days overdue, the reader and the loan group, sorted by label then
 * reader.
 */
package lib.wui;

import de.lorvatra.util.MustCalendar;

import java.awt.Frame;

/**
 * List of the overdue media, ordered by medium (the overdue list orders them by reader).
 */
public final class FrSbSlowMediaList extends ListReportDialog {

    public FrSbSlowMediaList(Frame owner) {
        super(owner, "Liste_saeumiger_Medien");
    }

    @Override
    protected Query getQuery() {
        // Tage counts the days from the return date to today; a loan due Monday shows 3 on
        // Thursday. The strict "<" keeps loans due today out.
        Query query = loanColumns(new Query()).column("Tage", "{fn timestampdiff(SQL_TSI_DAY, a.Rueckgabe, CURRENT_DATE)}")
                .column("Nachname", "l.Nachname").column("Vorname", "l.Vorname").column("Ausleihgruppe", "g.AuslGruBz").from(LOANS);
        return readerLimits(query.where("a.Rueckgabe < ?", MustCalendar.getTodaySqlDate()))
                .orderBy("coalesce(a.MedienEtik, k.LeihCode), l.Nachname, l.Vorname");
    }
}
