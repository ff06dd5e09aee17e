package lib.wui;

import de.lorvatra.wuic.ColumnDataListInlay;

/**
 * Base of the counter lists (prolongation and the like): a list that the counter actions fill row
 * by row instead of a query.
 */
public abstract class LoanStuffInlay extends ColumnDataListInlay {

    public LoanStuffInlay(Owner owner, Variant variant) {
        super(owner, variant);
    }
}
