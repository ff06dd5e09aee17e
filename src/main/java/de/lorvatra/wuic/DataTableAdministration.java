package de.lorvatra.wuic;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;

import java.awt.BorderLayout;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Frame editing every row of one table at once: one table row per record plus empty rows for new
 * ones, and a last column marking rows to delete. Subclasses name the data object, its columns and
 * their labels, and tell whether a record is in use elsewhere. One main instance per class.
 */
public abstract class DataTableAdministration extends MustFrameWithStatusLabel {
    private static final int EMPTY_ROWS = 5;

    protected final DataObject assignedDataObject;
    protected final MainTableModel mainTableModel;
    protected final MustTable table;
    protected final JPanel panelButtons = new JPanel();
    final MustButton buttonClose = new MustButton(getTranslation("TEXT_CANCEL_BUTTON"));
    /**
     * This initializer calls getColumnNames, and the constructor calls getAssignedDataObject,
     * before a subclass's own fields are initialized, so neither may depend on them.
     */
    private final String[] columnNames = getColumnNames();
    private final boolean[] booleanColumns = new boolean[columnNames.length];
    private final Vector<String> columnToolTips = new Vector<>();
    private int minRowCount;

    /** The table model; its last column holds the delete marks. */
    public class MainTableModel extends MustTableModel {
        private Runnable callbackBeforeSaving;

        MainTableModel(String[] labels) {
            super(labels);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // The delete column and boolean columns report Boolean so the table shows them as
            // check boxes.
            return column == columnNames.length || booleanColumns[column] ? Boolean.class : String.class;
        }

        /** Run for every record just before it is saved, while getADo holds it. */
        public void setCallbackBeforeSaving(Runnable callbackBeforeSaving) {
            this.callbackBeforeSaving = callbackBeforeSaving;
        }

        /** The data object that holds the record being saved. */
        public DataObject getADo() {
            return assignedDataObject;
        }

        /** The table offers at least this many rows when the values are loaded next. */
        public void init(int rowCount) {
            // Takes effect at the next loadValues; here the rows are only cleared.
            minRowCount = rowCount;
            removeAll();
        }

        public boolean isToDelete(int row) {
            return Boolean.TRUE.equals(getValueAt(row, columnNames.length));
        }
    }

    protected DataTableAdministration() {
        assignedDataObject = getAssignedDataObject();
        for (int i = 0; i < columnNames.length; i++) {
            int type = assignedDataObject.getColumnType(columnNames[i]);
            // BOOLEAN and BIT columns are shown as check boxes and never count towards a filled
            // row.
            booleanColumns[i] = type == Types.BOOLEAN || type == Types.BIT;
        }
        String[] labels = getColumnLabels();
        // One header more than labels, for the delete column. The labels must match getColumnNames
        // one for one, since the delete column's index is columnNames.length.
        String[] headers = new String[labels.length + 1];
        System.arraycopy(labels, 0, headers, 0, labels.length);
        headers[labels.length] = getTranslation("TEXT_DELETE");
        mainTableModel = new MainTableModel(headers);
        table = new MustTable(mainTableModel);
        int[] sizes = getPreferedColumnSize();
        for (int i = 0; sizes != null && i < sizes.length; i++) {
            if (sizes[i] > 0) {
                table.getColumnModel().getColumn(i).setPreferredWidth(sizes[i]);
            }
        }

        MustButton buttonSave = new MustButton(getTranslation("TEXT_SAVE_BUTTON"));
        buttonSave.addActionListener(event -> {
            generalActionBeginning();
            // An open cell edit is committed first, or its value would not yet be in the model
            // when it is checked and saved.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            if (isInputAccepted()) {
                save();
            }
            generalActionEnding();
        });
        buttonClose.addActionListener(event -> closeInstance());
        panelButtons.add(buttonSave);
        panelButtons.add(buttonClose);
        JPanel panelBottom = new JPanel(new BorderLayout());
        panelBottom.add(panelButtons, BorderLayout.CENTER);
        panelBottom.add(statusLabel, BorderLayout.SOUTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(panelBottom, BorderLayout.SOUTH);
        loadValues();
    }

    protected abstract DataObject getAssignedDataObject();

    protected abstract String[] getColumnLabels();

    /** The columns shown, in the order of getColumnLabels. */
    protected abstract String[] getColumnNames();

    /** Whether another table refers to the record, so it must not be deleted. */
    protected abstract boolean isInUse(Identifier identifier);

    /** An SQL condition limiting the records shown, null for all. */
    protected String getFilterCondition() {
        return null;
    }

    /** Preferred column widths, 0 keeping the standard width; null for none. */
    protected int[] getPreferedColumnSize() {
        return null;
    }

    public void setColumnToolTip(int column, String toolTip) {
        // The list grows as needed, and lower columns without a tip hold null.
        if (columnToolTips.size() <= column) {
            columnToolTips.setSize(column + 1);
        }
        columnToolTips.set(column, toolTip);
        table.setColumnToolTipText(columnToolTips);
    }

    /** Loads the records again and shows the frame in front. */
    public void open() {
        loadValues();
        if (!isVisible()) {
            // creationEnding runs only while the frame is hidden, as on the first opening.
            creationEnding();
        }
        setVisible(true);
        toFront();
    }

