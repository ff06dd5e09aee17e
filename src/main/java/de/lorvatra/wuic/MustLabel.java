package de.lorvatra.wuic;

import javax.swing.JLabel;

/**
 * Label of the framework; the status panel and the application's clickable labels build on it.
 */
public class MustLabel extends JLabel {

    /**
     * An empty label; its text can be set later.
     */
    public MustLabel() {
    }

    public MustLabel(String text) {
        super(text);
    }
}
