package lib.wui;

import de.lorvatra.dataobj.Identifier;

/**
 * The readers' tab: the searchable reader list beside the form that creates, changes and copies
 * readers; published with mode 1 it starts a new reader.
 */
public final class LeserInlay extends ListAndDetailInlay {

	public LeserInlay(Owner owner) {
		super(owner);
		// The detail is a LeserPropertyInlay, which open casts to; build makes it the list's
		// associated inlay.
		build(new LeserListInlay(this), new LeserPropertyInlay(this));
	}

	/** Shows the reader in the form. */
	public void open(Identifier identifier) {
		((LeserPropertyInlay) detail).load(identifier);
	}
}
