package de.lorvatra.dataobj;

/**
 * A column that refers to the column of the same name in another table.
 */
public class ForeignKey {
	private final AbstractAttribute attribute;
	private final String referencedTable;

	/**
	 * referencedTable is a table name; the referenced column has the same field name as the
	 * attribute.
	 */
	public ForeignKey(AbstractAttribute attribute, String referencedTable) {
		this.attribute = attribute;
		this.referencedTable = referencedTable;
	}

	public AbstractAttribute getAttribute() {
		return attribute;
	}

	public String getReferencedTable() {
		return referencedTable;
	}
}
