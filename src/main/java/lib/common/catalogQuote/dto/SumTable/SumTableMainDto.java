/*
 * Bundles the four parts of a sum table: values, titles, cell widths and positions. Each reference
 * is null until its setter runs. The getters return the stored objects themselves, so changes made
 * through them affect this bundle.
 */
package lib.common.catalogQuote.dto.SumTable;

public class SumTableMainDto {
  private SumTableValues values;
  private SumTableTitles titles;
  private SumTableCellWidths cellWidths;
  private SumTablePositions positions;

  public SumTableValues getValues() {
    return values;
  }

  public void setValues(SumTableValues values) {
    this.values = values;
  }

  public SumTableTitles getTitles() {
    return titles;
  }

  public void setTitles(SumTableTitles titles) {
    this.titles = titles;
  }

  public SumTableCellWidths getCellWidths() {
    return cellWidths;
  }

  public void setCellWidths(SumTableCellWidths cellWidths) {
    this.cellWidths = cellWidths;
  }

  public SumTablePositions getPositions() {
    return positions;
  }

  public void setPositions(SumTablePositions positions) {
    this.positions = positions;
  }
}
