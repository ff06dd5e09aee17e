/*
 * Keeps five double widths, one for each sum-table column, named after the columns in
 * SumTableTitles. Each starts at 0.0 until set.
 */
package lib.common.catalogQuote.dto.SumTable;

public class SumTableCellWidths {
  /**
   * Widths are double, while the matching positions in SumTablePositions are float, so callers
   * combining the two must convert between the types.
   */
  private double priceWithVatWidth;
  private double vatWidth;
  private double priceWithoutVatWidth;
  private double vatRateWidth;
  private double vatCodeWidth;

  public double getPriceWithVatWidth() {
    return priceWithVatWidth;
  }

  public void setPriceWithVatWidth(double priceWithVatWidth) {
    this.priceWithVatWidth = priceWithVatWidth;
  }

  public double getVatWidth() {
    return vatWidth;
  }

  public void setVatWidth(double vatWidth) {
    this.vatWidth = vatWidth;
  }

  public double getPriceWithoutVatWidth() {
    return priceWithoutVatWidth;
  }

  public void setPriceWithoutVatWidth(double priceWithoutVatWidth) {
    this.priceWithoutVatWidth = priceWithoutVatWidth;
  }

  public double getVatRateWidth() {
    return vatRateWidth;
  }

  public void setVatRateWidth(double vatRateWidth) {
    this.vatRateWidth = vatRateWidth;
  }

  public double getVatCodeWidth() {
    return vatCodeWidth;
  }

  public void setVatCodeWidth(double vatCodeWidth) {
    this.vatCodeWidth = vatCodeWidth;
  }
}
