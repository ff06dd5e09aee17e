package lib.wui;

import java.awt.Frame;

/**
 * The loans per class: each title with the number of its copies lent to the class.
 */
public final class FrSbGroupLendList extends ListReportDialog {

    public FrSbGroupLendList(Frame owner) {
        super(owner, "Gruppenausleihliste");
    }

    @Override
    protected void createGUI() {
        createReaderLimits();
    }

    @Override
    protected Query getQuery() {
        Query query = new Query().sections("g.AuslGruBz").column("Titel", "k.RAKkurz").column("Anzahl", "count(*)").from(LOANS);
        // KatalogNi is grouped too, so two titles with the same RAKkurz stay separate rows.
        return readerLimits(query).groupBy("g.AuslGruBz, k.KatalogNi, k.RAKkurz").orderBy("g.AuslGruBz, k.RAKkurz");
    }
}
