/*
 * Opens the desktop's default mail client with a prefilled mailto URI. The overload taking head,
 * body and foot lines splits the body across several mails so each part fits bodyLengthLimit,
 * marks each cut with "...", and passes every part to the String overload. That overload encodes
 * subject, body, cc and bcc, and logs and returns false when the URI can't be built or the client
 * can't be launched.
 */
package de.lorvatra.util;

import de.lorvatra.io.Logger;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Vector;

public class Mail
{
  /**
   * Character budget for each mail in the splitting overload, counted on the unencoded head, body
   * and foot text; it is public and not final, so changing it affects every later split.
   */
  public static int bodyLengthLimit = 1190;

  public static boolean editMail(String recipient, String subject,
                                 Vector<String> headLines,
                                 Vector<String> bodyLines,
                                 Vector<String> footLines)
  {
    return editMail(recipient, "", subject, headLines, bodyLines, footLines);
  }

  public static boolean editMail(String recipient, String cc, String subject,
                                 Vector<String> headLines,
                                 Vector<String> bodyLines,
                                 Vector<String> footLines)
  {
    boolean result = true;
    String head = String.join("\n", headLines);
    String foot = String.join("\n", footLines);
    String cutSuffix = "...";
    String cutPrefix = "...";
    int nonBodyLength = (head.length() + foot.length() + cutSuffix.length());
    int currentSize = nonBodyLength;
    int nextStartIndex = 0;
    Vector<String> currentBodyBuilder = new Vector<String>();
    // bodyLines must hold at least one line, because the first line is taken without a size check
    // and elementAt(0) throws on an empty vector.
    currentBodyBuilder.add(bodyLines.elementAt(nextStartIndex));
    currentSize += bodyLines.elementAt(nextStartIndex).length();
    // a line that does not fit is not consumed; it starts the next mail part
    for (nextStartIndex = 1; nextStartIndex < bodyLines.size();)
    {
      currentSize += bodyLines.elementAt(nextStartIndex).length();
      // The usable room is the limit minus the marker and two reserves of 3, e.g. 1190 - 3 - 3 - 3
      // = 1181 characters. A line too long for a part of its own still goes into a fresh part,
      // so the split always ends.
      if (currentSize <=
        (bodyLengthLimit - cutSuffix.length() - 3 - 3)
        || (currentBodyBuilder.size() == 1 && currentBodyBuilder.get(0) == cutPrefix))
      {
        currentBodyBuilder.add(bodyLines.elementAt(nextStartIndex));
        nextStartIndex++;
      }
      else
      {
        // Closes the full part with the marker and opens a mail for it, then starts the next part
        // with the opening marker. The size is reset rather than reduced because the rejected line
        // was already added above; for example, head 100 and foot 50 give 100 + 50 + 3 + 3 + 3 + 3
        // = 162 before that line is counted again.
        currentBodyBuilder.add(cutSuffix);
        result &= editMail(recipient, cc, subject, (head + "\n" +
          String.join("\n", currentBodyBuilder) + "\n" + String.join("\n",
          footLines)));
        currentBodyBuilder.clear();
        currentBodyBuilder.add(cutPrefix);
        currentSize = nonBodyLength + cutPrefix.length() + 3 + 3;
      }
    }
    if (currentBodyBuilder.size() > 0)
    {
      // The last part gets no closing marker. Results are ANDed, so one failed launch makes the
      // whole call return false while the other parts are still opened.
      result &= editMail(recipient, cc, subject, (head + "\n" +
        String.join("\n", currentBodyBuilder) + "\n" + String.join("\n",
        footLines)));
    }
    return result;
  }

  public static boolean editMail(String recipient, String subject,
                                 Vector<String> headLines)
  {
    try
    {
      // Only subject and body are encoded; the recipient goes into the URI as given.
      URI mailTo = new URI("mailto:" + recipient + "?subject=" +
        encodeURIComponent(subject) + "&body=" +
        encodeURIComponent(
        String.join("\n", headLines)));
      // true means the client was launched, not that a mail was sent; exceptions other than the
      // two caught here propagate to the caller.
      Desktop.getDesktop().mail(mailTo);
      return true;
    }
    catch (URISyntaxException e)
    {
      Logger.getInstance().error(Mail.class, e);
    }
    catch (IOException e)
    {
      Logger.getInstance().error(Mail.class, e);
    }
    return false;
  }

  public static boolean editMail(String recipient, String subject,
                                 String bodyText)
  {
    return editMail(recipient, "", subject, bodyText);
  }

  public static boolean editMail(String recipient, String cc, String subject,
                                 String bodyText)
  {
    return editMail(recipient, cc, subject, bodyText, null);
  }

  /**
   * Create and popup mail via mailto URI.
   * @param recipient
   * @param cc
   * @param subject
   * @param bodyText
   */
  public static boolean editMail(String recipient, String cc, String subject,
                                 String bodyText, String bcc)
  {
    try
    {
      String mailto = String.format("mailto:%s?subject=%s&body=%s", recipient,
        encodeURIComponent(subject), encodeURIComponent(bodyText));
      if (cc != null && !cc.isEmpty())
      {
        mailto += "&cc=" + encodeURIComponent(cc);
      }
      if (bcc != null && !bcc.isEmpty())
      {
        mailto += "&bcc=" + encodeURIComponent(bcc);
      }
      Desktop.getDesktop().mail(new URI(mailto));
      return true;
    }
    catch (URISyntaxException e)
    {
      Logger.getInstance().error(Mail.class, e);
    }
    catch (IOException e)
    {
      Logger.getInstance().error(Mail.class, e);
    }
    return false;
  }

  public static String encodeURIComponent(String unencoded)
  {
    try
    {
      // URLEncoder turns spaces into + and a literal + into %2B, so this replace only rewrites
      // spaces: "a b+c" becomes "a%20b%2Bc". On any exception the input is returned unencoded.
      return URLEncoder.encode(unencoded, "UTF-8").replace("+", "%20");
    }
    catch (Exception e)
    {
      return unencoded;
    }
  }
}
