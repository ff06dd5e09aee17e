/*
 * Writes two lists one after the other. The hit list ranks titles by their loans in the period.
 * The flop list covers every title that has at least one medium, with its loan count, fewest
 * first, so titles never lent come at the top. Both lists take their size from the same field.
 */
package lib.wui;

import de.lorvatra.io.HtmlFile;
import de.lorvatra.wuic.MustIntField;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

/**
 * The titles lent most in the period (hits) and those of the stock lent least (flops, titles not
 * lent first); prolongations do not count.
 */
public final class FrSbStatisticHitFlop extends StatisticDialog {

    /**
     * Sets how many titles each list gets, 20 by default, passed to table.
     */
    private final MustIntField anzahl;

    public FrSbStatisticHitFlop(Frame owner) {
        super(owner, "Hit-/Flop-Liste");
        anzahl = createIntField(getAppResStr("Anzahl"));
        anzahl.setIntValue(20);
        creationEnding();
    }

    @Override
    protected void write(HtmlFile out, Connection con, Date from, Date to) throws SQLException {
        out.writeln("<h3>" + getAppResStr("Hit-Liste") + "</h3>");
        // Grouping by KatalogNi as well keeps two titles with the same short title apart. Ties are
        // ordered by title.
        table(out, con, "select k.RAKkurz, count(*) from StatMedien s join Medien m on m.MedienNi = s.MedienNi"
                + " join Katalog k on k.KatalogNi = m.KatalogNi where s.Verlaeng = false and s.AuslDatum between ? and ?"
                + " group by k.KatalogNi, k.RAKkurz order by 2 desc, 1", from, to, anzahl.getIntValue(), "Titel", "Ausleihen");
        out.writeln("<h3>" + getAppResStr("Flop-Liste") + "</h3>");
        // The correlated subquery yields 0 for a title with no loans, which a join with group by
        // would drop.
        table(out, con, "select k.RAKkurz, (select count(*) from StatMedien s join Medien m on m.MedienNi = s.MedienNi"
                + " where m.KatalogNi = k.KatalogNi and s.Verlaeng = false and s.AuslDatum between ? and ?) n from Katalog k"
                + " where k.KatalogNi in (select KatalogNi from Medien) order by n, 1", from, to, anzahl.getIntValue(), "Titel", "Ausleihen");
    }
}
