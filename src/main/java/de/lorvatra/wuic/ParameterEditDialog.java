package de.lorvatra.wuic;

import de.lorvatra.middle.ParameterStore;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * Parameter dialog whose panels may be tabs; OK stores the fields bound to parameter entries.
 */
public class ParameterEditDialog extends ParameterDialog {
    private JTabbedPane tabs;

    public ParameterEditDialog(Frame owner, ParameterStore parameterStore) {
        super(owner, parameterStore);
    }

    /** Starts a new tab of fields. */
    protected void newPanel(String title) {
        // The tabbed pane is created with the first tab and fills the centre.
        if (tabs == null) {
            tabs = new JTabbedPane();
            getContentPane().add(tabs, BorderLayout.CENTER);
        }
        currentAttributeList = new AttributeList();
        currentAttributeList.setBorder(new EmptyBorder(10, 10, 10, 10));
        tabs.addTab(title, currentAttributeList);
    }

    /**
     * A field per entry, labelled with its description: a check box for a true/false entry, a
     * number field for a number, else a text field that may stay empty.
     */
    protected void createFields(ParameterStore.Entry... entries) {
        for (ParameterStore.Entry entry : entries) {
            // The default value decides the field. Only exactly "true" or "false" makes a check
            // box. A whole-string integer such as "-12" makes a number field, while "1.5" or "+3"
            // gets a text field. The default must not be null.
            String value = entry.getDefaultValue();
            if ("true".equals(value) || "false".equals(value)) {
                createCheckBox(entry.getDescription(), entry, "");
            }
            else if (value.matches("-?[0-9]+")) {
                createIntField(entry);
            }
            else {
                createTextField(entry.getDescription(), entry, 30);
                // Number fields stay required.
                optional();
            }
        }
    }

    /** A label for a text, as a row of its own. */
    protected JLabel createTextPresenter() {
        JLabel label = new JLabel();
        append(label);
        return label;
    }
}
