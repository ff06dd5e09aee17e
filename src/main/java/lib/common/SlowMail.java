package lib.common;

import com.sun.mail.smtp.SMTPSendFailedException;
import com.sun.mail.util.MailConnectException;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.HtmlFile;
import de.lorvatra.io.Logger;
import de.lorvatra.io.ics.EventObject;
import de.lorvatra.io.ics.ICalWriter;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.StatusInfoPresenter;
import de.lorvatra.util.DateString;
import de.lorvatra.util.Mail;
import de.lorvatra.util.MailviaAPI;
import de.lorvatra.util.MustDate;
import de.lorvatra.util.StringFunctions;
import de.lorvatra.wuic.GlobalInWuicStd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.AuthenticationFailedException;
import javax.mail.SendFailedException;

import lib.data.DoAusl;
import lib.data.LetterData;
import lib.data.ReminderBuffer;
import lib.data.ReminderData;
import lib.dto.SlowMailReaderDto;
import lib.service.LeserService;
import lib.wui.slowMail.SlowMailErrorDialog;

/**
 * Writes one reminder mail per reader address, records each attempt in an HTML journal, and counts
 * sent, failed and ignored readers. The counters are never reset, so they add up across calls to
 * proceed on the same instance.
 */
public class SlowMail implements SlowNotificationsInterface {
  private final ExtendedSessionResources esd;
  private final AliveConfirmer aliveConfirmer;
  private StatusInfoPresenter statusInfoPresenter;
  private HtmlFile report = null;
  protected boolean printSignature;
  protected boolean printLabel;
  protected boolean printDate;
  protected boolean printPrice;
  protected boolean printDays;
  private final boolean useMailPrivate = Parameter.getInstance().isUseMailPrivate();
  private final boolean useMailBusiness = Parameter.getInstance().isUseMailBusiness();
  
  private int countSend = 0;
  private int countIgnore = 0;
  protected int countFailed = 0;
  
  private final LeserService leserService = new LeserService();
  
  private final List<Exception> thrownExceptions = new ArrayList<>();
  
  public SlowMail(ExtendedSessionResources esd, AliveConfirmer aliveConfirmer) {
    this.esd = esd;
    this.aliveConfirmer = aliveConfirmer;
    // This sets a static field, so the limit also applies to every other Mail use in the process,
    // not just this instance.
    Mail.bodyLengthLimit = Parameter.getInstance().getValueAsInt(Parameter.MAX_EMAIL_BODY_LENGTH);
  }
  
  public String getFileName() {
    return "MailJournal.html";
  }
  
  public void setStatusInfoPresenter(StatusInfoPresenter statusInfoPresenter) {
    this.statusInfoPresenter = statusInfoPresenter;
  }
  
  /**
   * The journal is opened before the loop and closed after it, so exportPath must be writable
   * before any mail goes out. An exception thrown mid-loop leaves the journal unclosed.
   */
  public void proceed(String sendType, ReminderBuffer reminderBuffer, boolean printSignature, boolean printLabel, boolean printDate, boolean printPrice, boolean printDays, String exportPath) throws IOException {
    this.printSignature = printSignature;
    this.printLabel = printLabel;
    this.printDate = printDate;
    this.printPrice = printPrice;
    this.printDays = printDays;
    initHtmlFile(exportPath);
    // Cleared per run so that an SMTP failure from an earlier run cannot stop this one at its
    // first reader.
    thrownExceptions.clear();
    setStatusInformation(R.getString("Ermittle_saeumige_Leser"));
    int i = -1;
    // Also stops early when the alive confirmer reports that the run should end, leaving the
    // remaining readers untouched.
    while (aliveConfirmer.isToRun() && i < reminderBuffer.data.size() - 1) {
      i++;
      ReminderData reminderData = (reminderBuffer.data.elementAt(i));
      // Ignored readers are only counted. They get no mail and no journal row.
      if (reminderData.ignore)
        countIgnore++;
      else {
        generateAndSendMail(sendType, reminderData);
      }
      // Stop process on smtp server error
      if (thrownExceptions.stream().anyMatch((e) -> e.getClass() == MailConnectException.class)) {
        new SlowMailErrorDialog(esd.getAppResStr("SlowMail_ErrorDialog_InvalidSmtpServerConfiguration")).setVisible(true);
        break;
      }
      else if (thrownExceptions.stream().anyMatch((e) -> e.getClass() == SMTPSendFailedException.class)) {
        new SlowMailErrorDialog(esd.getAppResStr("SlowMail_ErrorDialog_InvalidSmtpMailAddress")).setVisible(true);
        break;
      }
      else if (thrownExceptions.stream().anyMatch((e) -> e.getClass() == AuthenticationFailedException.class)) {
        new SlowMailErrorDialog(esd.getAppResStr("SlowMail_ErrorDialog_InvalidSmtpCredentials")).setVisible(true);
        break;
      }
    }
    finishHtmlFile();
  }
  
