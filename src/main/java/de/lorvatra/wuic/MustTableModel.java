package de.lorvatra.wuic;

import de.lorvatra.dataobj.Identifier;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose rows may carry the identifier of the record they show.
 */
public class MustTableModel extends DefaultTableModel {
    /**
     * Index i holds the identifier of row i; rows added without one hold null.
     */
    private final Vector<Identifier> identifiers = new Vector<>();
    /**
     * Taken by the next insertRow and then cleared, so only that row gets it.
     */
    private Identifier nextIdentifier;

    public MustTableModel(String[] columnNames) {
        super(columnNames, 0);
    }

    /** A column's class is that of its value in the first row, so e.g. Boolean shows as a check box. */
    @Override
    public Class<?> getColumnClass(int column) {
        // An empty model or a null in the first row gives Object.
        return getRowCount() > 0 && getValueAt(0, column) != null ? getValueAt(0, column).getClass() : Object.class;
    }

    @Override
    public void insertRow(int row, Vector rowData) {
        // Pads with null, or trims, so the list lines up with the rows before inserting. Rows
        // added other ways may have left it out of step.
        identifiers.setSize(getRowCount());
        // DefaultTableModel.addRow ends here too, so addIndexedRow's identifier lands on the
        // appended row.
        identifiers.add(row, nextIdentifier);
        nextIdentifier = null;
        super.insertRow(row, rowData);
    }

    @Override
    public void removeRow(int row) {
        // Aligns first so the removal takes out the identifier of that row.
        identifiers.setSize(getRowCount());
        identifiers.remove(row);
        super.removeRow(row);
    }

    @Override
    public void setRowCount(int rowCount) {
        // Only shrinks the list. Rows added by growing the count have no identifier, and
        // getIdentifier gives null for them.
        identifiers.setSize(Math.min(rowCount, identifiers.size()));
        super.setRowCount(rowCount);
    }

    public void removeAll() {
        setRowCount(0);
    }

    public void addIndexedRow(Object[] rowData, Identifier identifier) {
        nextIdentifier = identifier;
        addRow(rowData);
    }

    /** Adds the row on top and drops rows beyond maxRows at the bottom (0 means no limit). */
    public void addIndexedRowInFirstLine(Object[] rowData, Identifier identifier, int maxRows) {
        nextIdentifier = identifier;
        insertRow(0, rowData);
        // Removes from the bottom until at most maxRows remain; a maxRows of 0 or less keeps all
        // rows.
        while (maxRows > 0 && getRowCount() > maxRows) {
            removeRow(getRowCount() - 1);
        }
    }

    /** The identifier of the row, null if it has none. */
    public Identifier getIdentifier(int row) {
        return row >= 0 && row < identifiers.size() ? identifiers.get(row) : null;
    }
}
