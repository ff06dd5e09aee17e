/*
 * Adds font colours chosen from the same enabled and hover state as the background, plus a helper
 * that formats key shortcuts.
 */
package de.lorvatra.wuic.cristalUI;

import java.awt.Color;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.KeyStroke;

public interface CristalComponentWithText extends CristalComponent {
	
	/**
	 * Splits the KeyStroke text on spaces and drops the pressed and released words, so "ctrl
	 * pressed S" becomes "ctrl+S".
	 */
	static String acceleratorToString(KeyStroke shortCutKey) {
		return Arrays.stream(shortCutKey.toString().split(" "))
				.filter(str -> !(str.equals("pressed") || str.equals("released")))
				.collect(Collectors.joining("+"));
	}
	
	Color getFontColor();
	
	void setFontColor(Color fontColor);
	
	Color getFontHoverColor();
	
	void setFontHoverColor(Color fontHoveredColor);
	
	Color getFontDiabledColor();
	
	void setFontDisabledColor(Color disabledFontColor);
	
	/**
	 * Uses the same alpha-61 derivation as the background version.
	 */
	default Color getAutoFontDisabledColor() {
		Color fontColor = getFontColor();
		return new Color(fontColor.getRed(), fontColor.getGreen(), fontColor.getBlue(), 61);
	}
	
	default Color getCorrectTextColor() {
		if (!isEnabled()) {
			return getFontDiabledColor();
		} else if (isHovered()) {
			return getFontHoverColor();
		}
		return getFontColor();
	}
	
}
