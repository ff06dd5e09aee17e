/*
 * Draws one page and tells the export service how to continue.
 */
package lib.common.catalogQuote;

@FunctionalInterface
public interface PrintPageCallback
{
	PagePrintingResult printPage();
}
