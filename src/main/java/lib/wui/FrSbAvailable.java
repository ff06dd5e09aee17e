/*
 * Lists the media that are neither lent nor marked as not available, with signature, title, label,
 * media type and room.
 */
package lib.wui;

import java.awt.Frame;

/**
 * List of the media available: neither lent nor marked as not available.
 */
public final class FrSbAvailable extends ListReportDialog {

    public FrSbAvailable(Frame owner) {
        super(owner, "Liste_verfuegbarer_Medien");
    }

    @Override
    protected void createGUI() {
    }

    @Override
    protected Query getQuery() {
        // coalesce counts a null NichtVfNi as 0, so null or 0 is listed and 3 is not. Any Ausleihe
        // row for the medium also leaves it out.
        return new Query().column("Signatur", SIGNATURE).column("Titel", "k.RAKkurz").column("Medien-Etikett", "m.MedienEtik")
                .column("MA", "k.MedArtKb").column("Raum", "m.RaumBez")
                .from("Medien m join Katalog k on k.KatalogNi = m.KatalogNi")
                .where("coalesce(m.NichtVfNi, 0) = 0 and not exists (select * from Ausleihe a where a.MedienNi = m.MedienNi)")
                .orderBy("k.SystemId, k.SignFort, k.RAKkurz, m.MedienEtik");
    }
}
