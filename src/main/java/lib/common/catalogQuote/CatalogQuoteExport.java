/*
 * Lays out and draws a multi-page quote for a list of catalog entries through a page-printing
 * service that calls back once per page. Each callback builds position objects from fixed
 * paddings, font sizes and measured string widths. It then draws the logo, a quote header table,
 * the footer, a company block on the first page, and a main table whose rows are wrapped and
 * flagged as printed until the space reserved above the sum table runs out. A page that leaves
 * entries unprinted ends with a page index and a price hint, and the page holding the last entries
 * adds a VAT sum table over all entries. The order list and the page frame are instance state
 * shared between calls, so print must run before the service invokes the callback.
 */
package lib.common.catalogQuote;

import de.lorvatra.io.Logger;
import de.lorvatra.wuic.GlobalInWuicStd;
import de.lorvatra.wuic.Rectangle;

import java.awt.Color;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import lib.common.AlignUtils;
import lib.common.FontAlign;
import lib.common.Parameter;
import lib.common.catalogQuote.dto.CatalogEntryVectorDto;
import lib.common.catalogQuote.dto.CatalogQuoteExportDto;
import lib.common.catalogQuote.dto.CompanyInformationDto;
import lib.common.catalogQuote.dto.PageIndexPositions;
import lib.common.catalogQuote.dto.PageIndexValues;
import lib.common.catalogQuote.dto.SumTable.SumTableCellWidths;
import lib.common.catalogQuote.dto.SumTable.SumTableMainDto;
import lib.common.catalogQuote.dto.SumTable.SumTablePositions;
import lib.common.catalogQuote.dto.SumTable.SumTableTitles;
import lib.common.catalogQuote.dto.SumTable.SumTableValues;
import lib.common.catalogQuote.dto.mainTable.MainTableHeaderTitles;
import lib.common.catalogQuote.dto.mainTable.MainTablePositions;
import lib.common.catalogQuote.dto.pageHeaderTable.PageHeaderTablePositionsDto;
import lib.common.catalogQuote.dto.pageHeaderTable.PageHeaderTableValues;
import lib.wui.FontWeight;
import lib.wui.SPFont;

/**
 * Holds the state for one printing service; every layout value is recomputed on each page except
 * the page frame, which is built on the first callback and then reused.
 */
public class CatalogQuoteExport {

	/**
	 * Receives every drawing, measuring and coordinate call; its goDown and goUp steps take one or
	 * more offsets, so no method here depends on which way the y axis runs.
	 */
	private final CatalogQuoteExportService printingService;
	/**
	 * Set by print and read by the page callback, so the callback always works on the list passed
	 * to the most recent print call.
	 */
	private CatalogQuoteExportDto orderList;

	/**
	 * Fixed print width of the logo; its height follows from the image's proportions in printLogo.
	 */
	private final float LOGO_WIDTH = 125;
	private final float X_PADDING = 5;
	private final float Y_PADDING = 5;

	/**
	 * Base fonts at 9 and 12 points; hints, footers and sum values use smaller sizes derived from
	 * PLAIN_FONT and BOLD_FONT.
	 */
	private final SPFont PLAIN_FONT = new SPFont(FontWeight.REGULAR, 9.0f);
	private final SPFont BOLD_FONT = new SPFont(FontWeight.BOLD, 9.0f);
	private final SPFont H1_FONT = new SPFont(FontWeight.BOLD, 12.0f);

	/**
	 * Left margin, top, width and height of the printable area, created lazily by printpage and
	 * kept for all later pages and later print calls.
	 */
	private Rectangle pageDimensions;

	/**
	 * Registering the callback here binds this object to the service for its lifetime, so the
	 * service reaches printpage for each page once print starts.
	 */
	public CatalogQuoteExport(CatalogQuoteExportService printingService) {
		this.printingService = printingService;
		printingService.setPrintPageCallback(this::printpage);
	}

	/**
	 * Stores the list first because printpage reads it from the field rather than receiving it as
	 * an argument; the returned string is whatever the service produces.
	 */
	public String print(CatalogQuoteExportDto orderList) {
		this.orderList = orderList;

		return printingService.print(orderList);
	}

	/**
	 * Fill colour for the header row of the main table and of the sum table.
	 */
	private final Color HEADER_BACKGROUND_COLOR = Color.GRAY;

	/**
	 * Joins the fixed prefix, the id and the number with dashes, e.g. id AB12 and number 7 give
	 * PERPUS-AB12-7.
	 */
	private String createQuoteID(int quoteNumber, String cristalId) {
		return String.format("PERPUS-%s-%d", cristalId, quoteNumber);
	}

	/**
	 * Fills the header table's German labels and values; the date is formatted as dd/MM/yyyy from
	 * the clock at the moment each page is drawn, and the client number is read from the Parameter
	 * singleton.
	 */
	private PageHeaderTableValues getPageHeaderTableValues(int quoteNumber, String cristalId) {
		final PageHeaderTableValues values = new PageHeaderTableValues();

		final DateFormat dtFormat = new SimpleDateFormat("dd/MM/yyyy");

		values.setQuoteTitle("Kostenvoranschlag");
		values.setQuoteDateTitle("Datum");
		values.setClientIDTitle("Kunden-Nr.");

		values.setClientIDString(Parameter.getInstance().getValue(Parameter.CRISTAL_CLIENT_ID));
		values.setQuoteID(createQuoteID(quoteNumber, cristalId));
		values.setQuoteDate(dtFormat.format(new Date()));

		values.setSubjectTitle("Betreff");
		values.setSubject("Buchbestellung");

		return values;
	}

	/**
	 * Stacks the header rows downward from tableTopHeight: the first text line goes down by the
	 * bold size 9 and 3, each rule goes down Y_PADDING 5 more, and each later text line goes down
	 * its font size plus 5. Columns run left to right from tableLeftStartWidth + 10, each start
	 * being the previous one plus the H1 width of the previous label plus 5; the date column gets
	 * a fixed 75 plus 5 before the right edge.
	 */
	private PageHeaderTablePositionsDto createPageHeaderTablePositionVariable(final PageHeaderTableValues values,
			float tableTopHeight, float tableLeftStartWidth) {
		final PageHeaderTablePositionsDto value = new PageHeaderTablePositionsDto();

		value.setTableTopYPos(tableTopHeight);
		value.setFirstTextLineYPos(printingService.goDown(value.getTableTopYPos(), BOLD_FONT.getFontSize(), 3));
		value.setFirstLineYPos(printingService.goDown(value.getFirstTextLineYPos(), Y_PADDING));
		value.setSecondTextLineYPos(printingService.goDown(value.getFirstLineYPos(),
				PLAIN_FONT.getFontSize(), Y_PADDING));
		value.setSecondLineYPos(printingService.goDown(value.getSecondTextLineYPos(), Y_PADDING));
		value.setThirdTextLineYPos(printingService.goDown(value.getSecondLineYPos(), BOLD_FONT.getFontSize(),
				Y_PADDING));
		value.setTableBottomYPos(printingService.goDown(value.getThirdTextLineYPos(), Y_PADDING));
		// The hint line under the table sits below the bottom rule by the plain size 9 plus 10,
		// then is pulled back up by 2.
		value.setTableBottomTextYPos(printingService.goUp(
				printingService.goDown(value.getTableBottomYPos(), PLAIN_FONT.getFontSize(),
						Y_PADDING * 2), 2));

		value.setStartXPos(tableLeftStartWidth + X_PADDING * 2);
		value.setClientIDXPos(value.getStartXPos() + X_PADDING);
		value.setQuoteXPos(value.getClientIDXPos() + printingService.getStringWidth(H1_FONT, values.getClientIDTitle())
				+ X_PADDING);
		value.setDateXPos(value.getQuoteXPos() + printingService.getStringWidth(H1_FONT, values.getQuoteTitle())
				+ X_PADDING);

		// The subject row has its own columns: its label starts at the same x as the client
		// number, and the subject text starts after the label's H1 width plus 5.
		value.setSubjectTitleXPos(value.getStartXPos() + X_PADDING);
		value.setSubjectXPos(value.getSubjectTitleXPos() + printingService
				.getStringWidth(H1_FONT, values.getSubjectTitle()) + X_PADDING);

		value.setEndXPos(value.getDateXPos() + 75 + X_PADDING);

		return value;
	}

