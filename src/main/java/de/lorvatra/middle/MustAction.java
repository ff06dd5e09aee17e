package de.lorvatra.middle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action whose work subclasses put into runIndividualStuff().
 */
public abstract class MustAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        // The event is ignored; subclasses needing its source must keep their own reference.
        runIndividualStuff();
    }

    protected abstract void runIndividualStuff();
}
