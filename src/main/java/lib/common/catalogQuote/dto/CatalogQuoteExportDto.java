/*
 * Describes one catalog quote export: an int quote id, a string id, and a growing list of
 * CatalogEntry rows. The constructor fixes both ids and starts an empty entry list. Callers add
 * rows through the list the getter returns. Each row can be flagged once as printed.
 */
package lib.common.catalogQuote.dto;

import de.lorvatra.dataobj.Identifier;

import java.util.ArrayList;
import java.util.List;

public class CatalogQuoteExportDto {
  private final int quoteID;
  private final String cristalID;
  private final List<CatalogEntry> catalogEntries;

  /**
   * Returns quoteID under a different name. No field named quoteNumber exists.
   */
  public int getQuoteNumber() {
    return quoteID;
  }

  public String getCristalID() {
    return cristalID;
  }

  public List<CatalogEntry> getCatalogEntries() {
    return catalogEntries;
  }

  public CatalogQuoteExportDto(int quoteID, String cristalID) {
      this.quoteID = quoteID;
      this.cristalID = cristalID;
      // The list is mutable and is never replaced, so getCatalogEntries always hands out this same
      // instance, and adding through it is how entries get in.
      this.catalogEntries = new ArrayList<>();
  }

  public static class CatalogEntry {
    public final Identifier identifier;
    public final String ean;
    public final String title;
    public final int quantity;
    public final double unitPrice;
    /**
     * Starts false. setEntryPrinted only ever sets it to true, and nothing resets it, so a printed
     * entry stays printed for the life of the object.
     */
    private boolean isEntryPrinted = false;

    public CatalogEntry(Identifier identifier, String ean, String title, int quantity, double unitPrice) {
      this.identifier = identifier;
      this.ean = ean;
      this.title = title;
      this.quantity = quantity;
      this.unitPrice = unitPrice;
    }

    public boolean isEntryPrinted() {
      return isEntryPrinted;
    }

    public void setEntryPrinted() {
      this.isEntryPrinted = true;
    }
  }

}
