package de.lorvatra.wuic;

import de.lorvatra.dataobj.DataObject;

/**
 * Choice box whose item key is the value of one column of a data object's current row.
 */
public class DataVariableChoice extends VariableChoice {
    private final String column;

    public DataVariableChoice(Object[] items, String column) {
        super(items);
        this.column = column;
    }

    /** Selects the item of the column's value, the first item when none fits. */
    public void load(DataObject dataObject) {
        // Preselecting the first item leaves it chosen when the column's value matches no key; an
        // empty choice gets -1 instead.
        setSelectedIndex(getItemCount() > 0 ? 0 : -1);
        setSelectedItemKey(dataObject.getTextNoMatterWhatTypeOfColumn(column));
    }

    public void save(DataObject dataObject) {
        DataTextField.setColumnText(dataObject, column, getSelectedItemKey());
    }
}
