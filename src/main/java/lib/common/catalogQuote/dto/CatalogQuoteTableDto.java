/*
 * Holds one table row with public mutable fields: an Identifier, an EAN string, a title and an int
 * available quantity.
 */
package lib.common.catalogQuote.dto;

import de.lorvatra.dataobj.Identifier;

public class CatalogQuoteTableDto {
  public Identifier identifier;
  public String EAN;
  public String title;
  public int availableQuantity;
}
