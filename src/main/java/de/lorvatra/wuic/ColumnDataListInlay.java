package de.lorvatra.wuic;

/**
 * A list showing each record in several columns, named by getColumnNames.
 */
public abstract class ColumnDataListInlay extends AbstractDataListInlay {

    public ColumnDataListInlay(Owner owner) {
        this(owner, new Variant());
    }

    public ColumnDataListInlay(Owner owner, Variant variant) {
        super(owner, variant);
        // Runs after the base constructor, so the table, panels and list data object exist; the
        // list has not been read yet.
        initCalledByColumnDataListArea();
    }

    /** Builds the subclass's part: selection fields, column widths, its own buttons. */
    protected abstract void initCalledByColumnDataListArea();
}
