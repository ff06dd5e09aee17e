/*
 * Three horizontal alignment values: left, centre and right.
 */
package lib.common;

public enum FontAlign {
    LEFT,
    CENTER,
    RIGHT;
}
