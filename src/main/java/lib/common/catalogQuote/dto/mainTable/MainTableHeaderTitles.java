/*
 * Mutable holder of the five column titles as plain strings, each with a getter and setter; no
 * title is validated or defaulted, so any title not set reads as null.
 */
package lib.common.catalogQuote.dto.mainTable;

/** Column titles of the quote's main table. */
public class MainTableHeaderTitles {
  private String ean;
  private String title;
  /**
   * quantity, unitPrice and price hold the column titles, not numbers, which is why they are
   * strings.
   */
  private String quantity;
  private String unitPrice;
  private String price;

  public String getEan() {
    return ean;
  }

  public void setEan(String ean) {
    this.ean = ean;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getQuantity() {
    return quantity;
  }

  public void setQuantity(String quantity) {
    this.quantity = quantity;
  }

  public String getUnitPrice() {
    return unitPrice;
  }

  public void setUnitPrice(String unitPrice) {
    this.unitPrice = unitPrice;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }
}
