package de.lorvatra.middle;

import de.lorvatra.io.Logger;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Opens a file with the program the desktop assigns to it.
 */
public class FileOpener {
    public static void openPDF(String path) {
        // Linux and Mac go through xdg-open, and its result is not checked here.
        if (GlobalStd.isLinuxOrMac()) {
            LinuxUtil.xdgOpen(path);
            return;
        }
        try {
            // Unsupported desktops and missing files throw runtime exceptions; every failure is
            // only logged.
            Desktop.getDesktop().open(new File(path));
        }
        catch (IOException | RuntimeException e) {
            Logger.getInstance().error(FileOpener.class, e);
        }
    }
}
