/*
 * Lists every medium with signature, title, barcode, media type, location and room, sorted by
 * classification and title. Four optional filters narrow the list. getQuery reads the fields that
 * createGUI builds, so createGUI must have run before the query is made.
 */
package lib.wui;

import de.lorvatra.wuic.MustTextField;

import java.awt.Frame;

import lib.data.DoStandort;

/**
 * List of the media, limited to a media type, a classification group, a location and a room.
 */
public final class FrSbMediaList extends ListReportDialog {

    private MustTextField medArtKb;
    private MustTextField systemId;
    private DataObjectChoice standort;
    private MustTextField raumBez;

    public FrSbMediaList(Frame owner) {
        super(owner, "Medienliste_allgemein");
    }

    @Override
    protected void createGUI() {
        // Each text field is followed by optional(), so leaving it empty is allowed and simply
        // means no restriction.
        medArtKb = createTextField(getAppResStr("Medienart"), 5);
        optional();
        systemId = createTextField(getAppResStr("Systematikgruppe"), 10);
        optional();
        // The "alle" entry stands for no location.
        standort = new DataObjectChoice(getAppResStr("alle"), new DoStandort(), "StOrtBz");
        currentAttributeList.append(getAppResStr("Standort"), standort);
        raumBez = createTextField(getAppResStr("Raum"), 20);
        optional();
    }

    @Override
    protected Query getQuery() {
        // The left join keeps media that have no location; their Standort cell stays empty.
        Query query = new Query().column("Signatur", SIGNATURE).column("Titel", "k.RAKkurz").column("Medien-Etikett", "m.MedienEtik")
                .column("MA", "k.MedArtKb").column("Standort", "s.StOrtBz").column("Raum", "m.RaumBez")
                .from("Medien m join Katalog k on k.KatalogNi = m.KatalogNi left join Standort s on s.StOrtNi = m.StOrtNi")
                .orderBy("k.SystemId, k.SignFort, k.RAKkurz, m.MedienEtik");
        // Each non-blank filter adds one more where condition, and the trimmed text must match
        // exactly. For example, a media type of "BU " filters on k.MedArtKb = 'BU'.
        if (!medArtKb.getText().isBlank()) {
            query.where("k.MedArtKb = ?", medArtKb.getText().trim());
        }
        if (!systemId.getText().isBlank()) {
            query.where("k.SystemId = ?", systemId.getText().trim());
        }
        // Only an identifier above 0 counts as a chosen location; anything else lists all
        // locations.
        if (standort.getSelectedIdentifier().getIntIdentifier() > 0) {
            query.where("m.StOrtNi = ?", standort.getSelectedIdentifier().getIntIdentifier());
        }
        if (!raumBez.getText().isBlank()) {
            query.where("m.RaumBez = ?", raumBez.getText().trim());
        }
        return query;
    }
}
