package de.lorvatra.wuic;

import java.util.EventObject;

/**
 * A change of the row selection of the source table.
 */
public class AnySelectionChangedEvent extends EventObject {

    public AnySelectionChangedEvent(Object source) {
        super(source);
    }
}
