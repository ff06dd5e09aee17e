package lib.wui;

import java.awt.Frame;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lib.dto.ReaderLoanCountDto;
import lib.service.LeserService;

/**
 * The readers with their number of loans, per loan group, most loans first: whom to reward.
 */
public final class FrRewardReaders extends ListReportDialog {

    public FrRewardReaders(Frame owner) {
        super(owner, "FrRewardReaders_Title");
    }

    /**
     * The dialog has no controls beyond those of ListReportDialog.
     */
    @Override
    protected void createGUI() {
    }

    /** only the headings and sections: the rows come from LeserService */
    @Override
    protected Query getQuery() {
        // The "0" only reserves the Ausleihen column; the real counts come from getRows.
        return new Query().sections("g.AuslGruBz").column("Nachname", "l.Nachname").column("Vorname", "l.Vorname").column("Ausleihen", "0");
    }

    @Override
    protected List<Object[]> getRows(Connection connection, Query query) {
        List<Object[]> rows = new ArrayList<>();
        // Rows are sorted by loan group, with a missing group treated as "" and so placed first.
        // Within a group, negating the count puts most loans first.
        new LeserService().getReadersWithLoanCount().stream()
                .sorted(Comparator.comparing((ReaderLoanCountDto reader) -> reader.auslGruBz == null ? "" : reader.auslGruBz)
                        .thenComparing(reader -> -reader.loanCount))
                .forEach(reader -> rows.add(new Object[] { reader.auslGruBz, (reader.akademGrad + " " + reader.nachname).trim(), reader.vorname,
                        reader.loanCount }));
        return rows;
    }
}
