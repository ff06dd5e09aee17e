/*
 * Lists the two font weights, regular and bold.
 */
package lib.wui;

public enum FontWeight {
  REGULAR,
  BOLD
};
