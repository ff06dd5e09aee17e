package de.lorvatra.middle;

import de.lorvatra.util.KeyValuePairAlpha;

/**
 * Constants of the framework that the application's constants extend.
 */
public class ApplConstStd {
    /**
     * Charsets offered for imports; the empty key stands for the standard encoding.
     */
    public static final KeyValuePairAlpha[] CHARSETS_WITH_STANDARD = {new KeyValuePairAlpha("", "Standard"),
            new KeyValuePairAlpha("UTF-8", "UTF-8"), new KeyValuePairAlpha("ISO-8859-1", "ISO-8859-1"),
            new KeyValuePairAlpha("windows-1252", "windows-1252")};
}
