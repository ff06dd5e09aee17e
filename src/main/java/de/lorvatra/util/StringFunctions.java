package de.lorvatra.util;

/**
 * Helpers for texts.
 */
public class StringFunctions {
    /**
     * The lines of a text, split at any line break; no lines for null.
     */
    public static String[] getStringLines(String text) {
        // \r\n is tried first, so a Windows line break splits once and gives no empty line; split
        // drops trailing empty lines.
        return text == null ? new String[0] : text.split("\r\n|\r|\n");
    }

    /**
     * Replaces every occurrence of the literal text.
     */
    public static String replaceAll(String text, String toReplace, String replacement) {
        // String.replace takes both texts literally, unlike String.replaceAll, which reads a
        // regular expression.
        return text.replace(toReplace, replacement);
    }

    /**
     * True when a scanned or typed number reads as if the shift lock was on: it holds no digit but
     * at least one of the characters shift gives on the digit keys of a German keyboard.
     */
    public static boolean seemsToBeCapsLock(String text) {
        // An empty text gives false: it holds no digit, but no shifted character either.
        boolean shiftedDigit = false;
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                // One digit is enough to take the text as typed normally.
                return false;
            }
            shiftedDigit |= "!\"\u00a7$%&/()=".indexOf(c) >= 0;
        }
        return shiftedDigit;
    }
}
