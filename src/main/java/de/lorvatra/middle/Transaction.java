package de.lorvatra.middle;

import java.util.HashSet;
import java.util.Vector;

/**
 * Base of a booking transaction that may have to ask the user before it goes on. Questions are
 * answered at once by an ImmediateCertifier; without one the question is handed back in the
 * BookResult and a later call about the same subject brings its title as the received message.
 */
public class Transaction extends ExemptibleManagerImplementation {

    /**
     * An additional text of a booking result, with an optional sound.
     */
    public static class Message {
        public String messageText;
        public String soundToPlay;
        public boolean important;

        public Message(String messageText, String soundToPlay, boolean important) {
            this.messageText = messageText;
            this.soundToPlay = soundToPlay;
            this.important = important;
        }
    }

    /**
     * The outcome of one booking.
     */
    public static class BookResult {
        public String message;
        public boolean booked;
        public String soundToPlay;
        public ConversationMatter infoMatter;
        public Vector<Message> infoMessages;

        /**
         * Sets the sound unless an earlier message already brought one.
         */
        public void setUniqueSound(String sound) {
            // The first sound wins here, while addInfoMessage lets any later non-null sound
            // replace it.
            if (soundToPlay == null) {
                soundToPlay = sound;
            }
        }

        public void addInfoMessage(String messageText) {
            addInfoMessage(messageText, null, false);
        }

        public void addInfoMessage(String messageText, String sound) {
            addInfoMessage(messageText, sound, false);
        }

        public void addInfoMessage(String messageText, String sound, boolean important) {
            if (infoMessages == null) {
                infoMessages = new Vector<Message>();
            }
            infoMessages.add(new Message(messageText, sound, important));
            // Unlike setUniqueSound, this overwrites an earlier sound.
            if (sound != null) {
                soundToPlay = sound;
            }
        }
    }

    private String about;
    private final HashSet<String> confirmedTitles = new HashSet<String>();

    /**
     * Names the subject of the current booking; a new subject forgets all confirmations.
     */
    protected void setAbout(String about) {
        // about must not be null; repeating the same subject keeps its confirmations, so the user
        // is not asked again.
        if (!about.equals(this.about)) {
            confirmedTitles.clear();
            this.about = about;
        }
    }

    /**
     * Records the title of a question the user has confirmed for the current subject.
     */
    protected void setConfirmed(String confirmedTitle) {
        // Confirmations are keyed by title, so matters sharing a title are confirmed together.
        confirmedTitles.add(confirmedTitle);
    }

    /**
     * True when the matter still has to be confirmed; a matter not yet built (null) always has.
     */
    protected boolean isToConfirme(ConfirmationMatter matter) {
        return matter == null || !confirmedTitles.contains(matter.getTitle());
    }

    /**
     * Asks the matter; true means the booking stops, because it was refused or is pending.
     */
    protected boolean isToBreak(ConfirmationMatter matter, ImmediateCertifier certifier, BookResult result) {
        // matter must not be null here; once confirmed, its title is remembered for the current
        // subject.
        if (certifier != null && certifier.handle(matter)) {
            setConfirmed(matter.getTitle());
            return false;
        }
        // Without a certifier the question is pending and handed back; with one it was refused,
        // and nothing is handed back.
        if (certifier == null) {
            result.infoMatter = matter;
        }
        result.message = matter.getTitle();
        result.booked = false;
        return true;
    }
}
