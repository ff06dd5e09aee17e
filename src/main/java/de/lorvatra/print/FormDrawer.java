package de.lorvatra.print;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.Forms;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Use this printing helper class when you have a form that you want to print
 * upon. Alternately you can use this MustDrawer to print upon plain pages,
 * but then you should provide some positioning information in the constructor.
 */
public abstract class FormDrawer extends MustDrawer {

  /**
   * the forms that is to be printed upon
   */
  private Forms.Form form;
  /**
   * width to be used in case this drawer is used to draw upon plain pages
   */
  private int width = 666666;
  /**
   * height to be used in case this drawer is used to draw upon plain pages
   */
  private int height = 444444;
  /**
   * whether a frame should be drawn around the currently printed element
   */
  private boolean frame;
  /**
   * the print row for this form drawer
   */
  private int row;
  /**
   * the print column for this form drawer
   */
  private int col;
  /**
   * in case this drawer should use special fonts
   */
  private String defaultFontName;
  /**
   * the font to be used on barcode printing
   */
  private Font barcodeFont;
  /**
   * a tool to draw barcodes
   */
  private BarcodeDrawer barcodeDrawer;
  /**
   * The Graphics that was given to printElement(). drawString() and drawBarcode() don't expect the graphics,
   * so we store it here.
   */
  protected Graphics currentGraphics;


  /**
   * Constructs a new FormDrawer.
   * @param form the form that is to be printed upon
   */
  public FormDrawer(Forms.Form form) {
    super();
    this.form = form;
  }

  /**
   * Constructs a new FormDrawer with default width and height.
   * Use this constructor if you want to print on plain paper.
   * @param width the width for this FormDrawer
   * @param height the height for this FormDrawer
   */
  public FormDrawer(int width, int height) {
    super();
    this.width = width;
    this.height = height;
  }

  /**
   * Sets, whether the content of this FormDrawer should get a border frame.
   * @param frame True, when a border should be printed, else false
   */
  public void setFrame(boolean frame) {
    this.frame = frame;
  }

  /**
   * Sets a default font to be used for printing to this form.
   * @param name of the default font; an empty string clears the default font
   */
  public void setDefaultFontName(String name) {
    if ("".equals(name)) {
      defaultFontName = null;
    }
    else {
      defaultFontName = name;
    }
    // Clearing originalFont makes the next printElement() build it again from the new font name,
    // or from the Graphics when the name was cleared.
    originalFont = null;
  }

  /**
   * Prepares the given graphics for printing the element and draws its frame if requested.
   */
  public void printElement(Identifier identifier, Graphics g, ImageObserver observer) {
    currentGraphics = g;
    // originalFont is set once and then kept for later elements, so a font passed in later through
    // another Graphics is ignored until setDefaultFontName() clears it.
    if (originalFont == null) {
      if (defaultFontName != null) {
        // Only the font name comes from defaultFontName; style and size are taken from the
        // Graphics currently passed in.
        originalFont = new Font(defaultFontName, g.getFont().getStyle(), g.getFont().getSize());
      }
      else {
        originalFont = g.getFont();
      }
    }
    // xStart and yStart are used only for the frame; drawString() and drawBarcode() work out the
    // same origin again through getCurrentOffsetX()/getCurrentOffsetY().
    int xStart;
    int yStart;
    if (form != null) {
      // Cell origin = form offset + grid index * grid step, truncated to int; e.g. offset 10, col
      // 2, gridX 55.5 gives 10 + 111 = 121.
      xStart = form.getOffsetX() + (int)(col * form.getGridX());
      yStart = form.getOffsetY() + (int)(row * form.getGridY());

      if (frame) {
        g.drawRect(xStart, yStart, form.getItemWidth(), form.getItemHeight());
      }
    }
    else {
      if (frame) {
        g.drawRect(0, 0, width, height);
      }
    }
  }

  /**
   * prints a string at the given position
   *
   * @param text the text that will be printed
   * @param x the x-position for the string content
   * @param y the y-position for the string content
   */
  public void drawString(String text, int x, int y) {
    drawString(text, x, y, 0);
  }

  /**
   * prints a string at the given position and gives the possibility to set a font-size
   *
   * @param text the text that will be printed
   * @param x the x-position for the string content
   * @param y the y-position for the string content
   * @param fontSize size the fonts should get
   */
  public void drawString(String text, int x, int y, int fontSize) {
    drawString(text, x, y, fontSize, false);
  }

