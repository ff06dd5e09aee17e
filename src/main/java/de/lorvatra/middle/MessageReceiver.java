package de.lorvatra.middle;

/**
 * Takes a message meant for the user, e.g. for a status line.
 */
public interface MessageReceiver {
    /**
     * Called with text for the user; how it is shown is up to the receiver.
     */
    void receive(String message);
}
