/*
 * Collects Exemptibles in registration order, and free() calls free on each one and then empties
 * the list, so a second free() frees nothing again.
 */
package de.lorvatra.middle;

import java.util.Vector;

/**
 * Keeps registered Exemptibles and frees them all in free().
 */
public class ExemptibleManagerImplementation implements Exemptible {
    private final Vector<Exemptible> exemptibles = new Vector<Exemptible>();

    public void register(Exemptible exemptible) {
        exemptibles.add(exemptible);
    }

    public void free() {
        for (Exemptible exemptible : exemptibles) {
            exemptible.free();
        }
        exemptibles.clear();
    }
}
