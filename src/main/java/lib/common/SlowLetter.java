/*
 * Prints reminder letters, one page per reader taken from a ReminderBuffer, through the
 * SimplePrinting framework's page callback. beforePrinting loads the buffer when none was passed
 * in. print then lays out each page from top to bottom by advancing the shared curY cursor: loan
 * group, address block, date, subject, salutation, an optional boxed message, opening text, the
 * overdue and nearly due media lists, and the closing text. Space for the closing text is reserved
 * first. printMediaList stops adding entries at that limit and sets hasReachedPageEnd, so print
 * writes a '...' summary line instead of the price total.
 */
package lib.common;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.StandardDecimalFormat;
import de.lorvatra.print.SimplePrinting;
import de.lorvatra.util.Miscellaneous;
import de.lorvatra.util.StringFunctions;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.sql.Connection;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.stream.Collectors;

import lib.data.LetterData;
import lib.data.ReminderBuffer;
import lib.data.ReminderData;
import lib.dto.SlowLetterReaderDto;
import lib.service.AuslGruService;
import lib.service.LeserService;

public class SlowLetter extends SimplePrinting implements SlowNotificationsInterface {

    /**
     * List kind tags passed to printMediaList as which; only REMINDER is compared there, so any
     * other value is treated as the overdue list, whose day counts are not negated.
     */
    public static final String REMINDER = "REMINDER";
    public static final String WARNING = "WARNING";

    /**
     * Standalone entry point: loads parameters, opens the global connection, prints with the
     * default constructor's settings (no preview days, buffer loaded on demand) and then exits the
     * JVM.
     */
    public static void main(String[] args) {
        ParamLoc.create(null);
        Global.getInstance().connectionSpecification = ParamLoc.getConnectionSpecification();
        Global.getInstance().createOrCheckConnections();
        new SlowLetter(Global.getInstance().getConnection()).print();
        System.exit(0);
    }

    /**
     * vertical space of two lines represents an empty line
     */
    private final int DEFAULT_EMPTY_BOTTOM_LINES_COUNT = 2;
    /**
     * this value is used to determine whether we want to print the closing text or whether we prefer to list more
     * media. <br>
     * it has to reflect the minimum empty space required for media entries <br>
     * if the remaining space is smaller, the media list will be interrupted by "..."
     */
    private final int EMPTY_LINES_BETWEEN_MEDIALIST_AND_CLOSINGLINES = 4;

    public static final int FONT_SIZE = 11;

    private final Connection connection;
    private final int previewDays;
    private final boolean printSignature;
    private final boolean printLabel;
    private final boolean printDate;
    private final boolean printPrice;
    private final boolean printDays;
    /**
     * Set by printMediaList when an entry no longer fits above the bottom limit; print clears it
     * at the start of each page with media and reads it afterwards to choose between the '...'
     * line and the price total.
     */
    private boolean hasReachedPageEnd;
    /**
     * if true, write to guardian if available, else write directly to reader
     */
    private final boolean writeToGuardianIfAvailable;

    /**
     * Margins in points, reread from the parameters on every print call; leftMargin is only used
     * as the address start in left-aligned mode, while top, bottom and right margins shape the
     * letter body.
     */
    private int topMargin;
    private int rightMargin;
    private int leftMargin;
    private int bottomMargin;

    private final LeserService leserService = new LeserService();
    private final AuslGruService auslGruService = new AuslGruService();
    
    /**
     * Readers to print, indexed by page; either supplied by the caller or loaded lazily in
     * beforePrinting.
     */
    private ReminderBuffer slowBuffer;

    /**
     * wrap width of a media entry's title line
     */
    private static final int WIDTH_RAKZEI = 450;

    /**
     * Shared by the letter date and each due date; both replace the dots of the medium German
     * format with slashes.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY);

    /**
     * Letter date, today plus previewDays, computed once in the constructor, so an instance keeps
     * the date of the day it was created.
     */
    private final String dateString;