  private void initHtmlFile(String exportPath) throws IOException {
    String fileName = exportPath + File.separator + getFileName();
    report = new HtmlFile(fileName, R.getString("Saeumnismail-Protokoll"), "Perpustakaan");
    report.outputHeader();
    report.writeln("<h1>" + R.getString("Saeumnismail-Protokoll") + "</h1>");
    report.writeln(R.getString("Gesendet_am") + ": " + new DateString().getEditableDateStringShort() + "<br>");
    report.writeln("<br>");
    report.writeln("<table>");
    report.writeTableHeader(new String[] {R.getString("Empfaenger"), R.getString("Email"), R.getString("Status")});
  }
  
  private void finishHtmlFile() {
    report.writeln("</table>");
    report.writeln("<br>");
    report.writeln(R.getString("Gesendete_mails") + ": " + this.countSend + "<br>");
    report.writeln(R.getString("Zurueckgewiesene_mails") + ": " + this.countFailed + "<br>");
    report.writeln(R.getString("Geschonte_Leser") + ": " + this.countIgnore + "<br>");
    report.outputFooter();
    report.close();
  }
  
  /**
   * A reader can get up to three mails: guardian, private and business, each with its own journal
   * row. mailAddress stays null only if none was used, and only then does the reader count as
   * failed.
   */
  private void generateAndSendMail(String sendType, ReminderData reminderData) {
    SlowMailReaderDto slowMailReaderDto = leserService.getSlowMailReaderDto(new Identifier(reminderData.leserNi));
    setStatusInformation(slowMailReaderDto.getTitledFullName());
    String mailAddress = null;
    if ((slowMailReaderDto.getMailGuardian() != null) && (!slowMailReaderDto.getMailGuardian().isEmpty())) {
      // A guardian address is used only when guardian administration is switched on. Otherwise it
      // is skipped without a journal row.
      if (Parameter.getInstance().getValueAsBoolean(Parameter.ADMINISTER_GUARDIAN)) {
        mailAddress = slowMailReaderDto.getMailGuardian();
        sendMailAndWriteInDocument(sendType, reminderData, slowMailReaderDto, slowMailReaderDto.getTitledFullNameErBe(), true, mailAddress);
      }
    }
    if ((useMailPrivate) && (slowMailReaderDto.getPrivateMail() != null) && (!slowMailReaderDto.getPrivateMail().isEmpty())) {
      mailAddress = slowMailReaderDto.getPrivateMail();
      sendMailAndWriteInDocument(sendType, reminderData, slowMailReaderDto, slowMailReaderDto.getTitledFullName(), false, mailAddress);
    }
    if ((useMailBusiness) && (slowMailReaderDto.getProfessionalMail() != null) && (!slowMailReaderDto.getProfessionalMail().isEmpty())) {
      mailAddress = slowMailReaderDto.getProfessionalMail();
      sendMailAndWriteInDocument(sendType, reminderData, slowMailReaderDto, slowMailReaderDto.getTitledFullName(), false, mailAddress);
    }
    if (mailAddress == null) {
      report.writeTableRow(new String[] {slowMailReaderDto.getTitledFullName(), R.getString("Ohne_Angabe"), R.getString("Senden_nicht_moeglich")});
      this.countFailed++;
    }
  }
  
  private void sendMailAndWriteInDocument(String sendType, ReminderData reminderData, SlowMailReaderDto slowMailReaderDto, String name, boolean isGuardian, String mailAddress) {
    String result = sendMail(sendType, reminderData, mailAddress, isGuardian, slowMailReaderDto);
    report.writeTableRow(new String[] {name, mailAddress, result});
  }
  
