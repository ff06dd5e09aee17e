/*
 * Extends hover tracking with a pressed flag that is set on mouse press and cleared on release,
 * and uses it to choose click colours. The pressed flag only affects colours while the pointer is
 * over the component.
 */
package de.lorvatra.wuic.cristalUI;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public interface CristalComponentWithClick extends CristalComponent {
	
	/**
	 * Replaces the base listener, so components registered through initCristalComponent track
	 * pressing as well as hover.
	 */
	@Override
	default MouseListener getMouseListener() {
		return new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				setIsClickedOn(false);
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				setIsClickedOn(true);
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
	
	void setIsClickedOn(boolean clicked);
	
	boolean isClickedOn();
	
	Color getBackgroundClickColor();
	
	void setBackgroundClickColor(Color bcClickColor);
	
	Color getBorderClickColor();
	
	void setBorderClickColor(Color bdClickColor);
	
	boolean isClickColorEnabled();
	
	void setClickColorDisplayed(boolean bdClickColorDisplayed);
	
	/**
	 * A press dragged outside shows the normal background, because hover is false there even
	 * though the pressed flag is still set.
	 */
	@Override
	default Color getCorrectBackgroundColor() {
		if (!isEnabled()) {
			return getBackgroundDisabledColor();
		} else if (isHovered()) {
			if (isClickedOn()) {
				return getBackgroundClickColor();
			} else {
				return getBackgroundHoverColor();
			}
		} else {
			return getBackgroundColor();
		}
	}
	
	/**
	 * Hover is checked first, so a hovered, pressed component shows the click border even when
	 * disabled.
	 */
	@Override
	default Color getCorrectBorderColor() {
		if (isHovered()) {
			if (isClickedOn()) {
				return getBorderClickColor();
			} else {
				return getBorderHoverColor();
			}
		} else if (!isEnabled()) {
			return getBorderDisabledColor();
		} else {
			return getBorderColor();
		}
	}
	
}
