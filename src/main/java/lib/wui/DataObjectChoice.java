package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.util.KeyValuePairAlpha;
import de.lorvatra.wuic.VariableChoice;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice of the rows of a table by one of their columns; the first item stands for all rows
 * (identifier 0).
 */
final class DataObjectChoice extends VariableChoice {

    DataObjectChoice(String allText, DataObject dataObject, String column) {
        super(items(allText, dataObject, column));
    }

    private static Object[] items(String allText, DataObject dataObject, String column) {
        List<Object> items = new ArrayList<>();
        // Key "0" is the all-rows item, and getSelectedIdentifier turns it into identifier 0.
        items.add(new KeyValuePairAlpha("0", allText));
        // Only key and column are read, ordered by that column, so the items follow its order.
        dataObject.select(dataObject.getUniqueKeyName() + ", " + column, null, column);
        while (dataObject.nextRow()) {
            items.add(new KeyValuePairAlpha(String.valueOf(dataObject.getIdentifyValueInt()), dataObject.getText(column)));
        }
        // The query is closed before the items are returned.
        dataObject.closeQuery();
        return items.toArray();
    }

    /** The identifier of the chosen row, 0 for all rows. */
    Identifier getSelectedIdentifier() {
        // Every key is a decimal int written above, so parsing these items cannot fail.
        return new Identifier(Integer.parseInt(getSelectedItemKey()));
    }
}
