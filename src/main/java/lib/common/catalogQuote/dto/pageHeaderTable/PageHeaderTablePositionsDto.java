/*
 * Stores the coordinates of a header table as independent float fields: x positions for column
 * starts and y positions for rule lines and text lines, each behind a getter and setter. Values
 * are only held, never derived or validated. Any relation, such as the top lying above the bottom
 * or the columns running from start to end, is kept by whoever sets them. A new instance reads
 * 0.0f for every coordinate until it is set.
 */
package lib.common.catalogQuote.dto.pageHeaderTable;

/** Handles the start-positions of the table columns drawn in the "pageHeaderTable".
 * <p>
 *  - everything is saved, so the column fields can be easily modified
 *  <p>
 */

public class PageHeaderTablePositionsDto
{
    /**
     * Y coordinates from the table top down to its bottom, alternating rule-line and text-line
     * positions: two line fields and three text-line fields, each set separately.
     */
    private float tableTopYPos;
    private float firstLineYPos;
    private float firstTextLineYPos;
    private float secondLineYPos;
    private float secondTextLineYPos;
    private float thirdTextLineYPos;
    private float tableBottomYPos;
    /**
     * X coordinates from startXPos to endXPos for the header columns; setting one does not shift
     * the others, so moving a column while keeping its spacing means updating its neighbours as
     * well.
     */
    private float startXPos;
    private float clientIDXPos;
    private float quoteXPos;
    private float dateXPos;
    private float subjectTitleXPos;
    private float subjectXPos;
    private float endXPos;
    /**
     * Declared after the x fields but it is a y value; like the others it does not follow
     * tableBottomYPos and must be set on its own.
     */
    private float tableBottomTextYPos;

    /**
     * No-argument constructor leaving all fifteen fields at 0.0f; there is no copy or bulk setter,
     * so values are set one call at a time.
     */
    public PageHeaderTablePositionsDto()
    { }

    public float getTableTopYPos()
    {
        return tableTopYPos;
    }

    public void setTableTopYPos(float tableTopYPos)
    {
        this.tableTopYPos = tableTopYPos;
    }

    public float getFirstLineYPos()
    {
        return firstLineYPos;
    }

    public void setFirstLineYPos(float firstLineYPos)
    {
        this.firstLineYPos = firstLineYPos;
    }

    public float getFirstTextLineYPos()
    {
        return firstTextLineYPos;
    }

    public void setFirstTextLineYPos(float firstTextLineYPos)
    {
        this.firstTextLineYPos = firstTextLineYPos;
    }

    public float getSecondLineYPos()
    {
        return secondLineYPos;
    }

    public void setSecondLineYPos(float secondLineYPos)
    {
        this.secondLineYPos = secondLineYPos;
    }

    public float getSecondTextLineYPos()
    {
        return secondTextLineYPos;
    }

    public void setSecondTextLineYPos(float secondTextLineYPos)
    {
        this.secondTextLineYPos = secondTextLineYPos;
    }

    public float getThirdTextLineYPos()
    {
        return thirdTextLineYPos;
    }

    public void setThirdTextLineYPos(float thirdTextLineYPos)
    {
        this.thirdTextLineYPos = thirdTextLineYPos;
    }

    public float getTableBottomYPos()
    {
        return tableBottomYPos;
    }

    public void setTableBottomYPos(float tableBottomYPos)
    {
        this.tableBottomYPos = tableBottomYPos;
    }

    public float getStartXPos()
    {
        return startXPos;
    }

    public void setStartXPos(float startXPos)
    {
        this.startXPos = startXPos;
    }

    public float getClientIDXPos()
    {
        return clientIDXPos;
    }

    public void setClientIDXPos(float clientIDXPos)
    {
        this.clientIDXPos = clientIDXPos;
    }

    public float getQuoteXPos()
    {
        return quoteXPos;
    }

    public void setQuoteXPos(float quoteXPos)
    {
        this.quoteXPos = quoteXPos;
    }

    public float getDateXPos()
    {
        return dateXPos;
    }

    public void setDateXPos(float dateXPos)
    {
        this.dateXPos = dateXPos;
    }

    public float getSubjectTitleXPos()
    {
        return subjectTitleXPos;
    }

    public void setSubjectTitleXPos(float subjectTitleXPos)
    {
        this.subjectTitleXPos = subjectTitleXPos;
    }

    public float getSubjectXPos()
    {
        return subjectXPos;
    }

    public void setSubjectXPos(float subjectXPos)
    {
        this.subjectXPos = subjectXPos;
    }

    public float getEndXPos()
    {
        return endXPos;
    }

    public void setEndXPos(float endXPos)
    {
        this.endXPos = endXPos;
    }

    public float getTableBottomTextYPos()
    {
        return tableBottomTextYPos;
    }

    public void setTableBottomTextYPos(float tableBottomTextYPos)
    {
        // Overwrites the previous value with no range check, so negative or NaN coordinates are
        // stored as given.
        this.tableBottomTextYPos = tableBottomTextYPos;
    }
}
