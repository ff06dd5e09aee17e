/*
 * Draws a menu item in the Cristal style when GlobalStd.isCristalLAF() is true, and leaves
 * painting to the normal Swing menu item when it is false. The Cristal painting fills the
 * background, draws the icon on the left, and adds outline edges that depend on the item's
 * position in its MustMenuBar or JPopupMenu. It then draws the accelerator text aligned to the
 * right and the item text at a fixed offset. Colors are read from UIManager keys when the item is
 * built and can be replaced through the setters. Callers set the hover and click flags from
 * outside. Both flags are cleared when the item is taken out of its component hierarchy.
 */
package de.lorvatra.wuic;

import de.lorvatra.middle.GlobalStd;
import de.lorvatra.wuic.cristalUI.CristalComponentWithClickableText;
import de.lorvatra.wuic.cristalUI.CristalComponentWithText;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Cristal style for menu item.
 * @see CristalComponentWithClickableText
 */
public class MustMenuItem extends JMenuItem implements CristalComponentWithClickableText {
    /**
     * Starts false, but on Windows paintComponent sets it to true on every Cristal paint.
     */
    private boolean isCristalBorderDisplayed =  false;
    private boolean isHovered;
    private boolean isClickColorEnabled;
    private int borderRadius;
    private Color backgroundColor = UIManager.getColor("MustMenuItem.background");
    private Color backgroundHoverColor = UIManager.getColor("MustMenuItem.hoverBackground");
    private Color backgroundClickColor = UIManager.getColor("MustMenuItem.pressedBackground");
    /**
     * Field initialisers run in declaration order, so backgroundColor has already been read from
     * UIManager here. If that key is missing, the disabled background stays null and no derived
     * color is computed.
     */
    private Color backgroundDisabledColor = (backgroundColor == null? null : getAutoBackgroundDisabledColor());
    private Color fontColor = UIManager.getColor("MustMenuItem.foreground");
    private Color fontHoverColor = UIManager.getColor("MustMenuItem.hoverForeground");
    private Color clickedFontColor = UIManager.getColor("MustMenuItem.pressedForeground");
    /**
     * Follows the same order rule as the disabled background: it is derived only when the
     * foreground key gave a non-null color.
     */
    private Color fontDisabledColor = (fontColor == null? null : getAutoFontDisabledColor());
    private Color borderColor = UIManager.getColor("MustMenuItem.border");
    private  boolean isClickedOn;

    /**
     * Cristal setup runs only if the look-and-feel is Cristal when the item is constructed.
     * paintComponent checks the look-and-feel again on every paint.
     */
    public MustMenuItem() {
        if (GlobalStd.isCristalLAF()) {
            initCristalComponent(this);
        }
    }

    public MustMenuItem(String text) {
        super(text);
        if (GlobalStd.isCristalLAF()) {
            initCristalComponent(this);
        }
    }

    public MustMenuItem(String text, Icon icon) {
        super(text, icon);
        if (GlobalStd.isCristalLAF()) {
            initCristalComponent(this);
        }
    }

