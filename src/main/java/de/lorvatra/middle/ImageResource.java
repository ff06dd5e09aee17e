package de.lorvatra.middle;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Loads images by name from an image folder (e.g. ./bin/images); a missing image is tolerated.
 */
public class ImageResource {
    private final String directory;
    private final HashMap<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    public ImageResource(String directory) {
        this.directory = directory;
    }

    /**
     * The image, kept for later calls; a blank 16x16 image when the file is missing.
     */
    public synchronized ImageIcon getImageIcon(String name) {
        // The blank image is cached too, so an image file added later shows up only through
        // getImageIconIndividual.
        return icons.computeIfAbsent(name, n -> {
            ImageIcon icon = getImageIconIndividual(n);
            // The method is synchronized because a HashMap is not thread-safe.
            return icon != null ? icon : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        });
    }

    /**
     * The image freshly loaded, or null when the file is missing.
     */
    public ImageIcon getImageIconIndividual(String name) {
        File file = new File(directory, name);
        // Nothing is cached here; each call reads the file again.
        return file.isFile() ? new ImageIcon(file.getPath()) : null;
    }
}
