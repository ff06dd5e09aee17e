/*
 * Sends the catalog quote to a printer: print(dto) starts the inherited job, and the printing
 * framework then calls print(Graphics, PageFormat, pageIndex) per page, which stores the graphics,
 * format and index and runs the page callback. All drawing goes straight to the stored Graphics,
 * whose y axis grows downward from 0 at the top, so the position helpers are mirrored relative to
 * the PDF implementation. Fonts are loaded lazily in initPage, which needs a page call in
 * progress.
 */
package lib.common.catalogQuote;

import de.lorvatra.io.Logger;
import de.lorvatra.print.SimplePrinting;
import de.lorvatra.wuic.GlobalInWuicStd;
import de.lorvatra.wuic.Rectangle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import lib.common.Global;
import lib.common.catalogQuote.dto.CatalogQuoteExportDto;
import lib.wui.FontWeight;
import lib.wui.GlobalInWui;
import lib.wui.SPFont;

public class CatalogQuoteExportServicePrinterImpl extends SimplePrinting
		implements CatalogQuoteExportService, ImageObserver
{
	private Font boldFont;
	private Font plainFont;
	private Graphics currentGraphics;
	private PageFormat currentPageFormat;
	private PrintPageCallback printPageCallback;
	/**
	 * Snapshot of unprinted entries taken the first time a page index is seen; further calls for
	 * the same index reuse it.
	 */
	private final List<CatalogQuoteExportDto.CatalogEntry> remainingBooksForCurrentPageIndex = new ArrayList<>();
	/**
	 * Starts at -1 so the first page index, 0, differs and triggers a fresh snapshot.
	 */
	private int lastPageIndex = -1;
	private int currentPageIndex;

	public CatalogQuoteExportServicePrinterImpl()
	{
		super();
		setLeftPrintStart( 30 );
		setTopPrintStart( 20 );
	}

	@Override
	public int print( final Graphics graphics, final PageFormat pageFormat, final int pageIndex )
			throws PrinterException
	{
		currentGraphics = graphics;
		currentPageFormat = pageFormat;
		currentPageIndex = pageIndex;
		return handleResult( printPageCallback.printPage() );
	}

	@Override
	public List<CatalogQuoteExportDto.CatalogEntry> getRemainingBooks(
			final CatalogQuoteExportDto exportDto, final int currentPageIndex )
	{
		List<CatalogQuoteExportDto.CatalogEntry> result = new ArrayList<>();
		// The AWT printing framework can render one page index more than once, and the callback
		// marks entries printed on the first pass; reusing the snapshot lets a repeat pass lay out
		// the same entries. With entries A to D and A, B drawn on page 0, a second call for page 0
		// still yields A to D, and page 1 yields C, D.
		if ( this.lastPageIndex != currentPageIndex )
		{
			result.addAll(
					exportDto.getCatalogEntries().stream()
							.filter( bookItem -> !bookItem.isEntryPrinted() )
							.collect( Collectors.toList() )
						 );
			remainingBooksForCurrentPageIndex.clear();
			remainingBooksForCurrentPageIndex.addAll( result );
			this.lastPageIndex = currentPageIndex;
		}
		else
		{
			result.addAll( remainingBooksForCurrentPageIndex );
		}
		return result;
	}

	@Override
	public void setHasThisPagePrintedAnEntry( final boolean hasThisPagePrintedAnEntry )
	{
		// Nothing to do here.
	}

	@Override
	public void setFont( final SPFont font )
	{
		currentGraphics.setFont( getAwtFont( font ) );
	}

	@Override
	public float sizeToUseToFitTextInSpace( final SPFont font, final String text, final float width )
	{
		setFont( font );
		// The requested font is set first so the graphics handed to the inherited search carry it;
		// that font stays set afterwards.
		return fontToUseToFitTextInSpace( currentGraphics, text, width ).getSize();
	}

	private Font getAwtFont( final SPFont font )
	{
		// Derives the requested size from the 9 pt base fonts, which are null until initPage has
		// run.
		return font.getWeight() == FontWeight.REGULAR ?
				plainFont.deriveFont( font.getFontSize() ) :
				boldFont.deriveFont( font.getFontSize() )
				;
	}

	@Override
	public void writeTextAtPos( final float xPos, final float yPos, final String text )
	{
		// Coordinates are truncated to whole units, e.g. 12.9 becomes 12; y is the text baseline
		// as in Graphics.drawString.
		currentGraphics.drawString( text, Float.valueOf( xPos ).intValue(), Float.valueOf( yPos ).intValue() );
	}

	@Override
	public void drawRect( final Rectangle rect )
	{
		currentGraphics.drawRect(
				Float.valueOf( rect.getLeft() ).intValue(),
				Float.valueOf( rect.getTop() ).intValue(),
				Float.valueOf( rect.getWidth() ).intValue(),
				Float.valueOf( rect.getHeight() ).intValue()
								);
	}

	@Override
	public void setLineColor( final Color color )
	{
		currentGraphics.setColor( color );
	}

	@Override
	public Vector<String> wrap( final String longText, final float width, final SPFont spFont )
	{
		setFont( spFont );
		return wrap( longText, currentGraphics, Float.valueOf( width ).intValue() );
	}

	@Override
	public void fillRect( final Rectangle rect, final Color color )
	{
		// Saves and restores the previous color, so a fill does not change the line color set by
		// setLineColor.
		Color actualColor = currentGraphics.getColor();
		currentGraphics.setColor( color );
		currentGraphics.fillRect(
				Float.valueOf( rect.getLeft() ).intValue(),
				Float.valueOf( rect.getTop() ).intValue(),
				Float.valueOf( rect.getWidth() ).intValue(),
				Float.valueOf( rect.getHeight() ).intValue()
								);
		currentGraphics.setColor( actualColor );
	}

	@Override
	public float getStringWidth( final SPFont font, final String text )
	{
		return currentGraphics.getFontMetrics( getAwtFont( font ) )
				.stringWidth( text );
	}

	@Override
	public float goDown( final float actualYPos, final float... offset )
	{
		float result = actualYPos;
		// Graphics y grows downward, so moving down adds each offset: goDown(100, 12, 4) gives
		// 116.
		for ( float toAdd : offset )
		{
			result += toAdd;
		}
		return result;
	}

	@Override
	public float goUp( final float actualYPos, final float... offset )
	{
		float result = actualYPos;
		for ( float toSubtract : offset )
		{
			result -= toSubtract;
		}
		return result;
	}

	@Override
	public boolean isBelow( final float actualYPos, final float borderYPos )
	{
		// Below means a larger y here, e.g. isBelow(60, 50) is true.
		return actualYPos > borderYPos;
	}

	@Override
	public boolean isAbove( final float actualYPos, final float borderYPos )
	{
		return actualYPos < borderYPos;
	}

	@Override
	public float getPageTopYPos()
	{
		return 0;
	}

	@Override
	public Vector<String> wrap( final String longText, final float width )
	{
		// Measures with whatever font is currently set on the graphics.
		return wrap( longText, currentGraphics, Float.valueOf( width ).intValue() );
	}

	@Override
	public void initPage()
	{
		// Fonts are created once per instance and reused on later pages.
		if ( plainFont == null )
		{
			try
			{
				plainFont = Font.createFont(
						Font.TRUETYPE_FONT, Global.getInstance().getFiraSansFontFile( FontWeight.REGULAR )
										   ).deriveFont( 9.0F );
				boldFont = Font.createFont(
						Font.TRUETYPE_FONT, Global.getInstance().getFiraSansFontFile( FontWeight.BOLD )
										  ).deriveFont( 9.0F );
			}
			catch ( Exception e )
			{
				Logger.getInstance()
						.error(
								getClass(),
								"Something went wrong when getting the correct font for the catalog quote." +
								" Getting the default one."
							  );
				// The fallback takes the name of the graphics' current font at size 9, which needs
				// currentGraphics from a running page call.
				plainFont = new Font(
						currentGraphics.getFont().getFontName(), Font.PLAIN, Float
						.valueOf( 9.0F ).intValue()
				);
				boldFont = new Font(
						currentGraphics.getFont().getFontName(), Font.BOLD, Float
						.valueOf( 9.0F ).intValue()
				);
			}
		}
	}

	@Override
	public int getCurrentPageIndex()
	{
		return currentPageIndex;
	}

	@Override
	public void setPrintPageCallback( final PrintPageCallback printPageCallback )
	{
		this.printPageCallback = printPageCallback;
	}

	@Override
	public float getPageWidth()
	{
		// Truncates to whole points, e.g. 595.3 becomes 595.
		return Double.valueOf( currentPageFormat.getWidth() ).intValue();
	}

	@Override
	public float getPageHeight()
	{
		return Double.valueOf( currentPageFormat.getHeight() ).intValue();
	}

	public int handleResult( final PagePrintingResult result )
	{
		// NO_MORE_ENTRY and FAILED both end the job with NO_SUCH_PAGE.
		return result == PagePrintingResult.GO_NEXT_PAGE ?
				PAGE_EXISTS :
				NO_SUCH_PAGE;
	}

	@Override
	public ImageIcon printImage( final float x, final float y, final float width, final File image )
	{
		ImageIcon imageIcon = GlobalInWuicStd.getImageResource().getImageIcon( image.getName() );
		// Keeps the aspect ratio, so a 200×100 icon drawn 50 wide is 25 high; y is used directly
		// as the top edge because y grows downward here.
		float xRatio = width / imageIcon.getIconWidth();
		float originalHeight = imageIcon.getIconHeight();
		float calculatedHeight = xRatio * originalHeight;
		currentGraphics.drawImage(
				imageIcon.getImage(),
				Float.valueOf( x ).intValue(),
				Float.valueOf( y ).intValue(),
				Float.valueOf( width ).intValue(),
				Float.valueOf( calculatedHeight ).intValue(),
				this
								 );
		return imageIcon;
	}

	@Override
	public String print( final CatalogQuoteExportDto catalogQuoteExportDto )
	{
		String title = GlobalInWui.getInstance().getAppResStr( "CatalogOrder_Title" );
		// The title goes to the inherited print method, and the success message is returned once
		// that call returns.
		print( title );
		return GlobalInWui.getInstance().getAppResStr( "CatalogQuote_Order_Printer_success_message" );
	}

	@Override
	public boolean imageUpdate( final Image img, final int infoflags, final int x, final int y, final int width,
								final int height )
	{
		return false;
	}
}
