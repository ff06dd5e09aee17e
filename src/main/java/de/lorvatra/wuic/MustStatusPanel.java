/*
 * Lays out a horizontal status bar. It shows permanent labels first, followed either by the
 * current temporary message or, when that message is blank, by the accumulated remaining messages.
 * Every change goes through updateComponents, which clears the panel and adds the labels back
 * through the overridden add. That override puts a " - " label between neighbouring items. getText
 * builds the same sequence as one joined string. Messages passed to receive are stored as
 * remaining messages.
 */
package de.lorvatra.wuic;

import de.lorvatra.middle.MessageReceiver;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

public class MustStatusPanel extends MustPanel implements MessageReceiver {

    private final static String MESSAGE_SEPARATOR = " - ";

    private final List<MustLabel> permanentLabels = new ArrayList<>();
    private final List<MustLabel> remainingLabels = new ArrayList<>();
    private final MustLabel temporaryMessage = new MustLabel();

    public MustStatusPanel() {
        super();

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new BevelBorder(BevelBorder.LOWERED));
        // The height leaves 6 px above and below the label font. For example, a 12 pt font gives a
        // preferred height of 24. Width 0 leaves the horizontal size to the layout.
        int height = 12 + new MustLabel().getFont().getSize();  // adding same space on top and bottom
        setPreferredSize(new Dimension(0, height));
    }

    /**
     * Clears the temporary and remaining messages but keeps every permanent label.
     */
    public void reset() {
        temporaryMessage.setText("");
        remainingLabels.clear();
        updateComponents();
    }

    public void resetTemporaryMessage() {
        setStatus("");
    }

    public void setStatus(String msg) {
        temporaryMessage.setText(msg);
        updateComponents();
    }

    public void addRemainStatus(String msg) {
        addRemainStatus(new MustLabel(msg));
    }

    public void addRemainStatus(MustLabel label) {
        // Texts of one character or less after trimming are dropped, as are labels the list
        // already contains. Adding a label also clears the temporary message, so the remaining
        // messages become the visible ones.
        if ((label.getText().trim().length() > 1) && !remainingLabels.contains(label)) {
            remainingLabels.add(label);
            resetTemporaryMessage();
        }
    }

    @Override
    public void receive(String msg) {
        addRemainStatus(new MustLabel(msg));
    }

    public void addPermanentStatusLabel(MustLabel label) {
        if (!permanentLabels.contains(label)) {
            permanentLabels.add(label);
        }
        // Rebuilds the panel even when the label was already present.
        updateComponents();
    }

    public void removePermanentStatus(MustLabel label) {
        if (permanentLabels.contains(label)) {
            permanentLabels.remove(label);
            updateComponents();
        }
    }

    public String getText() {
        List<String> fullList = permanentLabels.stream()
                .map(label -> label.getText().trim())
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toList());
        if (!isTemporaryMessageEmpty()) {
            // The temporary message is added untrimmed, while permanent and remaining texts are
            // trimmed and blank ones skipped.
            fullList.add(temporaryMessage.getText());
        } else if (!isRemainingMessageEmpty()) {
            fullList.addAll(
                    remainingLabels.stream()
                            .map(label -> label.getText().trim())
                            .filter(s -> !s.isEmpty())
                            .collect(Collectors.toList()));
        }
        return String.join(MESSAGE_SEPARATOR, fullList);
    }

    private void updateComponents() {
        // removeAll empties the panel first. The first label added therefore gets no separator,
        // and each later one gets one before it. For example, permanent label "A" with temporary
        // text "X" gives A, " - ", X.
        removeAll();
        permanentLabels.stream().filter(lbl -> !lbl.getText().trim().isEmpty()).forEach(this::add);
        if (!isTemporaryMessageEmpty()) {
            add(temporaryMessage);
        } else if (!isRemainingMessageEmpty()) {
            remainingLabels.stream().filter(lbl -> !lbl.getText().trim().isEmpty()).forEach(this::add);
        }
        // updateUI makes the panel refresh after its children are replaced.
        updateUI();
    }

    private boolean isEmpty() {
        return getComponentCount() < 1;
    }

    private boolean isRemainingMessageEmpty() {
        return remainingLabels.isEmpty() || remainingLabels.stream().map(JLabel::getText).allMatch(String::isEmpty);
    }

    private boolean isTemporaryMessageEmpty() {
        return temporaryMessage.getText().trim().isEmpty();
    }

    @Override
    public Component add(Component comp) {
        // The separator labels go through super.add, so they never get separators of their own.
        // Any component added from outside also gets a separator when the panel already has
        // children.
        if (!isEmpty()) {
            super.add(new MustLabel(MESSAGE_SEPARATOR));
        }
        return super.add(comp);
    }

}
