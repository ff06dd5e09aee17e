package lib.wui;

import java.awt.Frame;

/**
 * The class overview of the learning aids: per class, its pupils by the titles planned for it; a
 * cell holds the barcode of the copy lent, else "K" when bought, else the pupil's decision
 * (LeserBuchInfo: L, K, E).
 */
public class FrSbDeliveryTable extends ListReportDialog {

    public FrSbDeliveryTable(Frame owner) {
        super(owner, "Lernmittel-Klassenuebersicht");
    }

    @Override
    protected void createGUI() {
        createReaderLimits();
    }

    @Override
    protected Query getQuery() {
        // The cell falls through three choices: the highest barcode of a copy lent, else 'K' when
        // a Kauf row exists, else the decision. max() gives null over no rows, which lets coalesce
        // move on.
        Query query = new Query().matrix("g.AuslGruBz", "Schueler", READER, "k.RAKkurz", "coalesce((select max(m.MedienEtik) from Ausleihe a"
                + " join Medien m on m.MedienNi = a.MedienNi where a.LeserNi = l.LeserNi and m.KatalogNi = k.KatalogNi),"
                + " (select max('K') from Kauf c where c.LeserNi = l.LeserNi and c.KatalogNi = k.KatalogNi),"
                + " (select max(b.EntscheiKL) from LeserBuchInfo b where b.LeserNi = l.LeserNi and b.KatalogNi = k.KatalogNi))")
                .from("Leser l join AuslGrupp g on g.AuslGruNi = l.AuslGruNi join KatAuslgru t on t.AuslGruNi = l.AuslGruNi"
                        + " join Katalog k on k.KatalogNi = t.KatalogNi");
        return readerLimits(query).orderBy("g.AuslGruBz, l.Nachname, l.Vorname, k.RAKkurz");
    }
}
