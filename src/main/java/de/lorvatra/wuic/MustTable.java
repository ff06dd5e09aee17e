package de.lorvatra.wuic;

import de.lorvatra.dataobj.Identifier;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Table over a MustTableModel: column tool tips, a context menu built on demand, selection
 * listeners and the identifiers of the selected rows.
 */
public class MustTable extends JTable {
    /**
     * Indexed by model column, so the tips stay with their columns when the user reorders them.
     */
    private Vector<?> columnToolTips = new Vector<>();

    public MustTable(MustTableModel model) {
        super(model);
    }

    /** The tool tips of the column headers, one per column in model order. */
    public void setColumnToolTipText(Vector<?> columnToolTips) {
        this.columnToolTips = columnToolTips;
    }

    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new JTableHeader(columnModel) {
            @Override
            public String getToolTipText(MouseEvent event) {
                int column = columnAtPoint(event.getPoint());
                // columnAtPoint gives -1 outside any column. That is passed on unchanged and gives
                // no tool tip.
                if (column >= 0) {
                    column = convertColumnIndexToModel(column);
                }
                // A missing or null tip shows no tool tip.
                return column >= 0 && column < columnToolTips.size() && columnToolTips.get(column) != null ? columnToolTips.get(column).toString() : null;
            }
        };
    }

    /**
     * On a right click a new context menu is handed to the receiver to fill and show; its items
     * report to the listener. A click outside the selection first selects the row clicked.
     */
    public void setPopupReceiver(final ActionListener actionListener, final MustPopupMenu.PopupReceiver popupReceiver) {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                showPopup(event);
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                showPopup(event);
            }

            private void showPopup(MouseEvent event) {
                if (event.isPopupTrigger()) {
                    int row = rowAtPoint(event.getPoint());
                    // A row already selected keeps a multi-row selection for the menu. A click
                    // below the last row leaves the selection as it is.
                    if (row >= 0 && !isRowSelected(row)) {
                        setRowSelectionInterval(row, row);
                    }
                    MustPopupMenu popupMenu = new MustPopupMenu(actionListener);
                    // Invoker and location are set before the receiver gets the menu, so it can
                    // fill the menu and show it or drop it.
                    popupMenu.setInvoker(MustTable.this);
                    popupMenu.setLocation(event.getLocationOnScreen());
                    popupReceiver.setPopupMenu(popupMenu);
                }
            }
        });
    }

    public void addAnySelectionListener(final AnySelectionListener listener) {
        getSelectionModel().addListSelectionListener(event -> {
            // Skips events while the user is still dragging, so a drag reports once, at its end.
            if (!event.getValueIsAdjusting()) {
                listener.selectionChanged(new AnySelectionChangedEvent(this));
            }
        });
    }

    /** The identifiers of the selected rows that have one. */
    public Vector<Identifier> getSelectedIdentifiers() {
        Vector<Identifier> identifiers = new Vector<>();
        for (int row : getSelectedRows()) {
            // Converts view rows to model rows so sorting or filtering still finds the right
            // identifier. The model must be a MustTableModel.
            Identifier identifier = ((MustTableModel) getModel()).getIdentifier(convertRowIndexToModel(row));
            if (identifier != null) {
                identifiers.add(identifier);
            }
        }
        return identifiers;
    }

    /** Scrolls the row into view; a row past the end scrolls to the bottom. */
    public void ensureIndexIsVisible(int row) {
        scrollRectToVisible(getCellRect(row, 0, true));
    }
}
