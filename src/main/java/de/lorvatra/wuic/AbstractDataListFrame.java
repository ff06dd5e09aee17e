package de.lorvatra.wuic;

import java.awt.BorderLayout;

/**
 * Frame showing one data list inlay with the status line below; it also holds how many entries a
 * list shows at most.
 */
public abstract class AbstractDataListFrame extends MustFrameWithStatusLabel implements PublishableContainer.Owner {
    /**
     * Shared by every list; 0 until set, which means no limit.
     */
    private static int maxListEntries;

    /** The most entries a list shows; 0 or less for no limit. */
    public static void setMaxListEntries(int maxEntries) {
        maxListEntries = maxEntries;
    }

    public static int getMaxListEntries() {
        return maxListEntries;
    }

    /** Shows the inlay, reads its list and sizes the frame. */
    protected void showInlay(AbstractDataListInlay inlay) {
        getContentPane().add(inlay, BorderLayout.CENTER);
        getContentPane().add(statusLabel, BorderLayout.SOUTH);
        setTitle(inlay.getTitle());
        // published(0) starts the first reading of the list before the frame is sized.
        inlay.published(0);
        creationEnding();
    }

    /** The inlay was closed: so is the frame. */
    @Override
    public void remove(PublishableContainer container) {
        closeInstance();
    }
}
