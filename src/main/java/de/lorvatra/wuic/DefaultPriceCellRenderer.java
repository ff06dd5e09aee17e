/*
 * Renders cells right-aligned, showing numbers as prices with grouping and two decimals, null as
 * empty and any other value by its toString.
 */
package de.lorvatra.wuic;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows number cells as prices with two decimals, right-aligned.
 */
public class DefaultPriceCellRenderer extends DefaultTableCellRenderer {

    public DefaultPriceCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        // The separators follow the default locale, e.g. 1234.5 shows as "1,234.50" in an English
        // one.
        setText(value instanceof Number ? new DecimalFormat("#,##0.00").format(((Number) value).doubleValue()) : value == null ? "" : value.toString());
    }
}
