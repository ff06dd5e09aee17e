/*
 * Holds a set of float coordinates for a table layout as plain mutable fields, each with one
 * getter and one setter and no logic between them. Nothing is computed or checked here: whoever
 * fills the object decides every value, and readers get back exactly what was last set. A fresh
 * instance has every coordinate at 0.0f, so reading a value before it is set returns zero rather
 * than failing.
 */
package lib.common.catalogQuote.dto.mainTable;

/** To make the positions in mainTable manageable. */
public class MainTablePositions
{
    /**
     * Column coordinates along x; the class enforces no order among them, so a start lying right
     * of its end is stored as given.
     */
    private float eanXPos;
    private float tableStartXPos;
    private float tableEndXPos;
    private float titleXPos;
    private float priceXPos;
    private float unitPriceXPos;
    private float neededQuantityXPos;
    /**
     * Vertical limit and header line positions, each stored on its own; keeping them consistent
     * with one another, such as the overline above the text, falls to the caller.
     */
    private float maxYForTable;
    private float headerUnderlineYPos;
    private float headerTextYPos;
    private float headerOverlineYPos;

    /**
     * Leaves every field at the Java default of 0.0f; no constructor takes values, so each
     * coordinate is set with its own call.
     */
    public MainTablePositions()
    { }

    public float getEanXPos()
    {
        return eanXPos;
    }

    public void setEanXPos(float eanXPos)
    {
        this.eanXPos = eanXPos;
    }

    public float getTableStartXPos()
    {
        return tableStartXPos;
    }

    public void setTableStartXPos(float tableStartXPos)
    {
        this.tableStartXPos = tableStartXPos;
    }

    public float getTableEndXPos()
    {
        return tableEndXPos;
    }

    public void setTableEndXPos(float tableEndXPos)
    {
        this.tableEndXPos = tableEndXPos;
    }

    public float getTitleXPos()
    {
        return titleXPos;
    }

    public void setTitleXPos(float titleXPos)
    {
        this.titleXPos = titleXPos;
    }

    public float getPriceXPos()
    {
        return priceXPos;
    }

    public void setPriceXPos(float priceXPos)
    {
        this.priceXPos = priceXPos;
    }

    public float getUnitPriceXPos()
    {
        return unitPriceXPos;
    }

    public void setUnitPriceXPos(float unitPriceXPos)
    {
        this.unitPriceXPos = unitPriceXPos;
    }

    public float getNeededQuantityXPos()
    {
        return neededQuantityXPos;
    }

    public void setNeededQuantityXPos(float neededQuantityXPos)
    {
        this.neededQuantityXPos = neededQuantityXPos;
    }

    public float getMaxYForTable()
    {
        return maxYForTable;
    }

    /**
     * Accepts any float, negative values or NaN included, without validation.
     */
    public void setMaxYForTable(float maxYForTable)
    {
        this.maxYForTable = maxYForTable;
    }

    public float getHeaderUnderlineYPos()
    {
        return headerUnderlineYPos;
    }

    public void setHeaderUnderlineYPos(float headerUnderlineYPos)
    {
        this.headerUnderlineYPos = headerUnderlineYPos;
    }

    public float getHeaderTextYPos()
    {
        return headerTextYPos;
    }

    public void setHeaderTextYPos(float headerTextYPos)
    {
        this.headerTextYPos = headerTextYPos;
    }

    public float getHeaderOverlineYPos()
    {
        return headerOverlineYPos;
    }

    public void setHeaderOverlineYPos(float headerOverlineYPos)
    {
        this.headerOverlineYPos = headerOverlineYPos;
    }
}
