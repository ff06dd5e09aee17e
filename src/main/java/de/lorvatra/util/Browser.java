package de.lorvatra.util;

import de.lorvatra.io.Logger;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.middle.LinuxUtil;

import java.awt.Desktop;
import java.net.URI;

/**
 * Shows a URL in the browser: through xdg-open on Linux, elsewhere through the browser set or
 * the desktop's default browser.
 */
public class Browser {
    private static String browserPath;

    public static void setBrowserPath(String path) {
        browserPath = path;
    }

    public static void visitURL(String url) {
        // On these systems LinuxUtil.xdgOpen is used and browserPath is ignored.
        if (GlobalStd.isLinuxOrMac()) {
            LinuxUtil.xdgOpen(url);
            return;
        }
        try {
            // An empty path counts as unset, and the URL goes as one argument, not through a
            // shell.
            if (browserPath != null && !browserPath.isEmpty()) {
                new ProcessBuilder(browserPath, url).start();
            }
            else {
                Desktop.getDesktop().browse(new URI(url));
            }
        }
        catch (Exception e) {
            Logger.getInstance().error(Browser.class, e);
        }
    }
}
