package lib.wui;

import java.awt.Frame;

/**
 * The return list of a class: its pupils with all their loans and a column to tick each return,
 * one table per loan group.
 */
public final class FrSbReturnList extends ListReportDialog {

    public FrSbReturnList(Frame owner) {
        super(owner, "Rueckgabe-Liste");
    }

    @Override
    protected void createGUI() {
        // Only the reader limits are built; the base dialog adds no other fields here.
        createReaderLimits();
    }

    @Override
    protected Query getQuery() {
        // The empty "Zurueck" column leaves a box to tick by hand. The label falls back to
        // k.LeihCode when the loan has none.
        Query query = new Query().sections("g.AuslGruBz").column("Schueler", READER).column("Titel", "k.RAKkurz")
                .column("Medien-Etikett", "coalesce(a.MedienEtik, k.LeihCode)").column("Zurueck", "''");
        return readerLimits(query.from(LOANS)).orderBy("g.AuslGruBz, l.Nachname, l.Vorname, k.RAKkurz");
    }
}