	/**
	 * Lower limit for main table rows: 20 units above the top of the reserved sum area.
	 */
	public float getMaxYForTable(Rectangle rectangle) {
		return printingService.goUp(rectangle.getTop(), 20);
	}

	/**
	 * Reserves the sum area above the footer before the main table is drawn, so rows can stop
	 * short of it. The height adds header row 9 + 5, value row 9 + 5, a gap of 10 and three bottom
	 * text lines at bold 11: 14 + 14 + 10 + 33 = 71. Its top sits 20 plus that height above the
	 * footer's top; x and width are left unset because callers read only the top.
	 */
	public Rectangle pregenerateSumTableBorders(Rectangle footerRectangle) {
		final Rectangle value = new Rectangle();
		value.setHeight(BOLD_FONT.getFontSize() + Y_PADDING + (PLAIN_FONT.getFontSize() + Y_PADDING)
				+ 10 + (BOLD_FONT.getFontSize() + 2) * 3);
		value.setYPos(printingService.goUp(footerRectangle.getTop(), 20, value.getHeight()));

		return value;
	}

	/**
	 * Column edges start from the frame's left edge: the title starts 85 after the EAN x, while
	 * price, unit price and quantity are laid out from the right edge leftward, 70, 75 and 45
	 * apart. The header row runs from the given y down by the bold size 9 plus 10, and its text
	 * sits 5 above the lower rule.
	 */
	private MainTablePositions getMainTablePositions(float pageWidth, float maxYForTable,
			float headerUnderlineHeight) {
		final MainTablePositions value = new MainTablePositions();

		// The EAN column starts 5 left of the frame's left edge and the table border 5 further
		// left.
		value.setEanXPos(pageDimensions.getLeft() - X_PADDING);
		value.setTableStartXPos(value.getEanXPos() - X_PADDING);
		// The right edge mirrors the left one, keeping the same margin from the page width.
		value.setTableEndXPos(pageWidth - value.getTableStartXPos());
		value.setTitleXPos(value.getEanXPos() + 80 + X_PADDING);
		value.setPriceXPos(value.getTableEndXPos() - 70);
		value.setUnitPriceXPos(value.getPriceXPos() - 70 - X_PADDING);
		value.setNeededQuantityXPos(value.getUnitPriceXPos() - 40 - X_PADDING);

		value.setMaxYForTable(maxYForTable);

		value.setHeaderOverlineYPos(headerUnderlineHeight);
		value.setHeaderUnderlineYPos(printingService.goDown(value.getHeaderOverlineYPos(), BOLD_FONT.getFontSize() + 10));
		value.setHeaderTextYPos(printingService.goUp(value.getHeaderUnderlineYPos(), 5));

		return value;
	}

	private MainTableHeaderTitles getMainTableHeaderTitles() {
		final MainTableHeaderTitles value = new MainTableHeaderTitles();

		value.setEan("EAN");
		value.setTitle("Titel");
		value.setQuantity("Menge");
		value.setUnitPrice("Stückpreis");
		value.setPrice("Preis");

		return value;
	}

	/**
	 * String.format uses the default locale, so the decimal separator follows that locale; 33.0
	 * gives 33.00 EUR where the separator is a point.
	 */
	private String formatPrice(double input) {
		return String.format("%.2f EUR", input);
	}

	/**
	 * Builds the sum table data from the VAT-free total: VAT is 7 percent of it, e.g. 33.00 gives
	 * 2.31 VAT and 35.31 in total, and each amount is formatted before its width is measured at 7
	 * points. Columns are placed from the right edge leftward: each of the three amount columns is
	 * its value width, but at least 50, plus 10; the rate and code columns are 50 plus 5 each.
	 * Rows go down from tableTopYPos: 8 to the header start, 8 + 5 to the middle rule, 7 + 5 to
	 * the end.
	 */
	private SumTableMainDto buildSumTableMainDto(double vatlessSum, float tableTopYPos) {
		final SumTableMainDto mainDto = new SumTableMainDto();

		final SumTableTitles titles = new SumTableTitles();

		titles.setPriceWithVatTitle("Gesamt inkl. MwSt.");
		titles.setVatTitle("MwSt.");
		titles.setPriceWithoutVatTitle("Gesamt zzgl. MwSt.");
		titles.setVatRateTitle("MwSt.-Satz");
		titles.setVatCodeTitle("MwSt.-Code");

		titles.setPriceWithoutVatUnderTableTitle("Gesamt zzgl. MwSt.:");
		titles.setVatPriceUnderTableTitle("Mehrwertsteuer:");
		titles.setPriceWithVatUnderTableTitle("Gesamt inkl. MwSt.:");

		final SumTableValues values = new SumTableValues();
		values.setVatRatePercentage(7);

		// The rate is stored as a whole percentage, hence the division by 100.
		values.setVatPrice(vatlessSum * values.getVatRatePercentage() / 100);

		values.setPriceWithVat(formatPrice(vatlessSum + values.getVatPrice()));
		values.setVat(formatPrice(values.getVatPrice()));
		values.setPriceWithoutVat(formatPrice(vatlessSum));
		values.setVatRate(String.format("%.2f", values.getVatRatePercentage()) + " %");
		values.setVatCode("4");

		final SumTableCellWidths cellWidths = new SumTableCellWidths();

		// Widths are measured at 7 points, the same size printSumTableValues writes the values in
		// (plain 9 - 2).
		SPFont font = PLAIN_FONT.deriveFont(7.0f);
		cellWidths.setPriceWithVatWidth(printingService.getStringWidth(font, values.getPriceWithVat()));
		cellWidths.setVatWidth(printingService.getStringWidth(font, values.getVat()));
		cellWidths.setPriceWithoutVatWidth(printingService.getStringWidth(font, values.getPriceWithoutVat()));
		cellWidths.setVatRateWidth(printingService.getStringWidth(font, values.getVatRate()));
		cellWidths.setVatCodeWidth(printingService.getStringWidth(font, values.getVatCode()));

		final SumTablePositions positions = new SumTablePositions();

		positions.setTableEndXPos(pageDimensions.getWidth() - pageDimensions.getLeft() + X_PADDING);
		// Math.max keeps each amount column at least 50 wide even for short values; the double
		// result is narrowed back to float.
		positions.setPriceWithVatXPos(Double
				.valueOf(positions.getTableEndXPos() - Math.max(cellWidths.getPriceWithVatWidth(), 50.0) - 10.0)
				.floatValue());
		positions.setVatXPos(
				Double.valueOf(positions.getPriceWithVatXPos() - Math.max(cellWidths.getVatWidth(), 50.0) - 10.0)
						.floatValue());
		positions.setPriceWithoutVatXPos(
				Double.valueOf(positions.getVatXPos() - Math.max(cellWidths.getPriceWithoutVatWidth(), 50.0) - 10.0)
						.floatValue());
		positions.setVatRateXPos(positions.getPriceWithoutVatXPos() - 50 - X_PADDING);
		positions.setVatCodeXPos(positions.getVatRateXPos() - 50 - X_PADDING);

		positions.setTableStartXPos(positions.getVatCodeXPos() - X_PADDING);
		positions.setTableStartYPos(printingService.goDown(tableTopYPos, 8));
		positions.setTableMiddleLineYPos(printingService.goDown(positions.getTableStartYPos(), 8, Y_PADDING));
		positions.setTableEndYPos(printingService.goDown(positions.getTableMiddleLineYPos(), 7, Y_PADDING));
		positions.setFirstLineYPos(printingService.goDown(positions.getTableStartYPos(), 8));
		positions.setSecondLineYPos(printingService.goDown(positions.getTableMiddleLineYPos(), 8));

		mainDto.setValues(values);
		mainDto.setTitles(titles);
		mainDto.setCellWidths(cellWidths);
		mainDto.setPositions(positions);

		return mainDto;
	}

