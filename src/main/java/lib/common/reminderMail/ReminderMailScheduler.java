package lib.common.reminderMail;

import de.lorvatra.io.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import lib.common.Global;
import lib.common.Parameter;
import lib.common.SlowMail;
import lib.data.ReminderBuffer;
import lib.wui.GlobalInWui;

/** With this scheduler, the reminder mails are sent out automatically and other subscribers are notified. */
public final class ReminderMailScheduler
{
    private static final int MAX_RETRY_COUNT = 3; // maximum number of retries after a failed send attempt
    private final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
    /**
     * One Timer is shared by every scheduled task; stopScheduler cancels it and puts a new one in
     * its place, so the scheduler can be started again.
     */
    private Timer currentTimer = new Timer();
    private boolean isRunning = false;
    private ReminderMailObserver observer;

    public void startScheduler()
    {
        // Schedules for the configured hour today if that hour has not been reached yet, otherwise
        // for the same hour tomorrow.
        startScheduler(getNextMailSendingDateAndTime(Parameter.getInstance().getValueAsInt(Parameter.AUTOMATIC_OVERDUE_MAIL_HOUR)));
    }

    public void startScheduler(Date dateAndTimeForTheScheduler)
    {
        currentTimer.schedule(new AutomaticSchedulerTask(), dateAndTimeForTheScheduler);
        isRunning = true;
        Logger.getInstance().info(getClass(), "Started a scheduler for sending a reminder mail for the " + dateFormat.format(dateAndTimeForTheScheduler));
    }

    /** Instant start of scheduler, scheduling for next time gets prepared. */
    public void sendMailNow()
    {
        Logger.getInstance().info(getClass(), "Starting a scheduler and sending a mail directly");
        // Runs the task synchronously on the caller's thread; the task itself schedules the next
        // timed run on the shared timer.
        new AutomaticSchedulerTask().run();
        isRunning = true;
    }

    private void sendReminderMails(int retryCount)
    {
        // The send time is stored before sending so that shouldAMailBeSent blocks repeat runs; the
        // catch below resets it when sending fails for good. A retry keeps the first attempt's
        // time, so that the next day's run at the same hour finds 24 hours passed.
        if (retryCount == 0)
            Parameter.getInstance().setValueAsDateTime(Parameter.DATE_OF_LAST_AUTOMATIC_MAIL_SENT, new Date());
        SlowMail mail = new SlowMail(GlobalInWui.getInstance(), () -> true);
        ReminderBuffer buffer = new ReminderBuffer();
        // The day trigger parameter is passed to the buffer load; with an empty buffer nothing is
        // sent and no event is raised, but the send date stays set.
        buffer.load(Global.getInstanceStd().getConnection(), Parameter.getInstance().getValueAsInt(Parameter.AUTOMATIC_OVERDUE_MAIL_DAY_TRIGGER));

        if (!buffer.data.isEmpty())
        {
            try
            {
                mail.proceed("S", buffer, true, true, true, true, true, Global.getPerpustakaanUserDataDir()); // send mail configured
                notifyObserver(generateEvent(mail));
            }
            catch(Exception e)
            {
                Logger.getInstance().error(getClass(), e);
                // Retry counts 0 to 3 give at most four attempts, one minute apart, and the
                // calling thread is blocked the whole time.
                if (retryCount < MAX_RETRY_COUNT)
                {
                    try
                    {
                        Thread.sleep(Duration.ofMinutes(1).toMillis()); // wait a minute before the next send attempt
                        sendReminderMails(retryCount + 1);
                        return;
                    }
                    catch (InterruptedException interruptedException)
                    {
                        // After an interrupt no further retry takes place.
                        Logger.getInstance().error("An error occurred during the minute of waiting before the next try.", interruptedException);
                    }
                }
                // The epoch date makes both checks in shouldAMailBeSent pass again, so a later run
                // is allowed to send.
                Parameter.getInstance().setValueAsDateTime(Parameter.DATE_OF_LAST_AUTOMATIC_MAIL_SENT, new Date(0)); // reset date to the epoch so a later check allows sending again
            }
        }
    }

    /** The date and time of the next Automatic Reminder Mail sending event
     * @param mailHour: the hour of the day of when the alarm should be triggered*/
    private Date getNextMailSendingDateAndTime(final int mailHour)
    {
        return getNextMailSendingDateAndTime(Clock.systemDefaultZone(), mailHour);
    }

