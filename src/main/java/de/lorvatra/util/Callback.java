package de.lorvatra.util;

/**
 * Work to be done later, e.g. when a menu item is chosen.
 */
@FunctionalInterface
public interface Callback {
    /**
     * Takes and returns nothing; what it needs must be captured when it is created.
     */
    void callback();
}
