/*
 * Declares the drawing and layout operations a catalog quote layout uses, so one page-drawing
 * callback can target either a PDF file or a printer. Position helpers such as goDown, isBelow and
 * getPageTopYPos hide which way the y axis grows. print runs the job by invoking the registered
 * PrintPageCallback.
 */
package lib.common.catalogQuote;

import de.lorvatra.wuic.Rectangle;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

import lib.common.AlignUtils;
import lib.common.FontAlign;
import lib.common.catalogQuote.dto.CatalogQuoteExportDto;
import lib.wui.SPFont;

public interface CatalogQuoteExportService
{
	/**
	 * Moves a y position by the sum of all offsets; each implementation picks the sign, so callers
	 * never add or subtract y values themselves.
	 */
	float goDown( float actualYPos, float... offset );

	float goUp( float actualYPos, float... offset );

	boolean isBelow( float actualYPos, float borderYPos );

	boolean isAbove( float actualYPos, float borderYPos );

	float getPageTopYPos();

	Vector<String> wrap( String text, float width );

	Vector<String> wrap( String text, float width, SPFont font );

	float getStringWidth( SPFont font, String text );

	void writeTextAtPos( float xPos, float yPos, String text );

	default void writeTextAtPos( float xPos, float yPos, String text, SPFont font )
	{
		setFont( font );
		writeTextAtPos( xPos, yPos, text );
	}

	/**
	 * Picks the x start for the text inside the span from xPos to xPos + width, measuring it in
	 * the given font, which the four-argument overload then sets before drawing.
	 */
	default void writeTextAtPos(
			float xPos, float yPos, float width, String text, SPFont font, FontAlign fontAlign )
	{
		float startPoint = 0;
		switch ( fontAlign )
		{
			case LEFT:
				startPoint = xPos;
				break;
			case CENTER:
				startPoint = AlignUtils.getCenterAlignStartPoint(
						getStringWidth( font, text ), xPos, width
																);
				break;
			case RIGHT:
				startPoint = AlignUtils.getRightAlignStartPoint(
						getStringWidth( font, text ), xPos + width
															   );
				break;
			// A value outside these three cases leaves the start point at 0.
			default:
		}
		writeTextAtPos( startPoint, yPos, text, font );
	}

	void drawRect( Rectangle rect );

	void setLineColor( Color color );

	void fillRect( Rectangle bounds, Color color );

	ImageIcon printImage( float x, float y, float width, File file );

	String print( CatalogQuoteExportDto catalogQuoteExportDto );

	void initPage();

	int getCurrentPageIndex();

	void setPrintPageCallback( PrintPageCallback printPageCallback );

	float getPageWidth();

	float getPageHeight();

	void setFont( SPFont font );

	float sizeToUseToFitTextInSpace( SPFont font, String text, float maxWidth );

	List<CatalogQuoteExportDto.CatalogEntry> getRemainingBooks( CatalogQuoteExportDto catalogQuoteExportDto, final int currentPageIndex );

	/**
	 * Lets the page callback report that the current page received at least one entry.
	 */
	void setHasThisPagePrintedAnEntry( boolean hasThisPagePrintedAnEntry );
}
