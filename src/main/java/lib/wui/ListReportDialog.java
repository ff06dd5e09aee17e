package lib.wui;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.io.HtmlFile;
import de.lorvatra.middle.FileOutputThread;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.util.Browser;
import de.lorvatra.util.DateString;
import de.lorvatra.wuic.MustCheckBox;

import java.awt.EventQueue;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import lib.common.Global;
import lib.data.KursChoices;

/**
 * Dialog of a list report: its fields limit one select, whose rows are written as a table of an
 * HTML page in the user data folder and opened in the browser, as the overdue list is. The fields
 * are those of ReaderListActionDialog unless a list builds its own in createGUI.
 */
public abstract class ListReportDialog extends ReaderListActionDialog {

    /** the loans of media and of titles by loan code (AuslK, no barcode), with reader (l), title (k) and loan group (g) */
    protected static final String LOANS = "(select a.LeserNi, m.KatalogNi, m.MedienEtik, a.AuslDatum, a.Rueckgabe, a.AnzVerl"
            + " from Ausleihe a join Medien m on m.MedienNi = a.MedienNi union all select LeserNi, KatalogNi,"
            + " cast(null as varchar(254)), AuslDatum, Rueckgabe, 0 from AuslK) a (LeserNi, KatalogNi, MedienEtik, AuslDatum, Rueckgabe, AnzVerl) join Leser l on l.LeserNi = a.LeserNi"
            + " join Katalog k on k.KatalogNi = a.KatalogNi left join AuslGrupp g on g.AuslGruNi = l.AuslGruNi";
    /**
     * Call number from SystemId and SignFort. A missing part counts as empty, and trim drops the
     * lone space, so "AB" and null give "AB".
     */
    protected static final String SIGNATURE = "trim(coalesce(k.SystemId, '') || ' ' || coalesce(k.SignFort, ''))";
    protected static final String READER = "l.Nachname || ', ' || l.Vorname";

    /** The select of a list: its columns with their headings, tables, conditions with their values, order. */
    protected static final class Query {
        /**
         * ListReport reads these. In a matrix only the row heading is here; the column headings
         * come from the data.
         */
        final List<String> headings = new ArrayList<>();
        private final List<String> columns = new ArrayList<>();
        private final StringBuilder where = new StringBuilder();
        private final List<Object> values = new ArrayList<>();
        private String from;
        private String groupBy;
        private String orderBy;
        /**
         * When set, this is the first selected column. A change of its value starts a new table,
         * so the rows must be ordered by it to give one table per value.
         */
        String section;
        boolean matrix;

        /** a column, headed by the text of the key */
        public Query column(String headingKey, String expression) {
            headings.add(headingKey);
            columns.add(expression);
            return this;
        }

        public Query from(String tables) {
            from = tables;
            return this;
        }

        /** a condition joined by "and", with the values of its parameters */
        public Query where(String condition, Object... conditionValues) {
            where.append(where.length() == 0 ? " where " : " and ").append(condition);
            // The values are bound in the order the conditions were added, which matches the order
            // of their ? marks.
            Collections.addAll(values, conditionValues);
            return this;
        }

        /** e.g. "k.KatalogNi having count(*) > 1" */
        public Query groupBy(String expressions) {
            groupBy = expressions;
            return this;
        }

        public Query orderBy(String expressions) {
            orderBy = expressions;
            return this;
        }

        /** the rows are split into one table per value of the expression, which heads it */
        public Query sections(String expression) {
            section = expression;
            return this;
        }

        /**
         * The columns are section, row, column and cell: each section is written as a table of
         * its rows (headed by the key's text) by its columns.
         */
        public Query matrix(String sectionExpression, String rowHeadingKey, String rowExpression, String columnExpression, String cellExpression) {
            // Headings hold only the row heading; the column headings are the sorted distinct
            // column values.
            matrix = true;
            headings.add(rowHeadingKey);
            sections(sectionExpression);
            columns.add(rowExpression);
            columns.add(columnExpression);
            columns.add(cellExpression);
            return this;
        }

