/*
 * Filters a file chooser by file-name endings and accepts every folder, so the user can still move
 * through the tree.
 */
package de.lorvatra.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets a file chooser show folders and files with one of the given endings, e.g. ".csv".
 */
public class GenericFileFilter extends FileFilter {
    private final String[] extensions;

    public GenericFileFilter(String extension) {
        this(new String[] {extension});
    }

    public GenericFileFilter(String[] extensions) {
        this.extensions = extensions;
    }

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        for (String extension : extensions) {
            // Case is ignored, so ".csv" matches "DATA.CSV".
            if (file.getName().toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        // E.g. {".csv", ".txt"} gives "*.csv, *.txt".
        return "*" + String.join(", *", extensions);
    }
}
