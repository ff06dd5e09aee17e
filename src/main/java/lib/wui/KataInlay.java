package lib.wui;

import de.lorvatra.dataobj.Identifier;

import lib.data.DoMedArt;

/**
 * The catalogue's tab: the list of entries beside the form of an entry and its copies; published
 * with mode 1 it starts a new book.
 */
public final class KataInlay extends ListAndDetailInlay {

	public KataInlay(Owner owner) {
		super(owner);
		// The form starts a new entry with the first media type of StaticShortDescriptions;
		// without a presenter the list creates and deletes.
		build(new KataListInlay(this, null), new KataPropertyInlay(this, DoMedArt.StaticShortDescriptions[0]));
	}

	/** Shows the entry in the form. */
	public void open(Identifier identifier) {
		getPropertyAdministrationInlay().load(identifier);
	}

	public KataPropertyInlay getPropertyAdministrationInlay() {
		// The cast holds because build was given a KataPropertyInlay.
		return (KataPropertyInlay) detail;
	}
}
