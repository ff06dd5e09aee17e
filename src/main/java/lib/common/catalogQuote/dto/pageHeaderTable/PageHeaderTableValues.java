/*
 * Mutable holder for the page-header table: each of the eight string fields has a getter and
 * setter, nothing is checked or defaulted, and any field left unset reads as null.
 */
package lib.common.catalogQuote.dto.pageHeaderTable;

/** Titles and values of the quote's page-header table: client id, quote id, date and subject. */
public class PageHeaderTableValues {
  private String quoteTitle;
  private String quoteDateTitle;
  private String clientIDTitle;
  private String clientIDString;
  /**
   * quoteID and quoteDate are kept as finished strings, so any numbering or date format is applied
   * by whoever sets them, not here.
   */
  private String quoteID;
  private String quoteDate;
  private String subjectTitle;
  private String subject;

  public String getQuoteTitle() {
    return quoteTitle;
  }

  public void setQuoteTitle(String quoteTitle) {
    this.quoteTitle = quoteTitle;
  }

  public String getQuoteDateTitle() {
    return quoteDateTitle;
  }

  public void setQuoteDateTitle(String quoteDateTitle) {
    this.quoteDateTitle = quoteDateTitle;
  }

  public String getClientIDTitle() {
    return clientIDTitle;
  }

  public void setClientIDTitle(String clientIDTitle) {
    this.clientIDTitle = clientIDTitle;
  }

  public String getClientIDString() {
    return clientIDString;
  }

  public void setClientIDString(String clientIDString) {
    this.clientIDString = clientIDString;
  }

  public String getQuoteID() {
    return quoteID;
  }

  public void setQuoteID(String quoteID) {
    this.quoteID = quoteID;
  }

  public String getQuoteDate() {
    return quoteDate;
  }

  public void setQuoteDate(String quoteDate) {
    this.quoteDate = quoteDate;
  }

  public String getSubjectTitle() {
    return subjectTitle;
  }

  public void setSubjectTitle(String subjectTitle) {
    this.subjectTitle = subjectTitle;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }
}
