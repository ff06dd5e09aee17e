/*
 * Counts the period's statistic rows per loan group. StatisticDialog.table receives the query that
 * loansPer builds from the group name and the AuslGrupp join.
 */
package lib.wui;

import de.lorvatra.io.HtmlFile;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

/**
 * Loans, prolongations and borrowing readers of the period per loan group (class).
 */
public final class FrSbStatisticByLoanGroup extends StatisticDialog {

    public FrSbStatisticByLoanGroup(Frame owner) {
        super(owner, "Ausleihgruppen-Statistik");
        creationEnding();
    }

    @Override
    protected void write(HtmlFile out, Connection con, Date from, Date to) throws SQLException {
        // The left join keeps rows whose AuslGruNi has no group, under an empty name. true goes
        // with the extra "Leser" heading.
        table(out, con, loansPer("g.AuslGruBz",
                "left join AuslGrupp g on g.AuslGruNi = s.AuslGruNi", true), from, to, 0, "Ausleihgruppe", "Ausleihen", "Verlaengerungen", "Leser");
    }
}
