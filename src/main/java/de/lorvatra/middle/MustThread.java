/*
 * Runs the Runnable as a thread, named "MustThread" unless a name is given, and logs any throwable
 * that escapes run as an error.
 */
package de.lorvatra.middle;

import de.lorvatra.io.Logger;

/**
 * A thread whose uncaught failures are logged.
 */
public class MustThread extends Thread {
    public MustThread(Runnable runnable) {
        this(runnable, "MustThread");
    }

    public MustThread(Runnable runnable, String name) {
        super(runnable, name);
        setUncaughtExceptionHandler((thread, throwable) -> Logger.getInstance().error(MustThread.class, throwable));
    }
}
