/*
 * Adds a font colour for the selected state to selectable components.
 */
package de.lorvatra.wuic.cristalUI;

import java.awt.Color;

public interface CristalComponentSelectableWithText extends  CristalComponentSelectable {
	
	Color getFontSelectedColor();
	
	void setFontSelectedColor(Color fontSelectedColor);

}
