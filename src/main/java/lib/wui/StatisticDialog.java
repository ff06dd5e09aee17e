package lib.wui;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.io.HtmlFile;
import de.lorvatra.middle.FileOutputThread;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.util.Browser;
import de.lorvatra.wuic.MustDateField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.EventQueue;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import lib.common.Global;

/**
 * Dialog of a statistic over a period (from, to; preset to this year up to today). OK writes the
 * statistic's HTML tables into the statistic folder and opens the page in the browser, as
 * FrSbSlowList does. The data are the StatMedien rows, one per loan and per prolongation.
 */
public abstract class StatisticDialog extends ParameterDialog {

    private final MustDateField von;
    private final MustDateField bis;
    /** the thread writing the page, once OK was pressed */
    FileOutputThread statisticThread;

    /** The subclass adds its own fields, then calls creationEnding. */
    protected StatisticDialog(Frame owner, String titleKey) {
        super(owner);
        setTitle(getAppResStr(titleKey));
        newPanel();
        von = createDateField(getAppResStr("Von_Datum"));
        bis = createDateField(getAppResStr("Bis_Datum"));
        Calendar newYear = Calendar.getInstance();
        // Only the day changes; the time of day stays as now.
        newYear.set(Calendar.DAY_OF_YEAR, 1);
        von.setDate(newYear.getTime());
        bis.setDate(new java.util.Date());
    }

    /** Writes the statistic's tables for the period. */
    protected abstract void write(HtmlFile out, Connection con, Date from, Date to) throws SQLException;

    /**
     * The query of the rows "group, loans, prolongations[, readers]" over the StatMedien rows s of
     * the period; group is an expression over s and the tables joined, readers those who borrowed.
     */
    protected static String loansPer(String group, String join, boolean readers) {
        // A row with Verlaeng true counts as a prolongation, any other as a loan. A reader who
        // borrows twice within one group counts once there. The two ? are the period's bounds.
        return "select g, sum(case when Verlaeng then 0 else 1 end), sum(case when Verlaeng then 1 else 0 end)"
                + (readers ? ", count(distinct LeserNi)" : "") + " from (select " + group + " g, s.Verlaeng, s.LeserNi"
                + " from StatMedien s " + join + " where s.AuslDatum between ? and ?) t group by g order by g";
    }

    /**
     * Writes a table of the query's rows under the headings (resource keys). The query's
     * parameters are bound to from, to, from, to, ...; maxRows 0 writes every row.
     */
    protected void table(HtmlFile out, Connection con, String sql, Date from, Date to, int maxRows, String... headings)
            throws SQLException {
        String[] labels = new String[headings.length];
        for (int i = 0; i < headings.length; i++) {
            labels[i] = getAppResStr(headings[i]);
        }
        out.writeln("<table border=1 cellspacing=0 cellpadding=3>");
        out.writeTableHeader(labels);
        try (PreparedStatement statement = con.prepareStatement(sql)) {
            // Parameters alternate: odd ones get from, even ones get to. Every pair in the SQL
            // must therefore be written as from, then to, for example "between ? and ?".
            for (int i = 1; i <= statement.getParameterMetaData().getParameterCount(); i++) {
                statement.setDate(i, i % 2 == 1 ? from : to);
            }
            // 0 means no limit in JDBC.
            statement.setMaxRows(maxRows);
            try (ResultSet result = statement.executeQuery()) {
                String[] cells = new String[headings.length];
                // statisticThread is set in act, so this can only run within its run. When the
                // thread is told to stop, the rest of the rows are skipped, but the table is still
                // closed.
                while (statisticThread.isToRun() && result.next()) {
                    for (int i = 0; i < cells.length; i++) {
                        cells[i] = cell(result, i + 1);
                    }
                    out.writeTableRow(cells);
                }
            }
        }
        out.writeln("</table>");
    }

    /** the text of the column in the row */
    protected String cell(ResultSet result, int column) throws SQLException {
        String value = result.getString(column);
        // SQL null becomes an empty cell. Trimming drops the padding of char columns.
        return value == null ? "" : value.trim();
    }

    @Override
    protected void act() {
        super.act();
        Date from = von.getSqlDate();
        Date to = bis.getSqlDate();
        // The title shows the period as day.month.year for both ends.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        String title = getTitle() + " " + format.format(from) + " - " + format.format(to);
        // from, to and title are captured by the thread and fixed for this run.
        statisticThread = new FileOutputThread(GlobalInWui.getInstance()) {

            @Override
            public String getFileName() {
                // There is one file name per statistic class.
                return StatisticDialog.this.getClass().getSimpleName() + HtmlFile.HTML_FILE_EXTENSION;
            }

            @Override
            public void runCore(DataObjectConstructionDetails details) throws SQLException {
                HtmlFile out = new HtmlFile(writer, outputPath, title, "Perpustakaan");
                out.outputHeader();
                out.writeln("<h2>" + title + "</h2>");
                write(out, details.getConnection(), from, to);
                out.outputFooter();
                out.close();
            }
        };
        statisticThread.setOutputFolder(Global.getInstance().getStatisticFolder());
        statisticThread.addThreadDoneListener(event -> {
            if (event.wasSuccessful()) {
                // The written file is opened in the browser through a file URL.
                Browser.visitURL("file://" + statisticThread.getOutputPath());
            }
            // On failure, the thread's own message is passed on instead.
            String message = event.wasSuccessful() ? getAppResStr("Listenerstellung_abgeschlossen") : event.getEventMessage();
            // The message reaches the owner only if it receives messages, and it is handed over on
            // the event dispatch thread.
            if (ownerFrame instanceof MessageReceiver) {
                EventQueue.invokeLater(() -> ((MessageReceiver) ownerFrame).receive(message));
            }
        });
        statisticThread.start();
    }
}
