package lib.common.reminderMail;

import java.util.ArrayList;
import java.util.List;

/** Used as data transfer between the subscriber and publisher of a reminder mail sent event. */
public class ReminderMailSentEvent
{
    public enum MailState
    {
        MAIL_SENT,
        MAIL_IGNORED,
        MAIL_FAILED
    }

    /**
     * Final reference to a mutable list that the scheduler fills directly after construction.
     */
    public final List<MailState> mailDataList;

    public ReminderMailSentEvent()
    {
        this.mailDataList = new ArrayList<>();
    }

    /**
     * Linear count over the list; returns 0 when the state does not occur in it.
     */
    public int getCountOfSpecificMailState(MailState mailState)
    {
        int count = 0;
        for (MailState state : mailDataList)
        {
            if (state.equals(mailState))
            {
                count++;
            }
        }
        return count;
    }
}
