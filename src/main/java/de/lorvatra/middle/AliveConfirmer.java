package de.lorvatra.middle;

/**
 * Asked by long-running work whether it should go on.
 */
public interface AliveConfirmer {
    /**
     * Long-running work checks this regularly and stops once it returns false.
     */
    boolean isToRun();
}
