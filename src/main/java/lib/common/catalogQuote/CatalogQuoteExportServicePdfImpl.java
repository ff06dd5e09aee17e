/*
 * Renders the catalog quote into an A4 PDF with PDFBox, saves it and mails the file. In print, the
 * registered callback draws each page through this class's methods onto the current content
 * stream, then endPage closes that stream and appends the page. The loop ends once every entry is
 * printed, a page prints nothing, or the callback reports anything but GO_NEXT_PAGE. Coordinates
 * follow PDF convention with the origin at the bottom left, so moving down lowers y.
 */
package lib.common.catalogQuote;

import de.lorvatra.io.Logger;
import de.lorvatra.wuic.GlobalInWuicStd;
import de.lorvatra.wuic.Rectangle;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import lib.common.Global;
import lib.common.NoSmtpServerFoundException;
import lib.common.PdfPrinting;
import lib.common.catalogQuote.dto.CatalogQuoteExportDto;
import lib.wui.FontWeight;
import lib.wui.GlobalInWui;
import lib.wui.SPFont;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class CatalogQuoteExportServicePdfImpl implements CatalogQuoteExportService, ImageObserver
{
	private static final PDRectangle PAGE_FORMAT = PDRectangle.A4;
	private final PdfPrinting pdfService;
	private final PdfPrinting printingService;
	private static final float PLAIN_PDF_FONT_SIZE = 9;
	public final PDFont PLAIN_PDF_FONT;
	public final PDFont BOLD_PDF_FONT;
	private final PDDocument document;
	private PDPage currentPage;
	private PDPageContentStream currentContentStream;
	private final File outputFile;
	/**
	 * Reset before each page and set by the callback through setHasThisPagePrintedAnEntry; print
	 * uses it to stop when a page stays empty.
	 */
	private boolean hasThisPagePrintedAnEntry;
	private final Color DEFAULT_NON_STROKING_COLOR = Color.BLACK;
	private PrintPageCallback printPageCallback;

	public CatalogQuoteExportServicePdfImpl()
	{
		document = new PDDocument();
		outputFile = new File(
				Global.getPerpustakaanUserDataDir() + File.separator + GlobalInWui.getInstance()
						.getAppResStr( "CatalogQuotePdf_FileName" ) + ".pdf"
		);
		pdfService = new PdfPrinting();
		printingService = new PdfPrinting();
		try
		{
			// Both fonts are embedded into this document; an unreadable font file aborts
			// construction with a RuntimeException.
			PLAIN_PDF_FONT = PDType0Font.load(
					document, Global.getInstance().getFiraSansFontFile( FontWeight.REGULAR )
											 );
			BOLD_PDF_FONT = PDType0Font.load(
					document, Global.getInstance().getFiraSansFontFile( FontWeight.BOLD )
											);
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}
	}

	@Override
	public String print( final CatalogQuoteExportDto exportDto )
	{
		try
		{
			PagePrintingResult result;
			// The callback must open its page through initPage before drawing, because endPage
			// closes currentContentStream and adds currentPage after every call.
			do
			{
				hasThisPagePrintedAnEntry = false;
				result = printPageCallback.printPage();
				endPage();
			}
			// Another page follows only while some entry is still unprinted, the page just
			// finished printed at least one entry, and the callback asked for GO_NEXT_PAGE.
			while ( !exportDto.getCatalogEntries().stream().allMatch( CatalogQuoteExportDto.CatalogEntry::isEntryPrinted )
					&& hasThisPagePrintedAnEntry && result == PagePrintingResult.GO_NEXT_PAGE );
			if ( result == PagePrintingResult.FAILED )
			{
				Logger.getInstance().error( getClass(), "Something went wrong when printing the catalog quote" );
				document.close();
				return GlobalInWui.getInstance().getAppResStr( "CatalogQuote_Order_error_message" );
			}
			// Reached when the last page printed no entry; the log message names this as the guard
			// against endless page generation, and the document is closed without being saved.
			if ( !hasThisPagePrintedAnEntry )
			{
				Logger.getInstance()
						.error(
								getClass(), "No catalog entry has been printed on the last page." +
											" The pdf creation has been stopped to avoid endless page generation."
							  );
				document.close();
				return GlobalInWui.getInstance().getAppResStr( "CatalogQuote_Order_error_message" );
			}
			document.save( outputFile );
			document.close();
			// When no mail server is configured, sendMail throws NoSmtpServerFoundException, which
			// the catch below wraps in a RuntimeException.
			if ( sendMail() )
			{
				return GlobalInWui.getInstance().getAppResStr( "CatalogQuote_Order_Mail_success_message" )
						.replace( "[address]", CatalogQuoteMailSender.getDefaultRecipient() );
			}
			return GlobalInWui.getInstance().getAppResStr( "CatalogQuote_Order_error_message" );
		}
		catch ( Exception e )
		{
			// The open page and the document are released before the failure is passed on.
			IOUtils.closeQuietly( currentContentStream );
			IOUtils.closeQuietly( document );
			throw new RuntimeException( e );
		}
	}

	private boolean sendMail() throws NoSmtpServerFoundException
	{
		return new CatalogQuoteMailSender().sendMail( outputFile );
	}

	@Override
	public float getStringWidth( final SPFont font, final String text )
	{
		return pdfService.getStringWidth( getPdFont( font ), font.getFontSize(), text );
	}

	@Override
	public float goDown( final float actualYPos, final float... offset )
	{
		// PDF y grows upward, so moving down subtracts every offset: goDown(800, 12, 4) gives 784.
		float result = actualYPos;
		for ( float toSubtract : offset )
		{
			result -= toSubtract;
		}
		return result;
	}

	@Override
	public float goUp( final float actualYPos, final float... offset )
	{
		float result = actualYPos;
		for ( float toAdd : offset )
		{
			result += toAdd;
		}
		return result;
	}

	@Override
	public boolean isBelow( final float actualYPos, final float borderYPos )
	{
		// Below means a smaller y in PDF space, e.g. isBelow(40, 50) is true.
		return actualYPos < borderYPos;
	}

	@Override
	public boolean isAbove( final float actualYPos, final float borderYPos )
	{
		return actualYPos > borderYPos;
	}

	@Override
	public float getPageTopYPos()
	{
		// The top edge of an A4 page in points, since the PDF origin is at the bottom.
		return PAGE_FORMAT.getHeight();
	}

	@Override
	public Vector<String> wrap( final String longText, final float width )
	{
		// Measures with the plain font at the fixed size 9, whatever font was set earlier.
		return pdfService.wrap( longText, width, PLAIN_PDF_FONT, PLAIN_PDF_FONT_SIZE );
	}

	@Override
	public void initPage()
	{
		newPage();
	}

	@Override
	public void setPrintPageCallback( final PrintPageCallback printPageCallback )
	{
		this.printPageCallback = printPageCallback;
	}

	@Override
	public float getPageWidth()
	{
		return PAGE_FORMAT.getWidth();
	}

	@Override
	public float getPageHeight()
	{
		return PAGE_FORMAT.getHeight();
	}

	/**
	 * Creates the page and its content stream only; the page joins the document in endPage, after
	 * the callback has drawn on it.
	 */
	private void newPage()
	{
		try
		{
			currentPage = new PDPage( PAGE_FORMAT );
			currentContentStream = new PDPageContentStream( document, currentPage );
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}
	}

	private void endPage()
	{
		try
		{
			currentContentStream.close();
			document.addPage( currentPage );
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}
	}

	@Override
	public int getCurrentPageIndex()
	{
		// Pages are added only in endPage, so while the callback draws, this equals the zero-based
		// index of the page in progress: 0 on the first page.
		return document.getNumberOfPages();
	}

	@Override
	public ImageIcon printImage( final float x, final float y, final float width, final File image )
	{
		ImageIcon imageIcon = GlobalInWuicStd.getInstanceStd().getImageIcon( image.getName() );
		// Scales the height by the same factor as the width to keep the aspect ratio: a 200×100
		// icon drawn 50 wide gets height 25.
		float xRatio = width / imageIcon.getIconWidth();
		float originalHeight = imageIcon.getIconHeight();
		float calculatedHeight = xRatio * originalHeight;

		try
		{
			// y is taken as the image's top edge; PDFBox places images by their bottom-left
			// corner, hence y - calculatedHeight.
			currentContentStream.drawImage(
					PDImageXObject.createFromFile( image.getPath(), document ), x, y - calculatedHeight,
					width, calculatedHeight
										  );
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}
		return imageIcon;
	}

	@Override
	public void setFont( final SPFont font )
	{
		try
		{
			currentContentStream.setFont( getPdFont( font ), font.getFontSize() );
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}
	}

	@Override
	public float sizeToUseToFitTextInSpace( final SPFont font, final String text, final float width )
	{
		return pdfService.sizeToUseToFitTextInSpace( getPdFont( font ), font.getFontSize(), text, width );
	}

	@Override
	public void writeTextAtPos( float xPos, float yPos, String text )
	{
		try
		{
			currentContentStream.moveTo( 0, 0 );
			currentContentStream.beginText();
			// Inside a fresh text block this offset is the baseline start at xPos, yPos in page
			// coordinates.
			currentContentStream.newLineAtOffset( xPos, yPos );
			currentContentStream.showText( text );
			currentContentStream.endText();
		}
		catch ( Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	@Override
	public Vector<String> wrap( final String longText, final float width, final SPFont font )
	{
		return printingService.wrap( longText, width, getPdFont( font ), font.getFontSize() );
	}

	private PDFont getPdFont( final SPFont font )
	{
		// Any weight other than REGULAR maps to the bold font.
		return font.getWeight() == FontWeight.REGULAR ?
				PLAIN_PDF_FONT : BOLD_PDF_FONT;
	}

	@Override
	public void drawRect( final Rectangle rect )
	{
		try
		{
			// The negative height makes the rectangle extend downward from its top: top 800 with
			// height 20 covers y 780 to 800.
			currentContentStream.addRect( rect.getXPos(), rect.getTop(), rect.getWidth(), rect.getHeight() * -1 );
			currentContentStream.stroke();
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}
	}

	@Override
	public void setLineColor( final Color color )
	{
		try
		{
			currentContentStream.setStrokingColor( color );
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}
	}

	@Override
	public void fillRect( final Rectangle rect, final Color color )
	{
		try
		{
			currentContentStream.setNonStrokingColor( color );
			currentContentStream.addRect( rect.getXPos(), rect.getTop(), rect.getWidth(), rect.getHeight() * -1 );
			currentContentStream.fill();
			// Restores black fill, which PDF text also uses, so later text is not drawn in the
			// fill color.
			currentContentStream.setNonStrokingColor( DEFAULT_NON_STROKING_COLOR );
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}
	}

	@Override
	public List<CatalogQuoteExportDto.CatalogEntry> getRemainingBooks(
			final CatalogQuoteExportDto exportDto, final int currentPageIndex )
	{
		// The result depends only on the entries' printed flags, so it shrinks as the callback
		// marks entries printed.
		return exportDto.getCatalogEntries().stream()
				.filter( bookItem -> !bookItem.isEntryPrinted() )
				.collect( Collectors.toList() );
	}

	@Override
	public void setHasThisPagePrintedAnEntry( final boolean hasThisPagePrintedAnEntry )
	{
		this.hasThisPagePrintedAnEntry = hasThisPagePrintedAnEntry;
	}

	@Override
	public boolean imageUpdate( final Image img, final int infoflags, final int x, final int y, final int width,
								final int height )
	{
		// Returning false tells AWT that no further image updates are wanted.
		return false;
	}
}
