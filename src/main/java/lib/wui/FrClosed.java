/*
 * Records the days on which the library is closed outside its regular closing times, as special
 * days of type CLOSED with a start, an end and a remark. It is the counterpart of FrOpened: the
 * inverse type is OPENED, and the name of the inverse window is taken from the title of the
 * FrOpened main instance. Imported calendar events become CLOSED special days through
 * SpecialDayService.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.io.ics.EventObject;

import lib.common.R;
import lib.data.A;
import lib.data.DoSpecialDay;
import lib.service.SpecialDayService;

/**
 * Die Klasse FrClosed ist ein Dialog Fenster, das zu den Ausnahmetagen gehört.<br>
 * Hier werden die Tage erfasst, an denen die Bibliothek außerhalb der regulären Schließzeiten geschlossen hat.
 */
public final class FrClosed extends FrSpecialDays
{

	public static FrClosed getOrCreateMainInstance()
	{
		return (FrClosed) getOrCreateMainInstance(FrClosed.class);
	}

	/**
	 * One service per window, created with the instance and used for each imported event.
	 */
	private final SpecialDayService service = new SpecialDayService();

	public FrClosed()
	{
		super();
		setTitle(R.getString("Aussergewoehnliche_Schliessungstage"));
	}

	@Override
	protected void importEvent(EventObject event)
	{
		service.createNewSpecialDay(event, DoSpecialDay.SpecialDayType.CLOSED);
	}

	@Override
	public String getInverseDayWindowName()
	{
		return FrOpened.getOrCreateMainInstance().getTitle();
	}

	protected DataObject getAssignedDataObject()
	{
		return new DoSpecialDay();
	}

	protected String[] getColumnLabels()
	{
		return new String[] { R.getString("FrClosed_cl.day"), R.getString("bis"), R.getString("Bemerkung") };
	}

	protected String[] getColumnNames()
	{
		// The field names come from the A constants, in the same order as the three column labels.
		return new String[] { A.SPECIAL_DAY_START.getFieldName(), A.SPECIAL_DAY_END.getFieldName(),
				A.SPECIAL_DAY_DESCRIPTION.getFieldName() };
	}

	public DoSpecialDay.SpecialDayType getInverseTypeOfDay()
	{
		return DoSpecialDay.SpecialDayType.OPENED;
	}

	public DoSpecialDay.SpecialDayType getTypeOfDay()
	{
		return DoSpecialDay.SpecialDayType.CLOSED;
	}
}
