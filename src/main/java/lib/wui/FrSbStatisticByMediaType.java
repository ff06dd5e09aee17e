package lib.wui;

import de.lorvatra.io.HtmlFile;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

/**
 * Per media type: loans and prolongations of the period, the stock at its end (media captured by
 * then, or without capture date, and not in the media bin), the media captured and those removed
 * within it.
 */
public final class FrSbStatisticByMediaType extends StatisticDialog {

    public FrSbStatisticByMediaType(Frame owner) {
        super(owner, "Medienart-Statistik");
        creationEnding();
    }

    @Override
    protected void write(HtmlFile out, Connection con, Date from, Date to) throws SQLException {
        // Each union branch fills one column and zeros the others; the outer query sums them per
        // media type. Stock counts media captured by the end, or with no capture date, and not in
        // MedienAbg. A medium captured within the period and listed in MedienAbg adds 1 to
        // Neuzugang and 0 to Bestand. The left join keeps types with no MedArt row, which get an
        // empty name.
        table(out, con, "select trim(t.g) || ' ' || coalesce(a.MedArtBz, ''), l, v, b, n, d from (select g, sum(l) l, sum(v) v,"
                + " sum(b) b, sum(n) n, sum(d) d from (select s.MedArtKb g, case when s.Verlaeng then 0 else 1 end l,"
                + " case when s.Verlaeng then 1 else 0 end v, 0 b, 0 n, 0 d from StatMedien s where s.AuslDatum between ? and ?"
                + " union all select k.MedArtKb, 0, 0, case when m.MedienNi in (select MedienNi from MedienAbg) then 0 else 1 end,"
                + " case when m.ErfassDat >= ? then 1 else 0 end, 0 from Medien m join Katalog k on k.KatalogNi = m.KatalogNi"
                + " where m.ErfassDat is null or m.ErfassDat <= ?"
                + " union all select k.MedArtKb, 0, 0, 0, 0, 1 from MedienAbg r join Katalog k on k.KatalogNi = r.KatalogNi"
                + " where r.AbgDatum between ? and ?) u (g, l, v, b, n, d) group by g) t left join MedArt a on a.MedArtKb = t.g order by t.g",
                from, to, 0, "Medienart", "Ausleihen", "Verlaengerungen", "Bestand", "Neuzugang", "Abgang");
    }
}
