/*
 * Holds a sum table's figures: two doubles (VAT rate percentage and VAT price) and five strings
 * named like the table columns. Each string is null until set, and each double is 0.0.
 */
package lib.common.catalogQuote.dto.SumTable;

public class SumTableValues {
  /**
   * The doubles and the strings are set separately. Nothing here derives vatRate from
   * vatRatePercentage or vat from vatPrice, or checks that they agree.
   */
  private double vatRatePercentage;
  private double vatPrice;
  /**
   * These five strings line up by name with the column headings in SumTableTitles.
   */
  private String priceWithVat;
  private String vat;
  private String priceWithoutVat;
  private String vatRate;
  private String vatCode;

  public double getVatRatePercentage() {
    return vatRatePercentage;
  }

  public void setVatRatePercentage(double vatRatePercentage) {
    this.vatRatePercentage = vatRatePercentage;
  }

  public double getVatPrice() {
    return vatPrice;
  }

  public void setVatPrice(double vatPrice) {
    this.vatPrice = vatPrice;
  }

  public String getPriceWithVat() {
    return priceWithVat;
  }

  public void setPriceWithVat(String priceWithVat) {
    this.priceWithVat = priceWithVat;
  }

  public String getVat() {
    return vat;
  }

  public void setVat(String vat) {
    this.vat = vat;
  }

  public String getPriceWithoutVat() {
    return priceWithoutVat;
  }

  public void setPriceWithoutVat(String priceWithoutVat) {
    this.priceWithoutVat = priceWithoutVat;
  }

  public String getVatRate() {
    return vatRate;
  }

  public void setVatRate(String vatRate) {
    this.vatRate = vatRate;
  }

  public String getVatCode() {
    return vatCode;
  }

  public void setVatCode(String vatCode) {
    this.vatCode = vatCode;
  }
}