	/**
	 * Places a two-row box at the top right of the frame, level with the logo: its right edge is
	 * the frame width minus the left margin, and its width is the measured title plus 5 on each
	 * side. Rows step down the bold size 9, a rule 5 lower, the plain size 9 for the number, and 5
	 * more to close the box.
	 */
	private PageIndexPositions generatePageIndexPositions(PageIndexValues pageValues) {
		final PageIndexPositions value = new PageIndexPositions();

		value.setTableEndXPos(pageDimensions.getWidth() - pageDimensions.getLeft());

		value.setPageStringXPos(value.getTableEndXPos()
				- printingService.getStringWidth(PLAIN_FONT, pageValues.getTitle()) - X_PADDING);

		value.setTableStartXPos(value.getPageStringXPos() - X_PADDING);

		value.setTableStartYPos(pageDimensions.getTop());
		value.setFirstTextLineYPos(printingService.goDown(value.getTableStartYPos(), BOLD_FONT.getFontSize()));
		value.setFirstLineYPos(printingService.goDown(value.getFirstTextLineYPos(), Y_PADDING));
		value.setSecondTextLineYPos(printingService.goDown(value.getFirstLineYPos(),
				PLAIN_FONT.getFontSize()));
		value.setTableEndYPos(
				printingService.goDown(value.getSecondTextLineYPos(), Y_PADDING));

		return value;
	}

	/**
	 * Page numbers shown to the reader start at 1, while the service's index starts at 0.
	 */
	private PageIndexValues generatePageIndexValues() {
		final PageIndexValues values = new PageIndexValues();

		values.setTitle("Seite");
		values.setPageIndex(printingService.getCurrentPageIndex() + 1);

		return values;
	}

	/**
	 * Invoked by the service for each page. It returns NO_MORE_ENTRY as soon as the service
	 * reports no remaining entries for the current index, before anything is drawn; otherwise it
	 * draws the fixed parts, then rows until the reserved area is reached, and returns
	 * GO_NEXT_PAGE whether or not the sum table was drawn. The footer must be drawn before the sum
	 * area is reserved, because the reserved top gives the row limit.
	 */
	private PagePrintingResult printpage() {
		// initPage runs before the frame is built because the frame reads the page top, width and
		// height from the service.
		printingService.initPage();

		// Built on the first callback only: left 30, top 20 below the page top, and the full page
		// width and height.
		if (null == pageDimensions) {
			pageDimensions = new Rectangle(30,
					printingService.goDown(printingService.getPageTopYPos(),
							20),
					printingService.getPageWidth(), printingService.getPageHeight());
		}

		final List<CatalogQuoteExportDto.CatalogEntry> itemList = printingService
				.getRemainingBooks(orderList, printingService.getCurrentPageIndex());

		if (itemList.isEmpty()) {
			return PagePrintingResult.NO_MORE_ENTRY;
		}

		// The logo's x plus width plus 5 becomes the left start of the header table, so the header
		// table follows the logo on the same level.
		final Rectangle logoRectange = printLogo();

		final PageHeaderTableValues pageHeaderTableValues = getPageHeaderTableValues(orderList.getQuoteNumber(),
				orderList.getCristalID());

		final Rectangle pageHeaderRectangle = printPageHeaderTable(pageHeaderTableValues,
				createPageHeaderTablePositionVariable(pageHeaderTableValues, pageDimensions.getTop(),
						logoRectange.getXPos() + logoRectange.getWidth() + X_PADDING));

		final float spacerBetweenSections = 20;

		final Rectangle footerRectangle = printPageFooter();

		float companyInfoOffset = 0;

		// The company block is drawn on the first page only; its height plus the 20 spacer pushes
		// the main table down, and on later pages the offset stays 0.
		if (printingService.getCurrentPageIndex() == 0) {
			companyInfoOffset = printCompanyInformation(
					printingService.goDown(pageHeaderRectangle.getTop(),
							pageHeaderRectangle.getHeight(), spacerBetweenSections))
									.getHeight() + spacerBetweenSections;
		}

		// Only the reserved top is used here, and rows must end 20 above it.
		final Rectangle sumTableBorders = pregenerateSumTableBorders(footerRectangle);
		final float maxYForTable = getMaxYForTable(sumTableBorders);

		// The main table header starts below the header table including its hint line, then the 20
		// spacer, the company offset and 5.
		final float headerUnderlineHeight = printingService.goDown(pageHeaderRectangle.getTop(),
				pageHeaderRectangle.getHeight(), spacerBetweenSections, companyInfoOffset, Y_PADDING);

		final MainTablePositions mainTablePositions = getMainTablePositions(printingService.getPageWidth(),
				maxYForTable,
				headerUnderlineHeight);
		final MainTableHeaderTitles mainTableHeaderTitles = getMainTableHeaderTitles();

		printMainTableHeader(mainTablePositions, mainTableHeaderTitles);

		// Drawing rows also sets each printed entry's flag, which the branch below reads to decide
		// whether the order continues.
		final Rectangle tableRectangle = printMainTableRows(mainTablePositions, itemList);

		final float endYPosOfTable = printingService.goDown(tableRectangle.getTop(),
				tableRectangle.getHeight());

		// Page index and closing hint are drawn when the table reached the area reserved for the
		// sum table, or on every page after the first; if entries are left for a later page, only
		// the price hint follows and the sum table waits for the page with the last entry.
		if (printingService.isBelow(endYPosOfTable, maxYForTable)
				|| printingService.getCurrentPageIndex() > 0) {
			final PageIndexValues pageIndexValues = generatePageIndexValues();
			final PageIndexPositions pageIndexPositions = generatePageIndexPositions(pageIndexValues);
			printPageIndex(pageIndexValues, pageIndexPositions);

			// True while some catalog entry lacks the printed flag, so the order continues on a
			// later page.
			if (orderList.getCatalogEntries().stream().anyMatch(item -> !item.isEntryPrinted())) {
				// The hint follows the table after a 20 spacer and spans to the right margin,
				// since no sum table shares the space on this page.
				printPriceInformation(printingService.goDown(tableRectangle.getTop(),
						tableRectangle.getHeight(), spacerBetweenSections),
						pageDimensions.getWidth() - pageDimensions.getLeft());
				return PagePrintingResult.GO_NEXT_PAGE;
			}
		}

		final float spacerBetweenTableAndSum = 10;

		// The sum covers every entry of the order, not only this page's rows, so the last page
		// shows the total of the whole quote, e.g. 2 × 12.50 plus 1 × 8.00 gives 33.00.
		double sumTableInputNumber = 0;
		for (CatalogQuoteExportDto.CatalogEntry entry : orderList.getCatalogEntries()) {
			sumTableInputNumber += entry.quantity * entry.unitPrice;
		}

		// The sum table starts 10 below the last row.
		final Rectangle sumTableRectangle = printSum(sumTableInputNumber,
				printingService.goDown(tableRectangle.getTop(),
						tableRectangle.getHeight(), spacerBetweenTableAndSum));

		// On the last page the hint starts at the sum table's top and ends 5 left of it, so it
		// runs beside the table rather than below.
		printPriceInformation(sumTableRectangle.getTop(), sumTableRectangle.getXPos() - X_PADDING);

		return PagePrintingResult.GO_NEXT_PAGE;
	}

	/**
	 * Writes the label and the number centred between the page string x and the right edge minus
	 * 5, both with BOLD_FONT, then frames the whole box and draws a zero-height rectangle as the
	 * rule between the two rows.
	 */
	private void printPageIndex(PageIndexValues pageValues, PageIndexPositions pageIndexPositions) {
		printingService.setFont(PLAIN_FONT);

		final String pageString = "Seite";
		final String pageNumber = String.valueOf(pageValues.getPageIndex());

		printingService.writeTextAtPos(pageIndexPositions.getPageStringXPos(),
				pageIndexPositions.getFirstTextLineYPos(),
				pageIndexPositions.getTableEndXPos() - X_PADDING - pageIndexPositions.getPageStringXPos(),
				pageString, BOLD_FONT, FontAlign.CENTER);

		printingService.writeTextAtPos(pageIndexPositions.getPageStringXPos(),
				pageIndexPositions.getSecondTextLineYPos(),
				pageIndexPositions.getTableEndXPos() - X_PADDING - pageIndexPositions.getPageStringXPos(),
				pageNumber, BOLD_FONT, FontAlign.CENTER);

		printingService.drawRect(new Rectangle(pageIndexPositions.getTableStartXPos(),
				pageIndexPositions.getTableStartYPos(),
				pageIndexPositions.getTableEndXPos() - pageIndexPositions.getTableStartXPos(),
				Math.abs(pageIndexPositions.getTableStartYPos() - pageIndexPositions.getTableEndYPos())));

		printingService.drawRect(new Rectangle(pageIndexPositions.getTableStartXPos(),
				pageIndexPositions.getFirstLineYPos(),
				pageIndexPositions.getTableEndXPos() - pageIndexPositions.getTableStartXPos(), 0));
	}

