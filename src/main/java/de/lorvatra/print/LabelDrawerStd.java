package de.lorvatra.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

/**
 * A class that is eligible for centered printing onto labelling paper :-)
 * You normally will want to extend this class and tweak around with your own labels.
 * The label data is taken from a LabelDataProvider passed to set().
 */
public abstract class LabelDrawerStd extends PageDrawer {

  /**
   * up to three lines to be drawn upon one page
   */
  public class LabelData {
    /**
     * Lines that are not set stay null; draw() checks only line3 for null.
     */
    private String line1;
    private String line2;
    private String line3;

    /**
     * Constructs new LabelData from Strings to be drawn upon one page.
     * @param line1 first String to be drawn
     */
    public LabelData(String line1) {
      this.line1 = line1;
    }

    /**
     * Constructs new LabelData from Strings to be drawn upon one page.
     * @param line1 first String to be drawn
     * @param line2 second String to be drawn
     */
    public LabelData(String line1, String line2) {
      this.line1 = line1;
      this.line2 = line2;
    }

    /**
     * Constructs new LabelData from Strings to be drawn upon one page.
     * @param line1 first String to be drawn
     * @param line2 second String to be drawn
     * @param line3 third String to be drawn
     */
    public LabelData(String line1, String line2, String line3) {
      this.line1 = line1;
      this.line2 = line2;
      this.line3 = line3;
    }


    /**
     * Gets the String for the first line to draw upon thsi page.
     * @return first String
     */
    public String getLine1() {
      return line1;
    }

    /**
     * Gets the String for the second line to draw upon thsi page.
     * @return second String
     */
    public String getLine2() {
      return line2;
    }

    /**
     * Gets the String for the third line to draw upon thsi page.
     * @return third String
     */
    public String getLine3() {
      return line3;
    }

  }

  /**
   * Providing access to LabelData in one place. Used with LabelDrawerStd.set()
   */
  public interface LabelDataProvider {
    /**
     * Implementations should answer a LabelData object, or null if there isn't any for the given index.
     * @param index the index for which LabelData to get
     * @return the corresponding LabelData object, or null, when not one exists
     */
    public LabelData getLabelData(int index);
  }


  /**
   *
   * orientation to use for the main content and should be one of PageFormat.PORTRAIT or PageFormat.LANDSCAPE.
   */
  protected int orientation;
  /**
   * tape width (width of tape-part in mm)
   */
  protected int ribbonWidth;
  /**
   * label length (length per label in mm)
   */
  protected int labelLength;
  /**
   * whether draw centered the horizontal content of the labels
   */
  private boolean horizontalCentering;
  /**
   * whether draw centered the vertical content of the labels
   */
  private boolean verticalCentering;
  /**
   * basic left margin in mm for the text when it is not centered horizontally
   * (the default value is 8)
   */
  protected int baseLeftMargin = 8;
  /**
   * fontSpecifications for all lines
   */
  private FontSpecification fontSpecs[];
  /**
   * fonts for the three lines
   */
  private Font font1,font2,font3;
  /**
   * in case you want that to not be up to the subclass.
   */
  private LabelDataProvider labelDataProvider;
  /**
   * The label data of the label currently drawn
   */
  private LabelData labelData;


  /**
   * Constructs a new LabelDrawerStd.
   * @param desiredRibbonWidth the width of the label in mm
   * @param desiredLabelLength the length of every label in mm
   * @param orientation one of PageFormat.PORTRAIT or PageFormat.LANDSCAPE
   */
  public LabelDrawerStd(int desiredRibbonWidth, int desiredLabelLength, int orientation) {
	// pageFormat is left unset here; getPageFormat() or setFormat() has to run before draw(),
	// which reads it.
	super();
    this.ribbonWidth = desiredRibbonWidth;
    this.labelLength = desiredLabelLength;
    this.orientation = orientation;
  }

  /**
   * allows setting specific format, eg. stored from page setup dialog
   */
  public void setFormat(MotivePageFormat motivePageFormat) {
    this.pageFormat = motivePageFormat;
  }

  /**
   * allows setting specific fonts for the three drawed strings
   */
  public void setFonts(FontSpecification[] fontSpecifications) {
    this.fontSpecs = fontSpecifications;
  }

  /**
   * sets the drawer, that wether the horizontal content should be centered on the tape
   */
  public void setHorizontalCentering(boolean centered) {
    this.horizontalCentering = centered;
  }

  /**
   * sets the drawer, that wether the vertical content should be centered on the tape
   */
  public void setVerticalCentering(boolean centered) {
    this.verticalCentering = centered;
  }

  /**
   * sets the basic left margin in mm for the text when it is not centered horizontally
   */
  public void setBaseLeftMargin(int margin) {
    this.baseLeftMargin = margin;
  }

  /**
   * In case you have some LabelDataProvider object, that encapsules LabelData, you can pass that very object to
   * me. If you haven't got one, all your labels will always be the same, which makes the life of your users
   * kind of hard :-)
   * @param labelDataProvider an object of a class that implements LabelDataProvider
   */
  public void set(LabelDataProvider labelDataProvider) {
    this.labelDataProvider = labelDataProvider;
  }

