/*
 * MustMenu is a Swing menu that, when GlobalStd reports the Cristal look and feel, paints its own
 * background, optional edge lines and text over the default painting. Its colors are read from
 * UIManager keys when the object is created, and the disabled colors are derived from the base
 * colors. A mouse listener from getMouseListener toggles the hovered and clicked flags, and
 * paintComponent picks colors from those flags plus the enabled and selected state. Where the text
 * goes depends on the parent: centered in a menu bar, left-indented with a ">" marker in a popup.
 */
package de.lorvatra.wuic;

import de.lorvatra.middle.GlobalStd;
import de.lorvatra.wuic.cristalUI.CristalComponentSelectableWithText;
import de.lorvatra.wuic.cristalUI.CristalComponentWithClickableText;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * Clickable menu with a text string
 * 
 */
public class MustMenu extends JMenu implements
        CristalComponentWithClickableText, CristalComponentSelectableWithText {

    private boolean isClickedOn;
    private boolean isClickColorEnabled = true;
    private boolean isHovered;
    private boolean isCristalBorderDisplayed = false;

    // Background colors
    private Color backgroundColor = UIManager.getColor("MustMenu.background");
    private Color backgroundHoverColor = UIManager.getColor("MustMenu.hoverBackground");
    private Color backgroundSelectedColor = UIManager.getColor("MustMenu.selectionBackground");
    /**
     * Field initializers run in textual order, so backgroundColor is already loaded here; the
     * derived disabled color is computed only when a base color exists and stays null otherwise.
     */
    private Color backgroundDisabledColor = (backgroundColor == null) ? null : getAutoBackgroundDisabledColor();

    // Font colors
    private Color fontColor = UIManager.getColor("MustMenu.foreground");
    private Color fontHoverColor = UIManager.getColor("MustMenu.hoverForeground");
    private Color clickedFontColor = UIManager.getColor("MustMenu.pressedForeground");
    /**
     * Same pattern as the disabled background: derived from fontColor only when that key resolved
     * to a color.
     */
    private Color fontDisabledColor = (fontColor == null) ? null : getAutoFontDisabledColor();
    private Color fontSelectedColor = UIManager.getColor("MustMenu.selectionForeground");

    /**
     * This value is exposed only through getBorderDisabledColor and setBorderDisabledColor;
     * getBorderColor answers null.
     */
    private Color borderColor = UIManager.getColor("MustMenu.border");
    private int borderRadius;

    /**
     * Without the Cristal look and feel no Cristal setup runs, and paintComponent then leaves
     * painting to JMenu.
     */
    public MustMenu() {
        if (GlobalStd.isCristalLAF()) {
            initCristalComponent(this);
        }
    }

    public MustMenu(String text) {
        // super(text) must run first so the text is set before initCristalComponent.
        super(text);
        if (GlobalStd.isCristalLAF()) {
            initCristalComponent(this);
        }
    }

    @Override
    public void initCristalComponent(JComponent cristalComponent) {
        CristalComponentWithClickableText.super.initCristalComponent(cristalComponent);

        // A null new ancestor means the menu was taken out of its parent hierarchy, for example
        // when the popup holding it closes; clearing both flags keeps it from coming back still
        // painted as hovered or pressed. The cast works because both constructors pass this.
        cristalComponent.addPropertyChangeListener("ancestor", e -> {
            if (e.getNewValue() == null) {
                ((MustMenu) cristalComponent).setIsHovered(false);
                ((MustMenu) cristalComponent).setIsClickedOn(false);
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The default painting runs first; the fillRect below then covers the whole bounds, so
        // only the Cristal drawing stays visible.
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;

        if (GlobalStd.isCristalLAF()) {
            // On Windows the border flag is set to true on every paint, so a call to
            // setCristalBorderDisplayed(false) is undone there at the next repaint.
            if (System.getProperty("os.name").toLowerCase().contains("win")) setCristalBorderDisplayed(true);
            
            // Background paint
            // ===============
            if (!isEnabled())
                g2d.setColor(backgroundDisabledColor);
            else if (isHovered)
                g2d.setColor(backgroundHoverColor);
            else if (isSelected())
                g2d.setColor(backgroundSelectedColor);
            else 
                g2d.setColor(backgroundColor);
            // Background priority is disabled, then hovered, then selected, then default, so a
            // hovered entry shows the hover color even while selected.
            g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
            
            // Border paint
            // ===============
            if (isCristalBorderDisplayed) {
                // The count covers every child of the parent and is compared with this menu's
                // index below to find the first and last entries.
                int componentCount = getParent().getComponentCount();
                
                g2d.setColor(borderColor);
                
                if (getParent() instanceof MustMenuBar) {
                    // Menu bar entry
                    int componentIndex = ((MustMenuBar)getParent()).getComponentIndex(this);
                    // In a menu bar the first entry draws the left edge, the last the right edge,
                    // and every entry the top line; with three menus, index 0 gets the left line
                    // and index 2 the right, giving an outline open at the bottom.
                    if (componentIndex == 0)
                        g2d.drawLine(0, 0, 0, this.getHeight());
                    if (componentIndex == componentCount - 1)
                        g2d.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight());
                    
                    g2d.drawLine(0, 0, this.getWidth(), 0);
                } else if (getParent() instanceof JPopupMenu) {
                    // Popup menu
                    int componentIndex = ((JPopupMenu)getParent()).getComponentIndex(this);
                    // In a popup every entry draws its left edge, the right edge is dropped while
                    // the entry is selected, the first entry adds the top line and the last the
                    // bottom line at height - 1.
                    g2d.drawLine(0, 0, 0, this.getHeight());
                    if (!isSelected()) g2d.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight());
                    if (componentIndex == 0)
                        g2d.drawLine(0, 0, this.getWidth(), 0);
                    if (componentIndex == componentCount - 1)
                        g2d.drawLine(0, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1);    
                }
            }

			// Font paint
			// ===============
            if (!isEnabled())
                g2d.setColor(fontDisabledColor);
            else if (isClickColorEnabled && isClickedOn) {
                // A pressed entry uses clickedFontColor while the pointer is over it and falls
                // back to the hover font color otherwise; this branch is skipped when click colors
                // are turned off.
                if (isHovered)
                    g2d.setColor(clickedFontColor);
                else
                    g2d.setColor(fontHoverColor);
            } else if (isSelected())
            	g2d.setColor(fontSelectedColor);
            else if (isHovered)
                g2d.setColor(fontHoverColor);
            else 
                g2d.setColor(fontColor);
            // Antialiasing is set before either text method runs, so it applies to the drawString
            // calls.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            // A JPopupMenu parent means this menu is a submenu inside another menu; any other
            // parent gets the centered menu-bar layout.
            if (this.getParent() instanceof JPopupMenu) {
            	paintPopupMenuChildText(g2d);
            } else {
            	paintMustMenuBarChildText(g2d);
            }
        }
    }
    
    /**
     * Text starts at a fixed x of 30, and the baseline centers the font box vertically: with
     * height 24, font height 16 and ascent 12 it sits at 12 + 4 - 1 = 15. The ">" is right-aligned
     * with a 5-pixel margin, so width 200 and arrow width 7 put it at x 188.
     */
    private void paintPopupMenuChildText(Graphics2D g2d) {
    	// Paint menu text
        g2d.drawString(this.getText(),
                30, 
                g2d.getFontMetrics().getAscent() + (this.getHeight() - g2d.getFontMetrics().getHeight()) / 2 - 1);
        
        // Paint additional ">"
        String arrow = ">";
        g2d.drawString(arrow, 
                this.getWidth() - g2d.getFontMetrics().stringWidth(arrow) - 5, 
                g2d.getFontMetrics().getAscent() + (this.getHeight() - g2d.getFontMetrics().getHeight()) / 2 - 1);
    }
    
    /**
     * Horizontal centering: width 80 and text width 40 give x 20; text wider than the menu gets a
     * negative x and is clipped on both sides. The baseline uses the same formula as the popup
     * layout.
     */
    private void paintMustMenuBarChildText(Graphics2D g2d) {
    	// Paint menu text
        g2d.drawString(this.getText(),
                (this.getWidth() - g2d.getFontMetrics().stringWidth(this.getText())) / 2, 
                g2d.getFontMetrics().getAscent() + (this.getHeight() - g2d.getFontMetrics().getHeight()) / 2 - 1);
    }

	/**
	 * Separators are added as MustSeparator instances to the popup, so they take the Cristal look
	 * instead of the default separator.
	 */
	@Override
	public void addSeparator() {
		if (this.getPopupMenu() != null) {
			this.getPopupMenu().add(new MustSeparator());
		} else {
			super.addSeparator();
		}
	}

    @Override
    public MouseListener getMouseListener() {
        // Each call builds a new listener, but all of them write the same flags on this menu.
        return new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                setIsClickedOn(true);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                setIsClickedOn(false);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                setIsHovered(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setIsHovered(false);
                // Leaving the entry also ends a press, so a button held down and dragged off does
                // not keep the entry painted as pressed.
                if (isClickedOn)
                    setIsClickedOn(false);
            }
        };
    }
    
    @Override
    public void setIsClickedOn(boolean isClickedOn) {
        this.isClickedOn = isClickedOn;
        // The press state is painted at once through getGraphics instead of waiting for a repaint;
        // getGraphics is null while the menu is not displayable, and the Graphics obtained here is
        // disposed after use.
        Graphics g = getGraphics();
        if (g != null) {
            paintComponent(g);
            g.dispose();
        }
    }
    @Override
    public boolean isClickedOn() {
        return isClickedOn;
    }
    @Override
    public Color getBackgroundClickColor() {
        return backgroundHoverColor;
    }

    /**
     * The argument is ignored, so the click background always stays equal to the hover background.
     */
    @Override
    public void setBackgroundClickColor(Color backgroundClickColor) {
    }

    @Override
    public Color getBorderClickColor() {
        return null;
    }

    @Override
    public void setBorderClickColor(Color borderClickColor) {
    }

    @Override
    public boolean isClickColorEnabled() {
        return isClickColorEnabled;
    }

    @Override
    public void setClickColorDisplayed(boolean isClickColorEnabled) {
        this.isClickColorEnabled = isClickColorEnabled;
    }

    @Override
    public Color getCorrectBackgroundColor() {
        // The order here checks selected before hovered, while paintComponent checks hovered
        // first, so a selected, hovered menu answers the selected color here but is painted with
        // the hover color.
        if (!isEnabled())
            return getBackgroundDisabledColor();
        if (isSelected())
        	return getBackgroundSelectedColor();
        if (isHovered()) {
            // A menu has no click background of its own; getBackgroundClickColor answers the
            // hover background, as paintComponent paints a pressed, hovered entry.
            return (isClickedOn()) ? getBackgroundClickColor() : getBackgroundHoverColor();
        } else
            return getBackgroundColor();
    }

    @Override
    public Color getFontColor() {
        return fontColor;
    }
    
    @Override
    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }
    
    @Override
    public Color getFontHoverColor() {
        return fontHoverColor;
    }
    
    @Override
    public void setFontHoverColor(Color fontHoverColor) {
        this.fontHoverColor = fontHoverColor;
    }
    
    @Override
    public Color getFontDiabledColor() {
        return fontDisabledColor;
    }
    
    @Override
    public void setFontDisabledColor(Color fontDisabledColor) {
        this.fontDisabledColor = fontDisabledColor;
    }
    
    @Override
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public Color getBackgroundHoverColor() {
        return backgroundHoverColor;
    }

    @Override
    public void setBackgroundHoverColor(Color backgroundHoverColor) {
        this.backgroundHoverColor = backgroundHoverColor;
    }

    @Override
    public Color getBackgroundDisabledColor() {
        return backgroundDisabledColor;
    }

    @Override
    public void setBackgroundDisabledColor(Color backgroundDisabledColor) {
        this.backgroundDisabledColor = backgroundDisabledColor;
    }

    @Override
    public Color getBorderColor() {
        return null;
    }

    @Override
    public void setBorderColor(Color borderColor) {
    }

    @Override
    public Color getBorderHoverColor() {
        return null;
    }

    @Override
    public void setBorderHoverColor(Color borderHoverColor) {
    }

    /**
     * The border color lives behind the disabled accessors and is used in paintComponent whatever
     * the enabled state is.
     */
    @Override
    public Color getBorderDisabledColor() {
        return borderColor;
    }

    @Override
    public void setBorderDisabledColor(Color borderDisabledColor) {
        this.borderColor = borderDisabledColor;
    }

    @Override
    public int getBorderRadius() {
        return borderRadius;
    }

    @Override
    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }
    
    @Override
    public boolean isCristalBorderDisplayed() {
        return isCristalBorderDisplayed;
    }
    
    @Override
    public void setCristalBorderDisplayed(boolean isCristalBorderDisplayed) {
        this.isCristalBorderDisplayed = isCristalBorderDisplayed;
    }
    
    /**
     * Unlike setIsClickedOn this does not repaint; the new hover state shows at the next paint.
     */
    @Override
    public void setIsHovered(boolean isHovered) {
        this.isHovered = isHovered;
    }

    @Override
    public boolean isHovered() {
        return isHovered;
    }

    @Override
    public void setClickedFontColor(Color clickedFontColor) {
        this.clickedFontColor = clickedFontColor;
    }

    @Override
    public Color getClickedFontColor() {
        return clickedFontColor;
    }

    @Override
    public void setBackgroundSelectedColor(Color backgroundSelectedColor) {
		this.backgroundSelectedColor = backgroundSelectedColor;
    }

    @Override
    public Color getBackgroundSelectedColor() {
        return backgroundSelectedColor;
    }

    @Override
    public void setBorderSelectedColor(Color borderSelectedColor) {
    }

    @Override
    public Color getBorderSelectedColor() {
        return null;
    }

	@Override
	public void setIsSelected(boolean isSelected) {
		// The selected flag is delegated to JMenu, so isSelected in paintComponent reads the same
		// state.
		setSelected(isSelected);
	}

	@Override
	public Color getFontSelectedColor() {
		return fontSelectedColor;
	}

	@Override
	public void setFontSelectedColor(Color fontSelectedColor) {
		this.fontSelectedColor = fontSelectedColor;
	}
}
