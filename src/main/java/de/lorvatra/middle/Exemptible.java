package de.lorvatra.middle;

/**
 * Something holding resources (statements, files) that free() releases.
 */
public interface Exemptible {
    /**
     * Called once the holder is done; the resources are not to be used afterwards.
     */
    void free();
}
