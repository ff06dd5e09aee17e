package lib.common.reminderMail;

/** Event Listener Pattern
 * <p>
 * - notified when automatic reminder mails have been sent */

public interface ReminderMailObserver
{
    /**
     * Called on the thread that sent the mails, so long work here delays rescheduling of the next
     * run.
     */
    void onReminderMailSent(ReminderMailSentEvent reminderMailSentEvent);
}
