package de.lorvatra.wuic;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

/**
 * Dialog of the framework: resource texts, window icons by image name; it is sized and centred
 * when first shown without a size.
 */
public class MustDialog extends JDialog {
    /**
     * The same cursors as frames, so dialogs and frames show the same wait state.
     */
    public static final Cursor waitCursor = MustFrame.waitCursor;
    public static final Cursor defaultCursor = MustFrame.defaultCursor;
    protected Frame ownerFrame;

    /** A dialog without owner that does not block. */
    public MustDialog() {
    }

    /** A modal dialog of the owner, which may be null. */
    public MustDialog(Frame owner) {
        super(owner, true);
        ownerFrame = owner;
    }

    public String getAppResStr(String key) {
        return GlobalInWuicStd.getInstanceStd().getAppResStr(key);
    }

    public String getTranslation(String key) {
        return GlobalInWuicStd.getInstanceStd().getTranslation(key);
    }

    public Frame getFrame() {
        return ownerFrame;
    }

    public void closeInstance() {
        setVisible(false);
        dispose();
    }

    /** Whether InactivityWatcher may close this dialog. */
    public boolean acceptsClosingDueToInactivity() {
        return true;
    }

    /** Window icons from the named images; missing images are left out. */
    public void setIconImages(String[] imageNames, GlobalInWuicStd global) {
        List<Image> images = new ArrayList<Image>();
        for (String name : imageNames) {
            ImageIcon icon = global.getImageIcon(name);
            // Images that did not finish loading are skipped, not used as broken icons.
            if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
                images.add(icon.getImage());
            }
        }
        // With no image loaded, the dialog keeps the icons it had.
        if (!images.isEmpty()) {
            setIconImages(images);
        }
    }

    public void setImageIcon(String imageName) {
        setIconImages(new String[] {imageName}, GlobalInWuicStd.getInstanceStd());
    }

    @Override
    public void setVisible(boolean visible) {
        // A width of 0 means the dialog was never sized, so only the first showing packs and
        // centres it. Setting a size first skips both steps.
        if (visible && getWidth() == 0) {
            pack();
            // With a null owner this centres the dialog on the screen.
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }
}
