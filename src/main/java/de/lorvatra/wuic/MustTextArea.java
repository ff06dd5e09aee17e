package de.lorvatra.wuic;

import javax.swing.JTextArea;

/**
 * Text area of the framework.
 */
public class MustTextArea extends JTextArea {

    /**
     * An empty area; text can be set later.
     */
    public MustTextArea() {
    }

    public MustTextArea(String text) {
        super(text);
    }
}
