/*
 * Loads the entry by its identifier and, only if it is found, appends label and value pairs in
 * print order; an unknown identifier yields no lines, and the data object is freed either way.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.print.DataPropertyPrint;

import lib.data.DoKata;

/**
 * Prints a catalogue entry: its main bibliographic data, signature and media.
 */
public final class PrKataPr extends DataPropertyPrint {

    @Override
    public void load(Identifier identifier) {
        DoKata doKata = new DoKata(GlobalInWui.getInstance());
        if (doKata.load(identifier)) {
            // Each pair is the resource key of the label, then the catalogue column whose text is
            // printed.
            String[][] columns = {{"Autor", "Autor"}, {"Titel", "Titel"}, {"Untertitel", "UntTitel"},
                {"Bandangabe", "Bandangabe"}, {"Auflage", "Auflage"}, {"ISBN", "ISBN"}, {"Schlagworte", "Schlagwort"},
                {"Reihe", "Reihe"}, {"Umfangsangabe", "Umfang"}, {"Annotation", "Annotation"}};
            for (String[] column : columns) {
                append(GlobalInWui.getInstance().getAppResStr(column[0]), doKata.getText(column[1]));
            }
            // Publisher, signature and barcodes come from DoKata helpers rather than from single
            // columns.
            append(GlobalInWui.getInstance().getAppResStr("Verlagsort_/_Verlag"), doKata.getVerlagKomplett());
            append(GlobalInWui.getInstance().getAppResStr("Signatur"), doKata.getSignatureMax());
            append(GlobalInWui.getInstance().getAppResStr("Medien-Barcode"), doKata.getMedienEtikInfo());
        }
        doKata.free();
    }
}
