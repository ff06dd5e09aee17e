/*
 * Builds the fee summary's message on the event thread and checks that a text area sized to its
 * preferred size holds the last tab column of its widest line.
 */
package de.lorvatra.wuic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

/**
 * The message of the fee summary, whose lines hold tabs.
 */
class StandardDialogTest {

    @Test
    void theLastColumnOfALineWithTabsShows() throws Exception {
        String[] lines = {"Leser: Anna Alt, 5a", "", "Medium\tBetrag", "B1\t€ 2,00\t(10. Tag)", "", "Summe\t€ 2,00"};
        // invokeAndWait wraps what the block throws in an InvocationTargetException, so a failed
        // assertion still fails the test.
        EventQueue.invokeAndWait(() -> {
            JTextArea area = (JTextArea) StandardDialog.message(lines);
            // Sizing the area to its preferred size makes the check one of the preferred width
            // itself.
            area.setSize(area.getPreferredSize());
            try {
                // indexOf("Tag)") plus 4 is the offset just past ")", the end of the third column
                // of "B1\t€ 2,00\t(10. Tag)"; the right edge of that position must lie inside the
                // area.
                double end = area.modelToView2D(area.getText().indexOf("Tag)") + 4).getMaxX();
                assertTrue(end <= area.getWidth(), end + " > " + area.getWidth());
            } catch (BadLocationException exc) {
                throw new AssertionError(exc);
            }
        });
    }
}