	/**
	 * Looks up the logo by file name; if no path is found it logs an error and returns a rectangle
	 * with nothing set, which printpage still uses to place the header table. Otherwise the image
	 * is printed at the frame's top left at the fixed width.
	 */
	public Rectangle printLogo() {
		final Rectangle value = new Rectangle();
		final String logoPath = GlobalInWuicStd.ImageLoader.getImagePath("ldeLogo.png");

		if (null == logoPath) {
			Logger.getInstance().error(getClass(), "Could not find the company's logo to print.");
			return value;
		}

		value.setXPos(pageDimensions.getLeft());
		value.setYPos(pageDimensions.getTop());
		final float logoWidth = LOGO_WIDTH;

		ImageIcon imageIcon = printingService.printImage(value.getXPos(), value.getTop(), logoWidth,
				new File(logoPath));

		// The logo height keeps the icon's proportions at the fixed 125-unit print width.
		float logoHeight = logoWidth / imageIcon.getIconWidth() * imageIcon.getIconHeight();

		value.setWidth(logoWidth);
		value.setHeight(logoHeight);

		return value;
	}

	/**
	 * Draws the content before the borders and then the hint line beneath, and returns a box
	 * covering all three: the bordered height, the gap between the bottom rule and the hint, and
	 * the hint's own height. The casts to long drop any fraction of the start x and top.
	 */
	private Rectangle printPageHeaderTable(PageHeaderTableValues pageHeaderTableValues,
			PageHeaderTablePositionsDto pageHeaderTablePositions) {
		final Rectangle value = new Rectangle();

		// FORMAT Draw page heading tables table content
		printHeaderTableContent(pageHeaderTablePositions, pageHeaderTableValues);

		// FORMAT Draw page heading tables borders
		final Rectangle headerTableRectangle = printPageHeaderTableBorders(pageHeaderTablePositions);

		final Rectangle headerTableBottomTextRectangle = printPageHeaderTableBottomText(pageHeaderTablePositions,
				"Wenn Sie Fragen haben, wenden Sie sich bitte an Ihr Musterfirma-Team - 01234 / 567 890");

		value.setXPos((long) pageHeaderTablePositions.getStartXPos());
		value.setYPos((long) pageHeaderTablePositions.getTableTopYPos());
		value.setWidth(headerTableRectangle.getWidth());
		value.setHeight(
				headerTableRectangle.getHeight()
						+ Math.abs(pageHeaderTablePositions.getTableBottomYPos() - headerTableBottomTextRectangle.getTop())
						+ headerTableBottomTextRectangle.getHeight());

		return value;
	}

	/**
	 * Supplies the three fixed footer lines, bank data, register entries and contact data, in
	 * top-to-bottom order.
	 */
	private Rectangle printPageFooter() {
		return printPageFooter(new String[] {

				"BIC: XXXXDEXXXXX    USt-IDNr: DE000000000    IBAN: DE00 0000 0000 0000 0000 00",
				"Musterfirma GmbH & Co. KG - Handelsregistereintrag: Musterstadt HRA 000000 "
						+ "Musterfirma Verwaltungs GmbH - Handelsregistereintrag: Musterstadt HRB 000000",
				"Tel: +49 (0) 1234 / 567 890 Mail: service@musterfirma.example Site: www.musterfirma.example" });
	}

	/**
	 * Fixes the company block's size before drawing: the width is the widest of the four plain
	 * lines plus 10 padding and 20 more, and the height is four lines of 9 + 2.5 plus 10, i.e. 56.
	 */
	private Rectangle printCompanyInformation(float startingYPos) {
		final CompanyInformationDto dto = new CompanyInformationDto();

		dto.setName("Musterfirma GmbH & CO. KG");
		dto.setAddress("Musterstraße 1");
		dto.setCity("12345 Musterstadt");
		dto.setCountry("Deutschland");

		float textWidth = Math.max(
				Math.max(Math.max(printingService.getStringWidth(PLAIN_FONT, dto.getName()),
						printingService.getStringWidth(PLAIN_FONT, dto.getAddress())),
						printingService.getStringWidth(PLAIN_FONT, dto.getCity())),
				printingService.getStringWidth(PLAIN_FONT, dto.getCountry()));

		final float spaceBetweenLines = 2.5f;

		final Rectangle value = new Rectangle();
		value.setXPos(pageDimensions.getLeft());
		value.setYPos(startingYPos);
		value.setWidth(textWidth + X_PADDING * 2 + 20);
		value.setHeight((PLAIN_FONT.getFontSize() + spaceBetweenLines) * 4 + 2 * Y_PADDING);

		printCompanyInformationContent(value, dto, spaceBetweenLines);

		printCompanyInformationBorders(value);

		return value;
	}

	/**
	 * The background is filled first so the text and borders drawn next stay on top of the gray.
	 */
	private void printMainTableHeader(MainTablePositions mainTablePositions,
			MainTableHeaderTitles mainTableHeaderTitles) {
		fillMainTableHeaderBackground(mainTablePositions, HEADER_BACKGROUND_COLOR);
		printMainTableHeaderContent(mainTablePositions, mainTableHeaderTitles);
		printMainTableRowBorders(mainTablePositions, mainTablePositions.getHeaderUnderlineYPos(),
				mainTablePositions.getHeaderOverlineYPos());
	}

	/**
	 * Draws rows top to bottom; each row's height is 6 plus its line count times 11 (plain 9 + 2),
	 * where the line count is the most wrapped lines in any cell, e.g. a title wrapped into 2
	 * lines gives a 28-unit row. Once a row's bottom is no longer above maxYForTable, hasRoom
	 * turns false and later entries are skipped, so the row that crosses the limit is still drawn.
	 * The returned height is the sum of the drawn row heights.
	 */
	private Rectangle printMainTableRows(MainTablePositions positions,
			List<CatalogQuoteExportDto.CatalogEntry> itemList) {
		final Rectangle value = new Rectangle();
		value.setWidth(positions.getEanXPos() - positions.getTableStartXPos());
		value.setXPos(positions.getTableStartXPos());
		value.setYPos(positions.getHeaderUnderlineYPos());

		float tableStartPos = positions.getHeaderUnderlineYPos();
		boolean hasRoom = true;
		for (CatalogQuoteExportDto.CatalogEntry entry : itemList) {
			// once the table is full, the remaining entries are left for the next page
			if (!hasRoom) {
				continue;
			}

			double totalPrice = entry.unitPrice * entry.quantity;

			CatalogEntryVectorDto catalogEntryVectorDto = new CatalogEntryVectorDto();
			// Each cell's text is wrapped to a width taken from the column edges less 5, giving
			// one string per printed line.
			catalogEntryVectorDto.setEanStringVector(printingService.wrap(entry.ean,
					positions.getTitleXPos() - positions.getEanXPos() - X_PADDING));
			catalogEntryVectorDto.setTitleStringVector(printingService.wrap(entry.title,
					positions.getNeededQuantityXPos() - positions.getTitleXPos() - X_PADDING));
			catalogEntryVectorDto.setQuantityStringVector(printingService.wrap(String.valueOf(entry.quantity),
					positions.getPriceXPos() - positions.getNeededQuantityXPos() - X_PADDING));
			catalogEntryVectorDto.setUnitPriceStringVector(printingService.wrap(formatPrice(entry.unitPrice),
					positions.getPriceXPos() - positions.getNeededQuantityXPos() - X_PADDING));
			catalogEntryVectorDto.setPriceStringVector(printingService.wrap(formatPrice(totalPrice),
					positions.getTableEndXPos() - positions.getPriceXPos() - X_PADDING));

			final int textHeight = Math.max(Math.max(Math.max(
					Math.max(catalogEntryVectorDto.getEanStringVector().size(),
							catalogEntryVectorDto.getTitleStringVector().size()),
					catalogEntryVectorDto.getQuantityStringVector().size()),
					catalogEntryVectorDto.getUnitPriceStringVector().size()),
					catalogEntryVectorDto.getPriceStringVector().size());

			final float tableEndPos = printingService.goDown(tableStartPos, 6,
					textHeight * (PLAIN_FONT.getFontSize() + 2));
			// Text starts 9 + 2 below the row top.
			printMainTableRowContent(positions, catalogEntryVectorDto,
					printingService.goDown(tableStartPos, PLAIN_FONT.getFontSize(), 2));

			printMainTableRowBorders(positions, tableEndPos, tableStartPos);

			value.setHeight(value.getHeight() + Math.abs(tableEndPos - tableStartPos));

			tableStartPos = tableEndPos;
			// The flag set here is what the continuation check in printpage reads.
			entry.setEntryPrinted();

			hasRoom = printingService.isAbove(tableEndPos, positions.getMaxYForTable());
		}

		return value;
	}

