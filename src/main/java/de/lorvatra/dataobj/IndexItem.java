/*
 * Pairs one index position with the one attribute it covers; nothing else.
 */
package de.lorvatra.dataobj;

/**
 * One column of an index.
 */
public class IndexItem {
	private final AbstractAttribute attribute;

	public IndexItem(AbstractAttribute attribute) {
		this.attribute = attribute;
	}

	public AbstractAttribute getAttribute() {
		return attribute;
	}
}
