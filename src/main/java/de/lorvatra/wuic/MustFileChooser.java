package de.lorvatra.wuic;

import javax.swing.JFileChooser;

/**
 * File chooser with its dialog title given at construction.
 */
public class MustFileChooser extends JFileChooser {

    public MustFileChooser(String dialogTitle) {
        setDialogTitle(dialogTitle);
    }
}
