/*
 * Start x for right-aligned or centred text; for example, component 100, text 40, margin 5 centres
 * at 35.
 */
package lib.common;

public class AlignUtils {
	public static float getRightAlignStartPoint(float textWidth, float componentWidth) {
		return componentWidth - textWidth;
	}

	public static float getCenterAlignStartPoint(float textWidth, float leftMargin, float componentWidth) {
		return componentWidth /2 - textWidth /2 + leftMargin;
	}
}
