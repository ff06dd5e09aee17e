package de.lorvatra.util;

/**
 * Reads the program's start arguments.
 */
public class MainUtil {
    /**
     * The argument at the index, or null when there are fewer arguments.
     */
    public static String getArg(String[] args, int index) {
        return getArg(args, index, null);
    }

    public static String getArg(String[] args, int index, String defaultValue) {
        // Only a null array or an index at or past the end gives the default; the index must not
        // be negative.
        return args != null && index < args.length ? args[index] : defaultValue;
    }
}
