/*
 * Carries five independent Vector<String> columns of catalog entry text (EAN, title, quantity,
 * unit price, price) as plain getters and setters. Each field stays null until its setter runs. A
 * getter returns the same Vector object the setter received, so changes made through either
 * reference are visible to every holder.
 */
package lib.common.catalogQuote.dto;

import java.util.Vector;

public class CatalogEntryVectorDto {
  /**
   * Nothing here checks that the five vectors have equal lengths, or that their indices line up,
   * so callers must keep them in step themselves.
   */
  private Vector<String> eanStringVector;
  private Vector<String> titleStringVector;
  private Vector<String> quantityStringVector;
  private Vector<String> unitPriceStringVector;
  private Vector<String> priceStringVector;

  public Vector<String> getEanStringVector() {
    return eanStringVector;
  }

  public void setEanStringVector(Vector<String> eanStringVector) {
    this.eanStringVector = eanStringVector;
  }

  public Vector<String> getTitleStringVector() {
    return titleStringVector;
  }

  public void setTitleStringVector(Vector<String> titleStringVector) {
    this.titleStringVector = titleStringVector;
  }

  public Vector<String> getQuantityStringVector() {
    return quantityStringVector;
  }

  public void setQuantityStringVector(Vector<String> quantityStringVector) {
    this.quantityStringVector = quantityStringVector;
  }

  public Vector<String> getUnitPriceStringVector() {
    return unitPriceStringVector;
  }

  public void setUnitPriceStringVector(Vector<String> unitPriceStringVector) {
    this.unitPriceStringVector = unitPriceStringVector;
  }

  public Vector<String> getPriceStringVector() {
    return priceStringVector;
  }

  public void setPriceStringVector(Vector<String> priceStringVector) {
    this.priceStringVector = priceStringVector;
  }
}
