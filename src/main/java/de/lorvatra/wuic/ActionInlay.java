package de.lorvatra.wuic;

import javax.swing.JPanel;

/**
 * Container with button and bottom panels for the subclass to place, and a cancel button that
 * takes the container away from its owner.
 */
public abstract class ActionInlay extends PublishableContainer {
    protected final JPanel panelBottom = new JPanel();
    protected final JPanel panelButtons = new JPanel();
    protected final MustButton buttonCancel = new MustButton(getTranslation("TEXT_CANCEL_BUTTON"));

    public ActionInlay(Owner owner) {
        super(owner);
        // Cancel takes this container away from its owner; the subclass decides where the button
        // is placed.
        buttonCancel.addActionListener(event -> owner.remove(this));
    }
}
