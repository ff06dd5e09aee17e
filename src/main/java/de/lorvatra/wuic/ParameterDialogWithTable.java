package de.lorvatra.wuic;

import de.lorvatra.middle.ParameterStore;

import java.awt.Frame;

/**
 * Parameter dialog with a table whose first column ticks the rows the action applies to; the
 * subclass places the table.
 */
public abstract class ParameterDialogWithTable extends ParameterDialog {
    /**
     * This runs during construction, after ParameterDialog's constructor but before the subclass's
     * own fields are set, so getColumnHeaders must not use them.
     */
    protected final MustTableModel tableModel = new MustTableModel(getColumnHeaders());
    protected final MustTable table = new MustTable(tableModel);

    public ParameterDialogWithTable(Frame owner, ParameterStore parameterStore) {
        super(owner, parameterStore);
    }

    protected abstract String[] getColumnHeaders();

    /** Whether the row is ticked in the first column. */
    protected boolean isToApplyRow(int row) {
        // A null or non-Boolean cell counts as not ticked.
        return Boolean.TRUE.equals(tableModel.getValueAt(row, 0));
    }

    /** Buttons before OK that tick or untick every row. */
    protected void createSelectDeselectButtons() {
        MustButton select = new MustButton(getAppResStr("Alle_auswaehlen"));
        MustButton deselect = new MustButton(getAppResStr("Keine_auswaehlen"));
        select.addActionListener(event -> tickAll(true));
        deselect.addActionListener(event -> tickAll(false));
        // Indexes 0 and 1 put these before OK and Cancel.
        panelButtons.add(select, 0);
        panelButtons.add(deselect, 1);
    }

    private void tickAll(boolean ticked) {
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            tableModel.setValueAt(ticked, row, 0);
        }
    }
}
