package lib.wui;

import java.awt.Frame;

/**
 * The titles of more than one copy: copies, lent and available (DoKata.getAmountOverview and
 * getNbrOfAvailableMedia count the same per title).
 */
public final class FrSbLoanAvailabilityList extends ListReportDialog {

    public FrSbLoanAvailabilityList(Frame owner) {
        super(owner, "Mehrfachexemplar-Uebersicht");
    }

    @Override
    protected void createGUI() {
    }

    @Override
    protected Query getQuery() {
        // The left join keeps copies not on loan, so count(*) counts copies and count(a.MedienNi)
        // only lent ones. A copy is available when unlent and NichtVfNi is 0 or null.
        return new Query().column("Signatur", SIGNATURE).column("Titel", "k.RAKkurz").column("Exemplare", "count(*)")
                .column("ausgeliehen", "count(a.MedienNi)")
                .column("verfuegbar", "sum(case when a.MedienNi is null and coalesce(m.NichtVfNi, 0) = 0 then 1 else 0 end)")
                .from("Katalog k join Medien m on m.KatalogNi = k.KatalogNi left join Ausleihe a on a.MedienNi = m.MedienNi")
                .groupBy("k.KatalogNi, k.SystemId, k.SignFort, k.RAKkurz having count(*) > 1").orderBy("k.RAKkurz, k.KatalogNi");
    }
}
