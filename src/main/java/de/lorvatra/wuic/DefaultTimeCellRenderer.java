/*
 * Renders Date cells as their hour and minute in 24-hour form and leaves other values to the
 * default rendering.
 */
package de.lorvatra.wuic;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows date cells by their time of day, HH:mm.
 */
public class DefaultTimeCellRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        if (value instanceof Date) {
            // Seconds are dropped, e.g. 14:05:59 shows as "14:05".
            setText(new SimpleDateFormat("HH:mm").format((Date) value));
        } else {
            super.setValue(value);
        }
    }
}
