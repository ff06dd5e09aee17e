package de.lorvatra.wuic;

import java.awt.BorderLayout;

/**
 * A table administration shown as a tab: the tab takes the frame's content, which the frame
 * itself never shows; its close button closes the tab too.
 */
public abstract class DataTableInlay extends ActionInlay {
    private final DataTableAdministration administration;

    public DataTableInlay(Owner owner, DataTableAdministration administration) {
        super(owner);
        this.administration = administration;
        setTitle(administration.getTitle());
        // A Swing component has only one parent, so adding the content pane here takes it out of
        // the frame.
        add(administration.getContentPane(), BorderLayout.CENTER);
        // Runs besides the frame's own close listener, so the tab is removed as well.
        administration.buttonClose.addActionListener(event -> owner.remove(this));
    }

    /** Reads the records again each time the tab is opened from the menu. */
    @Override
    public void published(int mode) {
        administration.loadValues();
    }
}
