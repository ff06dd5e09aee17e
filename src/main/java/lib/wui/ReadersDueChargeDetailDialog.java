/*
 * Shows a read-only table of readers and their due charges, one row per ReaderDueChargeDto.
 * Double-clicking a row or typing Enter opens that reader in the main window and closes this
 * dialog. updateTable replaces all rows. The first column holds the reader id as text, and both
 * listeners parse it back into an int.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.wuic.MustDialog;
import de.lorvatra.wuic.MustTable;
import de.lorvatra.wuic.MustTableModel;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import lib.dto.ReaderDueChargeDto;

public final class ReadersDueChargeDetailDialog extends MustDialog {
    private final MustTable table;
    /**
     * Column 0 holds the reader id as a String, as written by updateTable. Both listeners read it
     * from here.
     */
    private final int idColumnIndex = 0;

    public ReadersDueChargeDetailDialog() {
        this.table = new MustTable(new MustTableModel(new String[]{"ID", this.getAppResStr("Leser"), this.getAppResStr("Gebuehr")}));
        // A single editor that refuses every edit is shared by all columns. A double-click
        // therefore reaches the mouse listener instead of starting cell editing.
        UneditableCell cell = new UneditableCell(new JTextField());

        for(int i = 0; i < this.table.getColumnCount(); ++i) {
            this.table.getColumnModel().getColumn(i).setCellEditor(cell);
        }

        this.table.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent event) {
                if (event.getKeyChar() == '\n') {
                    try {
                        // Enter has already moved the selection to the next row
                        int row = ReadersDueChargeDetailDialog.this.table.getSelectedRow() - 1;
                        // A result of -1 means the selection wrapped to row 0, so the row actually
                        // chosen was the last one. For example, with 5 rows, Enter on row 4 moves
                        // to row 0 and row becomes 4 again.
                        if (row == -1) {
                            row = ReadersDueChargeDetailDialog.this.table.getRowCount() - 1;
                        }

                        // The cast to String matches the values stored by updateTable; the id is
                        // parsed to an int for openReader.
                        ReadersDueChargeDetailDialog.this.openReader(Integer.parseInt((String)ReadersDueChargeDetailDialog.this.table.getValueAt(row, idColumnIndex)));
                    } catch (Exception e) {
                        Logger.getInstance().error(this.getClass(), "Could not open the reader page on the table cell x:" + (ReadersDueChargeDetailDialog.this.table.getSelectedRow() - 1) + ", y:" + idColumnIndex);
                    }
                }

            }

            public void keyPressed(KeyEvent event) {
            }

            public void keyReleased(KeyEvent event) {
            }
        });
        this.table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent event) {
                // Only double-clicks open a reader; single clicks just change the selection.
                if (event.getClickCount() == 2) {
                    try {
                        ReadersDueChargeDetailDialog.this.openReader(Integer.parseInt((String)ReadersDueChargeDetailDialog.this.table.getValueAt(ReadersDueChargeDetailDialog.this.table.getSelectedRow(), idColumnIndex)));
                    } catch (Exception e) {
                        Logger.getInstance().error(this.getClass(), "Could not open the reader page on the table cell x:" + (ReadersDueChargeDetailDialog.this.table.getSelectedRow() - 1) + ", y:" + idColumnIndex);
                    }
                }

            }

            public void mousePressed(MouseEvent event) {
            }

            public void mouseReleased(MouseEvent event) {
            }

            public void mouseEntered(MouseEvent event) {
            }

            public void mouseExited(MouseEvent event) {
            }
        });
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(this.table), BorderLayout.CENTER);
        this.setTitle(this.getAppResStr("ReadersDueChargeDetail_title"));
    }

    /**
     * The reader record opens in the main frame, and then this dialog closes itself.
     */
    private void openReader(int readerId) {
        ((MainFrame)GlobalInWui.getInstance().getMainWindow()).openLeser(new Identifier(readerId));
        this.closeInstance();
    }

    /**
     * Allows the application to close this dialog after a period of inactivity.
     */
    public boolean acceptsClosingDueToInactivity() {
        return true;
    }

    /**
     * setRowCount(0) clears every existing row first, so each call shows only the given list. The
     * charge uses two decimals in the default locale; for example, 12.5 becomes 12.50 EUR or 12,50
     * EUR.
     */
    public void updateTable(List<ReaderDueChargeDto> readerDueCharges) {
        ((MustTableModel)this.table.getModel()).setRowCount(0);
        readerDueCharges.stream().map((dto) -> {
            return new String[]{String.valueOf(dto.id.getIntIdentifier()), dto.readerName, String.format("%.2f EUR", dto.charge)};
        }).forEach((s) -> {
            ((MustTableModel)this.table.getModel()).addRow(s);
        });
    }

    private static class UneditableCell extends DefaultCellEditor {
        public UneditableCell(JTextField jtf) {
            super(jtf);
        }

        /**
         * Returning false for every event makes every cell in the table read-only.
         */
        public boolean isCellEditable(EventObject eventObject) {
            return false;
        }
    }
}
