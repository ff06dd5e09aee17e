package de.lorvatra.middle;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes values into a CSV row: separated by ";", texts quoted with doubled quotes inside.
 */
public class CsvExportAid implements Exemptible {

    /**
     * Appends a quoted text, preceded by the separator unless the row is still empty.
     */
    public static void addValue(String value, StringBuffer buffer) {
        // The first value of a row gets no separator, so each row needs its own empty buffer.
        if (buffer.length() > 0) {
            buffer.append(';');
        }
        // null is written as "", like an empty text; say "hi" becomes "say ""hi""".
        buffer.append('"').append(value == null ? "" : value.replace("\"", "\"\"")).append('"');
    }

    /**
     * Appends a date as dd.MM.yyyy, or an empty value for null.
     */
    public static void addValue(Date value, StringBuffer buffer) {
        // A new format is made on every call, as SimpleDateFormat is not thread-safe.
        addValue(value == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(value), buffer);
    }

    public void free() {
    }
}