  private String sendMail(String sendType, ReminderData reminderData, String mailAddress, boolean isGuardian, SlowMailReaderDto slowMailReaderDto) {
    String result = "?";
    String subject = Parameter.getInstance().getMailSubject();
    if (isGuardian) 
      subject = subject + " " + R.getString("fuer") + " " + slowMailReaderDto.getLastName();
    // With client sending, the address may hold several comma-separated recipients, each composed
    // separately. Only the last result is returned. Server sending passes the whole string to
    // MailviaAPI unchanged.
    if ("C".equals(sendType)) {
      StringTokenizer st = new StringTokenizer(mailAddress, ",");
      while(st.hasMoreTokens()) {
        result = sendMailViaClient(reminderData, st.nextToken().trim(), subject, isGuardian, slowMailReaderDto);
      }
    }
    else {
      result = sendMailViaServer(reminderData, mailAddress, subject, isGuardian, slowMailReaderDto);
    }
    return result;
  }
  
  private String sendMailViaClient(ReminderData reminderData, String mailAddress, String subject, boolean isGuardian, SlowMailReaderDto slowMailReaderDto) {
    // Composing the mail in the client counts as sent. No delivery result is available here.
    Mail.editMail(mailAddress, subject, getBodyTop(isGuardian, slowMailReaderDto), getBodyBody(reminderData), getBodyBottom(slowMailReaderDto));
    countSend++;
    return R.getString("Email_verfasst");
  }
  
  private String sendMailViaServer(ReminderData reminderData, String mailAddress, String subject, boolean isGuardian, SlowMailReaderDto slowMailReaderDto) {
    MailviaAPI mail = new MailviaAPI(mailAddress,
                            Parameter.getInstance().getMailServer(),
                            Parameter.getInstance().getValueAsInt(Parameter.MAIL_PORT),
                            Parameter.getInstance().getMailSender(),
                            subject,
                            Parameter.getInstance().getMailUser(),
                            Parameter.getInstance().getMailPassw(),
                            Parameter.getInstance().getValue(Parameter.MAIL_SMTP_SSL_TRUST));
    mail.setProtocol(Parameter.getInstance().getValue(Parameter.MAIL_PROTOCOL));
    getBodyTop(isGuardian, slowMailReaderDto).forEach(mail::add);
    getBodyBody(reminderData).forEach(mail::add);
    getBodyBottom(slowMailReaderDto).forEach(mail::add);
    
    // Generate the ICS event list and add it as an attachment to the mail
    try {
      File icsEventFile = generateIcsEventFile(reminderData, slowMailReaderDto);
      mail.setAttachement(icsEventFile.getAbsolutePath());
    } catch (FileNotFoundException ex) {
      Logger.getInstance().error(getClass(), "Could not generate the ics events for the mail.");
    }
    
    String result = R.getString("Gesendet");
    try {
      mail.sendReturnExc();
      countSend++;
    } catch (Exception e) {
      Logger.getInstance().error(getClass(), e);
      result = e.getMessage();
      if(result == null) {
        result = e.getClass().getSimpleName();
      }
      countFailed++;

      // Show dialog if the mail failed and is not an SMTP mail address error
      if (e instanceof SendFailedException && !(e instanceof SMTPSendFailedException)) {
        new SlowMailErrorDialog(esd.getAppResStr("InvalidReaderEmailAddressDialog_MainContent")
                .replace("{NAME}", slowMailReaderDto.getTitledFullName())
                .replace("{MAIL}", mailAddress)).setVisible(true);
      }

      // Recorded so that proceed can decide after this reader whether to stop.
      thrownExceptions.add(e);
    }
    return result;
  }
  
