package lib.wui;

import de.lorvatra.io.HtmlFile;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

/**
 * Loans, prolongations and borrowing readers of the period per age of the reader on the loan day.
 */
public final class FrSbStatisticByUserAge extends StatisticDialog {

    public FrSbStatisticByUserAge(Frame owner) {
        super(owner, "Leseralter-Statistik");
        creationEnding();
    }

    @Override
    protected void write(HtmlFile out, Connection con, Date from, Date to) throws SQLException {
        // The age is taken on the loan day, not today; the left join keeps loans whose reader row
        // no longer exists, with an empty age.
        table(out, con, loansPer("{fn timestampdiff(SQL_TSI_YEAR, l.Geboren, s.AuslDatum)}",
                "left join Leser l on l.LeserNi = s.LeserNi", true), from, to, 0, "Alter", "Ausleihen", "Verlaengerungen", "Leser");
    }
}
