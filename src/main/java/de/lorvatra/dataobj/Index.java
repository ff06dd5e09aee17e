package de.lorvatra.dataobj;

/**
 * An index of a table over one or more columns; unique when its second argument is 1.
 */
public class Index {
	private final IndexItem[] items;
	private final boolean unique;

	public Index(IndexItem[] items, int unique) {
		this.items = items;
		// Any value other than 1, e.g. 0 or 2, makes the index non-unique.
		this.unique = unique == 1;
	}

	public IndexItem[] getItems() {
		return items;
	}

	public boolean isUnique() {
		return unique;
	}
}
