package de.lorvatra.wuic;

import de.lorvatra.middle.ParameterStore;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A row of radio buttons, one per key; the selected key is kept in a parameter.
 */
public class ParamRadioButtonPanel extends MustPanel {
    private final String[] keys;
    private final JRadioButton[] buttons;
    private final ParameterStore store;
    private final ParameterStore.Entry entry;

    /**
     * labels needs at least as many elements as keys, and keys at least one, because the first key
     * and button stand in for no selection or an unknown key.
     */
    public ParamRadioButtonPanel(String[] keys, String[] labels, ParameterStore store, ParameterStore.Entry entry) {
        super();
        this.keys = keys;
        this.store = store;
        this.entry = entry;
        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        buttons = new JRadioButton[keys.length];
        ButtonGroup group = new ButtonGroup();
        // The group lets only one button be selected at a time. None is selected until
        // setSelectedKey runs.
        for (int i = 0; i < keys.length; i++) {
            buttons[i] = new JRadioButton(labels[i]);
            group.add(buttons[i]);
            add(buttons[i]);
        }
    }

    /** The key of the selected button, the first key if none is selected. */
    public String getSelectedKey() {
        for (int i = 0; i < keys.length; i++) {
            if (buttons[i].isSelected()) {
                return keys[i];
            }
        }
        return keys[0];
    }

    /** Selects the button of the key, the first one for an unknown key. */
    public void setSelectedKey(String key) {
        int index = 0;
        // There is no break, so with a duplicate key the last matching button wins. A null key
        // matches none.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                index = i;
            }
        }
        buttons[index].setSelected(true);
    }

    public void setToolTipText(int index, String text) {
        buttons[index].setToolTipText(text);
    }

    /** The listener hears every button. */
    public void addActionListener(ActionListener listener) {
        for (JRadioButton button : buttons) {
            button.addActionListener(listener);
        }
    }

    /**
     * Disabling the panel alone would leave the buttons clickable.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JRadioButton button : buttons) {
            button.setEnabled(enabled);
        }
    }

    public void loadValue() {
        setSelectedKey(store.getValue(entry));
    }

    public void saveValue() {
        store.setValue(entry, getSelectedKey());
    }
}
