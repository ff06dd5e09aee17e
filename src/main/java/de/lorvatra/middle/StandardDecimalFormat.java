package de.lorvatra.middle;

import java.text.DecimalFormat;

/**
 * The format of amounts of money: two decimals with grouping, e.g. 1.234,50 in German.
 */
public final class StandardDecimalFormat {
    private StandardDecimalFormat() {
    }

    /**
     * A new format on every call, as DecimalFormat is not thread-safe.
     */
    public static DecimalFormat getInstance() {
        // Symbols follow the default locale, and ties round to even, so 0.125 gives 0,12 in
        // German.
        return new DecimalFormat("#,##0.00");
    }
}
