package de.lorvatra.wuic;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog to choose one record: a search text narrows the list read from the data object,
 * which shows at most maxListEntries rows; a double click or OK chooses the selected row.
 */
public abstract class DataSelectDialog extends MustDialog {
    /**
     * Static, so the limit applies to every selection dialog at once.
     */
    private static int maxListEntries;
    protected final MustTextField searchField = new MustTextField(20);
    protected final MustTableModel tableModel;
    protected final MustTable table;
    private final DataObject dataObject;
    private Identifier chosenIdentifier;

    /** The most rows a selection list shows; 0 or less for no limit. */
    public static void setMaxListEntries(int maxEntries) {
        maxListEntries = maxEntries;
    }

    public DataSelectDialog(Frame owner, DataObject dataObject) {
        super(owner);
        this.dataObject = dataObject;
        // Cells are not editable, so a double click chooses the row instead of starting an edit.
        tableModel = new MustTableModel(getColumnNames()) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table = new MustTable(tableModel);
        MustButton buttonSearch = new MustButton(getAppResStr("Suchen"));
        MustButton buttonOk = new MustButton(getTranslation("TEXT_OK_BUTTON"));
        MustButton buttonCancel = new MustButton(getTranslation("TEXT_CANCEL_BUTTON"));
        searchField.addActionListener(event -> fillList());
        buttonSearch.addActionListener(event -> fillList());
        buttonOk.addActionListener(event -> choose());
        buttonCancel.addActionListener(event -> closeInstance());
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    choose();
                }
            }
        });
        JPanel top = new JPanel();
        top.add(searchField);
        top.add(buttonSearch);
        JPanel buttons = new JPanel();
        buttons.add(buttonOk);
        buttons.add(buttonCancel);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    protected abstract String[] getColumnNames();

    /** The cells of the data object's current row. */
    protected abstract Object[] getRowObjects();

    /** The SQL condition for the search text. */
    protected abstract String getWhereCondition(String searchText);

    protected abstract String getOrderByFields();

    /** Fills the list for the search text. */
    protected void fillList() {
        tableModel.removeAll();
        dataObject.select("*", getWhereCondition(searchField.getContent()), getOrderByFields());
        // The count is checked before nextRow, so no row past the limit is fetched. With a limit
        // of 100, the list stops at 100 rows. closeQuery ends the query either way.
        while ((maxListEntries <= 0 || tableModel.getRowCount() < maxListEntries) && dataObject.nextRow()) {
            tableModel.addIndexedRow(getRowObjects(), dataObject.getIdentifier());
        }
        dataObject.closeQuery();
    }

    private void choose() {
        int row = table.getSelectedRow();
        // OK without a selected row does nothing and leaves the dialog open.
        if (row >= 0) {
            // The view index is converted because the table may be sorted; the identifier is the
            // one stored with the row by addIndexedRow.
            chosenIdentifier = tableModel.getIdentifier(table.convertRowIndexToModel(row));
            closeInstance();
        }
    }

    /** The record chosen, null when the dialog was left without a choice. */
    public Identifier getChosenIdentifier() {
        return chosenIdentifier;
    }
}