	/**
	 * Returns a box from the sum table's left edge and top, whose height adds the table rows and
	 * the bottom text block.
	 */
	private Rectangle printSum(double price, float startingYPos) {
		final Rectangle value = new Rectangle();

		final SumTableMainDto sumTableMainDto = buildSumTableMainDto(price, startingYPos);

		printSumTable(sumTableMainDto);

		final Rectangle sumTableBottomTextRectangle = printSumTableBottomText(sumTableMainDto.getPositions(),
				sumTableMainDto.getTitles(), sumTableMainDto.getValues());

		value.setXPos(sumTableMainDto.getPositions().getTableStartXPos());
		value.setYPos(sumTableMainDto.getPositions().getTableStartYPos());
		value.setWidth(
				sumTableMainDto.getPositions().getTableEndXPos() - sumTableMainDto.getPositions().getTableStartXPos());
		value.setHeight(sumTableMainDto.getPositions().getTableEndYPos() - sumTableMainDto.getPositions().getTableStartYPos()
				+ sumTableBottomTextRectangle.getHeight());

		return value;
	}

	/**
	 * Uses a 6-point font (plain 9 - 3), wraps the fixed hint to the span from the frame's left
	 * edge to rectangleEndXPos less 5, and writes it from rectangleStartYPos downward.
	 */
	private void printPriceInformation(float rectangleStartYPos, float rectangleEndXPos) {
		String priceHintString = "* Die angezeigten Preise stammen aus den in Perpustakaan hinterlegten Angaben und können "
				+ "daher von den tatsächlich zu zahlenden Preisen abweichen. Sämtliche Preisangaben erfolgen zuzüglich der gesetzlichen Mehrwertsteuer.";

		final float rectangleStartXPos = pageDimensions.getLeft();
		final float fontSize = PLAIN_FONT.getFontSize() - 3;
		final SPFont font = PLAIN_FONT.deriveFont(fontSize);
		printingService.setFont(font);

		final Vector<String> wrappedText = printingService.wrap(priceHintString,
				rectangleEndXPos - rectangleStartXPos - X_PADDING, font);

		printPriceInformation(rectangleStartXPos, rectangleStartYPos, wrappedText,
				fontSize).setWidth(rectangleEndXPos - rectangleStartXPos);
	}

	/**
	 * Draws the header table's frame twice, the second rectangle 1 unit larger on every side,
	 * giving a double outline; the subject row gets the same double frame. The quote column is
	 * framed between quoteX and dateX over the upper rows, a zero-width rectangle is the vertical
	 * rule after the subject label, and a zero-height rectangle is the rule 3 below the title
	 * line. The returned size excludes the outer outline.
	 */
	private Rectangle printPageHeaderTableBorders(PageHeaderTablePositionsDto pageHeaderTablePositions) {
		final Rectangle value = new Rectangle();
		printingService.setLineColor(Color.BLACK);

		printingService.drawRect(new Rectangle(pageHeaderTablePositions.getStartXPos(),
				pageHeaderTablePositions.getTableTopYPos(),
				pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getStartXPos(),
				Math.abs(pageHeaderTablePositions.getTableTopYPos() - pageHeaderTablePositions.getTableBottomYPos())));
		printingService.drawRect(new Rectangle(pageHeaderTablePositions.getStartXPos() - 1,
				printingService.goUp(pageHeaderTablePositions.getTableTopYPos(), 1),
				pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getStartXPos()
						+ 2,
				Math.abs(pageHeaderTablePositions.getTableTopYPos() - pageHeaderTablePositions.getTableBottomYPos())
						+ 2));
		printingService.drawRect(new Rectangle(pageHeaderTablePositions.getStartXPos(),
				pageHeaderTablePositions.getSecondLineYPos(),
				pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getStartXPos(),
				Math.abs(pageHeaderTablePositions.getSecondLineYPos() - pageHeaderTablePositions.getTableBottomYPos())));
		printingService.drawRect(new Rectangle(pageHeaderTablePositions.getStartXPos() - 1,
				printingService.goUp(pageHeaderTablePositions.getSecondLineYPos(), 1),
				pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getStartXPos()
						+ 2,
				Math.abs(pageHeaderTablePositions.getSecondLineYPos()
						- pageHeaderTablePositions.getTableBottomYPos()) + 2));
		printingService.drawRect(new Rectangle(pageHeaderTablePositions.getQuoteXPos(),
				pageHeaderTablePositions.getTableTopYPos(),
				pageHeaderTablePositions.getDateXPos() - pageHeaderTablePositions.getQuoteXPos(),
				Math.abs(pageHeaderTablePositions.getTableTopYPos() - pageHeaderTablePositions.getSecondLineYPos())));
		printingService.drawRect(new Rectangle(pageHeaderTablePositions.getSubjectXPos(),
				pageHeaderTablePositions.getSecondLineYPos(),
				0,
				Math.abs(pageHeaderTablePositions.getSecondLineYPos() - pageHeaderTablePositions.getTableBottomYPos())));
		printingService.drawRect(new Rectangle(pageHeaderTablePositions.getStartXPos(),
				printingService.goDown(pageHeaderTablePositions.getFirstLineYPos(), 3),
				pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getStartXPos(),
				0));

		value.setXPos(pageHeaderTablePositions.getStartXPos());
		value.setYPos(pageHeaderTablePositions.getTableTopYPos());
		value.setWidth(pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getStartXPos());
		value.setHeight(Math.abs(pageHeaderTablePositions.getTableTopYPos() - pageHeaderTablePositions.getTableBottomYPos()));

		return value;
	}

	/**
	 * Needs at least three strings. The lowest line sits 45 plus three spacers of 7 (plain 9 - 2),
	 * i.e. 66, above the frame bottom. The first two strings are wrapped at 7 points and the third
	 * at 6, each across the full frame width, and the blocks are printed bottom-up so the third
	 * string ends up lowest.
	 */
	private Rectangle printPageFooter(String[] footerInformations) {
		final Rectangle value = new Rectangle();

		float lineSpacer = PLAIN_FONT.getFontSize() - 2;
		float footerYOffset = printingService.goUp(printingService.goDown(pageDimensions.getTop(), pageDimensions.getHeight()),
				lineSpacer * 3, 45);

		value.setXPos(pageDimensions.getLeft());
		value.setWidth(pageDimensions.getWidth());

		// The service font is switched to each wrap size before wrapping at that size.
		printingService.setFont(PLAIN_FONT.deriveFont(7.0f));

		final Vector<String> line1Vector = printingService.wrap(footerInformations[0],
				pageDimensions.getWidth(),
				PLAIN_FONT.deriveFont(7.0f));
		final Vector<String> line2Vector = printingService.wrap(footerInformations[1],
				pageDimensions.getWidth(),
				PLAIN_FONT.deriveFont(7.0f));

		printingService.setFont(PLAIN_FONT.deriveFont(6.0f));

		final Vector<String> line3Vector = printingService.wrap(footerInformations[2],
				pageDimensions.getWidth(),
				PLAIN_FONT.deriveFont(6.0f));

		// lines are printed bottom-up, starting with the last one
		float currentFooterYOffset = printPageFooterLine(PLAIN_FONT.deriveFont(6.0f), footerYOffset, line3Vector);
		currentFooterYOffset = printPageFooterLine(PLAIN_FONT.deriveFont(7.0f), currentFooterYOffset, line2Vector);
		// the footer's top lies above its first line, which is printed last; the sum table keeps clear of it
		value.setYPos(printPageFooterLine(PLAIN_FONT.deriveFont(7.0f), currentFooterYOffset, line1Vector));

		value.setHeight(Math.abs(value.getTop() - printingService.goDown(value.getTop(), value.getHeight())));

		return value;
	}

