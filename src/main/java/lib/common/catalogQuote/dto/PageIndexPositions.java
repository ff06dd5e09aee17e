/*
 * Stores eight float coordinates under table, page-string and line names, each with a plain getter
 * and setter. The class computes nothing and checks nothing. Its values are whatever callers set.
 */
package lib.common.catalogQuote.dto;

public class PageIndexPositions {
  /**
   * Each float defaults to 0.0f, so an unset position cannot be told apart from one deliberately
   * set to zero. X values cover the table's start and end and a page-string position. Y values
   * cover the table's start and end, a first line and two text lines.
   */
  private float tableEndXPos;
  private float pageStringXPos;
  private float tableStartXPos;
  private float tableStartYPos;
  private float firstTextLineYPos;
  private float secondTextLineYPos;
  private float tableEndYPos;
  private float firstLineYPos;

  public float getTableEndXPos() {
    return tableEndXPos;
  }

  public void setTableEndXPos(float tableEndXPos) {
    this.tableEndXPos = tableEndXPos;
  }

  public float getPageStringXPos() {
    return pageStringXPos;
  }

  public void setPageStringXPos(float pageStringXPos) {
    this.pageStringXPos = pageStringXPos;
  }

  public float getTableStartXPos() {
    return tableStartXPos;
  }

  public void setTableStartXPos(float tableStartXPos) {
    this.tableStartXPos = tableStartXPos;
  }

  public float getTableStartYPos() {
    return tableStartYPos;
  }

  public void setTableStartYPos(float tableStartYPos) {
    this.tableStartYPos = tableStartYPos;
  }

  public float getFirstTextLineYPos() {
    return firstTextLineYPos;
  }

  public void setFirstTextLineYPos(float firstTextLineYPos) {
    this.firstTextLineYPos = firstTextLineYPos;
  }

  public float getSecondTextLineYPos() {
    return secondTextLineYPos;
  }

  public void setSecondTextLineYPos(float secondTextLineYPos) {
    this.secondTextLineYPos = secondTextLineYPos;
  }

  public float getTableEndYPos() {
    return tableEndYPos;
  }

  public void setTableEndYPos(float tableEndYPos) {
    this.tableEndYPos = tableEndYPos;
  }

  public float getFirstLineYPos() {
    return firstLineYPos;
  }

  public void setFirstLineYPos(float firstLineYPos) {
    this.firstLineYPos = firstLineYPos;
  }
}
