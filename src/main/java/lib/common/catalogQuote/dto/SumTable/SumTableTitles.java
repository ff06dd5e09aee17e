/*
 * Holds the text labels of a sum table as eight independent String fields with plain accessors.
 * Five are column headings whose names pair one to one with the widths in SumTableCellWidths and
 * the X positions in SumTablePositions. Three are labels for price without VAT, VAT price and
 * price with VAT below the table. Every field is null until set, so anything rendering these must
 * allow for a missing label.
 */
package lib.common.catalogQuote.dto.SumTable;

public class SumTableTitles {
  /**
   * These five column headings follow the same order as the column widths and X positions, which
   * keeps the three classes aligned field by field.
   */
  private String priceWithVatTitle;
  private String vatTitle;
  private String priceWithoutVatTitle;
  private String vatRateTitle;
  private String vatCodeTitle;
  /**
   * The three under-table labels have no matching width or position fields in the other SumTable
   * classes.
   */
  private String priceWithoutVatUnderTableTitle;
  private String vatPriceUnderTableTitle;
  private String priceWithVatUnderTableTitle;

  public String getPriceWithVatTitle() {
    return priceWithVatTitle;
  }

  public void setPriceWithVatTitle(String priceWithVatTitle) {
    this.priceWithVatTitle = priceWithVatTitle;
  }

  public String getVatTitle() {
    return vatTitle;
  }

  public void setVatTitle(String vatTitle) {
    this.vatTitle = vatTitle;
  }

  public String getPriceWithoutVatTitle() {
    return priceWithoutVatTitle;
  }

  public void setPriceWithoutVatTitle(String priceWithoutVatTitle) {
    this.priceWithoutVatTitle = priceWithoutVatTitle;
  }

  public String getVatRateTitle() {
    return vatRateTitle;
  }

  public void setVatRateTitle(String vatRateTitle) {
    this.vatRateTitle = vatRateTitle;
  }

  public String getVatCodeTitle() {
    return vatCodeTitle;
  }

  public void setVatCodeTitle(String vatCodeTitle) {
    this.vatCodeTitle = vatCodeTitle;
  }

  public String getPriceWithoutVatUnderTableTitle() {
    return priceWithoutVatUnderTableTitle;
  }

  public void setPriceWithoutVatUnderTableTitle(String priceWithoutVatUnderTableTitle) {
    this.priceWithoutVatUnderTableTitle = priceWithoutVatUnderTableTitle;
  }

  public String getVatPriceUnderTableTitle() {
    return vatPriceUnderTableTitle;
  }

  public void setVatPriceUnderTableTitle(String vatPriceUnderTableTitle) {
    this.vatPriceUnderTableTitle = vatPriceUnderTableTitle;
  }

  public String getPriceWithVatUnderTableTitle() {
    return priceWithVatUnderTableTitle;
  }

  public void setPriceWithVatUnderTableTitle(String priceWithVatUnderTableTitle) {
    this.priceWithVatUnderTableTitle = priceWithVatUnderTableTitle;
  }
}
