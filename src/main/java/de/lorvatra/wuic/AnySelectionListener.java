package de.lorvatra.wuic;

import java.util.EventListener;

/**
 * Told of every change of a MustTable's row selection.
 */
public interface AnySelectionListener extends EventListener {

    void selectionChanged(AnySelectionChangedEvent event);
}
