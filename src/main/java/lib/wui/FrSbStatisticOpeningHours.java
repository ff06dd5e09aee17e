/*
 * Loans and prolongations come from StatMedien by AuslDatum and AuslZeit, and visits from Anwesend
 * by BeginnAnwd. union all merges them, and the outer query sums each weekday and hour. cell then
 * turns the weekday number into the locale's day name.
 */
package lib.wui;

import de.lorvatra.io.HtmlFile;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormatSymbols;

/**
 * Loans, prolongations and check-ins (Anwesend) of the period per weekday and hour.
 */
public final class FrSbStatisticOpeningHours extends StatisticDialog {

    /** days since 1.1.1900, a Monday, modulo 7: 0 Monday ... 6 Sunday */
    private static final String WEEKDAY = "mod({fn timestampdiff(SQL_TSI_DAY, timestamp('1900-01-01 00:00:00'), %s)}, 7)";

    public FrSbStatisticOpeningHours(Frame owner) {
        super(owner, "Oeffnungszeiten-Statistik");
        creationEnding();
    }

    @Override
    protected void write(HtmlFile out, Connection con, Date from, Date to) throws SQLException {
        // from and to are bound twice, once for each branch. date() drops the time, so a visit at
        // any hour of the last day still counts.
        table(out, con, "select d, h, sum(l), sum(v), sum(b) from (select " + String.format(WEEKDAY, "s.AuslDatum")
                + " d, hour(s.AuslZeit) h, case when s.Verlaeng then 0 else 1 end l, case when s.Verlaeng then 1 else 0 end v, 0 b"
                + " from StatMedien s where s.AuslDatum between ? and ? union all select " + String.format(WEEKDAY, "w.BeginnAnwd")
                + ", hour(w.BeginnAnwd), 0, 0, 1 from Anwesend w where date(w.BeginnAnwd) between ? and ?) u (d, h, l, v, b) group by d, h order by d, h",
                from, to, 0, "Wochentag", "Stunde", "Ausleihen", "Verlaengerungen", "Besuche");
    }

    @Override
    protected String cell(ResultSet result, int column) throws SQLException {
        // getWeekdays is indexed by Calendar constants, SUNDAY 1 to SATURDAY 7. So 0 (Monday)
        // gives (0+1)%7+1 = 2, MONDAY, and 6 (Sunday) gives 7%7+1 = 1, SUNDAY.
        return column == 1 ? DateFormatSymbols.getInstance().getWeekdays()[(result.getInt(1) + 1) % 7 + 1] : super.cell(result, column);
    }
}
