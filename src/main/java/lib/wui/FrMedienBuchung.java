package lib.wui;

import de.lorvatra.wuic.ActionFrame;
import de.lorvatra.wuic.AttributeList;
import de.lorvatra.wuic.MustFrame;
import de.lorvatra.wuic.MustTable;
import de.lorvatra.wuic.MustTableModel;
import de.lorvatra.wuic.MustTextField;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JScrollPane;

import lib.data.DoMedien;

/**
 * Frame booking media by barcode: each barcode entered in medienEtik is booked, and the outcome
 * is listed in the table, newest first, up to maxRows rows.
 */
public abstract class FrMedienBuchung extends ActionFrame {
    protected AttributeList currentAttributeList;
    protected final MustTableModel selectTableModel;
    protected final MustTable selectTable;
    /**
     * The limit passed with each new first row, so the list holds at most this many rows.
     */
    protected int maxRows = 100;
    protected MustTextField medienEtik;
    /**
     * One object books the row and the other is for reading; both are freed only when the frame
     * closes.
     */
    protected final DoMedien doMedienforSaving = new DoMedien(GlobalInWui.getInstance());
    protected final DoMedien doMedienforReading = new DoMedien(GlobalInWui.getInstance());
    private boolean editable = true;

    /** The main instance of the class, which the menu opens. */
    protected static FrMedienBuchung getOrCreateMainInstance(Class<? extends FrMedienBuchung> type, Frame ownerFrame) {
        return (FrMedienBuchung) MustFrame.getOrCreateMainInstance(type);
    }

    public FrMedienBuchung(Frame ownerFrame, String[] columnHeaders) {
        selectTableModel = new MustTableModel(columnHeaders) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // The flag is read at each call, so setEditable takes effect without rebuilding
                // the model.
                return editable;
            }
        };
        selectTable = new MustTable(selectTableModel);
        getContentPane().add(panelTop, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(selectTable), BorderLayout.CENTER);
        panelButtons.add(buttonCancel);
        panelBottom.setLayout(new BorderLayout());
        panelBottom.add(panelButtons, BorderLayout.CENTER);
        panelBottom.add(statusLabel, BorderLayout.SOUTH);
        getContentPane().add(panelBottom, BorderLayout.SOUTH);
    }

    /** Starts a new group of fields above the table. */
    protected void newPanel() {
        // createTextField appends to the group made last, so newPanel must come before it.
        currentAttributeList = new AttributeList();
        panelTop.append(currentAttributeList);
    }

    protected MustTextField createTextField(String label, int columns) {
        MustTextField field = new MustTextField(columns);
        currentAttributeList.append(label, field);
        return field;
    }

    /** Ends the construction: the barcode field books on Enter. */
    @Override
    protected void creationEnding() {
        // medienEtik must be created before creationEnding runs, or no listener can be added to
        // it.
        medienEtik.addActionListener(event -> {
            // book runs between the general beginning and ending, even when it returns early.
            generalActionBeginning();
            book();
            generalActionEnding();
        });
        super.creationEnding();
    }

    /** Books the barcode in medienEtik. */
    protected abstract void book();

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setPreferredColumnWidth(int[] widths) {
        // widths may not have more entries than the table has columns.
        for (int i = 0; i < widths.length; i++) {
            selectTable.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
    }

    public void repaintSelectTable() {
        selectTable.repaint();
    }

    public void open() {
        setVisible(true);
        toFront();
        // Focus goes to the barcode field so scanning can start at once.
        medienEtik.requestFocusInWindow();
    }

    @Override
    public boolean closeInstance() {
        // The data objects are freed only when the close goes through; a refused close keeps them.
        if (!super.closeInstance()) {
            return false;
        }
        free();
        return true;
    }

    /** Releases the data objects when the frame closes. */
    protected void free() {
        doMedienforSaving.free();
        doMedienforReading.free();
    }
}
