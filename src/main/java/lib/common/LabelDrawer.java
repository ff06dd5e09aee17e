package lib.common;

import de.lorvatra.print.LabelDrawerStd;

/** The program's spine-label drawer: the standard layout of up to three lines per label. */
public class LabelDrawer extends LabelDrawerStd {

	/** Sizes in mm; orientation as PageFormat.PORTRAIT or LANDSCAPE. */
	public LabelDrawer(int ribbonWidth, int labelLength, int orientation) {
		// Passes the values unchanged; layout and units come from LabelDrawerStd.
		super(ribbonWidth, labelLength, orientation);
	}
}
