package de.lorvatra.middle;

/**
 * Shows the progress text of long-running work.
 */
public interface StatusInfoPresenter {
    /**
     * Called from the working thread, not necessarily the event dispatch thread.
     */
    void setStatusInformation(String statusInformation);
}
