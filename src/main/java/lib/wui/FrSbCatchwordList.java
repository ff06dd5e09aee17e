/*
 * Lists titles with their signature under each catchword, one section per catchword, by joining
 * catchwords through SchlagwKet to catalogue entries. createGUI adds the prefix field and marks it
 * optional, and getQuery reads it.
 */
package lib.wui;

import de.lorvatra.wuic.MustTextField;

import java.awt.Frame;
import java.util.Locale;

/**
 * The titles per catchword, limited to the catchwords beginning with the text given.
 */
public final class FrSbCatchwordList extends ListReportDialog {

    private MustTextField schlagwort;

    public FrSbCatchwordList(Frame owner) {
        super(owner, "Schlagwort-Liste");
    }

    @Override
    protected void createGUI() {
        schlagwort = createTextField(getAppResStr("Schlagwort"), 30);
        optional();
    }

    @Override
    protected Query getQuery() {
        // Both sides are upper-cased (ROOT locale) for a case-blind prefix match, e.g. "ge"
        // becomes "GE%"; an empty field gives "%", matching every catchword.
        return new Query().sections("s.Schlagwort").column("Titel", "k.RAKkurz").column("Signatur", SIGNATURE)
                .from("Schlagwort s join SchlagwKet c on c.SchlagwortNi = s.SchlagwortNi join Katalog k on k.KatalogNi = c.KatalogNi")
                .where("upper(s.Schlagwort) like ?", schlagwort.getText().trim().toUpperCase(Locale.ROOT) + "%")
                .orderBy("s.Schlagwort, k.RAKkurz");
    }
}
