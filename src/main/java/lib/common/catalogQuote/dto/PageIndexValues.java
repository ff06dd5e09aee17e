package lib.common.catalogQuote.dto;

/** The page-index box's title and the 1-based page number shown in it. */
public class PageIndexValues {
  private String title;
  /**
   * 1-based, so the first page is 1; a value never set stays 0.
   */
  private int pageIndex;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }
}
