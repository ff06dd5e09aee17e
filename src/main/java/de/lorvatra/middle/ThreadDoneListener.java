package de.lorvatra.middle;

/**
 * Told when a thread's work has ended.
 */
public interface ThreadDoneListener {
    /**
     * FileOutputThread calls this on its own thread after closing the file.
     */
    void threadDone(ThreadDoneEvent threadDoneEvent);
}