  /**
   * Generates the ICS event file based on the medias of the reminder data and reader infos
   *
   * @param reminderData the reminder data used to get the medias, according late or nearly late
   * @param slowMailReaderDto the reader to add informations to the event
   *
   * @return the ICS event file
   */
  private File generateIcsEventFile(ReminderData reminderData, SlowMailReaderDto slowMailReaderDto) throws FileNotFoundException {
    List<DueMediasByDate> mediaDates = new ArrayList<>();

    for (LetterData.Media media : reminderData.mediaVector) {
      Date dueDate;
      // All overdue media fall on the same target date, so they collapse into a single event.
      if (media.dueDate.before(new Date())) {
        // Overdue media, set the event date to the target date one day ahead
        dueDate = MustDate.toMidnightTime(new DoAusl().getTargetDate(1));
      }
      else {
        // Nearly due media, set the event date to the actual due date
        dueDate = media.dueDate;
      }

      // Find the DueMediasByDate object that has the same due date
      int index = -1;
      // A linear search is enough because there is at most one group per distinct day.
      for (int i = 0; i < mediaDates.size() && index == -1; i++) {
        if (MustDate.isEqualDayRegardlessTime(mediaDates.get(i).returnDate, dueDate)) {
          index = i;
        }
      }

      // If such an object was found, add the due medias to it, otherwise create a new one
      if (index < 0) {
        mediaDates.add(new DueMediasByDate(dueDate, media));
      }
      else {
        mediaDates.get(index).dueMedias.add(media);
      }
    }

    List<EventObject> events = new ArrayList<>();

    // For each due media group, create a specific event
    for (DueMediasByDate mediaDate : mediaDates) {
      EventObject event = mediaDate.toEventObject();
      event.setTitle(esd.getAppResStr("SlowMail_Event_title"));
      event.setDescription(getDescription(reminderData, slowMailReaderDto));
      events.add(event);
    }

    File icsEventFile = new File(Global.getPerpustakaanUserDataDir() + File.separator + "icsEvent.ics");
    return new ICalWriter(icsEventFile).generateIcsFile(events);
  }

  /**
   * Generates the description for the calendar events in the ICS file
   *
   * @param reminderData the reminder data used to create the event's description
   * @param slowMailReaderDto the reader to add informations to the event's description
   *
   * @return a description for the corresponding event
   */
  private String getDescription(ReminderData reminderData, SlowMailReaderDto slowMailReaderDto) {
    StringBuilder description = new StringBuilder();

    Vector<String> mailLines = getBodyTop(false, slowMailReaderDto);
    mailLines.addAll(getBodyBody(reminderData));
    mailLines.addAll(getBodyBottom(slowMailReaderDto));

    //Replace new-line char by '\n' to display the description in multiline in the event
    for (String line : mailLines) {
      if (line.contains("\n")) {
        // In the replacement string, "\\\\n" yields a literal backslash followed by n, not a
        // newline.
        description.append(line.replaceAll("\n", "\\\\n"));
      }
      else {
        description.append(line).append("\\n");
      }
    }

    return description.toString();
  }

  /**
   * Creates the starting block of the mail for the given recipient
   *
   * @param isGuardian Whether the recipient is the reader's guardian
   * @param slowMailReaderDto the reader to check the information about
   *
   * @return starting block of the mail
   */
  private Vector<String> getBodyTop(boolean isGuardian, SlowMailReaderDto slowMailReaderDto) {
    Vector<String> mailBodyTop = new Vector<>();
    SlowMailReaderDto localSlowMailReaderDto = leserService.setSalutationForSlowMailReaderDto(slowMailReaderDto, isGuardian);
    
    mailBodyTop.add(localSlowMailReaderDto.getSalutation());
    
    String reportMsg = localSlowMailReaderDto.getReportMsg();
    if (!reportMsg.isEmpty()) {
      mailBodyTop.add("");
      mailBodyTop.add(GlobalInWuicStd.getInstanceStd().getAppResStr("Nachricht") + ": " + reportMsg);
    }
    
    mailBodyTop.add("");
    Collections.addAll(mailBodyTop, StringFunctions.getStringLines(getReaderGroupBeginningText(localSlowMailReaderDto.getLeserGruNi())));
    mailBodyTop.add("");
    return mailBodyTop;
  }
  
  
  /**
   * Creates the middle part of the mail in function of the overdue and nearly overdue medias
   * @param reminderData the data to be parsed
   * @return The list of each media.
   */
  public Vector<String> getBodyBody(ReminderData reminderData) {
    Vector<String> mailBodyBody = new Vector<>();
    List<LetterData.Media> nearlyLateMedias = new ArrayList<>();
    List<LetterData.Media> overdueMedias = new ArrayList<>();
    
    for (LetterData.Media media : reminderData.mediaVector) {
      if (media.dueDate.after(new Date())) {
        nearlyLateMedias.add(media);
      }
      if (media.dueDate.before(new Date())) {
        overdueMedias.add(media);
      }
    }
    
    // Add late medias to results
    if (!overdueMedias.isEmpty()) {
      mailBodyBody.add(R.getString("Overdue_medias") + " :" + "\n");
      addMediaListToResult(mailBodyBody, overdueMedias);
    }
    // Add soon-to-be-late medias to results
    if (!nearlyLateMedias.isEmpty()) {
      // The blank separator is added only when both sections appear.
      if(!overdueMedias.isEmpty())
        mailBodyBody.add("\n");
      mailBodyBody.add(R.getString("Nearly_late_medias") + " :" + "\n");
      addMediaListToResult(mailBodyBody, nearlyLateMedias);
    }
    return mailBodyBody;
  }
  
