/*
 * Wraps a KatPendingInlay in a frame with its own status panel beneath it, handed out as a single
 * main instance. open refreshes the inlay before it shows the frame and brings it to the front.
 * When the inlay removes itself from its owner, the frame closes.
 */
package lib.wui;

import de.lorvatra.wuic.MustFrame;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;

/**
 * The frame form of KatPendingInlay, the Wizard; it closes with the inlay.
 */
public final class FrKatPending extends MustFrame implements PublishableContainer.Owner {
	/**
	 * Placed below the inlay and handed out through getStatusLabel.
	 */
	private final MustStatusPanel statusLabel = new MustStatusPanel();
	private final KatPendingInlay inlay;

	private FrKatPending() {
		inlay = new KatPendingInlay(this);
		setTitle(inlay.getTitle());
		getContentPane().add(inlay, BorderLayout.CENTER);
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
		creationEnding();
	}

	public static FrKatPending getOrCreateMainInstance() {
		return (FrKatPending) getOrCreateMainInstance(FrKatPending.class);
	}

	public void open() {
		// The refresh runs before the frame is shown, so a reopened frame never shows the previous
		// content.
		inlay.refresh();
		setVisible(true);
		toFront();
	}

	@Override
	public MustStatusPanel getStatusLabel() {
		return statusLabel;
	}

	@Override
	public void remove(PublishableContainer container) {
		closeInstance();
	}
}
