package de.lorvatra.middle;

/**
 * A question of a transaction that the user has to confirm before it goes on.
 */
public class ConfirmationMatter extends ConversationMatter {
    /**
     * The type alone marks the matter as needing a yes or no.
     */
    public ConfirmationMatter(String title, String[] lines, String soundToPlay) {
        super(title, lines, soundToPlay);
    }
}
