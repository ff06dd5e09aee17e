/*
 * Draws a panel in the Cristal style when GlobalStd.isCristalLAF() is true: a rounded rectangle in
 * the background color, an optional matching outline, then the children. Otherwise the panel
 * paints as a normal JPanel. Default colors come from one UIManager key, and the border color is a
 * darker shade of that background. Hover and disabled colors and the hover flag are stored for the
 * CristalComponent interface, but paintComponent reads only the background color, border color and
 * radius.
 */
package de.lorvatra.wuic;

import de.lorvatra.middle.GlobalStd;
import de.lorvatra.wuic.cristalUI.CristalComponent;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Cristal style for panel.
 */
public class MustPanel extends JPanel implements CristalComponent {
    private Color backgroundColor = UIManager.getColor("MustPanel.background");
    /**
     * The hover and disabled colors copy the background reference once, at construction. Later
     * calls to setBackgroundColor do not change them.
     */
    private Color backgroundHoverColor = backgroundColor;
    private Color backgroundDisabledColor = backgroundColor;
    /**
     * If the background key is missing, the border and its hover and disabled variants all stay
     * null.
     */
    private Color borderColor = (backgroundColor == null? null: backgroundColor.darker());
    private Color borderHoverColor = borderColor;
    private Color borderDisabledColor = borderColor;
    private int borderRadius;
    private boolean isCristalBorderDisplayed;
    private boolean isHovered;

    public MustPanel() {
        // Unlike MustMenuItem, this runs whether or not the Cristal look-and-feel is active.
        initCristalComponent(this);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (GlobalStd.isCristalLAF()) {
            g.setColor(getBackgroundColor());
            // The radius is used as both arc width and arc height. The default of 0 gives square
            // corners.
            g.fillRoundRect(0, 0, getWidth(), getHeight(), getBorderRadius(), getBorderRadius());

            if (isCristalBorderDisplayed) {
                g.setColor(getBorderColor());
                // The outline covers width + 1 by height + 1 pixels, so it is drawn one smaller to
                // keep the right and bottom edges inside the component.
                g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, getBorderRadius(), getBorderRadius());
            }

            paintChildren(g);
        } else {
            super.paintComponent(g);
        }
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getBackgroundHoverColor() {
        return backgroundHoverColor;
    }

    public void setBackgroundHoverColor(Color backgroundHoverColor) {
        this.backgroundHoverColor = backgroundHoverColor;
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
        return borderHoverColor;
    }

    public void setBorderHoverColor(Color borderHoverColor) {
        this.borderHoverColor = borderHoverColor;
    }

    public Color getBorderDisabledColor() {
        return borderDisabledColor;
    }

    public void setBorderDisabledColor(Color borderDisabledColor) {
        this.borderDisabledColor = borderDisabledColor;
    }

    public boolean isCristalBorderDisplayed() {
        return isCristalBorderDisplayed;
    }

    public void setCristalBorderDisplayed(boolean isDisplayed) {
        this.isCristalBorderDisplayed = isDisplayed;
    }

    /**
     * Stores the flag only; nothing in this class reads it during painting.
     */
    public void setIsHovered(boolean isHovered) {
        this.isHovered = isHovered;
    }

    public boolean isHovered() {
        return isHovered;
    }

    public int getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(int radius) {
        this.borderRadius = radius;
    }
}