    /** Fills the table with the records, ordered by the first column, and empty rows. */
    protected void loadValues() {
        mainTableModel.removeAll();
        // The unique key is selected first so that getIdentifier can tie each table row to its
        // record.
        StringBuilder fields = new StringBuilder(assignedDataObject.getUniqueKeyName());
        for (String column : columnNames) {
            fields.append(", ").append(column);
        }
        assignedDataObject.select(fields.toString(), getFilterCondition(), columnNames[0]);
        while (assignedDataObject.nextRow()) {
            Object[] row = new Object[columnNames.length + 1];
            for (int i = 0; i < columnNames.length; i++) {
                row[i] = booleanColumns[i] ? (Object) assignedDataObject.getBoolean(columnNames[i])
                        : assignedDataObject.getTextNoMatterWhatTypeOfColumn(columnNames[i]);
            }
            row[columnNames.length] = Boolean.FALSE;
            mainTableModel.addIndexedRow(row, assignedDataObject.getIdentifier());
        }
        // There are always at least five empty rows, or more if init asked for it. With 12 records
        // and init(20) there are 20 rows, 8 of them empty; with minRowCount 0 there are 17.
        int rowCount = Math.max(minRowCount, mainTableModel.getRowCount() + EMPTY_ROWS);
        while (mainTableModel.getRowCount() < rowCount) {
            Object[] row = new Object[columnNames.length + 1];
            for (int i = 0; i < row.length; i++) {
                row[i] = i == columnNames.length || booleanColumns[i] ? (Object) Boolean.FALSE : "";
            }
            // Added without an identifier, so save treats such a row as new.
            mainTableModel.addRow(row);
        }
    }

    /**
     * Every value must fit its column's type and a filled row needs its first column; the first
     * row that fails is selected.
     */
    protected boolean isInputAccepted() {
        // Values are set on the probe only to see whether they convert; save sets them again row
        // by row.
        DataObject probe = getAssignedDataObject();
        for (int row = 0; row < mainTableModel.getRowCount(); row++) {
            // A row holding only ticked check boxes counts as empty and needs no first column.
            if (!isEmptyRow(row) && mainTableModel.getValueAt(row, 0).toString().trim().isEmpty()) {
                select(row);
                statusLabel.addRemainStatus(getAppResStr("Eingabe_fehlt"));
                return false;
            }
            try {
                for (int i = 0; i < columnNames.length; i++) {
                    DataTextField.setColumnText(probe, columnNames[i], mainTableModel.getValueAt(row, i).toString().trim());
                }
            } catch (IllegalArgumentException exc) {
                select(row);
                statusLabel.addRemainStatus(getAppResStr("Ungueltige_Eingabe"));
                return false;
            }
        }
        return true;
    }

    /** Deletes the marked records, saves the others and new non-empty rows, then reloads. */
    private void save() {
        int saved = 0;
        for (int row = 0; row < mainTableModel.getRowCount(); row++) {
            Identifier identifier = mainTableModel.getIdentifier(row);
            if (mainTableModel.isToDelete(row)) {
                // A marked row without an identifier is new and is simply dropped. A record still
                // in use is kept, selected and reported, and the remaining rows are still
                // processed.
                if (identifier != null) {
                    if (isInUse(identifier)) {
                        select(row);
                        statusLabel.addRemainStatus(getAppResStr("Eintrag_wird_verwendet"));
                        continue;
                    }
                    assignedDataObject.delete(identifier);
                    saved++;
                }
                continue;
            }
            if (identifier != null) {
                assignedDataObject.load(identifier);
            } else if (isEmptyRow(row)) {
                continue;
            } else if (Arrays.asList(columnNames).contains(assignedDataObject.getUniqueKeyName())) {
                assignedDataObject.newRow(); // the key is typed in
            } else {
                assignedDataObject.newRowWithNextIdentifierAllocation();
            }
            for (int i = 0; i < columnNames.length; i++) {
                DataTextField.setColumnText(assignedDataObject, columnNames[i], mainTableModel.getValueAt(row, i).toString().trim());
            }
            // Runs after the row's values are set and before save, so the callback can add to the
            // record through getADo.
            if (mainTableModel.callbackBeforeSaving != null) {
                mainTableModel.callbackBeforeSaving.run();
            }
            if (assignedDataObject.save()) {
                saved++;
            }
        }
        // Reloading drops the delete marks and shows the stored state. The count includes deleted
        // records.
        loadValues();
        statusLabel.addRemainStatus(saved + " " + getAppResStr("Eintraege_gespeichert"));
    }

    /**
     * Boolean columns are ignored, since they always hold a value.
     */
    private boolean isEmptyRow(int row) {
        for (int i = 0; i < columnNames.length; i++) {
            if (!booleanColumns[i] && !mainTableModel.getValueAt(row, i).toString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Selects the row and scrolls it into view. */
    public void select(int row) {
        table.setRowSelectionInterval(row, row);
        table.ensureIndexIsVisible(row);
    }

    /** Marks every record not in use for deletion; returns how many were marked. */
    public int markNotUsed() {
        // This only marks rows; nothing is deleted until Save.
        int count = 0;
        for (int row = 0; row < mainTableModel.getRowCount(); row++) {
            Identifier identifier = mainTableModel.getIdentifier(row);
            if (identifier != null && !isInUse(identifier)) {
                mainTableModel.setValueAt(Boolean.TRUE, row, columnNames.length);
                count++;
            }
        }
        return count;
    }
}
