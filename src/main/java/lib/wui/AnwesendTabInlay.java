package lib.wui;

import lib.common.DesktopExtendedSessionResources;

/**
 * Check-in tab: the list of readers present (AnwesendListInlay), each scanned card checking one in.
 */
public final class AnwesendTabInlay extends AnwesendListInlay {

    /**
     * The check-in list and what a scanned card does both come from AnwesendListInlay.
     */
    public AnwesendTabInlay(Owner owner, DesktopExtendedSessionResources esr) {
        super(owner);
    }
}
