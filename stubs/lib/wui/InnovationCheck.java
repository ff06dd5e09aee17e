package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.wuic.toolbarPanel.ToolbarPanel;

/**
 * Stand-in for the vendor's news service, which can't be had here.
 * Would show the vendor's news in the toolbar. The news is a remote service and no address of it
 * is configured, so the check only logs that.
 */
public final class InnovationCheck {

    public InnovationCheck(ToolbarPanel toolbarPanel) {
        Logger.getInstance().info(getClass(), "no address of a news service configured - no news shown");
    }
}