    /**
     * Created once by initFonts from the first page's Graphics; plainFont being null is how print
     * detects that first call.
     */
    private Font boldFont;
    private Font plainFont;

    /**
     * Defaults: no preview days, buffer loaded in beforePrinting, signature, label, date and days
     * printed, price not printed, guardian addressing enabled.
     */
    public SlowLetter(Connection connection) {
        this(connection, 0, null, true, true, true, false, true, true);
        setPrinterDialog(3);
    }

    public SlowLetter(Connection connection, int previewDays, ReminderBuffer slowBuffer, boolean printSignature, boolean printLabel, 
    		boolean printDate, boolean printPrice, boolean printDays, boolean writeToGuardianIfAvailable) {
        this.connection = connection;
        this.previewDays = previewDays;
        this.slowBuffer = slowBuffer;
        this.printSignature = printSignature;
        this.printLabel = printLabel;
        this.printDate = printDate;
        this.printPrice = printPrice;
        this.printDays = printDays;
        this.writeToGuardianIfAvailable = writeToGuardianIfAvailable;

        // Example: created on the 10th with previewDays 3, the letter is dated the 13th, formatted
        // with '/' instead of '.' separators.
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DAY_OF_YEAR, previewDays);
        dateString = dateFormat.format(new Date(instance.getTimeInMillis())).replace(".", "/");
    }

    public Connection getConnection() {
        return connection;
    }

    @Override
    protected void beforePrinting() {
        // A buffer passed to the constructor is used as is; otherwise readers are loaded with the
        // same previewDays as the letter date, before the superclass prepares printing.
        if (slowBuffer == null) {
            slowBuffer = new ReminderBuffer();
            slowBuffer.load(getConnection(), previewDays);
        }

        super.beforePrinting();
    }

    @Override
    public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
        Logger.getInstance().debug(getClass(), "printing slow letter page " + (page + 1) + " if exists");

        // The page index selects the reader; a null reader is reported as NO_SUCH_PAGE.
        ReminderData reader = slowBuffer.getApplicableReader(page);
        setPageMarginFromParameters();
        boolean rightAligned = Parameter.getInstance().getValueAsBoolean("SlowLRAU");
        // Makes the right print edge mirror the left start across the full paper width, e.g. width
        // 595 and left start 70 give a right ending of 525.
        setRightPrintEnding((int) (pf.getWidth() - getLeftPrintStart()));
        if (reader == null) {
            return Printable.NO_SUCH_PAGE;
        }

        if (plainFont == null) {
            initFonts(g, pf);
        }

        // Address, salutation, groups and message are fetched per page from the service by the
        // reader number stored in the buffer.
        SlowLetterReaderDto readerDto = this.leserService.getSlowLetterReaderDto(new Identifier(reader.leserNi), true);

        // loan groups
        if (readerDto.getAuslGruNi().getIntIdentifier() > 0) {
            printLoanGroup(g, pf, readerDto);
        }

        // Every later element is placed relative to curY, which restarts at the top margin on each
        // page.
        curY = topMargin;
        int rightBorder = (int) (pf.getImageableX() + pf.getImageableWidth() - rightMargin);
        // The returned x is where the address block starts; in right-aligned mode the date is
        // drawn there too, so date and address share one left edge.
        int addressStart = printAddressLines(g, rightAligned, rightBorder, readerDto);

        curY += lineFeed * 5;
        g.drawString(dateString, rightAligned ? addressStart : getRightAlignStartPoint(g, dateString, rightBorder),
                (int) curY);

        // Subject
        curY += lineFeed;
        printSubject(g, readerDto);
        // Salutation
        curY += lineFeed * 2;
        printSalutation(g, readerDto.getSalutation());
        // Report message
        if (!readerDto.getReportMsg().isEmpty()) {
            printReaderMessage(g, pf, readerDto.getReportMsg());
        }
        // opening lines
        curY += lineFeed;
        // The opening text depends on the reader group; it is split into lines and each is wrapped
        // to the printable width.
        printAndWrapLines(g, pf, StringFunctions.getStringLines(getReaderGroupBeginningText(readerDto.getLeserGruNi())));

        curY += (lineFeed * 2);
        double sumOverduePrices = 0;
        // Due dates are compared with the current instant: before now counts as overdue, after now
        // as nearly due.
        List<LetterData.Media> overduedMedia = reader.mediaVector.stream().filter(media -> media.dueDate.before(new Date()))
                .collect(Collectors.toList());
        List<LetterData.Media> closeDueMedia = reader.mediaVector.stream().filter(media -> media.dueDate.after(new Date()))
                .collect(Collectors.toList());

        // A reader whose two media lists are both empty makes this call return NO_SUCH_PAGE.
        if (overduedMedia.isEmpty() && closeDueMedia.isEmpty()) {
            return Printable.NO_SUCH_PAGE;
        } else {
            hasReachedPageEnd = false;
            // determine up to which position list entries may be printet,
            // -> reserve space for closing lines
            String[] closingLines = StringFunctions.getStringLines(getReaderGroupClosingText(readerDto.getLeserGruNi()));

            // Worked example: paper height 842, bottom margin 56 and 3 closing lines with a line
            // feed of 14 give 842 - 56 - (3 + 4) * 14 = 688, the lowest y a media entry may reach.
            int bottomLimit = getMediaListYBottomLimit(pf, bottomMargin, closingLines);
            // warning media
            if (!overduedMedia.isEmpty()) {
                printMediaList(g, overduedMedia, bottomLimit, getPpkTranslation("Overdue_medias"), WARNING);
                // Only overdue media contribute to the price sum; nearly due media are listed but
                // not summed.
                sumOverduePrices = overduedMedia.stream().mapToDouble(m -> m.price).sum();

            }

            // reminder media
            if (!closeDueMedia.isEmpty()) {
                if (!overduedMedia.isEmpty()) {
                    curY += lineFeed; // new line between lists
                }
                // Both lists share the same bottom limit, so the reminder list only gets the space
                // the overdue list left.
                printMediaList(g, closeDueMedia, bottomLimit, getPpkTranslation("Nearly_late_medias"), REMINDER);
            }
            String priceString = getPpkTranslation("Summe") + ": " + StandardDecimalFormat.getInstance().format(sumOverduePrices);

            // if the list could not be displayed in full, print "..."
            if (hasReachedPageEnd) {
                curY += lineFeed;
                // The '...' line shows the reader's total media count over both lists, not the
                // number left out, and carries the sum when prices are printed.
                String pageEndString = getPpkTranslation("..._und_weitere_Medien_(insgesamt_")
                        + reader.mediaVector.size() + ")";
                if (printPrice) {
                    pageEndString += " - " + priceString;
                }
                g.drawString(pageEndString, getLeftPrintStart(), (int) curY);
            } else {
                // Without overflow the sum is drawn right-aligned below the lists, and only when
                // prices are enabled.
                if (printPrice) {
                    curY += lineFeed;
                    g.drawString(priceString, getRightAlignStartPoint(g, priceString, getRightPrintEnding()),
                            (int) curY);
                }
            }

            resetFont(g);
            curY += (lineFeed * 2);
            // The closing text goes into the space that bottomLimit reserved.
            printAndWrapLines(g, pf, closingLines);
        }

        return PAGE_EXISTS;
    }

    /**
     * Each source line may wrap into several; curY advances before each drawn line, so the first
     * one lands one line feed below the current position. The wrap width is the imageable width
     * minus the left start plus the imageable x offset.
     */
    private void printAndWrapLines(Graphics g, PageFormat pf, String[] lines) {
        for (String l : lines) {
            Vector<String> wrappedLines = wrap(l, g,
                    ((int) pf.getImageableWidth()) - getLeftPrintStart() + (int) pf.getImageableX());
            for (String wl : wrappedLines) {
                curY += lineFeed;
                g.drawString(wl, getLeftPrintStart(), (int) curY);
            }
        }
    }

    /**
     * Draws the message in a box. The label is drawn bold, then the whole 'label: message' text is
     * wrapped in the plain font. The label is cut from the first wrapped line, which is drawn
     * right after the bold label so it reads ': message'.
     */
    private void printReaderMessage(Graphics g, PageFormat pf, String readerMsg) {
        curY += (lineFeed * 2);
        double rectangleStartY = curY;
        String msg = getPpkTranslation("Nachricht");
        g.setFont(boldFont);
        int msgWidth = g.getFontMetrics().stringWidth(msg);
        g.drawString(msg, getLeftPrintStart(), (int) curY);
        g.setFont(plainFont);
        // The wrap width leaves the left start as margin on both sides of the paper.
        Vector<String> lines = wrap(msg + ": " + readerMsg, g, (int) (pf.getWidth() - getLeftPrintStart() * 2));
        for (int i = 0; i < lines.size(); i++) {
            if (i == 0) {
                g.drawString(lines.get(0).replace(msg, ""), getLeftPrintStart() + msgWidth, (int) curY);
            } else {
                g.drawString(lines.get(i), getLeftPrintStart(), (int) curY);
            }
            curY += lineFeed;
        }

        // draw rectangle
        int offset = 5;
        // left upper corner to left lower corner
        g.drawLine(getLeftPrintStart() - offset, (int) rectangleStartY - lineFeed, getLeftPrintStart() - offset,
                (int) this.curY - lineFeed + offset);
        // right upper corner to right lower corner
        g.drawLine(getRightPrintEnding() + offset, (int) rectangleStartY - lineFeed,
                getRightPrintEnding() + offset, (int) this.curY - lineFeed + offset);
        // left upper corner to right upper corner
        g.drawLine(getLeftPrintStart() - offset, (int) rectangleStartY - lineFeed,
                getRightPrintEnding() + offset, (int) rectangleStartY - lineFeed);
        // left lower corner to right lower corner
        g.drawLine(getLeftPrintStart() - offset, (int) this.curY - lineFeed + offset,
                getRightPrintEnding() + offset, (int) curY - lineFeed + offset);
    }

    private void printSalutation(Graphics g, String salutation) {
        g.drawString(salutation, getLeftPrintStart(), (int) curY);
    }

    /**
     * With guardian addressing enabled, the subject also carries the reader's last name.
     */
    private void printSubject(Graphics g, SlowLetterReaderDto reader) {
        String subject = getPpkTranslation("Erinnerung");
        if (this.writeToGuardianIfAvailable) {
            subject += (" " + R.getString("fuer") + " " + reader.getLastName());
        }

        setOnBold(g);
            g.drawString(subject, getLeftPrintStart(), (int) curY);
        resetFont(g);
    }

    /**
     * Returns the x where the address lines start: the left margin, or in right-aligned mode the
     * smallest right-align start over all address lines and the date, so the widest of them ends
     * exactly at rightBorder.
     */
    private int printAddressLines(Graphics g, boolean rightAligned, int rightBorder, SlowLetterReaderDto reader) {
        int startPoint;
        if (rightAligned) {
            int minStartPoint = rightBorder;
            for (String line : reader.getAddressLines()) {
                // Right-aligned lines all start at the smallest start point found, that of the
                // widest line, so the whole block is left-aligned at that point and ends by
                // rightBorder.
                minStartPoint = Math.min(minStartPoint, getRightAlignStartPoint(g, line, rightBorder));
            }

            // The date is included so it still fits inside the block when it is wider than every
            // address line.
            startPoint = Math.min(minStartPoint, getRightAlignStartPoint(g, dateString, rightBorder));
        } else {
            startPoint = leftMargin;
        }

        for (int i = 0; i < reader.getAddressLines().length; ++i) {
            g.drawString(reader.getAddressLines()[i], startPoint, (int) curY);
            curY += lineFeed;
        }
        return startPoint;
    }

    /**
     * The baseline is one font height below the imageable top, so the text sits just inside the
     * printable area.
     */
    private void printLoanGroup(Graphics g, PageFormat pf, SlowLetterReaderDto reader) {
        String groupString = getPpkTranslation("Ausleihgruppe") + " " + auslGruService.getGroupName(reader.getAuslGruNi());
        g.drawString(groupString,
                getRightAlignStartPoint(g, groupString, (int) (pf.getImageableX() + pf.getImageableWidth())),
                (int) pf.getImageableY() + g.getFontMetrics().getHeight());
    }

    /**
     * Bold and plain fonts reuse the family of the Graphics' current font at FONT_SIZE; the
     * current font is kept in originalFont.
     */
    private void initFonts(Graphics g, PageFormat pf) {
        originalFont = g.getFont();
        boldFont = new Font(g.getFont().getFontName(), Font.BOLD, FONT_SIZE);
        plainFont = new Font(g.getFont().getFontName(), Font.PLAIN, FONT_SIZE);
    }

    /**
     * read a page's margin from the parameters
     */
    private void setPageMarginFromParameters() {
        // Parameters hold millimetres and are reread for each page.
        topMargin = convertMmToPoints(Parameter.getInstance().getValueAsInt("SlowLTopM"));
        bottomMargin = convertMmToPoints(Parameter.getInstance().getValueAsInt("SlowLBotM"));
        leftMargin = convertMmToPoints(Parameter.getInstance().getValueAsInt("SlowLRLM"));
        rightMargin = convertMmToPoints(Parameter.getInstance().getValueAsInt("SlowLRRM"));
    }

    /**
     * Reserves the closing lines plus EMPTY_LINES_BETWEEN_MEDIALIST_AND_CLOSINGLINES line feeds
     * above the bottom margin; the result is a y measured from the top of the paper.
     */
    private int getMediaListYBottomLimit(PageFormat pf, int margin, String[] closingLines) {
        return (int) (pf.getHeight() - margin - (
                (closingLines.length + EMPTY_LINES_BETWEEN_MEDIALIST_AND_CLOSINGLINES) * lineFeed));
    }

    /**
     * returns ppk's language dependend string
     */
    private String getPpkTranslation(String key) {
        return Miscellaneous.getReplacement(R.getString(key));
    }

    /**
     * Prints the bold headline, then entries until the next one would cross bottomBorder. The
     * first entry that does not fit ends the list and sets hasReachedPageEnd, so later, shorter
     * entries are not tried.
     */
    private void printMediaList(Graphics g, List<LetterData.Media> mediaList, final int bottomBorder, String headline,
            String which) {

        g.setFont(boldFont);
        g.drawString(headline + ":", getLeftPrintStart(), (int) curY);
        curY += lineFeed;
        g.setFont(plainFont);
        if (mediaList.isEmpty()) {
            Logger.getInstance().warn(getClass(), "mediaList is empty");
        } else {
            boolean isReminder = which.equals(SlowLetter.REMINDER);

            for (LetterData.Media mediaData : mediaList) {
                // calculate how many lines suffice to print media entry
                // at least 1 for RakZei and 1 for the empty line after the entry
                int lineCount = 2;
                // how many days is media already overdue ?

                long daysValue = Duration.ofMillis(new Date().getTime() - mediaData.dueDate.getTime()).toDays();
                // Whole days between now and the due date, truncated toward zero by toDays: 2.7
                // days overdue gives 2; a due date 3.5 days ahead gives -3, negated here to 3 days
                // left.
                if (isReminder) {
                    daysValue *= -1;
                }
                String mediaString = mediaData.rakzei;
                List<String> signatures = new ArrayList<>();
                // Label and signature, each only if enabled and non-empty, are appended in
                // parentheses directly after the title, e.g. '(L1, S2)', and count as one extra
                // line.
                if (printLabel && !mediaData.label.isEmpty()) {
                    signatures.add(mediaData.label);
                }

                if (printSignature) {
                    if (!mediaData.signature.isEmpty()) {
                        signatures.add(mediaData.signature);
                    }
                }
                if (!signatures.isEmpty()) {
                    mediaString += String.format("(%s)", String.join(", ", signatures));
                    lineCount++;
                }
                if (printDate || printDays) {
                    // a new line is needed either for date or days
                    lineCount++;
                }
                if (printPrice) {
                    lineCount++;
                }
                // The check uses the counted lines: title, blank line and one each for signatures,
                // date/days and price.
                if (curY + (lineCount * lineFeed) > bottomBorder) {
                    hasReachedPageEnd = true;
                    break;
                } else {
                    if (printDate || printPrice) {
                        // date and/or price lines exist -> display ':'
                        mediaString += ":";
                    }
                    // Only the title text is wrapped, at WIDTH_RAKZEI points.
                    List<String> wrappedLines = wrap(mediaString, g, WIDTH_RAKZEI);
                    // This local dateString shadows the letter-date field; it holds the due line
                    // built by processDateLine.
                    String dateString = processDateLine(mediaData.dueDate, daysValue, isReminder);
                    // The entry price is always formatted with two decimals and EUR, independent
                    // of the sum's StandardDecimalFormat.
                    String priceString = String.format("    - %s: %.2f EUR", R.getString("Preis"), mediaData.price);

                    // draw media data lines
                    for (String line : wrappedLines) {
                        g.drawString(line, getLeftPrintStart(), (int)curY);
                        curY += lineFeed;
                    }
                    if (printDate || printDays) {
                        g.drawString(dateString, getLeftPrintStart(), (int) curY);
                        curY += lineFeed;
                    }
                    if (printPrice) {
                        g.drawString(priceString, getLeftPrintStart(), (int) curY);
                        curY += lineFeed;
                    }
                    // Blank line after each entry, matching the one reserved in lineCount.
                    curY += lineFeed;

                }
            }
        }
    }

    /**
     * Builds the indented due line. With printDate it holds the date, plus the day count in
     * parentheses when printDays is set. With only printDays it holds a days-left or days-late
     * label and the count. With neither flag it is empty.
     */
    private String processDateLine(java.sql.Date duedate, long dayValue, boolean isReminder) {
        StringBuilder dateLine = new StringBuilder();
        if (printDate) {
            String date = dateFormat.format(duedate).replace(".", "/");
            dateLine.append(String.format("    - %s: %s", R.getString("Rueckgabe-Datum"), date));
        }

        if (printDays) {
            if (printDate) {
                // Plural only above 1, so 0 and 1 day both use the singular word.
                dateLine.append(String.format(" (%d %s)", dayValue,
                        (dayValue > 1) ? R.getString("Tage") : R.getString("Tag")));
            } else {
                dateLine.append("    - ");
                if (isReminder) {
                    dateLine.append(String.format("%s: ", R.getString("Days_left")));
                } else {
                    dateLine.append(String.format("%s: ", R.getString("Days_late")));
                }
                // dayValue is already positive for both reminder and overdue media.
                dateLine.append(String.format("%d %s", dayValue,
                        (dayValue > 1) ? R.getString("Days") : R.getString("Tag")));
            }

        }

        return dateLine.toString();
    }

    /**
     * 72 points per inch over 25.4 mm per inch, truncated: 20 mm gives 20 * 7.2 / 2.54 = 56.69, so
     * 56 points.
     */
    private int convertMmToPoints(final int mm) {
        return (int) (mm * 7.2 / 2.54);
    }

}
