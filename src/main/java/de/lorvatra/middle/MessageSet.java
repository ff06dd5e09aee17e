package de.lorvatra.middle;

/**
 * How a message is to be presented: also as a dialog or only in the status line.
 */
public enum MessageSet {
    /**
     * A caller picks one of these per message.
     */
    DIALOG, NO_DIALOG
}
