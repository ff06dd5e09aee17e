package lib.wui;

import java.awt.Frame;

/**
 * The class overview of the learning aids under ESOV; nothing in the project says what ESOV
 * changes, so it is the same table.
 */
public final class FrSbDeliveryTableESOV extends FrSbDeliveryTable {

    public FrSbDeliveryTableESOV(Frame owner) {
        // Adds nothing, so the table is that of FrSbDeliveryTable.
        super(owner);
    }
}
