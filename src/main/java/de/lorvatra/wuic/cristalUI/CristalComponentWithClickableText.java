/*
 * Combines click tracking with text colours, choosing the clicked font colour while hovered and
 * pressed; a disabled component always gets the disabled font.
 */
package de.lorvatra.wuic.cristalUI;

import java.awt.Color;

public interface CristalComponentWithClickableText extends CristalComponentWithClick, CristalComponentWithText {
	
	void setClickedFontColor(Color clickedFontColor);
	
	Color getClickedFontColor();
	
	@Override
	default Color getCorrectTextColor() {
		if (!isEnabled()) {
			return getFontDiabledColor();
		} else if (isHovered()) {
			if (isClickedOn()) {
				return getClickedFontColor();
			} else {
				return getFontHoverColor();
			}
		}
		return getFontColor();
	}

}
