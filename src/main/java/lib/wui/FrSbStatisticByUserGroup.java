/*
 * Counts the period's loans, prolongations and readers per reader group, joined from LeserGrupp by
 * the LeserGruNi of each statistic row.
 */
package lib.wui;

import de.lorvatra.io.HtmlFile;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

/**
 * Loans, prolongations and borrowing readers of the period per reader group.
 */
public final class FrSbStatisticByUserGroup extends StatisticDialog {

    public FrSbStatisticByUserGroup(Frame owner) {
        super(owner, "Benutzergruppen-Statistik");
        creationEnding();
    }

    @Override
    protected void write(HtmlFile out, Connection con, Date from, Date to) throws SQLException {
        // The left join keeps rows whose group is gone, under an empty name. true goes with the
        // "Leser" heading.
        table(out, con, loansPer("g.LeserGruBz",
                "left join LeserGrupp g on g.LeserGruNi = s.LeserGruNi", true), from, to, 0, "Benutzergruppe", "Ausleihen", "Verlaengerungen", "Leser");
    }
}