	/**
	 * Writes each wrapped line centred across the frame width from x 0 and steps up by the font
	 * size after each, returning the y above the last line written so the next block continues
	 * upward.
	 */
	private float printPageFooterLine(SPFont font, float initHeight, Vector<String> line) {
		printingService.setFont(font);
		float currentHeight = initHeight;

		for (String printLine : line) {
			printingService.writeTextAtPos(0, currentHeight, pageDimensions.getWidth(),
					printLine, font, FontAlign.CENTER);
			currentHeight = printingService.goUp(currentHeight, font.getFontSize());
		}

		return currentHeight;
	}

	/**
	 * Writes lines downward at spacing fontSize + 1, e.g. 7 for the 6-point hint; the returned
	 * width starts at xPos and grows to the widest line.
	 */
	private Rectangle printPriceInformation(float xPos, float yPos, Vector<String> lines, float fontSize) {
		final Rectangle value = new Rectangle();

		float requiredWidth = xPos;

		printingService.setFont(PLAIN_FONT.deriveFont(fontSize));

		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);

			printingService.writeTextAtPos(xPos, printingService.goDown(yPos, (fontSize + 1) * i),
					line);
			requiredWidth = Math.max(requiredWidth, printingService.getStringWidth(
					PLAIN_FONT.deriveFont(fontSize), line));
		}

		value.setXPos(xPos);
		value.setYPos(yPos);
		value.setWidth(requiredWidth);
		value.setHeight(lines.size() * (PLAIN_FONT.getFontSize() + 1));

		return value;
	}

	/**
	 * Centres each wrapped line across the header table width at 7 points (plain 9 - 2), stepping
	 * down 9 per line; the height is the distance from the first line's y to the y after the last.
	 */
	private Rectangle printPageHeaderTableBottomText(PageHeaderTablePositionsDto pageHeaderTablePositions, String text) {
		final Rectangle value = new Rectangle();

		value.setXPos(pageHeaderTablePositions.getStartXPos());
		value.setYPos(pageHeaderTablePositions.getTableBottomTextYPos());
		value.setWidth(pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getStartXPos());

		float fontSize = PLAIN_FONT.getFontSize() - 2;
		final SPFont font = PLAIN_FONT.deriveFont(fontSize);

		printingService.setFont(font);

		final Vector<String> wrappedStrings = printingService.wrap(text,
				pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getStartXPos(), font);
		float yPos = value.getTop();

		for (String line : wrappedStrings) {
			printingService.writeTextAtPos(pageHeaderTablePositions.getStartXPos(), yPos,
					pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getStartXPos(), line,
					font, FontAlign.CENTER);

			yPos = printingService.goDown(yPos, 9);
		}

		value.setHeight(Math.abs(value.getTop() - yPos));

		return value;
	}

	/**
	 * The background is drawn first, then titles, values and borders, so the gray fill stays
	 * beneath everything else.
	 */
	private void printSumTable(SumTableMainDto dto) {
		fillSumTableHeaderBackground(dto.getPositions(), HEADER_BACKGROUND_COLOR);
		printSumTableTitles(dto.getPositions(), dto.getTitles());
		printSumTableValues(dto.getPositions(), dto.getValues());
		printSumTableBorders(dto.getPositions());
	}

	/**
	 * Labels use H1 and values the plain font, each centred in its column. The quote id font is
	 * shrunk by sizeToUseToFitTextInSpace to fit its column less 2.5, since the id's length varies
	 * with its parts. The subject label is centred in bold, and the subject text is written
	 * left-aligned 5 after subjectX.
	 */
	private void printHeaderTableContent(
			final PageHeaderTablePositionsDto pageHeaderTablePositions,
			final PageHeaderTableValues pageHeaderTableValues) {
		printingService.writeTextAtPos(pageHeaderTablePositions.getStartXPos(),
				pageHeaderTablePositions.getFirstTextLineYPos(),
				pageHeaderTablePositions.getQuoteXPos() - pageHeaderTablePositions.getStartXPos(),
				pageHeaderTableValues.getClientIDTitle(), H1_FONT, FontAlign.CENTER);

		printingService.writeTextAtPos(pageHeaderTablePositions.getQuoteXPos(),
				pageHeaderTablePositions.getFirstTextLineYPos(),
				pageHeaderTablePositions.getDateXPos() - pageHeaderTablePositions.getQuoteXPos(),
				pageHeaderTableValues.getQuoteTitle(), H1_FONT, FontAlign.CENTER);

		printingService.writeTextAtPos(pageHeaderTablePositions.getDateXPos(),
				pageHeaderTablePositions.getFirstTextLineYPos(),
				pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getDateXPos(),
				pageHeaderTableValues.getQuoteDateTitle(), H1_FONT, FontAlign.CENTER);

		printingService.writeTextAtPos(pageHeaderTablePositions.getStartXPos(),
				pageHeaderTablePositions.getSecondTextLineYPos(),
				pageHeaderTablePositions.getQuoteXPos() - pageHeaderTablePositions.getStartXPos(),
				pageHeaderTableValues.getClientIDString(), PLAIN_FONT, FontAlign.CENTER);

		float optimalTextSize = printingService.sizeToUseToFitTextInSpace(
				PLAIN_FONT,
				pageHeaderTableValues.getQuoteID(),
				pageHeaderTablePositions.getDateXPos() - pageHeaderTablePositions.getQuoteXPos() - 2.5f);
		SPFont font = new SPFont(PLAIN_FONT.getWeight(), optimalTextSize);

		printingService.writeTextAtPos(pageHeaderTablePositions.getQuoteXPos(),
				pageHeaderTablePositions.getSecondTextLineYPos(),
				pageHeaderTablePositions.getDateXPos() - pageHeaderTablePositions.getQuoteXPos(),
				pageHeaderTableValues.getQuoteID(), font, FontAlign.CENTER);

		printingService.writeTextAtPos(pageHeaderTablePositions.getDateXPos(),
				pageHeaderTablePositions.getSecondTextLineYPos(),
				pageHeaderTablePositions.getEndXPos() - pageHeaderTablePositions.getDateXPos(),
				pageHeaderTableValues.getQuoteDate(), PLAIN_FONT, FontAlign.CENTER);

		printingService.setFont(BOLD_FONT);
		printingService.writeTextAtPos(pageHeaderTablePositions.getStartXPos(),
				pageHeaderTablePositions.getThirdTextLineYPos(),
				pageHeaderTablePositions.getSubjectXPos() - pageHeaderTablePositions.getStartXPos(),
				pageHeaderTableValues.getSubjectTitle(), BOLD_FONT, FontAlign.CENTER);
		printingService.writeTextAtPos(pageHeaderTablePositions.getSubjectXPos() + X_PADDING,
				pageHeaderTablePositions.getThirdTextLineYPos(),
				pageHeaderTableValues.getSubject());
	}

	/**
	 * The company frame is drawn after its text.
	 */
	private void printCompanyInformationBorders(Rectangle rectangle) {
		printingService.drawRect(rectangle);
	}

	/**
	 * The first line sits 9 + 5 below the block top and 5 in from its left; each further line is
	 * 11.5 lower (9 + 2.5), matching the height reserved in printCompanyInformation.
	 */
	private void printCompanyInformationContent(Rectangle rectangle, CompanyInformationDto companyInformation,
			float spaceBetweenLines) {
		printingService.setFont(PLAIN_FONT);
		float textYPos = printingService.goDown(rectangle.getTop(), PLAIN_FONT.getFontSize(), Y_PADDING);
		float textXPos = rectangle.getXPos() + X_PADDING;
		printingService.writeTextAtPos(textXPos, textYPos,
				companyInformation.getName());

		textYPos = printingService.goDown(textYPos, PLAIN_FONT.getFontSize() + spaceBetweenLines);
		printingService.writeTextAtPos(textXPos, textYPos,
				companyInformation.getAddress());

		textYPos = printingService.goDown(textYPos, PLAIN_FONT.getFontSize() + spaceBetweenLines);
		printingService.writeTextAtPos(textXPos, textYPos,
				companyInformation.getCity());

		textYPos = printingService.goDown(textYPos, PLAIN_FONT.getFontSize() + spaceBetweenLines);
		printingService.writeTextAtPos(textXPos, textYPos,
				companyInformation.getCountry());
	}

	/**
	 * Each title is centred in BOLD_FONT between its column's left edge and the next column's
	 * edge.
	 */
	private void printMainTableHeaderContent(MainTablePositions mainTablePositions,
			MainTableHeaderTitles headerTitles) {
		printingService.writeTextAtPos(mainTablePositions.getEanXPos(),
				mainTablePositions.getHeaderTextYPos(),
				mainTablePositions.getTitleXPos() - mainTablePositions.getEanXPos(), headerTitles.getEan(),
				BOLD_FONT, FontAlign.CENTER);

		printingService.writeTextAtPos(mainTablePositions.getTitleXPos(), mainTablePositions.getHeaderTextYPos(),
				mainTablePositions.getNeededQuantityXPos() - mainTablePositions.getTitleXPos(),
				headerTitles.getTitle(), BOLD_FONT,
				FontAlign.CENTER);

		printingService.writeTextAtPos(mainTablePositions.getNeededQuantityXPos(),
				mainTablePositions.getHeaderTextYPos(),
				mainTablePositions.getUnitPriceXPos() - mainTablePositions.getNeededQuantityXPos(),
				headerTitles.getQuantity(), BOLD_FONT,
				FontAlign.CENTER);

		printingService.writeTextAtPos(mainTablePositions.getUnitPriceXPos(),
				mainTablePositions.getHeaderTextYPos(),
				mainTablePositions.getPriceXPos() - mainTablePositions.getUnitPriceXPos(),
				headerTitles.getUnitPrice(),
				BOLD_FONT, FontAlign.CENTER);

		printingService.writeTextAtPos(mainTablePositions.getPriceXPos(),
				mainTablePositions.getHeaderTextYPos(),
				mainTablePositions.getTableEndXPos() - mainTablePositions.getPriceXPos(),
				headerTitles.getPrice(),
				BOLD_FONT, FontAlign.CENTER);
	}

	private void fillMainTableHeaderBackground(MainTablePositions mainTablePositions, Color fillColor) {
		printingService.fillRect(
				new Rectangle(mainTablePositions.getTableStartXPos(), mainTablePositions.getHeaderOverlineYPos(),
						mainTablePositions.getTableEndXPos() - mainTablePositions.getTableStartXPos(),
						Math.abs(mainTablePositions.getHeaderOverlineYPos()
								- mainTablePositions.getHeaderUnderlineYPos())),
				fillColor);
	}

	/**
	 * EAN and title are left-aligned, the title 5 in from its column, while quantity, unit price
	 * and price are right-aligned against a point 5 before their column's right edge. The call at
	 * the end tells the service that this page has printed an entry.
	 */
	private void printMainTableRowContent(MainTablePositions mainTablePositions,
			CatalogEntryVectorDto entry, float textYPos) {
		printingService.setFont(PLAIN_FONT);

		printCellContent(textYPos, entry.getEanStringVector(), mainTablePositions.getEanXPos(), false, PLAIN_FONT);
		printCellContent(textYPos, entry.getTitleStringVector(), mainTablePositions.getTitleXPos() + X_PADDING, false,
				PLAIN_FONT);
		printCellContent(textYPos, entry.getQuantityStringVector(), mainTablePositions.getUnitPriceXPos() - X_PADDING, true,
				PLAIN_FONT);
		printCellContent(textYPos, entry.getUnitPriceStringVector(), mainTablePositions.getPriceXPos() - X_PADDING, true,
				PLAIN_FONT);
		printCellContent(textYPos, entry.getPriceStringVector(), mainTablePositions.getTableEndXPos() - X_PADDING,
				true, PLAIN_FONT);

		printingService.setHasThisPagePrintedAnEntry(true);
	}

	/**
	 * Wrapped lines of one cell go down by the font size each, starting at textYPos; with
	 * isBoundToRight, each line's start x comes from AlignUtils given its measured width and
	 * cellXPos.
	 */
	private void printCellContent(float textYPos, Vector<String> content,
			float cellXPos, boolean isBoundToRight, SPFont font) {
		for (int i = 0; i < content.size(); i++) {
			float xPos = cellXPos;

			String value = content.get(i);

			if (isBoundToRight) {
				xPos = AlignUtils.getRightAlignStartPoint(
						printingService.getStringWidth(font, value), cellXPos);
			}

			printingService.writeTextAtPos(xPos,
					printingService.goDown(textYPos, i * font.getFontSize()), value);
		}
	}

	/**
	 * Draws the five cells of one row as rectangles anchored at endHeight with the absolute height
	 * difference, so the argument order does not change the size; printMainTableRows passes the
	 * row top as endHeight and the header passes its overline.
	 */
	private void printMainTableRowBorders(MainTablePositions mainTablePositions, float startHeight, float endHeight) {
		printingService.drawRect(new Rectangle(
				mainTablePositions.getTableStartXPos(),
				endHeight,
				mainTablePositions.getTitleXPos() - mainTablePositions.getTableStartXPos(),
				Math.abs(endHeight - startHeight)));

		printingService.drawRect(new Rectangle(
				mainTablePositions.getTitleXPos(),
				endHeight,
				mainTablePositions.getNeededQuantityXPos() - mainTablePositions.getTitleXPos(),
				Math.abs(endHeight - startHeight)));

		printingService.drawRect(new Rectangle(
				mainTablePositions.getNeededQuantityXPos(),
				endHeight,
				mainTablePositions.getUnitPriceXPos() - mainTablePositions.getNeededQuantityXPos(),
				Math.abs(endHeight - startHeight)));

		printingService.drawRect(new Rectangle(
				mainTablePositions.getUnitPriceXPos(),
				endHeight,
				mainTablePositions.getPriceXPos() - mainTablePositions.getUnitPriceXPos(),
				Math.abs(endHeight - startHeight)));

		printingService.drawRect(new Rectangle(
				mainTablePositions.getPriceXPos(),
				endHeight,
				mainTablePositions.getTableEndXPos() - mainTablePositions.getPriceXPos(),
				Math.abs(endHeight - startHeight)));
	}

	/**
	 * The gray fill covers only the header row, from the table's top to the middle rule.
	 */
	private void fillSumTableHeaderBackground(SumTablePositions sumTablePositions, Color color) {
		printingService.fillRect(
				new Rectangle(sumTablePositions.getTableStartXPos(), sumTablePositions.getTableStartYPos(),
						sumTablePositions.getTableEndXPos() - sumTablePositions.getTableStartXPos(),
						Math.abs(sumTablePositions.getTableStartYPos() - sumTablePositions.getTableMiddleLineYPos())),
				color);
	}

	/**
	 * One font derived from BOLD_FONT is resized with setSize for each column, so each title
	 * shrinks to its own column's width; the code title is written in its width minus 5, the
	 * others in the full width.
	 */
	private void printSumTableTitles(SumTablePositions sumTablePositions, SumTableTitles sumTableTitles) {
		SPFont font = BOLD_FONT.deriveFont(printingService.sizeToUseToFitTextInSpace(
				BOLD_FONT,
				sumTableTitles.getVatCodeTitle(),
				sumTablePositions.getVatRateXPos() - sumTablePositions.getVatCodeXPos()));

		printingService.writeTextAtPos(sumTablePositions.getVatCodeXPos(), sumTablePositions.getFirstLineYPos(),
				sumTablePositions.getVatRateXPos() - sumTablePositions.getVatCodeXPos() - X_PADDING,
				sumTableTitles.getVatCodeTitle(),
				font, FontAlign.CENTER);

		font.setSize(printingService.sizeToUseToFitTextInSpace(
				BOLD_FONT,
				sumTableTitles.getVatRateTitle(),
				sumTablePositions.getPriceWithoutVatXPos() - sumTablePositions.getVatRateXPos()));

		printingService.writeTextAtPos(sumTablePositions.getVatRateXPos(), sumTablePositions.getFirstLineYPos(),
				sumTablePositions.getPriceWithoutVatXPos() - sumTablePositions.getVatRateXPos(),
				sumTableTitles.getVatRateTitle(),
				font, FontAlign.CENTER);

		font.setSize(printingService.sizeToUseToFitTextInSpace(
				BOLD_FONT,
				sumTableTitles.getPriceWithoutVatTitle(),
				sumTablePositions.getVatXPos() - sumTablePositions.getPriceWithoutVatXPos()));

		printingService.writeTextAtPos(sumTablePositions.getPriceWithoutVatXPos(), sumTablePositions.getFirstLineYPos(),
				sumTablePositions.getVatXPos() - sumTablePositions.getPriceWithoutVatXPos(),
				sumTableTitles.getPriceWithoutVatTitle(),
				font, FontAlign.CENTER);

		font.setSize(printingService.sizeToUseToFitTextInSpace(
				BOLD_FONT,
				sumTableTitles.getVatTitle(),
				sumTablePositions.getPriceWithVatXPos() - sumTablePositions.getVatXPos()));

		printingService.writeTextAtPos(sumTablePositions.getVatXPos(), sumTablePositions.getFirstLineYPos(),
				sumTablePositions.getPriceWithVatXPos() - sumTablePositions.getVatXPos(),
				sumTableTitles.getVatTitle(),
				font, FontAlign.CENTER);

		font.setSize(printingService.sizeToUseToFitTextInSpace(
				BOLD_FONT,
				sumTableTitles.getPriceWithVatTitle(),
				sumTablePositions.getTableEndXPos() - sumTablePositions.getPriceWithVatXPos()));

		printingService.writeTextAtPos(sumTablePositions.getPriceWithVatXPos(), sumTablePositions.getFirstLineYPos(),
				sumTablePositions.getTableEndXPos() - sumTablePositions.getPriceWithVatXPos(),
				sumTableTitles.getPriceWithVatTitle(),
				font, FontAlign.CENTER);
	}

	/**
	 * Values are written at 7 points on the second row, 5 inside their columns, except the code,
	 * which starts at its column edge.
	 */
	private void printSumTableValues(SumTablePositions sumTablePositions, SumTableValues sumTableValues) {
		printingService.setFont(PLAIN_FONT.deriveFont(PLAIN_FONT.getFontSize() - 2));
		printingService.writeTextAtPos(sumTablePositions.getVatCodeXPos(), sumTablePositions.getSecondLineYPos(),
				sumTableValues.getVatCode());

		printingService.writeTextAtPos(sumTablePositions.getVatRateXPos() + X_PADDING,
				sumTablePositions.getSecondLineYPos(), sumTableValues.getVatRate());

		printingService.writeTextAtPos(sumTablePositions.getPriceWithoutVatXPos() + X_PADDING,
				sumTablePositions.getSecondLineYPos(), sumTableValues.getPriceWithoutVat());

		printingService.writeTextAtPos(sumTablePositions.getVatXPos() + X_PADDING,
				sumTablePositions.getSecondLineYPos(), sumTableValues.getVat());

		printingService.writeTextAtPos(sumTablePositions.getPriceWithVatXPos() + X_PADDING,
				sumTablePositions.getSecondLineYPos(), sumTableValues.getPriceWithVat());
	}

	/**
	 * The two rows differ in height, 13 (8 + 5) and 12 (7 + 5) with the fixed offsets, so each
	 * gets its own pass over the five cells.
	 */
	private void printSumTableBorders(SumTablePositions sumTablePositions) {
		float firstRowHeight = Math.abs(sumTablePositions.getTableStartYPos() - sumTablePositions.getTableMiddleLineYPos());
		float secondRowHeight = Math.abs(sumTablePositions.getTableMiddleLineYPos() - sumTablePositions.getTableEndYPos());

		printSumTableRowBorders(sumTablePositions, firstRowHeight, sumTablePositions.getTableStartYPos());
		printSumTableRowBorders(sumTablePositions, secondRowHeight, sumTablePositions.getTableMiddleLineYPos());
	}

	/**
	 * Each row is five rectangles: code, rate, price without VAT, VAT and price with VAT, from
	 * left to right.
	 */
	private void printSumTableRowBorders(SumTablePositions sumTablePositions, float height, float startYPos) {
		printingService.setLineColor(Color.BLACK);

		printingService.drawRect(new Rectangle(sumTablePositions.getTableStartXPos(), startYPos,
				sumTablePositions.getVatRateXPos() - sumTablePositions.getTableStartXPos(), height));

		printingService.drawRect(new Rectangle(sumTablePositions.getVatRateXPos(),
				startYPos,
				sumTablePositions.getPriceWithoutVatXPos() - sumTablePositions.getVatRateXPos(), height));

		printingService.drawRect(new Rectangle(sumTablePositions.getPriceWithoutVatXPos(),
				startYPos,
				sumTablePositions.getVatXPos() - sumTablePositions.getPriceWithoutVatXPos(), height));

		printingService.drawRect(new Rectangle(sumTablePositions.getVatXPos(),
				startYPos,
				sumTablePositions.getPriceWithVatXPos() - sumTablePositions.getVatXPos(), height));

		printingService.drawRect(new Rectangle(sumTablePositions.getPriceWithVatXPos(),
				startYPos,
				sumTablePositions.getTableEndXPos() - sumTablePositions.getPriceWithVatXPos(), height));
	}

	/**
	 * Writes three label and amount lines at bold 11 (9 + 2), 11 apart, starting 5 + 11 below the
	 * table end. Amounts are right-aligned at the table's right end, and labels are right-aligned
	 * against a shared x 5 left of the widest amount, so every label ends at the same column. The
	 * returned box starts at the leftmost label.
	 */
	private Rectangle printSumTableBottomText(SumTablePositions sumTablePositions, SumTableTitles sumTableTitles,
			SumTableValues sumTableValues) {
		final Rectangle value = new Rectangle();

		float textSize = BOLD_FONT.getFontSize() + 2;
		final SPFont font = BOLD_FONT.deriveFont(textSize);
		printingService.setFont(font);

		value.setYPos(printingService.goDown(sumTablePositions.getTableEndYPos(), Y_PADDING, textSize));

		float firstYPosition = printingService.goDown(value.getTop(), textSize);
		float secondYPosition = printingService.goDown(firstYPosition, textSize);
		float thirdYPosition = printingService.goDown(firstYPosition, textSize * 2);

		float priceWithoutVatWidth = printingService.getStringWidth(
				font, sumTableValues.getPriceWithoutVat());
		float vatWidth = printingService.getStringWidth(
				font, sumTableValues.getVat());
		float priceWithVatWidth = printingService.getStringWidth(
				font, sumTableValues.getPriceWithVat());

		// The widest of the three amounts sets the shared label boundary, e.g. widths 40, 30 and
		// 45 put it 45 + 5 left of the table end.
		float maxPriceWidth = Math.max(Math.max(priceWithoutVatWidth, vatWidth), priceWithVatWidth);

		float commonBlockXPos = sumTablePositions.getTableEndXPos() - maxPriceWidth - X_PADDING;

		float priceWithoutVatTitleXPos = AlignUtils.getRightAlignStartPoint(
				printingService.getStringWidth(font, sumTableTitles.getPriceWithoutVatUnderTableTitle()),
				commonBlockXPos);

		float vatTitleXPos = AlignUtils.getRightAlignStartPoint(
				printingService.getStringWidth(font, sumTableTitles.getVatPriceUnderTableTitle()),
				commonBlockXPos);

		float priceWithVatTitleXPos = AlignUtils.getRightAlignStartPoint(
				printingService.getStringWidth(font, sumTableTitles.getPriceWithVatUnderTableTitle()),
				commonBlockXPos);

		printingService.writeTextAtPos(priceWithoutVatTitleXPos, firstYPosition,
				sumTableTitles.getPriceWithoutVatUnderTableTitle());
		printingService.writeTextAtPos(vatTitleXPos, secondYPosition,
				sumTableTitles.getVatPriceUnderTableTitle());
		printingService.writeTextAtPos(priceWithVatTitleXPos, thirdYPosition,
				sumTableTitles.getPriceWithVatUnderTableTitle());

		printingService.writeTextAtPos(sumTablePositions.getTableEndXPos(), firstYPosition, 0,
				sumTableValues.getPriceWithoutVat(), font,
				FontAlign.RIGHT);
		printingService.writeTextAtPos(sumTablePositions.getTableEndXPos(), secondYPosition, 0,
				formatPrice(sumTableValues.getVatPrice()), font,
				FontAlign.RIGHT);
		printingService.writeTextAtPos(sumTablePositions.getTableEndXPos(), thirdYPosition, 0,
				sumTableValues.getPriceWithVat(), font,
				FontAlign.RIGHT);

		value.setXPos(
				Math.min(Math.min(priceWithoutVatTitleXPos, vatTitleXPos), priceWithVatTitleXPos));
		value.setWidth(sumTablePositions.getTableEndXPos() - value.getXPos());

		value.setHeight(value.getTop() - thirdYPosition);

		return value;
	}
}
