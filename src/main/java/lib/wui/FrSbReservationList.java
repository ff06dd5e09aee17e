/*
 * Lists every reservation with its title, priority, reservation date and reader, and how many
 * copies of the title are available right now. getQuery supplies the whole report and createGUI
 * adds no fields of its own.
 */
package lib.wui;

import java.awt.Frame;

/**
 * The reservations with the number of copies of the title available now.
 */
public final class FrSbReservationList extends ListReportDialog {

    public FrSbReservationList(Frame owner) {
        super(owner, "Reservierungs-Liste");
    }

    @Override
    protected void createGUI() {
    }

    @Override
    protected Query getQuery() {
        // "verfuegbar" counts media of the title whose NichtVfNi is null or 0 and that have no
        // Ausleihe row. For example, with three copies, one lent and one with NichtVfNi 1, it
        // shows 1. The ordering keeps the reservations of one title together, by priority and then
        // by date.
        return new Query().column("Titel", "k.RAKkurz").column("Prioritaet", "v.Prioritaet").column("Vormerkdatum", "v.VormerkDat")
                .column("Nachname", "l.Nachname").column("Vorname", "l.Vorname")
                .column("verfuegbar", "(select count(*) from Medien m where m.KatalogNi = k.KatalogNi and coalesce(m.NichtVfNi, 0) = 0"
                        + " and not exists (select * from Ausleihe a where a.MedienNi = m.MedienNi))")
                .from("Vormerkung v join Leser l on l.LeserNi = v.LeserNi join Katalog k on k.KatalogNi = v.KatalogNi")
                .orderBy("k.RAKkurz, v.Prioritaet, v.VormerkDat");
    }
}
