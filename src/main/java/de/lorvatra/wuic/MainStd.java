/*
 * Keeps the application's main window in a static field for access from anywhere and sets the
 * platform's look and feel, logging the error instead of failing when it cannot be set.
 */
package de.lorvatra.wuic;

import de.lorvatra.io.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Base of an application's start class: knows the main window.
 */
public abstract class MainStd {
    private static JFrame mainFrame;

    public static JFrame getMainFrame() {
        return mainFrame;
    }

    public static void setMainFrame(JFrame frame) {
        mainFrame = frame;
    }

    protected static void setSystemLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception exc) {
            Logger.getInstance().error(MainStd.class, exc);
        }
    }
}
