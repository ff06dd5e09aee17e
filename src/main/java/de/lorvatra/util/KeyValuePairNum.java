package de.lorvatra.util;

/**
 * A numeric key with its display value; toString() shows the value.
 */
public class KeyValuePairNum {
    private final int key;
    private final String value;

    public KeyValuePairNum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    /**
     * equals comes from Object, so two pairs with the same key are not equal.
     */
    public String toString() {
        return value;
    }
}
