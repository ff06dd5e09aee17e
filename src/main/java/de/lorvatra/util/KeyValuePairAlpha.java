package de.lorvatra.util;

/**
 * A text key with its display value, e.g. for choice boxes; toString() shows the value.
 */
public class KeyValuePairAlpha {
    private final String key;
    private final String value;

    public KeyValuePairAlpha(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Choice boxes show toString(), so the value is displayed and the key stays hidden.
     */
    public String toString() {
        return value;
    }
}
