package de.lorvatra.print;

import de.lorvatra.io.Logger;
import de.lorvatra.middle.ImageResource;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * This is the superclass for all MUST-robots drawing on paper :-)
 * It provides several methods for drawing, both general and specialized.
 */
public class MustDrawer {

  /**
   * this is for internally converting real mm into pixel
   */
  public static int getPx(double mm) {
    // Truncation toward zero; e.g. 10 mm gives 28.45, which becomes 28.
    return (int)getPxD(mm);
  }

  /**
   * this is for internally converting real mm into pixel as a double :-)
   */
  public static double getPxD(double mm) {
    // 2.845 is roughly 72/25.4, which turns mm into 1/72-inch points.
    return mm * 2.845;
  }


  /**
   * for storing references to images which were for some reason unprintable
   */
  private Vector<Image> failedImages = new Vector<Image>();
  /**
   * Interim save - see getCompletelyLoadedImage(Image)
   */
  private Image lastReturnedImage;
  /**
   * for remembering the original FontName that the printjob has given us for a particular page
   */
  protected Font originalFont;
  /**
   * for remembering the current FontSpecification that is used to print from Strings
   */
  protected FontSpecification currentFontSpec;


  /**
   * Loads the image and waits for the image to load before returning it.
   * @param url the file name for loading the image from, or the image name within the ImageResource
   * @param imageResource in case that the image is in one of our jars, the ImageResource from where to take the image from
   */
  public Image getCompletelyLoadedImage(String url, ImageResource imageResource) {
    Image image = null;
    if (imageResource != null) {
      ImageIcon imageIcon = imageResource.getImageIconIndividual(url);
      if (imageIcon != null) {
        image = getCompletelyLoadedImage(imageIcon.getImage());
      }
      else {
        Logger.getInstance().error(getClass(), "Couldn't load image " + url);
        return null;
      }
    }
    else {
      image = getCompletelyLoadedImage(java.awt.Toolkit.getDefaultToolkit().getImage(url));
    }
    return image;
  }

