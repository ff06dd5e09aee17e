/*
 * Outcome of one page callback; only GO_NEXT_PAGE requests another page.
 */
package lib.common.catalogQuote;

public enum PagePrintingResult
{
	GO_NEXT_PAGE,
	NO_MORE_ENTRY,
	FAILED
}
