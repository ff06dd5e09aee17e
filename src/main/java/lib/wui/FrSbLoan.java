package lib.wui;

import java.awt.Frame;

/**
 * List of the media on loan, per loan group, limited and shown as the overdue list.
 */
public final class FrSbLoan extends ListReportDialog {

    public FrSbLoan(Frame owner) {
        super(owner, "Liste_ausgeliehener_Medien");
    }

    @Override
    protected Query getQuery() {
        Query query = new Query().sections("g.AuslGruBz").column("Nachname", "l.Nachname").column("Vorname", "l.Vorname");
        // Within a class, a reader's loans are ordered by Rueckgabe.
        return readerLimits(loanColumns(query).from(LOANS)).orderBy("g.AuslGruBz, l.Nachname, l.Vorname, a.Rueckgabe");
    }
}
