/*
 * Counts the period's loans and prolongations per StatGruppe. That column lies in the statistic
 * rows themselves, so loansPer needs no join.
 */
package lib.wui;

import de.lorvatra.io.HtmlFile;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

/**
 * Loans and prolongations of the period per statistic group of the catalogue.
 */
public final class FrSbStatisticByStatisticGroup extends StatisticDialog {

    public FrSbStatisticByStatisticGroup(Frame owner) {
        super(owner, "Statistikgruppen-Statistik");
        creationEnding();
    }

    @Override
    protected void write(HtmlFile out, Connection con, Date from, Date to) throws SQLException {
        // false goes with the two count headings, without a reader column.
        table(out, con, loansPer("s.StatGruppe", "", false), from, to, 0, "Statistikgruppe", "Ausleihen", "Verlaengerungen");
    }
}
