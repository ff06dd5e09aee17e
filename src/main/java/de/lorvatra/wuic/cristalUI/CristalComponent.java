/*
 * Defines the colour and hover rules for transparent Swing components that have background and
 * border colours. Implementors store the colours and the hover and enabled flags, and the default
 * methods pick which colour to paint from that state. Call initCristalComponent on the component
 * so that the listener from getMouseListener keeps the hover flag in step with the pointer.
 */
package de.lorvatra.wuic.cristalUI;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public interface CristalComponent {
	
	/**
	 * Turns off opaqueness so the component does not fill its own background. It registers
	 * whatever listener getMouseListener returns, so subinterfaces that override that method
	 * change which mouse states are tracked.
	 */
	default void initCristalComponent(JComponent component) {
		component.setOpaque(false);
		// listen to show hover effect on the button
		component.addMouseListener(getMouseListener());
	}
	
	default MouseListener getMouseListener() {
		return new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				setIsHovered(false);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				setIsHovered(true);
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		};
	}
	
	Color getBackgroundColor();
	
	void setBackgroundColor(Color bcColor);
	
	Color getBackgroundHoverColor();
	
	void setBackgroundHoverColor(Color bcHoveredColor);
	
	Color getBackgroundDisabledColor();
	
	void setBackgroundDisabledColor(Color bcDisabledColor);
	
	/**
	 * Keeps the background's RGB and sets alpha to 61 of 255, so opaque (200,10,10) becomes
	 * (200,10,10,61). It throws a NullPointerException if no background colour is set.
	 */
	default Color getAutoBackgroundDisabledColor() {
		Color bcColor = getBackgroundColor();
		return new Color(bcColor.getRed(), bcColor.getGreen(), bcColor.getBlue(), 61);
	}
	
	Color getBorderColor();
	
	void setBorderColor(Color bdColor);
	
	Color getBorderHoverColor();
	
	void setBorderHoverColor(Color bdHoveredColor);
	
	Color getBorderDisabledColor();
	
	void setBorderDisabledColor(Color bdDisabledColor);
	
	default Color getAutoBorderDisabledColor() {
		Color bdColor = getBorderColor();
		return new Color(bdColor.getRed(), bdColor.getGreen(), bdColor.getBlue(), 61);
	}
	
	int getBorderRadius();
	
	void setBorderRadius(int borderRadius);
	
	boolean isCristalBorderDisplayed();
	
	void setCristalBorderDisplayed(boolean borderIsDisplayed);
	
	void setIsHovered(boolean buttonIsHovered);
	
	boolean isHovered();
	
	boolean isEnabled();
	
	default Color getCorrectBackgroundColor() {
		if (!isEnabled()) {
			// if disabled return the background disabled color
			return getBackgroundDisabledColor();
		} else if (isHovered()) {
			// if not disabled and hovered return the background hovered color
			return getBackgroundHoverColor();
		} else {
			// return background color by default
			return getBackgroundColor();
		}
	}
	
	/**
	 * Unlike the background, hover is checked before the enabled flag, so a hovered disabled
	 * component gets the hover border colour.
	 */
	default Color getCorrectBorderColor() {
		if (isHovered()) {
			return getBorderHoverColor();
		} else if (!isEnabled()) {
			return getBorderDisabledColor();
		} else {
			return getBorderColor();
		}
	}

}
