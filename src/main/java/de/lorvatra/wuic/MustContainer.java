package de.lorvatra.wuic;

/**
 * A holder standing for its owner, e.g. registered with a service to mark that the owner is
 * active; subclasses may be anonymous.
 */
public abstract class MustContainer {
    /**
     * Fixed at construction; a holder never changes owner.
     */
    protected final Object owner;

    public MustContainer(Object owner) {
        this.owner = owner;
    }
}
