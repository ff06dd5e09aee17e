package de.lorvatra.middle;

/**
 * A message of a transaction for the user: a title, its lines and a sound to play.
 */
public class ConversationMatter {
    private final String title;
    private final String[] lines;
    private final String soundToPlay;

    public ConversationMatter(String title, String[] lines, String soundToPlay) {
        this.title = title;
        // The array is kept as given, not copied; getLines() returns this same array, so changes
        // show in both.
        this.lines = lines;
        this.soundToPlay = soundToPlay;
    }

    public String getTitle() {
        return title;
    }

    public String[] getLines() {
        return lines;
    }

    public String getSoundToPlay() {
        return soundToPlay;
    }
}
