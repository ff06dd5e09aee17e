package de.lorvatra.wuic;

import de.lorvatra.middle.ConfirmationMatter;
import de.lorvatra.middle.ConversationMatter;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The standard small dialogs: a text to read, a question to confirm, a text to enter.
 */
public final class StandardDialog {
    private StandardDialog() {
    }

    private static String text(String key) {
        return GlobalInWuicStd.getInstanceStd().getAppResStr(key);
    }

    public static void presentText(Component owner, String[] lines) {
        presentText(owner, lines, text("Hinweis"));
    }

    public static void presentText(Component owner, String[] lines, String title) {
        JOptionPane.showMessageDialog(owner, message(lines), title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean generalConfirme(Component owner, String[] lines) {
        return generalConfirme(owner, text("Bestaetigung"), lines);
    }

    public static boolean generalConfirme(Component owner, String title, List<String> lines) {
        return generalConfirme(owner, title, lines.toArray(new String[0]));
    }

    /** True when the user answers yes. */
    public static boolean generalConfirme(Component owner, String title, String[] lines) {
        // Closing the dialog counts as no.
        return JOptionPane.showConfirmDialog(owner, message(lines), title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** Lines with tabs are shown in a text area, where the tabs keep their columns apart. */
    static Object message(String[] lines) {
        // The lines are joined without a separator only to look for a tab.
        if (!String.join("", lines).contains("\t")) {
            // JOptionPane shows an array as one line per element.
            return lines;
        }
        // the text comes last: a font or editability set after it leaves its lines measured wrongly
        JTextArea area = new JTextArea();
        area.setEditable(false);
        // Not opaque and with the label font, the area looks like plain message text.
        area.setOpaque(false);
        area.setFont(new JLabel().getFont());
        area.setText(String.join("\n", lines));
        return area;
    }

    /** The entered text; empty when cancelled. */
    public static String getStringInput(Component owner, String prompt) {
        String input = JOptionPane.showInputDialog(owner, prompt);
        // Cancel and an empty entry both give an empty string.
        return input == null ? "" : input;
    }

    /** The text entered in a large field; empty when cancelled. */
    public static String getStringInputBig(Component owner, String title, String initialText) {
        // 12 rows by 50 columns, with the given text ready to edit.
        JTextArea area = new JTextArea(initialText, 12, 50);
        int answer = JOptionPane.showConfirmDialog(owner, new JScrollPane(area), title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Closing the window counts as cancel.
        return answer == JOptionPane.OK_OPTION ? area.getText() : "";
    }

    /** Shows a transaction's message; a confirmation matter is true only when the user agrees. */
    public static boolean handle(Component owner, ConversationMatter matter) {
        if (matter instanceof ConfirmationMatter) {
            return generalConfirme(owner, matter.getTitle(), matter.getLines());
        }
        presentText(owner, matter.getLines(), matter.getTitle());
        // Any other matter needs no answer and always lets the caller go on.
        return true;
    }

    /** The owner to use for a dialog: the given frame, else the main window. */
    public static Frame optimize(Frame owner) {
        return owner != null ? owner : MainStd.getMainFrame();
    }
}
