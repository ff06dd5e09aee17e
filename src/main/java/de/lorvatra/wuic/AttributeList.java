package de.lorvatra.wuic;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Form panel made of rows: a label on the left, the row's components on the right; lines of text
 * may run across both columns.
 */
public class AttributeList extends MustPanel {
    /**
     * The grid row the next line goes into; each label row and each info line takes one.
     */
    private int rows;
    private JComponent lastLabel;
    /**
     * null after an info line, so a component added next without a label starts a new row.
     */
    private JPanel lastRow;

    public AttributeList() {
        setLayout(new GridBagLayout());
    }

    /** Starts a row with the label and the component. */
    public void append(String label, Component component) {
        lastLabel = new JLabel(label);
        // The label column has weight 0 and keeps its width; the row panel, at weight 1, takes the
        // extra space.
        add(lastLabel, constraints(0, 1, 0));
        lastRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        lastRow.setOpaque(false);
        add(lastRow, constraints(1, 1, 1));
        rows++;
        append(component);
    }

    public void append(String label, String value) {
        append(label, new JLabel(value));
    }

    /** Adds the text to the current row. */
    public void append(String text) {
        append(new JLabel(text));
    }

    /** Adds the component to the current row, or starts a row without label. */
    public void append(Component component) {
        if (lastRow == null) {
            // An empty label keeps the two-column layout for a component added before any row.
            append("", component);
            return;
        }
        lastRow.add(component);
        revalidate();
    }

    /** A line of text across the whole width. */
    public void appendInfoLine(String text) {
        lastLabel = new JLabel(text);
        lastRow = null;
        // Width 2 lets the text run across the label and value columns.
        add(lastLabel, constraints(0, 2, 1));
        rows++;
        revalidate();
    }

    /** A bold heading across the whole width. */
    public void appendTopic(String text) {
        appendInfoLine(text);
        boldLastLine();
    }

    public void boldLastLine() {
        bold(lastLabel);
        // After an info line only its label exists to bold.
        if (lastRow != null) {
            for (Component component : lastRow.getComponents()) {
                bold(component);
            }
        }
    }

    private static void bold(Component component) {
        // Only labels are bolded; fields and buttons in the row keep their font.
        if (component instanceof JLabel) {
            component.setFont(component.getFont().deriveFont(Font.BOLD));
        }
    }

    public void setCurrentRowVisible(boolean visible) {
        // Throws when nothing was appended yet.
        lastLabel.setVisible(visible);
        if (lastRow != null) {
            lastRow.setVisible(visible);
        }
    }

    private GridBagConstraints constraints(int column, int width, double weight) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = column;
        constraints.gridy = rows;
        constraints.gridwidth = width;
        constraints.weightx = weight;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = weight > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
        constraints.insets = new Insets(2, 5, 2, 5);
        return constraints;
    }
}
