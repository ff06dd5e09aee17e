package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataPropertyAdministrationInlay;
import de.lorvatra.wuic.MustFrameWithStatusLabel;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;
import java.util.function.Function;

/**
 * Frame showing one property inlay, for one record or a new one; it closes with the inlay.
 */
public abstract class DataPropertyFrame extends MustFrameWithStatusLabel implements PublishableContainer.Owner {
	private final DataPropertyAdministrationInlay inlay;

	protected DataPropertyFrame(Function<PublishableContainer.Owner, DataPropertyAdministrationInlay> inlayFactory) {
		// The inlay gets this frame as its owner, so its request to be removed closes the frame.
		inlay = inlayFactory.apply(this);
		getContentPane().add(inlay, BorderLayout.CENTER);
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
		creationEnding();
	}

	/** Starts a new record unless one is being entered already. */
	public void newInputIfVacant() {
		// A record already being entered is kept rather than cleared by a second newRecord.
		if (inlay.getAdministrationMode() != DataPropertyAdministrationInlay.MODE_NEW) {
			inlay.newRecord();
		}
		showInlay();
	}

	public void loadValues(Identifier identifier) {
		inlay.load(identifier);
		showInlay();
	}

	private void showInlay() {
		setTitle(inlay.getTitle());
		setVisible(true);
		toFront();
	}

	@Override
	public void remove(PublishableContainer container) {
		// Whatever container asks to be removed, the whole frame closes.
		closeInstance();
	}
}
