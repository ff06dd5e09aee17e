package de.lorvatra.middle;

/**
 * Says whether a thread's work succeeded, with a message for the user and the failure if there
 * is one.
 */
public class ThreadDoneEvent {
    private final boolean successful;
    private final String eventMessage;
    private final Exception exception;

    public ThreadDoneEvent(boolean successful, String eventMessage) {
        this.successful = successful;
        this.eventMessage = eventMessage;
        // This is always null here, even for an unsuccessful event.
        this.exception = null;
    }

    /**
     * the event of work that ended by the exception
     */
    public ThreadDoneEvent(Exception exception) {
        this.successful = false;
        // exception must not be null; its message may be null.
        this.eventMessage = exception.getMessage();
        this.exception = exception;
    }

    public boolean wasSuccessful() {
        return successful;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    /**
     * 0 when the work succeeded, 9 when it failed
     */
    public int getFinalState() {
        // Only these two states are ever produced.
        return successful ? 0 : 9;
    }

    /**
     * the exception the work ended by, or null
     */
    public Exception getException() {
        return exception;
    }
}