  /**
   * answers a page format which is adjusted to the tapedimensions delivered on init
   * @param printerJob where this Pageformat should be included, not used in this application
   * @see PageDrawer#getPageFormat
   */
  public MotivePageFormat getPageFormat(PrinterJob printerJob){
    // we don't use the printerJob object for the plain fact, that we don't need it :-)

    final int RIBBON_OFFSET_HORIZONTAL = 3; //3mm left margin used on ribbon
    final int RIBBON_OFFSET_VERTICAL = 2; //2mm above and below are used on ribbon
    // A new format is built on every call, and it replaces any format given earlier with
    // setFormat().
    pageFormat = new MotivePageFormat();

    Paper paper = new Paper();
    // Sizes are in mm converted by getPx(); e.g. a 62 mm ribbon gives (int)(62*2.845) = 176 units
    // wide.
    paper.setSize(getPx(ribbonWidth), getPx(labelLength));
    // The imageable area starts 3 mm in and is 6 mm narrower than the ribbon, so the margin is the
    // same on both sides. Its height is 4 mm less than the label length, 2 mm above and 2 mm below.
    paper.setImageableArea(getPx(RIBBON_OFFSET_HORIZONTAL),
        getPx(RIBBON_OFFSET_VERTICAL),
        getPx(ribbonWidth-2*RIBBON_OFFSET_HORIZONTAL),
        getPx(labelLength-2*RIBBON_OFFSET_VERTICAL));

    pageFormat.setOrientation(orientation);
    pageFormat.setPaper(paper);

    return pageFormat;
  }

  /**
   * calculates the Start for a drawn string "s" on graphics "g" to print it centered
   */
  protected int getStartPos(Graphics g, String s) {
    // The centre is taken across the whole page width, not the imageable width; Java's Graphics
    // origin here is the paper corner unless the caller translates it.
    double psx = (pageFormat.getWidth() - g.getFontMetrics().stringWidth(s == null ? "" : s)) / 2;  //PosX = (Breite(tape)-Breite(String))/2
    // A text wider than the tape would give a negative start; it is clamped to 0 so it starts at
    // the left edge.
    if (psx < 0) psx = 0;  //stringWidth could be > tapelength...
    return (int)psx;
  }

  /**
   * Prints a label page.
   * @param g graphics object for our page
   * @param pageIndex the requested page
   * @return PAGE_EXISTS or NO_SUCH_PAGE
   */
  public int draw(Graphics g, int pageIndex) {
    // When this returns null, printing ends, because NO_SUCH_PAGE tells the print system that
    // there are no more pages.
    labelData = getLabelData(pageIndex);
    if (labelData == null) {
      return Printable.NO_SUCH_PAGE;
    }
    // This resets the line position so that each label starts again at the top line.
    startFromBeginning();  //jetzt wieder in die erste Zeile schreiben
    // The fonts are built once, from the font of the first page's Graphics, and reused on every
    // later label.
    if (font1 == null) {  //first drawing of Label(s)
      originalFont = g.getFont();

      if (fontSpecs != null) {
        // fontSpecs has to hold at least three entries; a size of 0 or less falls back to 12 pt.
        font1 = new Font(originalFont.getFontName(), fontSpecs[0].getStyle(), fontSpecs[0].getSize() > 0 ? fontSpecs[0].getSize() : 12);
        font2 = new Font(originalFont.getFontName(), fontSpecs[1].getStyle(), fontSpecs[1].getSize() > 0 ? fontSpecs[1].getSize() : 12);
        font3 = new Font(originalFont.getFontName(), fontSpecs[2].getStyle(), fontSpecs[2].getSize() > 0 ? fontSpecs[2].getSize() : 12);
      }
      else {
        font1 = new Font(originalFont.getFontName(), Font.BOLD, 12);
        font2 = new Font(originalFont.getFontName(), Font.BOLD, 12);
        font3 = new Font(originalFont.getFontName(), Font.BOLD, 12);
      }
    }

    if (verticalCentering) {
      // Font sizes in points are used as line heights for the centering estimate.
      int fontsSize = font1.getSize()+font2.getSize();
      if (labelData.getLine3() != null) {
        fontsSize += font3.getSize();
      }
      // the free height is split into 4 parts before the first line and 3 parts before each further line
      currentPosY = (int)(2*(pageFormat.getImageableHeight()-fontsSize)/(labelData.getLine3() == null ? 4+3 : 4+3+3));
    }

    if (horizontalCentering) {  //proportional font -> start for each label is different :-(
      g.setFont(font1);
      drawLineVariant2(g, labelData.getLine1(), getStartPos(g, labelData.getLine1()));
      g.setFont(font2);
      drawLineVariant2(g, labelData.getLine2(), getStartPos(g, labelData.getLine2()));
      if (labelData.getLine3() != null) {
        g.setFont(font3);
        drawLineVariant2(g, labelData.getLine3(), getStartPos(g, labelData.getLine3()));
      }
    }
    else {
      g.setFont(font1);
      drawLine(g, labelData.getLine1(), getPx(baseLeftMargin));
      g.setFont(font2);
      drawLine(g, labelData.getLine2(), getPx(baseLeftMargin));
      if (labelData.getLine3() != null) {
        g.setFont(font3);
        drawLine(g, labelData.getLine3(), getPx(baseLeftMargin));
      }
    }
    // Resetting to originalFont stops the label fonts from carrying over to whatever is drawn next
    // on this Graphics.
    resetFont(g);
    if (pageFormat.isBoundaryHint()) {
      drawBoundaryHints(g);
    }

    return Printable.PAGE_EXISTS;
  }

  /**
   * derives the LabelData or the current page from the set LabelDataProvider or from the labelData
   * that might have been set in subclasses.
   * @param pageIndex the page index for which we need LabelData
   */
  private LabelData getLabelData(int pageIndex) {
    LabelData labelData = null;
    if (labelDataProvider != null) {
      labelData = labelDataProvider.getLabelData(pageIndex);
    }
    else {
      // Without a provider only page 0 exists, showing the labelData a subclass has set, so
      // exactly one label is printed.
      if (pageIndex == 0) {
        labelData = this.labelData;
      }
    }
    return labelData;
  }

}
