package de.lorvatra.wuic;

/**
 * A list showing each record as one line of text.
 */
public abstract class SimpleDataListInlay extends AbstractDataListInlay {

    public SimpleDataListInlay(Owner owner) {
        super(owner);
        // No header, since the single column has an empty name.
        selectTable.setTableHeader(null);
        // This runs inside the constructor, before the subclass's own fields are set.
        initCalledBySimpleDataListDetailArea();
    }

    /** Builds the subclass's part, mostly its selection fields. */
    protected abstract void initCalledBySimpleDataListDetailArea();

    @Override
    protected String[] getColumnNames() {
        return new String[] { "" };
    }

    /** The line of the list data object's current row. */
    public abstract String getRowString();

    @Override
    public Object[] getRowObjects() {
        return new Object[] { getRowString() };
    }
}
