package de.lorvatra.wuic;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Button of the framework. With a custom style it paints its own rounded background in the
 * colours set for it, changing them on hover and press.
 */
public class MustButton extends JButton {
    /**
     * Only when set does paintComponent draw the rounded background in the colours below.
     */
    private boolean hasCustomStyle;
    /**
     * Arc width and height for fillRoundRect; 0 gives square corners.
     */
    private int borderRadius;
    private Color backgroundColor;
    private Color backgroundHoverColor;
    private Color backgroundClickColor;

    public MustButton() {
    }

    public MustButton(String text) {
        super(text);
    }

    public MustButton(Icon icon) {
        super(icon);
    }

    /**
     * A button showing the named image, or the action command as its text when the image is
     * missing; the action command is set either way.
     */
    public static MustButton create(String iconName, String actionCommand, GlobalInWuicStd global, String toolTip) {
        return create(global.getImageIcon(iconName), actionCommand, toolTip);
    }

    /**
     * With an image file name (.gif, .png, .jpg) first, a button showing that image with the second
     * value as action command and tool tip; otherwise a text button with the second value as tool tip.
     */
    public static MustButton create(String iconNameOrText, String actionCommandOrToolTip) {
        // The whole name must match, ignoring case: "a.PNG" counts, "a.png " does not.
        if (iconNameOrText.matches("(?i).*\\.(gif|png|jpg)")) {
            return create(GlobalInWuicStd.getImageResource().getImageIconIndividual(iconNameOrText), actionCommandOrToolTip, actionCommandOrToolTip);
        }
        MustButton button = new MustButton(iconNameOrText);
        button.setToolTipText(actionCommandOrToolTip);
        return button;
    }

    private static MustButton create(ImageIcon icon, String actionCommand, String toolTip) {
        // A width of 0 or less means the image did not load, so the action command is shown as
        // text instead.
        MustButton button = icon == null || icon.getIconWidth() <= 0 ? new MustButton(actionCommand) : new MustButton(icon);
        button.setActionCommand(actionCommand);
        button.setToolTipText(toolTip);
        return button;
    }

    /** Creates a text button and adds it to the panel. */
    public static MustButton addNewInstanceToPanel(String text, Container panel) {
        MustButton button = new MustButton(text);
        panel.add(button);
        return button;
    }

    public void setHasCustomStyle(boolean hasCustomStyle) {
        this.hasCustomStyle = hasCustomStyle;
        // The look and feel must not fill the content area, or it would paint over the custom
        // background.
        setContentAreaFilled(!hasCustomStyle);
        setFocusPainted(!hasCustomStyle);
        // Needed so the model reports isRollover and the hover colour shows.
        setRolloverEnabled(true);
    }

    /** Whether the button's border is painted. */
    public void setCristalBorderDisplayed(boolean isCristalBorderDisplayed) {
        setBorderPainted(isCristalBorderDisplayed);
    }

    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundHoverColor(Color backgroundHoverColor) {
        this.backgroundHoverColor = backgroundHoverColor;
    }

    public void setBackgroundClickColor(Color backgroundClickColor) {
        this.backgroundClickColor = backgroundClickColor;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (hasCustomStyle) {
            // Checked before hover because a pressed button is usually also under the mouse.
            Color color = backgroundColor;
            if (getModel().isPressed() && backgroundClickColor != null) {
                color = backgroundClickColor;
            } else if (getModel().isRollover() && backgroundHoverColor != null) {
                color = backgroundHoverColor;
            }
            // A copy, so the hint and colour do not carry over to super.paintComponent.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // With no colour for the state, no background is drawn.
            if (color != null) {
                g2d.setColor(color);
                g2d.fillRoundRect(0, 0, getWidth(), getHeight(), borderRadius, borderRadius);
            }
            g2d.dispose();
        }
        // Called last so the text and icon are painted over the custom background.
        super.paintComponent(g);
    }
}
