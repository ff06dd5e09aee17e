package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.io.ics.EventObject;

import lib.common.R;
import lib.data.A;
import lib.data.DoSpecialDay;
import lib.service.SpecialDayService;

/**
 * Die Klasse FrOpened ist ein Dialog Fenster, das zu den Ausnahmetagen gehört.<br>
 * Hier werden die Tage erfasst, an denen die Bibliothek zusätzlich sonst regulärer bibliotheksfreier Zeiten geöffnet hat.
 */
public final class FrOpened extends FrSpecialDays
{

	public static FrOpened getOrCreateMainInstance()
	{
		return (FrOpened) getOrCreateMainInstance(FrOpened.class);
	}

	// DATA

	private final SpecialDayService service = new SpecialDayService();

	// CONSTRUCTION

	public FrOpened()
	{
		super();
		setTitle(R.getString("MainMenu_Special_opening_days"));
	}

	/**
	 * Imported calendar events are stored with the OPENED type, matching getTypeOfDay.
	 */
	@Override
	protected void importEvent(EventObject event)
	{
		service.createNewSpecialDay(event, DoSpecialDay.SpecialDayType.OPENED);
	}
	
	// CONNECTOR
	@Override
	public String getInverseDayWindowName()
	{
		// This creates the closed-days window if it does not exist yet, just to read its title.
		return FrClosed.getOrCreateMainInstance().getTitle();
	}

	// CURRENTASSIGNEDDATAOBJECT

	protected DataObject getAssignedDataObject()
	{
		return new DoSpecialDay();
	}

	protected String[] getColumnLabels()
	{
		return new String[] { R.getString("FrOpened_op.day"), R.getString("bis"), R.getString("Bemerkung") };
	}

	/**
	 * Must stay in the same order and count as getColumnLabels, since labels and fields pair by
	 * position.
	 */
	protected String[] getColumnNames()
	{
		return new String[] { A.SPECIAL_DAY_START.getFieldName(), A.SPECIAL_DAY_END.getFieldName(),
				A.SPECIAL_DAY_DESCRIPTION.getFieldName() };
	}

	public DoSpecialDay.SpecialDayType getInverseTypeOfDay()
	{
		return DoSpecialDay.SpecialDayType.CLOSED;
	}

	public DoSpecialDay.SpecialDayType getTypeOfDay()
	{
		return DoSpecialDay.SpecialDayType.OPENED;
	}
}
