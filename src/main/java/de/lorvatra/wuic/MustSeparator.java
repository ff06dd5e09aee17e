/*
 * Draws a popup-menu separator in the Cristal style: a white background, a horizontal line through
 * the middle, and side edges that line up with the popup outline MustMenuItem draws. The side
 * edges are always drawn on Windows. Hover and per-state border colors are not kept: their getters
 * return null, their setters do nothing, and isHovered always reports false. Without the Cristal
 * look-and-feel, the standard separator painting is used.
 */
package de.lorvatra.wuic;

import de.lorvatra.middle.GlobalStd;
import de.lorvatra.wuic.cristalUI.CristalComponent;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class MustSeparator extends JPopupMenu.Separator implements CristalComponent {
    private boolean isCristalBorderDisplayed;
    /**
     * The background is fixed at white, not read from UIManager like the other colors.
     */
    private Color backgroundColor = Color.WHITE;
    /**
     * Works only because backgroundColor is declared and set above, since field initialisers run
     * in order.
     */
    private Color backgroundDisabledColor = getAutoBackgroundDisabledColor();
    private Color borderColor = UIManager.getColor("MustSeparator.border");
    private Color foregroundColor = UIManager.getColor("MustSeparator.foreground");
    private int borderRadius;

    @Override
    protected void paintComponent(Graphics g) {
        if (GlobalStd.isCristalLAF()) {
            // Forces the border flag on at each paint on Windows, in the same way as MustMenuItem.
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                setCristalBorderDisplayed(true);
            }

            // Paint background
            g.setColor(backgroundColor);
            g.fillRect(0, 0, getWidth(), getHeight());

            // Paint Border
            if (isCristalBorderDisplayed) {
                g.setColor(borderColor);
                // Only the left and right edges are drawn, so a separator placed between popup
                // items continues their side outline without adding horizontal edges.
                g.drawLine(0, 0, 0, getHeight());
                g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
            }

            // Paint line
            g.setColor(getForegroundColor());
            // The line is inset 5 px on each side at y = height / 2, using integer division. For
            // example, a height of 7 puts it at y = 3.
            g.drawLine(5, getHeight() / 2, getWidth() - 5, getHeight() / 2);
        } else {
            super.paintComponent(g);
        }
    }

    @Override
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getBackgroundHoverColor() {
        return null;
    }

    public void setBackgroundHoverColor(Color backgroundHoverColor) {
    }

    public Color getBackgroundDisabledColor() {
        return backgroundDisabledColor;
    }

    public void setBackgroundDisabledColor(Color backgroundDisabledColor) {
        this.backgroundDisabledColor = backgroundDisabledColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public Color getBorderHoverColor() {
        return null;
    }

    public void setBorderHoverColor(Color borderHoverColor) {
    }

    public Color getBorderDisabledColor() {
        return null;
    }

    public void setBorderDisabledColor(Color borderDisabledColor) {
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    @Override
    public void setBorderRadius(int radius) {
        this.borderRadius = radius;
    }

    @Override
    public boolean isCristalBorderDisplayed() {
        return isCristalBorderDisplayed;
    }

    @Override
    public void setCristalBorderDisplayed(boolean isDisplayed) {
        this.isCristalBorderDisplayed = isDisplayed;
    }

    @Override
    public void setIsHovered(boolean isHovered) {
    }

    @Override
    public boolean isHovered() {
        return false;
    }

    /**
     * Supplies the color of the middle line painted by paintComponent.
     */
    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }
}
