package lib.wui;

import de.lorvatra.wuic.AbstractDataListFrame;
import de.lorvatra.wuic.AbstractDataListInlay;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;

/**
 * Frame of a counter screen (lend, return, prolong, account) when the main window shows no tabs:
 * it holds the screen's tab content, which each opening publishes again.
 */
abstract class FrThekeSl extends AbstractDataListFrame {
	private PublishableContainer content;

	/** Places the content and the status line below it. */
	protected void showContent(PublishableContainer content) {
		// The field must be set before open() is used, since open publishes it.
		this.content = content;
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
		setTitle(content.getTitle());
		// creationEnding comes only after the content, the status line and the title are in place.
		creationEnding();
	}

	/** Shows the main instance of the class and publishes its content. */
	static void open(Class<? extends FrThekeSl> type) {
		FrThekeSl frame = (FrThekeSl) getOrCreateMainInstance(type);
		frame.setVisible(true);
		// Publishing on every opening refreshes the content even when the frame already existed;
		// the title is read afterwards, so it follows any change publishing made.
		frame.content.published(0);
		frame.setTitle(frame.content.getTitle());
	}

	@Override
	public boolean closeInstance() {
		// If the close is refused, the content is kept intact.
		if (!super.closeInstance()) {
			return false;
		}
		// Each kind of content is torn down in its own way; any other kind is left as it is.
		if (content instanceof AbstractDataListInlay) {
			((AbstractDataListInlay) content).destroy();
		} else if (content instanceof VerlaengerungTabInlay) {
			((VerlaengerungTabInlay) content).destroyParts();
		} else if (content instanceof AccountTabInlay) {
			((AccountTabInlay) content).destroyParts();
		}
		return true;
	}
}
