/*
 * Counts the period's loans and prolongations per systematics group, labelled by id and name
 * through a left join on System.
 */
package lib.wui;

import de.lorvatra.io.HtmlFile;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

/**
 * Loans and prolongations of the period per systematics group.
 */
public final class FrSbStatisticBySystematics extends StatisticDialog {

    public FrSbStatisticBySystematics(Frame owner) {
        super(owner, "Systematikgruppen-Statistik");
        creationEnding();
    }

    @Override
    protected void write(HtmlFile out, Connection con, Date from, Date to) throws SQLException {
        // coalesce keeps the label when System has no row for the id, giving "ABC " rather than
        // null, since concatenation with null yields null in SQL.
        table(out, con, loansPer("trim(s.SystemId) || ' ' || coalesce(y.SystemBz, '')",
                "left join System y on y.SystemId = s.SystemId", false), from, to, 0, "Systematikgruppe", "Ausleihen", "Verlaengerungen");
    }
}
