package de.lorvatra.middle;

/**
 * Tells whether the current user may use a function of the given level.
 */
public abstract class EntitlementStd {
    /**
     * How a level maps to rights is left entirely to subclasses.
     */
    public abstract boolean isEntitled(int functionLevel);
}
