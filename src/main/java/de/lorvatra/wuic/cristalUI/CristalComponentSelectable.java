/*
 * Adds a selected state and its colours. When selected, the selected background wins over the
 * disabled, hover and normal colours; otherwise the base choice applies, and the border choice is
 * unchanged.
 */
package de.lorvatra.wuic.cristalUI;

import java.awt.Color;

public interface CristalComponentSelectable extends CristalComponent {
	
	void setBackgroundSelectedColor(Color bcSelectedColor);
	
	Color getBackgroundSelectedColor();
	
	void setBorderSelectedColor(Color bdSelectedColor);
	
	Color getBorderSelectedColor();
	
	boolean isSelected();
	
	void setIsSelected(boolean selected);
	
	@Override
	default Color getCorrectBackgroundColor() {
		if (isSelected()) {
			return getBackgroundSelectedColor();
		} else {
			return CristalComponent.super.getCorrectBackgroundColor();
		}
	}
	
}
