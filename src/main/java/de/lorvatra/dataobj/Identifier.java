package de.lorvatra.dataobj;

import java.util.Arrays;

/**
 * The key of a row: mostly one internal number, sometimes several values (e.g. reader and
 * dunning level).
 */
public class Identifier {
	private final Object[] items;

	public Identifier(int identifier) {
		this(new Object[] { identifier });
	}

	public Identifier(Object[] items) {
		this.items = items;
	}

	public Object[] getItems() {
		return items;
	}

	/** the first value as a number; 0 when it is none */
	public int getIntIdentifier() {
		// An empty key, or a first value that is neither a number nor digits, gives 0; text is
		// trimmed, e.g. " 17 " gives 17.
		Object item = items.length > 0 ? items[0] : null;
		if (item instanceof Number) {
			// Fractions are cut off, e.g. 3.9 gives 3.
			return ((Number) item).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(item).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean equals(Object other) {
		// Values are compared in order with equals, so Integer 5 and Long 5 are not equal.
		return other instanceof Identifier && Arrays.equals(items, ((Identifier) other).items);
	}

	public int hashCode() {
		return Arrays.hashCode(items);
	}

	public String toString() {
		// One value prints bare, e.g. 17; several print as a list, e.g. [17, 2].
		return items.length == 1 ? String.valueOf(items[0]) : Arrays.toString(items);
	}
}
