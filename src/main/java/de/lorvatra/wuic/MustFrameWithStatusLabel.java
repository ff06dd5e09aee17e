package de.lorvatra.wuic;

/**
 * Frame with a status line; subclasses place statusLabel in their layout.
 */
public class MustFrameWithStatusLabel extends MustFrame {
    /**
     * Made with the frame and never replaced.
     */
    protected final MustStatusPanel statusLabel = new MustStatusPanel();

    public MustStatusPanel getStatusLabel() {
        return statusLabel;
    }

    /** Shows the message until the status line is reset. */
    public void setMessageToKeep(String message) {
        statusLabel.addRemainStatus(message);
    }

    /** Called first by every user action: drops the temporary message. */
    public void generalActionBeginning() {
        statusLabel.resetTemporaryMessage();
    }

    /** Called last by a user action: the normal cursor again. */
    public void generalActionEnding() {
        // Resets a wait cursor set during the action; only this frame's cursor.
        setCursor(defaultCursor);
    }
}
