package lib.wui;

import java.awt.Frame;

/**
 * The fetch lists of the learning aids: per class, each title planned for it (KatAuslgru) with
 * one copy for each of its pupils.
 */
public final class FrSbBookFetchLists extends ListReportDialog {

    public FrSbBookFetchLists(Frame owner) {
        super(owner, "Lernmittel-Entnahmeliste");
    }

    @Override
    protected void createGUI() {
        createReaderLimits();
    }

    @Override
    protected Query getQuery() {
        // count(*) runs over the join with Leser, one row a pupil of the class, so the count is
        // the number of its pupils: 25 pupils give 25.
        Query query = new Query().sections("g.AuslGruBz").column("Signatur", SIGNATURE).column("Titel", "k.RAKkurz")
                .column("Anzahl", "count(*)").from("KatAuslgru t join AuslGrupp g on g.AuslGruNi = t.AuslGruNi"
                        + " join Katalog k on k.KatalogNi = t.KatalogNi join Leser l on l.AuslGruNi = t.AuslGruNi");
        // KatalogNi is in the grouping, so titles with the same signature and short title stay
        // apart.
        return readerLimits(query).groupBy("g.AuslGruBz, k.KatalogNi, k.SystemId, k.SignFort, k.RAKkurz").orderBy("g.AuslGruBz, k.RAKkurz");
    }
}
