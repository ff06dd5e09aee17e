package de.lorvatra.wuic;

/**
 * Whether choice fields suggest entries while the user types.
 */
public final class ChoiceManager {
    /**
     * Off until setActive is called.
     */
    private static boolean active;

    private ChoiceManager() {
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}