  /**
   * Fills the output data that is added to the mail
   * @param result The list that has to be filled.
   * @param mediaList The medias from which we want to fill the list.
   */
  public void addMediaListToResult(Vector<String>result, List<LetterData.Media>mediaList) {
    if(mediaList.isEmpty()) {
      Logger.getInstance().warn(getClass(), "mediaList is empty");
      return;
    }
    boolean fromNow = mediaList.get(0).dueDate.after(new Date());
    String entry;
    for (LetterData.Media media : mediaList) {
      entry = "";
      // toDays truncates, so an item due 36 hours ago gives
      // 1, and one due in 36 hours gives -1, which the sign flip turns into 1.
      long diffDays = Duration.ofMillis((new Date().getTime() - media.dueDate.getTime())).toDays();
      if(fromNow) {
        diffDays *= -1;
      }
      entry += media.rakzei;
      boolean printingLabel = printLabel && !media.label.isEmpty();
      boolean printingSignature = printSignature && !media.signature.isEmpty();
      if(printingLabel || printingSignature){
        entry += " (";
        if(printingLabel) {
          entry += media.label;
          if(printingSignature)
            entry += ", ";
        }
        if(printingSignature)
          entry += media.signature;
        entry += ")";
      }
      if(printDate || printDays) {
        entry += ":";
      }
      if(printDate)
        entry += "\n\t- " + R.getString("Rueckgabe-Datum") + ": " + media.dueDate ;
      if(printDays) {
        if(printDate) {
          // The plural word appears only above 1, so 0 and 1 both use the singular.
          entry += " (" + diffDays + " " + ((diffDays>1)? R.getString("Days"):R.getString("Tag"))+")";
        } else {
          if (fromNow) {
            entry += "\n\t- " + R.getString("Days_left") + ": ";
          } else {
            entry += "\n\t- " + R.getString("Days_late") + ": ";
          }
          entry += diffDays + ((diffDays > 1) ? R.getString("Days") : R.getString("Tag"));
        }
      }
      if(printPrice)
        entry += "\n\t- " + R.getString("Preis") + ": " + media.price + " EUR";
      entry+= "\n";
      result.add(entry);
    }
  }
  
  private Vector<String> getBodyBottom(SlowMailReaderDto slowMailReaderDto) {
    Vector<String> mailBodyBottom = new Vector<>();
    mailBodyBottom.add("");
    Collections.addAll(mailBodyBottom, StringFunctions.getStringLines(getReaderGroupClosingText(slowMailReaderDto.getLeserGruNi())));
    return mailBodyBottom;
  }
  
  /**
   * Without a presenter, status text goes to the debug log instead, so the class also runs
   * headless.
   */
  private void setStatusInformation(String statusInformation) {
    if (statusInfoPresenter != null) {
      statusInfoPresenter.setStatusInformation(statusInformation);
    } else {
      Logger.getInstance().debug(getClass(), statusInformation);
    }
  }
  
  public HtmlFile getReport() {
    return report;
  }
  
  public int getCountSend() {
    return countSend;
  }
  
  public int getCountIgnore() {
    return countIgnore;
  }
  
  public int getCountFailed() {
    return countFailed;
  }


  /**
   * Inner static class grouping the due medias by their return date
   */
  public static class DueMediasByDate {
    public final Date returnDate;
    public final List<LetterData.Media> dueMedias = new ArrayList<>();

    private DueMediasByDate(Date returnDate, LetterData.Media media) {
      this.returnDate = returnDate;
      this.dueMedias.add(media);
    }

    /**
     * Creates a new {@link EventObject} with the following settings:
     * <ul>
     *   <li>DTSTART: {@code returnDate}</li>
     *   <li>Is an all day event</li>
     * </ul>
     *
     * @return the event object
     */
    public EventObject toEventObject() {
      EventObject icsEvent = new EventObject();
      icsEvent.setBeginDate(returnDate);
      icsEvent.setAnAllDayEvent(true);

      return icsEvent;
    }
  }

}
