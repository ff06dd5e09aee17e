/*
 * Base for dialogs that act on pending reminders. It loads a ReminderBuffer using previewDays and
 * shows one row per applicable ReminderData entry: loan group, reader, media count, oldest due
 * date and days since that date, plus dunning level and last reminder when isToListDunningLevel
 * holds. initialize refreshes computed return dates, fills the buffer and creates the data
 * objects. refreshTable reloads the buffer only when previewDays has changed, and it unticks
 * readers who were reminded too recently. Rows are keyed by reader number and dunning level, and
 * getReminderData uses that key to find the buffer entry again.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.util.MustCalendar;
import de.lorvatra.wuic.MustCheckBox;

import java.awt.Frame;
import java.sql.Date;
import java.util.Calendar;
import java.util.Vector;

import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.common.Parameter;
import lib.common.R;
import lib.data.DoAuslGru;
import lib.data.DoLeser;
import lib.data.ReminderBuffer;
import lib.data.ReminderData;

public abstract class ReminderActionDialog 
									extends ReaderActionDialog {

	protected DesktopExtendedSessionResources esr;

	protected MustCheckBox 	printSignature;
	protected MustCheckBox 	printLabel;
	protected MustCheckBox 	printDate;
	protected MustCheckBox 	printPrice;
	protected MustCheckBox 	printDays;
	
	protected ReminderBuffer buffer;
	
public ReminderActionDialog(Frame owner, DesktopExtendedSessionResources esr) {
	super(owner);
	this.esr = esr;
	
	// Tooltips must follow the same order and count as getColumnHeaders; both lists add the two
	// dunning columns under the same condition.
	Vector tableColumnTooltips = new Vector();
	tableColumnTooltips.add(R.getString("In_diese_Aktion_einschliessen"));
	tableColumnTooltips.add(R.getString("Ausleihgruppe"));
	tableColumnTooltips.add(R.getString("Leser"));
	tableColumnTooltips.add(R.getString("Anzahl_anzumahnender_Medien"));
	tableColumnTooltips.add(R.getString("Rueckgabe-Faelligkeit_der_Medien"));
	tableColumnTooltips.add(R.getString("Anzahl_der_Tage_von_der_Faelligkeit_bis_heute")); 
	if (isToListDunningLevel()) {
		tableColumnTooltips.add(R.getString("Mahnstufe"));
		tableColumnTooltips.add(R.getString("zuletzt_gemahnt"));
	}
	table.setColumnToolTipText(tableColumnTooltips);
}

@Override
protected void initialize(){     
           	
	// Return dates are updated for all readers before the buffer is loaded, so that the reminders
	// are based on current due dates.
	if (Global.getInstance().getDataManager().isDynamicReturnDateComputing()) {
		int changed = Global.getInstance().getDataManager().actualizeReturnDate(GlobalInWui.getInstance());
		if (changed > 0)
			setMessageToKeep(changed + " " + getAppResStr("Rueckgabedaten_aktualisiert"));
	}
	buffer = new ReminderBuffer();
	loadBuffer();
	
	// Replaces the inherited data objects with instances created for the GlobalInWui session;
	// getRowObjects and refreshTable use these.
	doLeser = new DoLeser(GlobalInWui.getInstance());
	doAuslGru = new DoAuslGru(GlobalInWui.getInstance());		
} 

/**
 * compareDate is today plus previewDays, so with previewDays 3 it lies three days ahead. Overdue
 * days and reminder spacing are measured against it. lastPreviewDays records the value used so
 * that refreshTable can skip an unnecessary reload.
 */
protected void loadBuffer() {
	Logger.getInstance().debug(this.getClass(), "loading buffer");
	Calendar Now = Calendar.getInstance();
	Now.add(Calendar.DAY_OF_YEAR,  previewDays);
	compareDate = new Date(Now.getTime().getTime());

	buffer.load(Global.getInstance().getConnection(), previewDays);
	lastPreviewDays = previewDays;
}

/**
 * Each checkbox is bound to a Parameter key, and setColumnChoiceEnabled switches all five
 * together.
 */
protected void createColumnChoice() {
	printSignature = createCheckBox(R.getString("Druck"), 
								  Parameter.SLOW_LETTER_USE_SIGNATURE, 
								  R.getString("Signatur")); 
								  
	printLabel = 	createCheckBox(Parameter.SLOW_LETTER_USE_LABEL, R.getString("Etikett")); 
	printDate = 	createCheckBox(Parameter.SLOW_LETTER_USE_DATE, R.getString("Faellig"));
	printPrice =	createCheckBox(Parameter.SLOW_LETTER_USE_PRICE, R.getString("Preis")); 
	printDays  = 	createCheckBox(Parameter.SLOW_LETTER_USE_DAYS, R.getString("Tage")); 
}

protected void setColumnChoiceEnabled(boolean enable) {
	printSignature.setEnabled(enable);
	printLabel.setEnabled(enable);
	printDate.setEnabled(enable);
	printPrice.setEnabled(enable);
	printDays.setEnabled(enable);
}

/**
 * refreshes the reminder table
 */