  /**
   * Waits for the image to load before returning it. This method waits for 5 seconds to finish and
   * rather answers null, than forcing you to wait forever. Images that failed to load are remembered
   * and answered with null at once on later calls.
   * @param image the image to load
   * @return the image fully loaded, or null, when it couldn't be loaded
   */
  public Image getCompletelyLoadedImage(Image image) {
    // A failed image is answered with null at once, so each bad image causes the 5 second wait
    // only once.
    if (failedImages.contains(image)) {
      return null;
    }
    // Only the last image that succeeded is cached, so drawing the same image over and over skips
    // the load check.
    if (image == lastReturnedImage) {
      return image;
    }
    // Before loading, the width and height may be -1; prepareImage and checkImage take that to
    // mean the image's own size.
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    Toolkit.getDefaultToolkit().prepareImage(image, width, height, null);
    int times = 0;
    // The loop allows at most 100 tries of 50 ms, that is a timeout of about 5 seconds.
    while (times < 100 && (Toolkit.getDefaultToolkit().checkImage(image, width, height, null) & ImageObserver.ALLBITS) != ImageObserver.ALLBITS) {
      times++;
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException ixc) {
        Logger.getInstance().error(getClass(), ixc);
        // The wait is given up and the interrupt kept for the caller; the image is not remembered
        // as failed.
        Thread.currentThread().interrupt();
        return null;
      }
    }
    if (times < 100) {
      lastReturnedImage = image;
      return image;
    }
    else {
      Logger.getInstance().warn(getClass(), "Failed to load image " + image.getProperty("url", null));
      failedImages.add(image);
      return null;
    }
  }

  /**
   * limits the length of a String to a given number of characters.
   * This method might be called below any drawString. It can <b>not</b> be called on Strings that you
   * yourself gave some FontSpecification to, as this isn't able to deal with any differences of FontSpecifications!
   *
   * @param text the text that is maybe longer than the maximum specified
   * @param limitBy the maximum number of characters in the returned String
   * @return the text, cut down to limitBy chars, and if so with '...' at the end
   */
  protected String limit(String text, int limitBy) {
    String ret = text;
    if (text.length() > limitBy) {
      // limitBy must be at least 3; the result is limitBy characters long, e.g. limitBy 10
      // gives 7 characters followed by "...".
      ret = text.substring(0, limitBy - 3) + "...";
    }
    return ret;
  }

  /**
   * limits the length of a String to a given width.
   * This method might be called for any drawString, eventually with different FontSpecifications!
   *
   * @param text the text that is maybe longer than the maximum specified
   * @param graphics the Graphics where we will draw this to actually get the width size it would finally get
   * @param maxWidth the maximum width of the drawn text
   * @return the text, cut down to so can be drawn, and if necessary with '...' at the end
   */
  protected static synchronized String limit(String text, Graphics graphics, int maxWidth) {
    // This is static synchronized, so every drawer calling it shares one lock for the class.
    boolean was_probably_cut = false;
    int letters = text.length();
    // Characters are dropped from the end until the text fits; this is linear in the text length
    // and measures the text again each time.
    while (letters > 0 && (graphics.getFontMetrics().charsWidth(text.toCharArray(), 0, letters) > maxWidth)) {
      was_probably_cut = true;
      letters--;
    }
    String ret = text;
    if (was_probably_cut) {
      Logger.getInstance().debug(MustDrawer.class, text + " cut");
      if (letters > 2) {
        // Two more characters are taken off to make room for "...", but the "..." width is never
        // measured, so the result can still be a bit wider than maxWidth.
        ret = text.substring(0, letters - 2) + "...";
      }
      else {
        ret = text.substring(0, letters);
      }
    }
    return ret;
  }


  /**
   * Answers a vector of strings to be printed below each other thus wrapping the given text and not
   * cutting it like in limit().
   *
   * @param text the text that is maybe longer than the maximum specified
   * @param graphics the Graphics where we will draw this to actually get the width size it would finally get
   * @param maxWidth the maximum line width
   * @return the wrapped text, cut down to drawable line widths, with too long words hyphenated
   */
  protected Vector<String> wrap(String text, Graphics graphics, int maxWidth) {
    Vector<String> ret = new Vector<String>();
    // A text that already fits is answered as one line, keeping its spaces as they are.
    if (graphics.getFontMetrics().charsWidth(text.toCharArray(), 0, text.length()) <= maxWidth) {
      ret.add(text);
      return ret;
    }
    String currentLine = "";
    // The text is split on single spaces only, so runs of spaces collapse and line breaks or tabs
    // stay inside words.
    StringTokenizer tokenizer = new StringTokenizer(text, " ");
    while (tokenizer.hasMoreTokens()) {
      String word = tokenizer.nextToken().trim();
      if (currentLine.isEmpty()) {
        currentLine = newLineStartForWrapping(graphics, maxWidth, ret, word);

      }
      else {
        if (graphics.getFontMetrics().charsWidth((currentLine + " " + word).toCharArray(), 0, (currentLine + " " + word).length()) <= maxWidth) {
          currentLine += " " + word;
        }
        else {
          ret.add(currentLine);
          currentLine = newLineStartForWrapping(graphics, maxWidth, ret, word);
        }
      }
    }
    if (!currentLine.isEmpty()) {
      ret.add(currentLine);
    }
    return ret;
  }

  /**
   * When wrapping needs to wrap a line, it calls this for getting the first piece of the current line
   * as returned value, and by side-effect it appends more lines to fullLine.
   * @param exampleGraphics the Graphics for the font
   * @param maxWidth the constant line width
   * @param fullLine a vector to which we add the following lines
   * @param textWord a word that makes the line too long. Can only be fitted within hyphens.
   *                 Still, it may be a very long word!
   * @return the first piece of the current line
   */
  private String newLineStartForWrapping(Graphics exampleGraphics, int maxWidth, Vector<String> fullLine, String textWord) {
    Vector<String> linePieces = wrapWord(textWord, exampleGraphics, maxWidth);  // if so, we fill it up with several lines
    String currentLine = "";
    // spread these to several lines
    for (int i=0; i<linePieces.size(); i++) {
      // the last piece stays within the current line
      if (i == linePieces.size() -1) {
        currentLine = linePieces.get(i);
      }
      else {
        fullLine.add(linePieces.get(i));
      }
    }
    return currentLine;
  }

  /**
   * Tokenized words may be longer than the given maxWidth. We have to wrap them again.
   * @param exampleGraphics the Graphics for the font
   * @param maxWidth the constant line width
   * @return the hyphenated text into several lines, or if it fits within one line, in one line.
   *         Still, the number of lines may be quite high!
   */
  private Vector<String> wrapWord(String wordToWrap, Graphics exampleGraphics, int maxWidth) {
    Vector<String> linesToHyphen = new Vector<String>();
    String currentLine = "";
    if (exampleGraphics.getFontMetrics().stringWidth(wordToWrap) <= maxWidth) {
      linesToHyphen.add(wordToWrap);
      return linesToHyphen;
    }
    int letters = wordToWrap.length();
    for (int i=0;i<letters; i++) {
      char aChar = wordToWrap.charAt(i);
      String hypotheticalNewLine = currentLine + aChar;
      // The last character always goes onto the current line, even when it makes that line wider
      // than maxWidth.
      if (i == wordToWrap.length() -1) {
        currentLine += aChar;
        linesToHyphen.add(currentLine);
      }
      else if (currentLine.isEmpty() || exampleGraphics.getFontMetrics().stringWidth(hypotheticalNewLine + "-") < maxWidth) {
        currentLine += aChar;
      }
      else {
        linesToHyphen.add(currentLine + "-");
        currentLine = String.valueOf(aChar);
      }
    }
    return linesToHyphen;
  }

  /**
   * Method used by inheriting drawers for rightAllignment of Strings
   * now uses FontMetrics instead of real number of characters
   * @param g Graphics of the element, which has to be allign
   * @param text text content, which has to be allign
   * @param clientWidth width of the area where to allign the text
   * @return startpoint in clientareatextarea (in pix), which you have to add to the position to print rightallignedtext
   */
  protected int getRightAllignOffset(Graphics g, String text, int clientWidth){
    int textWidth = g.getFontMetrics().stringWidth(text);
    return clientWidth - textWidth;
  }

  /**
   * Method used by inheriting drawers
   * now uses FontMetrics instead of real number of characters
   * @param g Graphics of the element which has to be augn
   * @param text text content which has to be augn
   * @param xPos x-position of where to allign the text
   * @return startpoint (in pix)
   */
  protected int getRightAlignStartPoint(Graphics g, String text, int xPos){
    int textWidth = g.getFontMetrics().stringWidth(text);
    return xPos - textWidth;
  }

  /**
   * Method used by inheriting drawers
   * now uses FontMetrics instead of real number of characters
   * @param g Graphics of the element which has to be augn
   * @param text text content which has to be augn
   * @param x1	X-Start for Point
   * @param x2	X-End for Point
   * @return startpoint (in pix)
   */
  protected int getCenterAlignStartPoint(Graphics g, String text, int x1, int x2){
    int textWidth = g.getFontMetrics().stringWidth(text);
    return x1 + ((x2 - x1 - textWidth)/2);
  }

  /**
   * Determines a font, reduced in size from the current one, in which the text fits into the given width.
   * @param g Graphics of the element, which has to be allign
   * @param text text content, which has to be allign
   * @param clientWidth width of the area where to allign the text
   * @return the font to use
   */
  protected Font fontToUseToFitTextInSpace(Graphics g, String text, float clientWidth) {
    Font fontToUse = g.getFont();
    Font oldFont = fontToUse;
    // The loop stops at size 0, so text that never fits ends with a size-0 font. The Graphics font
    // is restored afterwards.
    while (g.getFontMetrics().stringWidth(text) > clientWidth && g.getFont().getSize() != 0){
      fontToUse = new Font(fontToUse.getFontName(), fontToUse.getStyle(), fontToUse.getSize()-1);
      g.setFont(fontToUse);
    }
    g.setFont(oldFont);
    return fontToUse;
  }

  /**
   * For drawer implementations that are meant to be able to
   * change fonts. Here we remember initial font on printing
   * and if asked for change to current font
   */
  protected void changeFontIfNew(PrintablePage.PrintableItem pi, Graphics g) {
    if (!(pi instanceof PrintablePage.PrintableTextItem)) {
      return;
    }
    if (originalFont == null) {
      originalFont = g.getFont();
    }
    PrintablePage.PrintableTextItem printableTextItem = (PrintablePage.PrintableTextItem)pi;
    // This compares a FontSpecification with a Font.
    if (!printableTextItem.getFontSpec().equals(g.getFont())) {
      currentFontSpec = printableTextItem.getFontSpec();
      g.setFont(currentFontSpec.getFont());
    }
  }

  /**
   * drawers have the possibility to set the current font to bold
   * use resetFont() to return to the original font
   */
  protected void setOnBold(Graphics g) {
    if (originalFont == null) {
      originalFont = g.getFont();
    }
    // Only the name and size of originalFont are kept; the style is set to bold.
    Font boldFont = new Font(originalFont.getFontName(), Font.BOLD, originalFont.getSize());
    g.setFont(boldFont);
  }

  /**
   * in case we've set setOnBold
   */
  protected void resetFont(Graphics g) {
    g.setFont(originalFont);
  }

}
