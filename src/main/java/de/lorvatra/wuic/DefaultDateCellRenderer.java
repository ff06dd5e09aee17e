/*
 * Renders table cells holding a Date as day.month.year text and, when markPast is set, paints
 * dates before midnight of the current day red in unselected rows; other values keep the default
 * rendering.
 */
package de.lorvatra.wuic;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows date cells as dd.MM.yyyy; on request a date before today is shown in red (e.g. an overdue return).
 */
public class DefaultDateCellRenderer extends DefaultTableCellRenderer {
    private final boolean markPast;

    public DefaultDateCellRenderer() {
        this(false);
    }

    public DefaultDateCellRenderer(boolean markPast) {
        this.markPast = markPast;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            // setForeground on this renderer also stores the colour for later unselected cells, so
            // without this reset a red from one cell would carry over to the following ones.
            setForeground(table.getForeground());
        }
        if (value instanceof Date) {
            setText(new SimpleDateFormat("dd.MM.yyyy").format((Date) value));
            // Only dates before today's midnight count: yesterday at 23:59 turns red, today at
            // 00:00 does not.
            if (markPast && !isSelected && ((Date) value).getTime() < startOfToday()) {
                setForeground(Color.RED);
            }
        }
        return this;
    }

    /**
     * Midnight of the current day in the default time zone, in epoch milliseconds.
     */
    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
