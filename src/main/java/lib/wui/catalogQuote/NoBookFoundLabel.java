/*
 * A label showing the localized "no book found" text that works as a link: clicking it calls
 * openKata on the given main frame, and hovering over it switches to a hand cursor until the
 * pointer leaves.
 */
package lib.wui.catalogQuote;

import de.lorvatra.wuic.MustLabel;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import lib.wui.GlobalInWui;
import lib.wui.MainFrame;

public class NoBookFoundLabel extends MustLabel {

	public NoBookFoundLabel(final MainFrame mainFrame) {
		setText(GlobalInWui.getInstance().getAppResStr("NoBookFoundLabel_Text"));
		addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				// With a null frame, a click does nothing and only the cursor feedback remains.
				if (mainFrame != null) {
					mainFrame.openKata();
				}
			}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
			public void mouseExited(MouseEvent e) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

	}
}
