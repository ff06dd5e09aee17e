/*
 * Counts the period's loans, prolongations and readers per PLZ stored in the statistic rows. No
 * join is needed, and true adds the "Leser" column.
 */
package lib.wui;

import de.lorvatra.io.HtmlFile;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

/**
 * Loans, prolongations and borrowing readers of the period per zip code.
 */
public final class FrSbStatisticByZipCode extends StatisticDialog {

    public FrSbStatisticByZipCode(Frame owner) {
        super(owner, "PLZ-Statistik");
        creationEnding();
    }

    @Override
    protected void write(HtmlFile out, Connection con, Date from, Date to) throws SQLException {
        table(out, con, loansPer("s.PLZ", "", true), from, to, 0, "PLZ", "Ausleihen", "Verlaengerungen", "Leser");
    }
}