    /**
     * Calls the interface's own initialisation first, then listens to the "ancestor" property. A
     * null new value means the item has left its hierarchy, for example when its popup closes.
     * Hover and click state are reset then, so an item does not keep a stale highlight when it is
     * shown again. The listener casts to MustMenuItem, so the component passed in must be one. The
     * constructors always pass this.
     */
    @Override
    public void initCristalComponent(JComponent component) {
        CristalComponentWithClickableText.super.initCristalComponent(component);
        component.addPropertyChangeListener("ancestor", evt -> {
            if (evt.getNewValue() == null) {
                ((MustMenuItem)component).setIsHovered(false);
                ((MustMenuItem)component).setIsClickedOn(false);
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (GlobalStd.isCristalLAF()) {
            // On Windows the border flag is forced on at each paint, so an earlier
            // setCristalBorderDisplayed(false) is overridden there.
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                setCristalBorderDisplayed(true);
            }

            Graphics2D g2d = (Graphics2D) g;

            // Paint background
            if (!isEnabled()) {
                // The disabled state is checked first, so a disabled item never shows the hover
                // background even while hovered.
                g2d.setColor(backgroundDisabledColor);
            } else if (isHovered) {
                g2d.setColor(backgroundHoverColor);
            } else {
                g2d.setColor(backgroundColor);
            }

            g2d.fillRect(0, 0, getWidth(), getHeight());

            // Paint Icon left
            if (getIcon() != null) {
                // Centers the icon vertically at x = 5. For example, a 24 px tall item with a 16
                // px icon gives y = (24 - 16) / 2 = 4.
                getIcon().paintIcon(this, g2d, 5, (getHeight() - getIcon().getIconHeight()) / 2);
            }

            // Paint border
            if (isCristalBorderDisplayed) {
                // Reads the parent's child count before checking the parent type. A bordered item
                // therefore needs a non-null parent when it paints.
                int componentCount = getParent().getComponentCount();
                g2d.setColor(borderColor);

                // In a menu bar every item gets a top line, only the first gets a left edge and
                // only the last a right edge. Together the row of items forms one outlined strip.
                if (getParent() instanceof MustMenuBar) {
                    int componentIndex = ((MustMenuBar)getParent()).getComponentIndex(this);
                    if (componentIndex == 0) {
                        g2d.drawLine(0, 0, 0, getHeight());
                    }
                    if (componentIndex == componentCount - 1) {
                        g2d.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
                    }
                    g2d.drawLine(0, 0, getWidth(), 0);
                } else if (getParent() instanceof JPopupMenu) {
                    // In a popup every item draws both side edges, the first adds a top line and
                    // the last a bottom line at height - 1, so stacked items form one box. The
                    // index counts every child of the popup, including separators.
                    int componentIndex = ((JPopupMenu)getParent()).getComponentIndex(this);
                    // Default border
                    g2d.drawLine(0, 0, 0, getHeight());
                    g2d.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
                    // Top menu item
                    if (componentIndex == 0) {
                        g2d.drawLine(0, 0, getWidth(), 0);
                    }
                    // Last menu item
                    if (componentIndex == componentCount - 1) {
                        g2d.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
                    }
                }

                // Paints the Swing border set on the component over the Cristal edges.
                paintBorder(g2d);
            }

            // Paint font
            if (!isEnabled()) {
                g2d.setColor(fontDisabledColor);
            } else if (isClickColorEnabled && isClickedOn) {
                if (isHovered) {
                    g2d.setColor(clickedFontColor);
                } else {
                    g2d.setColor(fontHoverColor);
                }
            } else if (isHovered) {
                g2d.setColor(fontHoverColor);
            } else {
                g2d.setColor(fontColor);
            }

            // Paint text
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            KeyStroke keyStroke = getAccelerator();
            // The baseline is ascent + (height - fontHeight) / 2 - 1, which centers the text and
            // lifts it one pixel. For example, height 24, font height 16 and ascent 12 give 12 + 4
            // - 1 = 15. The accelerator is right-aligned with a 5 px margin.
            if (keyStroke != null) {
                String acceleratorText = CristalComponentWithText.acceleratorToString(keyStroke);
                if (!acceleratorText.isEmpty()) {
                    g2d.drawString(
                            acceleratorText,
                            getWidth() - g2d.getFontMetrics().stringWidth(acceleratorText) - 5,
                            g2d.getFontMetrics().getAscent() + (getHeight() - g2d.getFontMetrics().getHeight()) / 2 - 1
                    );
                }
            }

            // The text always starts at x = 30, with or without an icon, which leaves 25 px after
            // the icon's start at 5.
            g2d.drawString(getText(),
                    30,
                    g2d.getFontMetrics().getAscent() + (getHeight() - g2d.getFontMetrics().getHeight()) / 2 - 1
            );
        } else {
            super.paintComponent(g);
        }
    }

    /**
     * Paints the item at once through getGraphics instead of scheduling a repaint. getGraphics
     * returns null while the item is not displayable, and then only the flag changes. The context
     * is disposed because getGraphics hands the caller a new Graphics object.
     */
    public void setIsClickedOn(boolean value) {
        isClickedOn = value;
        Graphics g = getGraphics();
        if (g != null) {
            paintComponent(g);
            g.dispose();
        }
    }

    public boolean isClickedOn() {
        return isClickedOn;
    }

    public Color getBackgroundClickColor() {
        return backgroundClickColor;
    }

    public void setBackgroundClickColor(Color backgroundClickColor) {
        this.backgroundClickColor = backgroundClickColor;
    }

    /**
     * No separate click border color is kept: this returns null, and the matching setter ignores
     * its argument.
     */
    public Color getBorderClickColor() {
        return null;
    }

    public void setBorderClickColor(Color borderClickColor) {
    }

    public boolean isClickColorEnabled() {
        return isClickColorEnabled;
    }

    /**
     * This flag gates the clicked font colors in paintComponent. Without it, the clicked state has
     * no visible effect.
     */
    public void setClickColorDisplayed(boolean isDisplayed) {
        this.isClickColorEnabled = isDisplayed;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    public Color getFontHoverColor() {
        return fontHoverColor;
    }

    public void setFontHoverColor(Color fontHoverColor) {
        this.fontHoverColor = fontHoverColor;
    }

    public Color getFontDiabledColor() {
        return fontDisabledColor;
    }

    public void setFontDisabledColor(Color fontDisabledColor) {
        this.fontDisabledColor = fontDisabledColor;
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

    public void setBorderRadius(int radius) {
        this.borderRadius = radius;
    }

    public boolean isCristalBorderDisplayed() {
        return isCristalBorderDisplayed;
    }

    public void setCristalBorderDisplayed(boolean isDisplayed) {
        this.isCristalBorderDisplayed = isDisplayed;
    }

    /**
     * Only stores the flag; the caller has to trigger a repaint to show the change.
     */
    public void setIsHovered(boolean isHovered) {
        this.isHovered = isHovered;
    }

    public boolean isHovered() {
        return isHovered;
    }

    public void setClickedFontColor(Color clickedFontColor) {
        this.clickedFontColor = clickedFontColor;
    }

    public Color getClickedFontColor() {
        return clickedFontColor;
    }
}