  /**
   * prints the set text
   *
   * @param text the text that will be printed
   * @param x the x-position for the string content
   * @param y the y-position for the string content
   * @param fontSize size the fonts should get
   * @param bold if the font should be drawn bold
   */
  public void drawString(String text, int x, int y, int fontSize, boolean bold) {
    // The font is replaced only when a size, bold or a default font name asks for it; otherwise
    // the Graphics font is kept as it is. originalFont must already be set by printElement(), or
    // this throws.
    if (fontSize > 0 || bold || defaultFontName != null) {
      // Bold replaces the style completely; without bold the style of originalFont is kept, and a
      // fontSize of 0 or less keeps its size.
      currentGraphics.setFont(new Font(originalFont.getName(), bold? Font.BOLD : originalFont.getStyle(), fontSize > 0? fontSize : originalFont.getSize()));
    }
    int xPos = getPx(x) + getCurrentOffsetX();
    int yPos = getPx(y) + getCurrentOffsetY();
    Logger.getInstance().debug(getClass(), "drawing string '" + text + "' upon graphics " + currentGraphics.hashCode() + " at " + xPos + "/" + yPos);
    // The text is cut to what fits between its x position and the right edge of the item, so x is
    // measured from the cell's left edge in mm.
    currentGraphics.drawString(limit(text, currentGraphics, getItemWidth() - getPx(x)), xPos, yPos);
    // This uses the same condition as the font change above, so the font is restored only when it
    // was changed.
    if (fontSize > 0 || bold || defaultFontName != null) {
      resetFont(currentGraphics);
    }
  }

  /**
   * prints a Barcode with standard Font and standard PointSize
   *
   * @param content the content that will be printed
   * @param barcodeType the type of the barcode (takes constants from class BarcodeDrawer)
   * @param x the x-position for the string content
   * @param y the y-position for the string content
   */
  public void drawBarcode(String content, int barcodeType, int x, int y) {
    // The barcode font is created once at 8 pt from the font then available and cached; later font
    // changes do not affect it.
    if (barcodeFont == null) {
      Font font = originalFont;
      if (font == null && currentGraphics != null) {
        font = currentGraphics.getFont();
      }
      barcodeFont = new Font(font.getName(), font.getStyle(), 8);
    }
    drawBarcode(content, barcodeType, x, y, barcodeFont);
  }

  /**
   * prints a Barcode with set Font and PointSize
   *
   * @param content the content that will be printed
   * @param barcodeType the type of the barcode (takes constants from class BarcodeDrawer)
   * @param x the x-position for the string content
   * @param y the y-position for the string content
   * @param font font for barcode drawing
   */
  public void drawBarcode(String content, int barcodeType, int x, int y, Font font) {
    // The BarcodeDrawer is made once; the barcode type is set anew on every call.
    if (barcodeDrawer == null) {
      barcodeDrawer = new BarcodeDrawer();
    }
    barcodeDrawer.setBarcodeType(barcodeType);
    Logger.getInstance().debug(getClass(), "drawing barcode " + content + " upon graphics " + currentGraphics.hashCode());
    // currentGraphics has to be a Graphics2D, and it is only set by printElement(), which
    // therefore has to run before this call.
    barcodeDrawer.drawBarcode((Graphics2D)currentGraphics, content, getPx(x) + getCurrentOffsetX(), getPx(y) + getCurrentOffsetY(), font);
  }

  /**
   * Draws one Image at the right position on the page.
   *
   * @param img the Image that will be drawn on the page at the given position
   * @param x x-position for the logo/image content
   * @param y y-position for the logo/image content
   * @return Returns false, when the Image object couldn't be loaded, else true.
   */
  public boolean drawImage(Image img, int x, int y) {
    Image loadedImage = getCompletelyLoadedImage(img);
    if (loadedImage != null) {
      Logger.getInstance().debug(getClass(), "drawing image at " + (getPx(x) + getCurrentOffsetX()) + " / " + (getPx(y) + getCurrentOffsetY()) + " with width " + (loadedImage.getWidth(null) * 72/600) + " / " + (loadedImage.getHeight(null) * 72/600));
      // The image is scaled by 72/600, so its pixels are taken as 600 dpi and drawn at 72 units
      // per inch; e.g. 600 px wide becomes 72 units, one inch.
      currentGraphics.drawImage(loadedImage, getPx(x) + getCurrentOffsetX(), getPx(y) + getCurrentOffsetY(), loadedImage.getWidth(null) * 72/600, loadedImage.getHeight(null) * 72/600, null);
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Determines the width to be used for drawing on this form.
   * @return the width
   */
  protected int getItemWidth() {
    return form != null ? form.getItemWidth() : width;
  }

  /**
   * Determines the height to be used for drawing on this form.
   * @return the height
   */
  protected int getItemHeight() {
    return form != null ? form.getItemHeight() : height;
  }

  /**
   * Sets the position of this form drawer's content on the whole form layout.
   * @param row the row this item starts to print at
   * @param col the column this item starts to print at
   */
  public void setGridPosition(int row, int col) {
    this.row = row;
    this.col = col;
  }

  /**
   * Interrogates the form for XOffset for the current form drawer.
   * @return the current XOffset for this form drawer, or 0 if there isn't any form
   */
  protected int getCurrentOffsetX() {
    // This matches the origin printElement() uses, so text and barcodes land inside the frame of
    // the current grid cell.
    return form != null ? form.getOffsetX() + (int)(col * form.getGridX()) : 0;
  }

  /**
   * Interrogates the form for YOffset for the current form drawer.
   * @return the current YOffset for this form drawer, or 0 if there isn't any form
   */
  protected int getCurrentOffsetY() {
    return form != null ? form.getOffsetY() + (int)(row * form.getGridY()) : 0;
  }

}
