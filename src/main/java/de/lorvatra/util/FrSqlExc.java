/*
 * Opens a window where SQL typed into a text area runs on the given JDBC connection each time the
 * button is pressed. A query fills the table with a fresh model of its columns and rows. Any other
 * statement shows its update count, and an SQLException's message goes to the status line instead.
 */
package de.lorvatra.util;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * A window that runs a freely typed SQL statement on the connection and shows its result.
 */
public class FrSqlExc extends JFrame {
    private final Connection connection;
    private final JTextArea sql = new JTextArea(5, 60);
    private final JTable table = new JTable();
    private final JLabel status = new JLabel(" ");

    /**
     * Builds and shows the window.
     */
    public FrSqlExc(Connection connection) {
        super("SQL");
        this.connection = connection;
        JButton execute = new JButton("Ausführen");
        execute.addActionListener(e -> execute());
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JScrollPane(sql));
        top.add(execute, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table));
        add(status, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(800, 500);
        setVisible(true);
    }

    private void execute() {
        // The statement is closed after each run, which also closes its result set, so all rows
        // are copied into the model before that.
        try (Statement statement = connection.createStatement()) {
            if (statement.execute(sql.getText().trim())) {
                ResultSet resultSet = statement.getResultSet();
                ResultSetMetaData meta = resultSet.getMetaData();
                DefaultTableModel model = new DefaultTableModel();
                // JDBC column indexes start at 1, so labels are read from 1 to the count and row
                // cell i is filled from column i + 1.
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    model.addColumn(meta.getColumnLabel(i));
                }
                while (resultSet.next()) {
                    Object[] row = new Object[meta.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = resultSet.getObject(i + 1);
                    }
                    model.addRow(row);
                }
                // Setting a new model drops the columns and rows of the previous result.
                table.setModel(model);
                status.setText(model.getRowCount() + " Zeilen");
            }
            else {
                // Reached when the statement yields no result set, e.g. for INSERT or UPDATE.
                status.setText(statement.getUpdateCount() + " Zeilen geändert");
            }
        }
        catch (SQLException e) {
            status.setText(e.getMessage());
        }
    }
}
