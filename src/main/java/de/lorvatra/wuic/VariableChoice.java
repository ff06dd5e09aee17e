package de.lorvatra.wuic;

import de.lorvatra.util.KeyValuePairAlpha;

import javax.swing.JComboBox;

/**
 * Choice box whose first item is the standard; any other item is a special choice. Items are
 * key-value pairs or plain texts (a text is its own key).
 */
public class VariableChoice extends JComboBox<Object> {

    /**
     * Items are shown in array order, and index 0 is the standard choice that isSpecialChoice
     * measures against.
     */
    public VariableChoice(Object[] items) {
        super(items);
    }

    /** The key of the selected item, "" when nothing is selected. */
    public String getSelectedItemKey() {
        Object item = getSelectedItem();
        // A plain text item is its own key, and no selection gives "" rather than null.
        return item instanceof KeyValuePairAlpha ? ((KeyValuePairAlpha) item).getKey() : item == null ? "" : item.toString();
    }

    /** Selects the item with the key; an unknown key leaves the selection as it is. */
    public void setSelectedItemKey(String key) {
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItemAt(i);
            // A null key never matches because String.equals(null) is false, so the selection
            // stays as it is.
            if ((item instanceof KeyValuePairAlpha ? ((KeyValuePairAlpha) item).getKey() : item.toString()).equals(key)) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    /** Whether an item other than the first, standard one is selected. */
    public boolean isSpecialChoice() {
        // Both -1 (nothing selected) and 0 count as the standard choice.
        return getSelectedIndex() > 0;
    }
}
