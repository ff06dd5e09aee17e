/*
 * Tests how ParameterStore and its Entry fall back to defaults. The anonymous store backs only
 * getValue(String) and setValue(String, String) with a map and stubs the rest, so the Entry-based
 * methods are observed through those two.
 */
package de.lorvatra.middle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * The default rules of ParameterStore and its Entry, over a map-backed store.
 */
class ParameterStoreTest {
    private final HashMap<String, String> values = new HashMap<>();
    private final ParameterStore store = new ParameterStore() {
        public String getValue(String key) { return values.get(key); }
        public int getValueAsInt(String key) { return 0; }
        public double getValueAsDouble(String key) { return 0; }
        public boolean getValueAsBoolean(String key) { return false; }
        public void setValue(String key, String value) { values.put(key, value); }
        public void setValue(String key, int value) { }
        public void setValue(String key, double value) { }
        public void setValue(String key, boolean value) { }
        public void setValueAsDate(String key, Date value) { }
        public void setValueAsDate(Entry entry, Date value) { }
        public void setValueAsDateTime(String key, Date value) { }
        public void setValueAsDateTime(Entry entry, Date value) { }
    };

    @Test
    void entriesStoreTheirDefaultsAsText() {
        assertEquals("true", new ParameterStore.Entry("k", "d", true).getDefaultValue());
        assertEquals("false", new ParameterStore.Entry("k", "d", false).getDefaultValue());
        assertEquals("42", new ParameterStore.Entry("k", "d", 42).getDefaultValue());
        // GregorianCalendar months are zero-based, so 6 is July and the date prints as 2024-07-31,
        // with the time only when the last argument is true.
        Date date = new GregorianCalendar(2024, 6, 31, 14, 30, 0).getTime();
        assertEquals("2024-07-31", new ParameterStore.Entry("k", "d", date, false).getDefaultValue());
        assertEquals("2024-07-31 14:30:00", new ParameterStore.Entry("k", "d", date, true).getDefaultValue());
    }

    @Test
    void onlyAnEmptyValueFallsBackToTheDefault() {
        ParameterStore.Entry entry = new ParameterStore.Entry("k", "d", "def");
        // With nothing stored, the result is null rather than the default. Only an empty stored
        // value yields the default, and a non-empty one wins.
        assertNull(store.getValue(entry));
        store.setValue(entry, "");
        assertEquals("def", store.getValue(entry));
        store.setValue(entry, "own");
        assertEquals("own", store.getValue(entry));
        // Without a default, an empty value stays empty.
        ParameterStore.Entry noDefault = new ParameterStore.Entry("n", "d", (String) null);
        store.setValue(noDefault, "");
        assertEquals("", store.getValue(noDefault));
    }

    @Test
    void anUnparsableDateFallsBackToTheDefaultDate() {
        // Month 1 is February, and 29 February exists because 2024 is a leap year.
        Date date = new GregorianCalendar(2024, 1, 29).getTime();
        ParameterStore.Entry entry = new ParameterStore.Entry("k", "d", date, false);
        // Text that does not parse as a date falls back to the entry's default date. A parsable
        // yyyy-MM-dd value is returned as stored, and month 11 below is December.
        values.put("k", "no date");
        assertEquals(date, store.getValueAsDate(entry));
        values.put("k", "2023-12-24");
        assertEquals(new GregorianCalendar(2023, 11, 24).getTime(), store.getValueAsDate(entry));
    }
}
