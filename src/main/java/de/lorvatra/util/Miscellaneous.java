package de.lorvatra.util;

import de.lorvatra.dataobj.TermSwapperViaDB;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Term replacement and the rounding of amounts.
 */
public class Miscellaneous {
    private static TermSwapperViaDB termSwapper;

    /**
     * Sets where getReplacement finds the replacements of terms.
     */
    public static void setTermSwapping(TermSwapperViaDB termSwapperViaDB) {
        termSwapper = termSwapperViaDB;
    }

    /**
     * The user's replacement of the term, or the term itself.
     */
    public static String getReplacement(String term) {
        // Until a swapper is set, every term is answered unchanged.
        return termSwapper == null ? term : termSwapper.swap(term);
    }

    /**
     * rounded to two decimals, halves up
     */
    public static double round(double value) {
        // valueOf goes through the double's shortest decimal text, so 2.675 rounds to 2.68 and not
        // to the binary value just below it.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double getRoundedProduct(double factor1, double factor2) {
        // The product is rounded once, after multiplying: 0.1 * 3 gives 0.30000000000000004,
        // answered as 0.3.
        return round(factor1 * factor2);
    }
}
