package de.lorvatra.wuic;

import javax.swing.JCheckBox;

/**
 * Check box of the framework.
 */
public class MustCheckBox extends JCheckBox {

    /**
     * ParamCheckBox builds on this to keep its state in a parameter.
     */
    public MustCheckBox(String text) {
        super(text);
    }
}