    private Date getNextMailSendingDateAndTime(final Clock clock, final int mailHour)
    {
        // Example: with mailHour 8, at 07:59 the run is scheduled for 08:00 today; at 08:00 or
        // later it is scheduled for 08:00 tomorrow.
        int hourOfTheCurrentDay = Instant.now(clock).atZone(ZoneId.systemDefault()).getHour();

        int dayOffset = 1;
        if (hourOfTheCurrentDay < mailHour) // if the current hour has not yet reached the mailHour-hour, schedule same day
            dayOffset = 0;

        LocalDateTime nextRunTime = LocalDate.now(clock).plusDays(dayOffset).atTime(mailHour, 0);

        return new Date(nextRunTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    public void stopScheduler()
    {
        Logger.getInstance().info(getClass(), "Stopped the scheduler");
        isRunning = false;
        currentTimer.cancel();
        currentTimer = new Timer();
    }

    public boolean isRunning()
    {
        return isRunning;
    }

    /** Returns a boolean whether a mail should be sent or not.
     * <P>
     * A mail is only sent if none was sent today and none within the last 24 hours. */
    public static boolean shouldAMailBeSent()
    {
        return shouldAMailBeSent(Clock.systemDefaultZone());
    }

    /** @return true, if no automatic reminder mail has been sent today nor within the last 24 hours */
    public static boolean shouldAMailBeSent(final Clock clock)
    {
        Date date = Parameter.getInstance().getValueAsDateTime(Parameter.DATE_OF_LAST_AUTOMATIC_MAIL_SENT);
        // This call assumes the stored date is not null.
        LocalDateTime lastSentDate = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();

        // only send the mail if today no mail was sent yet and none was sent within the last 24 hours
        boolean hasMailBeenSendToday = false;
        boolean hasMailBeenSentWithinLast24h = false;

        // True when the last send was at or after midnight of today, including a future timestamp.
        if (!lastSentDate.isBefore(LocalDate.now(clock).atTime(0,0))) // if date is today or later
            hasMailBeenSendToday = true;

        // Example: last send at 23:00 yesterday and now 09:00 gives 10h, under 86400s, so no mail
        // is sent even though it is a new day.
        if (Instant.now(clock).getEpochSecond() - lastSentDate.atZone(ZoneId.systemDefault()).toEpochSecond() < Duration.ofDays(1).getSeconds()) // if less than 24h have passed since the last mail
            hasMailBeenSentWithinLast24h = true;

        return !hasMailBeenSendToday && !hasMailBeenSentWithinLast24h;
    }

    private class AutomaticSchedulerTask extends TimerTask
    {
        public void run()
        {
            Logger.getInstance().info(ReminderMailScheduler.class, "A reminder mail scheduler check occurred");
            if ((shouldAMailBeSent()))
            {
                sendReminderMails(0);
            }
            // prepare for next time the mail should be sent
            currentTimer.schedule(new AutomaticSchedulerTask(), getNextMailSendingDateAndTime(Parameter.getInstance().getValueAsInt(Parameter.AUTOMATIC_OVERDUE_MAIL_HOUR)));
        }
    }

    private void notifyObserver(ReminderMailSentEvent reminderMailSentEvent)
    {
        // Only one observer is held; setting a new one replaces the previous one.
        if (observer != null)
        {
            observer.onReminderMailSent(reminderMailSentEvent);
        }
    }

    private ReminderMailSentEvent generateEvent(SlowMail mail)
    {
        int countSend = mail.getCountSend();
        int countIgnore = mail.getCountIgnore();
        int countFailed = mail.getCountFailed();

        ReminderMailSentEvent event = new ReminderMailSentEvent();
        // The list holds sent, then ignored, then failed entries, so its size is the sum of the
        // three counters.
        for (int i = 0; i < countSend; i++)
        {
            event.mailDataList.add(ReminderMailSentEvent.MailState.MAIL_SENT);
        }
        for (int i = 0; i < countIgnore; i++)
        {
            event.mailDataList.add(ReminderMailSentEvent.MailState.MAIL_IGNORED);
        }
        for (int i = 0; i < countFailed; i++)
        {
            event.mailDataList.add(ReminderMailSentEvent.MailState.MAIL_FAILED);
        }
        return event;
    }

    public void setReminderMailObserver(ReminderMailObserver reminderMailObserver)
    {
        this.observer = reminderMailObserver;
    }
}
