package de.lorvatra.wuic;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field of the framework.
 */
public class MustTextField extends JTextField {
    public MustTextField(int columns) {
        super(columns);
    }

    /**
     * Refuses input beyond the given number of characters.
     */
    public void setMaxChars(final int maxChars) {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                // New length = current − replaced + inserted. Example: max 10, 8 characters, 2
                // selected, 4 typed: 8 − 2 + 4 = 10, accepted. A longer edit is dropped whole, not
                // cut. Null text only removes characters.
                if (text == null || fb.getDocument().getLength() - length + text.length() <= maxChars) {
                    super.replace(fb, offset, length, text, attrs);
                }
            }

            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                // Inserts go through replace, so typing and pasting follow one rule.
                replace(fb, offset, 0, text, attr);
            }
        });
    }

    /** The text without surrounding blanks. */
    public String getContent() {
        return getText().trim();
    }

    /** Sets the text the user's next edit starts from. */
    public void setTextAsEditBeginValue(String text) {
        setText(text);
    }
}
