package de.lorvatra.wuic;

import de.lorvatra.middle.ParameterStore;

/**
 * Check box whose state is kept in a parameter as "true" or "false".
 */
public class ParamCheckBox extends MustCheckBox {
    private final ParameterStore store;
    private final ParameterStore.Entry entry;

    public ParamCheckBox(String text, ParameterStore store, ParameterStore.Entry entry) {
        super(text);
        this.store = store;
        this.entry = entry;
    }

    public void loadValue() {
        // Null or anything but "true", ignoring case, gives an unticked box.
        setSelected(Boolean.parseBoolean(store.getValue(entry)));
    }

    public void saveValue() {
        // Always stores the text "true" or "false".
        store.setValue(entry, Boolean.toString(isSelected()));
    }
}
