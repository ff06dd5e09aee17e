package lib.wui;

import de.lorvatra.wuic.MustDateField;

import java.awt.Frame;

/**
 * The media not inventoried since a date: their inventory date (set at loan, return and scan)
 * lies before it or is missing.
 */
public final class FrSbInventoryList extends ListReportDialog {

    private MustDateField seit;

    public FrSbInventoryList(Frame owner) {
        super(owner, "Inventurliste");
    }

    @Override
    protected void createGUI() {
        seit = createDateField(getAppResStr("Nicht_inventarisiert_seit"));
    }

    @Override
    protected Query getQuery() {
        // A missing date must be tested on its own, because a comparison with null is never true
        // in SQL. Without it, never-inventoried media would drop out.
        return new Query().column("Signatur", SIGNATURE).column("Titel", "k.RAKkurz").column("Medien-Etikett", "m.MedienEtik")
                .column("Raum", "m.RaumBez").column("Inventurdatum", "m.InventDat").from("Medien m join Katalog k on k.KatalogNi = m.KatalogNi")
                .where("(m.InventDat < ? or m.InventDat is null)", seit.getSqlDate()).orderBy("k.SystemId, k.SignFort, k.RAKkurz, m.MedienEtik");
    }
}
