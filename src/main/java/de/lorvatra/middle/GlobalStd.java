package de.lorvatra.middle;

import java.sql.Connection;

/**
 * Base of the application's global object: its connection and the settings that the framework
 * itself reads.
 */
public abstract class GlobalStd {
    /**
     * true only in the cloud version of the application, which this program is not
     */
    public static boolean cloudVersion = false;
    /**
     * the browser given at start, used when the local browser setting is "*AUTO"
     */
    public static String browserPath;
    private static String usedLookAndFeel = "";
    private static GlobalStd instanceStd;

    protected GlobalStd() {
        // The last subclass built replaces any earlier one; getInstanceStd() is null until one is
        // built.
        instanceStd = this;
    }

    /**
     * The global object last built, reached through its framework part.
     */
    public static GlobalStd getInstanceStd() {
        return instanceStd;
    }

    public abstract Connection getConnection();

    /**
     * Records the name of the look and feel in use, e.g. "cristal".
     */
    public static void setUsedLookAndFeel(String lookAndFeelName) {
        // null is stored as "", so isCristalLAF never meets null.
        usedLookAndFeel = lookAndFeelName == null ? "" : lookAndFeelName;
    }

    public static boolean isCristalLAF() {
        return "cristal".equalsIgnoreCase(usedLookAndFeel);
    }

    /**
     * This program runs on the desktop, never as a web application.
     */
    public static boolean isTomcatWebapp() {
        return false;
    }

    public static boolean isLinuxOrMac() {
        String os = System.getProperty("os.name").toLowerCase();
        // The os.name of a Mac contains "mac", e.g. "Mac OS X"; Windows matches neither test.
        return os.contains("linux") || os.contains("mac");
    }
}
