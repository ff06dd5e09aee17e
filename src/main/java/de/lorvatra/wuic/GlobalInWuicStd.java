package de.lorvatra.wuic;

import de.lorvatra.middle.ImageResource;

import java.awt.Font;
import java.io.File;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Session services of the Swing layer: resource texts, images, the UI font; base of the
 * application's own session object.
 */
public class GlobalInWuicStd {
    private static GlobalInWuicStd instanceStd;
    private static final ImageResource imageResource = new ImageResource(ImageLoader.DIRECTORY);
    private static String layoutStorageDir;
    /** Menu functions that MenuFrame collects for the function search. */
    public final Vector<MenuFrame.Variant> availableFunctions = new Vector<MenuFrame.Variant>();

    protected GlobalInWuicStd() {
        // Each new instance, an application's subclass included, becomes the current one.
        instanceStd = this;
    }

    /** The current session object; a plain one until the application creates its own. */
    public static synchronized GlobalInWuicStd getInstanceStd() {
        // As the constructor registers itself, the first call creates the instance later calls
        // return.
        return instanceStd != null ? instanceStd : new GlobalInWuicStd();
    }

    /** Resource texts are not shipped: the key itself, underscores shown as spaces. */
    public String getAppResStr(String key) {
        // E.g. "Datei_auswaehlen" gives "Datei auswaehlen".
        return key.replace('_', ' ');
    }

    /** Framework texts, e.g. "TEXT_CANCEL_BUTTON"; like getAppResStr. */
    public String getTranslation(String key) {
        return getAppResStr(key);
    }

    /** Never null; a missing image gives an empty icon whose load status is not COMPLETE. */
    public ImageIcon getImageIcon(String name) {
        ImageIcon icon = imageResource.getImageIconIndividual(name);
        return icon != null ? icon : new ImageIcon();
    }

    public static ImageResource getImageResource() {
        return imageResource;
    }

    /** Sets the font of every Swing component type. */
    public static void setUIFont(Font font) {
        FontUIResource resource = new FontUIResource(font);
        for (Object key : Collections.list(UIManager.getDefaults().keys())) {
            // Only defaults held as FontUIResource are replaced; components already built keep
            // their font until their UI is updated.
            if (UIManager.get(key) instanceof FontUIResource) {
                UIManager.put(key, resource);
            }
        }
    }

    /** Folder where tables keep their column layouts. */
    public static void setLayoutStorageDir(String dir) {
        layoutStorageDir = dir;
    }

    /** Finds image files in the image folder. */
    public static class ImageLoader {
        /**
         * Relative to the working directory the application is started in.
         */
        static final String DIRECTORY = "./bin/images";

        /** The path of the image, or null when it is absent. */
        public static String getImagePath(String name) {
            File file = new File(DIRECTORY, name);
            return file.isFile() ? file.getPath() : null;
        }
    }
}
