package de.lorvatra.wuic;

import de.lorvatra.middle.ImageResource;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;

/**
 * Menu bar of the framework; MustMenu and MustMenuItem draw their Cristal borders by their index
 * in it. With an image resource holding "menubar.png", that image is its background.
 */
public class MustMenuBar extends JMenuBar {
    private ImageIcon background;

    public void setImageResource(ImageResource imageResource) {
        // A null result leaves the bar's default background.
        background = imageResource.getImageIconIndividual("menubar.png");
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (background != null) {
            // Drawn after super, so it covers the default background, stretched to the bar's size.
            g.drawImage(background.getImage(), 0, 0, getWidth(), getHeight(), this);
        }
    }
}