protected void refreshTable() {
	Logger.getInstance().debug(this.getClass(), "refresh table begin");
	this.setCursor(waitCursor);

	// The buffer is reloaded only when the preview range has changed since the last load.
	if (previewDays != lastPreviewDays)
		loadBuffer();
		
	int daysBetweenReminder = Parameter.getInstance().getValueAsInt(Parameter.DAYS_BETWEEN_REMINDER_AND_NEXT_REMINDER);

	tableModel.removeAll(); 
	
	int index = -1;
	// Walks index from 0 to size-1; entries rejected by isToApply get no row.
	while (index < buffer.data.size() - 1) {
		index++;
		ReminderData rdData = buffer.data.elementAt(index);
		
		if (isToApply(rdData)) {
			int readerNi = rdData.leserNi;		
			
			doLeser.load(readerNi);
			
			Date oldestDueDate = null;
			// Keeps the earliest due date among the reader's media; it is shown as Faellig and
			// used for the day count.
			for (int i = 0; i < rdData.mediaVector.size(); i++) {
			  	ReminderData.Media media = rdData.mediaVector.elementAt(i);
			  
			  	if ((oldestDueDate == null) || (oldestDueDate.compareTo(media.dueDate) > 0))
			  		oldestDueDate = media.dueDate;				
			} 
			
			// The last reminder date comes from the first medium only, and firstElement throws
			// when mediaVector is empty.
			Date lastReminderDate = rdData.mediaVector.firstElement().lastReminder;			
			// A reader reminded fewer than daysBetweenReminder days before compareDate still gets
			// a row but with the send box unticked. For example, a parameter value of 14 and a
			// reminder 10 days earlier gives ignore = true.
			if ((lastReminderDate != null) && (MustCalendar.getDiffDays(lastReminderDate, compareDate) < daysBetweenReminder)) {

				rdData.ignore = true;
			}
  
			// The two-part key of reader number and dunning level lets one reader appear once per
			// level; getReminderData decodes this key.
			tableModel.addIndexedRow(getRowObjects(rdData, oldestDueDate), new Identifier(new Object[] {Integer.valueOf(readerNi), Integer.valueOf(rdData.dunningLevel)}));
		}
	}
	// Row count message is kept under the key acceptRM.
	setMessageToKeep(tableModel.getRowCount() + " " + getTranslation("TEXT_ENTRIES"), "acceptRM");
	
	this.setCursor(defaultCursor);
	Logger.getInstance().debug(this.getClass(), "refresh table end");
}

protected ReminderData getReminderData(Identifier currentRowId) {
	for (ReminderData rmData : buffer.data) {
		Object[] items = currentRowId.getItems();
		// Two-item identifiers are matched on reader and dunning level. Any other identifier is
		// matched on the reader number alone, which returns the first buffer entry for that
		// reader. null means no match.
		if (items.length > 1) {
			if (rmData.leserNi == ((Integer)items[0]).intValue()
					&& rmData.dunningLevel == ((Integer)items[1]).intValue())
				return rmData;
		}
		else if (rmData.leserNi == currentRowId.getIntIdentifier())
			return rmData;
	
	}
	return null;
}

/**
 * Eight widths go with the eight dunning-level columns, and six with the basic columns.
 */
protected int[] getPreferreColumnWidth() { 
	if (isToListDunningLevel())
		return new int[] {55, 80, 250, 50, 80, 50, 30, 80}; 
	else
		return new int[] {55, 80, 250, 50, 80, 50}; 
}

protected String[] getColumnHeaders() {
	Vector tableColumnTitles = new Vector();
	tableColumnTitles.add(R.getString("Senden"));
	tableColumnTitles.add(R.getString("Ausleihgruppe"));
	tableColumnTitles.add(R.getString("Leser"));
	tableColumnTitles.add(R.getString("Medien"));
	tableColumnTitles.add(R.getString("Faellig"));
	tableColumnTitles.add(R.getString("Tage"));
	if (isToListDunningLevel()) {
		tableColumnTitles.add("St");
		tableColumnTitles.add("Gemahnt");
	}

	return (String[]) tableColumnTitles.toArray(new String[tableColumnTitles.size()]);
}

/**
 * Column order must match getColumnHeaders. The send box is ticked unless ignore is set. The level
 * is shown one higher than stored, so a stored 0 appears as 1.
 */
public Object[] getRowObjects(ReminderData rdData, Date dueDate) {
	Vector tableColumnContent = new Vector();
	tableColumnContent.add(!rdData.ignore);
	tableColumnContent.add(doAuslGru.getAuslGruBz(doLeser));
	tableColumnContent.add(doLeser.getTitledFullName());
	tableColumnContent.add(rdData.mediaVector.size());
	tableColumnContent.add(dueDate);
	tableColumnContent.add(Integer.valueOf(MustCalendar.getDiffDays(dueDate, compareDate)));
	if (isToListDunningLevel()) {
		tableColumnContent.add(rdData.dunningLevel + 1);
		tableColumnContent.add(rdData.lastReminder);
	}
		
	return tableColumnContent.toArray(new Object[tableColumnContent.size()]);
}

private boolean isToListDunningLevel() {
	return Global.isSpecialsTestkunde() || Global.areVersion61FunctionsToOffer() || Global.isInvoiceModuleOrCloud(); 
} 

/**
 * Only ever sets ignore, never clears it, so entries already marked stay marked.
 */
protected void setIgnoranceFromApplicability() {
	for (ReminderData data : buffer.data) {
		if (!isToApply(data))
			data.ignore = true;
	}
}


} // ReminderActionDialog
