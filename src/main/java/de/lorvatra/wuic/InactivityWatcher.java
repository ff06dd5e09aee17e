/*
 * A daemon thread that records the time of every key or mouse event in the application and checks
 * once a second whether the given number of seconds has passed since. When it has, it closes, on
 * the event thread, each showing MustFrame or MustDialog that accepts closing due to inactivity.
 */
package de.lorvatra.wuic;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Closes the frames and dialogs that allow it once the user has neither typed nor used the mouse
 * for the given number of seconds.
 */
public class InactivityWatcher extends Thread {
    private final long limitMillis;
    /**
     * Volatile since the event thread writes it and this thread reads it.
     */
    private volatile long lastActivity = System.currentTimeMillis();

    public InactivityWatcher(int seconds) {
        super("inactivity watcher");
        setDaemon(true);
        // The long literal keeps the product from overflowing int, e.g. 600 seconds give 600000
        // milliseconds.
        limitMillis = seconds * 1000L;
        Toolkit.getDefaultToolkit().addAWTEventListener(event -> lastActivity = System.currentTimeMillis(),
                AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                sleep(1000);
            } catch (InterruptedException exc) {
                return;
            }
            if (System.currentTimeMillis() - lastActivity >= limitMillis) {
                // Resetting the time makes the windows close once per idle period instead of every
                // second after the limit.
                lastActivity = System.currentTimeMillis();
                EventQueue.invokeLater(InactivityWatcher::closeWindows);
            }
        }
    }

    private static void closeWindows() {
        for (Window window : Window.getWindows()) {
            if (window instanceof MustFrame && window.isShowing() && ((MustFrame) window).acceptsClosingDueToInactivity()) {
                ((MustFrame) window).closeInstance();
            } else if (window instanceof MustDialog && window.isShowing() && ((MustDialog) window).acceptsClosingDueToInactivity()) {
                ((MustDialog) window).closeInstance();
            }
        }
    }
}
