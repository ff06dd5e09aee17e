package de.lorvatra.middle;

import de.lorvatra.io.Logger;

import java.io.IOException;

/**
 * Hands files and URLs to the desktop's default program through xdg-open.
 */
public class LinuxUtil {
    public static void openPDF(String path) {
        xdgOpen(path);
    }

    /**
     * Starts xdg-open for the file or URL and does not wait for it.
     */
    public static boolean xdgOpen(String fileOrUrl) {
        try {
            // True means only that xdg-open started; it is not awaited, so a failed open still
            // returns true.
            new ProcessBuilder("xdg-open", fileOrUrl).start();
            return true;
        }
        catch (IOException e) {
            // This is reached, e.g., when xdg-open is not installed.
            Logger.getInstance().error(LinuxUtil.class, e);
            return false;
        }
    }
}
