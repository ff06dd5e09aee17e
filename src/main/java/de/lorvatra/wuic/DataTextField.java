package de.lorvatra.wuic;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.util.DateString;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Text field showing one column of a data object's current row.
 */
public class DataTextField extends MustTextField {
    private final String column;

    public DataTextField(String column, int columns) {
        super(columns);
        this.column = column;
    }

    /** Shows the column's value as the text the edit begins with. */
    public void load(DataObject dataObject) {
        setTextAsEditBeginValue(dataObject.getTextNoMatterWhatTypeOfColumn(column));
    }

    public void save(DataObject dataObject) {
        setColumnText(dataObject, column, getText().trim());
    }

    /**
     * Sets a column from its text by the column's type: dates as dd.MM.yyyy, an empty number as 0.
     * Text that does not fit the type throws IllegalArgumentException.
     */
    static void setColumnText(DataObject dataObject, String column, String text) {
        // Text that does not parse throws NumberFormatException, which is an
        // IllegalArgumentException; 12.5 in an integer column does this.
        switch (dataObject.getColumnType(column)) {
        case Types.DATE:
            // Empty text stores null.
            dataObject.setDate(column, text.isEmpty() ? null : new DateString(text).getSqlDate());
            break;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
            dataObject.setInt(column, text.isEmpty() ? 0 : Integer.parseInt(text));
            break;
        case Types.DECIMAL:
        case Types.NUMERIC:
        case Types.DOUBLE:
        case Types.REAL:
        case Types.FLOAT:
            // A decimal comma is accepted, so 1,5 becomes 1.5; toPlainString writes 1E3 as 1000.
            dataObject.setText(column, text.isEmpty() ? "0" : new BigDecimal(text.replace(',', '.')).toPlainString());
            break;
        case Types.BOOLEAN:
        case Types.BIT:
            // True for "true" in any letter case, or for "1"; any other text gives false and never
            // throws.
            dataObject.setBoolean(column, Boolean.parseBoolean(text) || "1".equals(text));
            break;
        default:
            dataObject.setText(column, text);
        }
    }
}
