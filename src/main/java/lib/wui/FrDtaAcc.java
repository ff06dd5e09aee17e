/*
 * Shows any base table of the connection's current schema and writes each edited cell straight
 * back to the database. Choosing a name in the combo box runs load, which replaces all columns and
 * rows with the result of a select on that table. Editing a cell runs an update keyed on the value
 * in that row's first column. Every outcome, either a row count or an SQL error message, goes to
 * the status label, and the constructor makes the frame visible at its end.
 */
package lib.wui;

import de.lorvatra.wuic.MustFrame;
import de.lorvatra.wuic.MustLabel;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Browses and edits the rows of a chosen table of the connection, beside FrSqlExc in the first
 * user's Spezial menu. A changed cell is written at once into the row of the same first column,
 * which is the key of every table of the program; the key itself is not edited.
 */
public final class FrDtaAcc extends MustFrame {
    private final Connection connection;
    final JComboBox<String> tables = new JComboBox<>();
    private final MustLabel status = new MustLabel(" ");
    /**
     * Name of the table now shown; null until a table is chosen, and the view has no rows before
     * then.
     */
    private String table;

    final DefaultTableModel rows = new DefaultTableModel() {
        @Override
        public boolean isCellEditable(int row, int column) {
            // Column 0 holds the key used in the where clause of every update, so it stays
            // read-only.
            return column > 0;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Column names are quoted, so mixed case and reserved words reach the database exactly
            // as the metadata reported them; the table name is used unquoted.
            String sql = "update " + table + " set \"" + getColumnName(column) + "\" = ? where \"" + getColumnName(0) + "\" = ?";
            try (PreparedStatement update = connection.prepareStatement(sql)) {
                update.setObject(1, value);
                // The key is read from column 0 of the model, which still holds the stored value
                // because the model changes only after the update.
                update.setObject(2, getValueAt(row, 0));
                status.setText(update.executeUpdate() + " " + getAppResStr("Zeilen_geaendert"));
                // The model takes the new value only after executeUpdate returns; on an
                // SQLException the cell keeps its old value and the status shows the message.
                super.setValueAt(value, row, column);
            } catch (SQLException e) {
                status.setText(e.getMessage());
            }
        }
    };

    public FrDtaAcc(Connection connection) {
        this.connection = connection;
        setTitle(getAppResStr("Freier_Datenzugriff"));
        try (ResultSet names = connection.getMetaData().getTables(null, connection.getSchema(), "%", new String[]{"TABLE"})) {
            while (names.next()) {
                tables.addItem(names.getString("TABLE_NAME"));
            }
        } catch (SQLException e) {
            status.setText(e.getMessage());
        }
        // With no selection nothing loads until the user picks a table; the listener is added
        // after this line, so the reset does not trigger a load.
        tables.setSelectedIndex(-1);
        tables.addActionListener(event -> load((String) tables.getSelectedItem()));
        add(tables, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(rows)));
        add(status, BorderLayout.SOUTH);
        creationEnding();
        setVisible(true);
    }

    private void load(String name) {
        table = name;
        try (Statement statement = connection.createStatement(); ResultSet result = statement.executeQuery("select * from " + name)) {
            ResultSetMetaData meta = result.getMetaData();
            // Rows and columns are both cleared before the new columns are added, so nothing from
            // the previous table remains.
            rows.setRowCount(0);
            rows.setColumnCount(0);
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                rows.addColumn(meta.getColumnName(i));
            }
            while (result.next()) {
                // JDBC columns are numbered from 1 and model columns from 0, hence getObject(i +
                // 1).
                Object[] row = new Object[meta.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = result.getObject(i + 1);
                }
                rows.addRow(row);
            }
            status.setText(rows.getRowCount() + " " + getAppResStr("Zeilen"));
        } catch (SQLException e) {
            status.setText(e.getMessage());
        }
    }
}
