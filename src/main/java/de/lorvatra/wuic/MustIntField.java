package de.lorvatra.wuic;

/**
 * Text field for a whole number; an empty or unreadable text counts as 0.
 */
public class MustIntField extends MustTextField {

    public MustIntField(int columns) {
        super(columns);
        setHorizontalAlignment(RIGHT);
    }

    public int getIntValue() {
        try {
            // Trimmed, so " 42 " reads 42. "4.2" or a value past the int range gives 0.
            return Integer.parseInt(getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setIntValue(int value) {
        setText(Integer.toString(value));
    }
}