        String getSql() {
            List<String> all = new ArrayList<>(columns);
            if (section != null) {
                // The section goes first, so ListReport finds it in cell 0.
                all.add(0, section);
            }
            // For example: "select s, r, c, v from T where x = ? and y = ? order by s".
            return "select " + String.join(", ", all) + " from " + from + where + (groupBy == null ? "" : " group by " + groupBy)
                    + (orderBy == null ? "" : " order by " + orderBy);
        }
    }

    private final String titleKey;

    protected ListReportDialog(Frame owner, String titleKey) {
        super(owner);
        this.titleKey = titleKey;
        setTitle(getAppResStr(titleKey));
        // This runs inside the subclass's super call, before the subclass's own field initialisers
        // have run.
        creationEnding();
    }

    /** the select of the rows, limited by the fields */
    protected abstract Query getQuery();

    /** the rows of the select; a list whose rows come from elsewhere gives them here */
    protected List<Object[]> getRows(Connection connection, Query query) throws Exception {
        List<Object[]> rows = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(query.getSql())) {
            // JDBC parameters count from 1.
            for (int i = 0; i < query.values.size(); i++) {
                statement.setObject(i + 1, query.values.get(i));
            }
            try (ResultSet result = statement.executeQuery()) {
                while (result.next()) {
                    Object[] row = new Object[result.getMetaData().getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = result.getObject(i + 1);
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The limits of ReaderListActionDialog without its options: loan group, year and courses, reader group, page break. */
    protected void createReaderLimits() {
        createReaderChoices();
        pageBreak = new MustCheckBox(getAppResStr("Seitenwechsel_je_Gruppe"));
        currentAttributeList.append("", pageBreak);
    }

    /** Limits the readers (alias l) to the chosen loan group, courses and reader group. */
    protected Query readerLimits(Query query) {
        // An identifier of 0 or less means nothing was chosen, so no condition is added.
        if (auslGru.getSelectedIdentifier().getIntIdentifier() > 0) {
            query.where("l.AuslGruNi = ?", auslGru.getSelectedIdentifier().getIntIdentifier());
        }
        if (leserGru.getSelectedIdentifier().getIntIdentifier() > 0) {
            query.where("l.LeserGruNi = ?", leserGru.getSelectedIdentifier().getIntIdentifier());
        }
        KursChoices choices = kurse.getKursChoices();
        if (choices.getKursKbs().length > 0) {
            List<Object> values = new ArrayList<>(List.of((Object[]) choices.getKursKbs()));
            // There is one ? per chosen course: three courses give "in (?, ?, ?)". The subselect
            // is closed at the where call below.
            String courses = "l.LeserNi in (select LeserNi from LeserKurse where KursKb in (" + "?, ".repeat(values.size() - 1) + "?)";
            if (!choices.getJahrgang().isEmpty()) {
                // The year limits the course entries inside the subselect, not the reader row.
                courses += " and Jahrgang = ?";
                values.add(choices.getJahrgang());
            }
            // The course keys are bound first, then the year.
            query.where(courses + ")", values.toArray());
        }
        return query;
    }

    /** the columns of a loan (LOANS) with the options chosen: title, ISBN, barcode, loan date, prolongations, due date */
    protected Query loanColumns(Query query) {
        query.column("Titel", "k.RAKkurz");
        // The option boxes can be null in a list that builds its own fields.
        if (isbn != null && isbn.isSelected()) {
            query.column("ISBN", "k.ISBN");
        }
        // A loan by code has no barcode (null in LOANS), so the title's loan code is shown
        // instead.
        query.column("Medien-Etikett", "coalesce(a.MedienEtik, k.LeihCode)");
        if (auslDatum != null && auslDatum.isSelected()) {
            query.column("Ausleihdatum", "a.AuslDatum");
        }
        if (anzVerl != null && anzVerl.isSelected()) {
            query.column("V", "a.AnzVerl");
        }
        return query.column("Faellig", "a.Rueckgabe");
    }

    /** the heading of the page */
    protected String getHeading() {
        return getAppResStr(titleKey);
    }

    @Override
    protected void act() {
        super.act();
        // The report is built on this thread, so its query and options are taken from the fields
        // as they are now.
        ListReport report = new ListReport();
        report.addThreadDoneListener(event -> {
            if (event.wasSuccessful()) {
                // The page is opened only after a successful run; the message is posted either
                // way, on the event thread.
                Browser.visitURL("file://" + report.getOutputPath());
            }
            if (ownerFrame instanceof MessageReceiver) {
                EventQueue.invokeLater(() -> ((MessageReceiver) ownerFrame).receive(getAppResStr("Listenerstellung_abgeschlossen")));
            }
        });
        report.start();
    }

    /** Writes the rows of the fields as they were at its creation: an HTML page of one table per section. */
    final class ListReport extends FileOutputThread {
        private final Query query = getQuery();
        private final boolean pageBreaks = pageBreak != null && pageBreak.isSelected();
        private final String title = getHeading() + " - " + getAppResStr("Stand") + " " + new DateString().getEditableDateStringShort();
        private HtmlFile out;

        ListReport() {
            super(GlobalInWui.getInstance());
            setOutputFolder(Global.getPerpustakaanUserDataDir());
        }

        @Override
        public String getFileName() {
            // One name per dialog class: every run of the same list writes the same file name.
            return ListReportDialog.this.getClass().getSimpleName() + HtmlFile.HTML_FILE_EXTENSION;
        }

        @Override
        public void runCore(DataObjectConstructionDetails details) throws Exception {
            out = new HtmlFile(writer, outputPath, title, "Perpustakaan");
            out.outputHeader();
            out.writeln("<h2>" + HtmlFile.escape(title) + "</h2>");
            String section = null;
            List<String[]> sectionRows = new ArrayList<>();
            for (Object[] row : getRows(details.getConnection(), query)) {
                String[] cells = new String[row.length];
                for (int i = 0; i < row.length; i++) {
                    cells[i] = format(row[i]);
                }
                // A new value in the first cell closes the previous section.
                if (query.section != null && !cells[0].equals(section)) {
                    if (section != null) {
                        writeSection(sectionRows);
                        // Page breaks come only between sections, never after the last one.
                        if (pageBreaks) {
                            out.pageBreak();
                        }
                    }
                    section = cells[0];
                    out.writeln("<h3>" + HtmlFile.escape(section) + "</h3>");
                    sectionRows.clear();
                }
                // The section cell is dropped, since it already heads the table.
                sectionRows.add(query.section == null ? cells : Arrays.copyOfRange(cells, 1, cells.length));
            }
            // This writes the last or only section. With no rows at all, an empty table with its
            // headings is still written.
            writeSection(sectionRows);
            out.outputFooter();
            out.close();
        }

        private void writeSection(List<String[]> sectionRows) {
            out.writeln("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">");
            if (query.matrix) {
                // The sorted distinct column values become the column headings.
                TreeSet<String> columns = new TreeSet<>();
                Map<String, Map<String, String>> matrix = new LinkedHashMap<>();
                for (String[] cells : sectionRows) {
                    columns.add(cells[1]);
                    // Rows keep the order in which they first appear; a repeated row and column
                    // pair keeps the last cell.
                    matrix.computeIfAbsent(cells[0], row -> new LinkedHashMap<>()).put(cells[1], cells[2]);
                }
                List<String> heading = headings();
                heading.addAll(columns);
                out.writeTableHeader(heading.toArray(new String[0]));
                matrix.forEach((row, cells) -> {
                    List<String> line = new ArrayList<>(List.of(row));
                    // A missing combination shows as an empty cell.
                    columns.forEach(column -> line.add(cells.getOrDefault(column, "")));
                    out.writeTableRow(line.toArray(new String[0]));
                });
            } else {
                out.writeTableHeader(headings().toArray(new String[0]));
                sectionRows.forEach(out::writeTableRow);
            }
            out.writeln("</table>");
        }

        private List<String> headings() {
            List<String> headings = new ArrayList<>();
            query.headings.forEach(key -> headings.add(getAppResStr(key)));
            return headings;
        }

        private String format(Object value) {
            if (value instanceof Timestamp) {
                // Two-digit day, month and year, then hours and minutes.
                return new SimpleDateFormat("dd.MM.yy HH:mm").format(value);
            }
            if (value instanceof java.sql.Date) {
                return new DateString((java.sql.Date) value).getEditableDateStringShort();
            }
            // Null shows as empty; other values have their padding trimmed.
            return value == null ? "" : value.toString().trim();
        }
    }
}
