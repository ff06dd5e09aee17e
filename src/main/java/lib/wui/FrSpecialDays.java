/*
 * Abstract table frame for special days of the single type given by the subclass's getTypeOfDay.
 * The table is filtered to that type, and rows are stamped with it before saving. An import button
 * reads an .ics calendar file and passes each event that has a begin date to the subclass's
 * importEvent, then reloads the table. Rows are converted to SpecialDay objects and checked
 * against the inverse day list on acceptance.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.io.ics.EventObject;
import de.lorvatra.io.ics.ICalParser;
import de.lorvatra.util.DateString;
import de.lorvatra.util.GenericFileFilter;
import de.lorvatra.wuic.DataTableAdministration;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import lib.common.FrSpecialDayInterface;
import lib.common.Global;
import lib.common.R;
import lib.data.A;
import lib.data.DoSpecialDay;
import lib.dto.SpecialDay;

abstract public class FrSpecialDays extends DataTableAdministration implements FrSpecialDayInterface {

	public FrSpecialDays() {
		addImportButton();
		// Writes the type into every DoSpecialDay before it is saved, so saved rows match
		// getFilterCondition and reappear after reloading.
		mainTableModel.setCallbackBeforeSaving(() -> {
			DataObject dataObject = mainTableModel.getADo();
			if (dataObject instanceof DoSpecialDay) {
				dataObject.setText(A.SPECIAL_DAY_TYPE.getFieldName(), getTypeOfDay().name());
			}
		});
		// sized here: the menu shows these frames with setVisible(true), not open()
		creationEnding();
	}

	@Override
	protected String getFilterCondition() {
		// For example, if getTypeOfDay() returns a constant named X, this yields the
		// special-day-type field name followed by ='X'.
		return A.SPECIAL_DAY_TYPE.getFieldName() + "='" + getTypeOfDay().name() + "'";
	}

	private void addImportButton() {
		MustButton bImport = new MustButton(R.getString("Import"));
		panelButtons.add(bImport, 0);
		bImport.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				generalActionBeginning();
				JFileChooser fileChooser = new MustFileChooser(R.getString("Import-Datei-auswaehlen"));
				fileChooser.setCurrentDirectory(Global.getInstance().getDownloadDir());
				fileChooser.setFileFilter(new GenericFileFilter(".ics"));
				if (fileChooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) {
					// Starts at the current row count and rises once per parsed event, including
					// events without a begin date; with 5 rows and 3 events, init receives 8.
					int index = mainTableModel.getRowCount();
					setCursor(waitCursor);
					// The file is read as UTF-8 and closed by try-with-resources; an IOException
					// is only logged.
					try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileChooser.getSelectedFile()), StandardCharsets.UTF_8))) {
						ICalParser iCalParser = new ICalParser();
						List<EventObject> eventObjects = iCalParser.getEvents(bufferedReader);
						for (EventObject eventObject : eventObjects) {
							index++;
							if (eventObject.getBeginDate() != null) {
								importEvent(eventObject);
							}
						}
						mainTableModel.init(index);
						loadValues();
						table.invalidate();
						table.repaint();
						setCursor(defaultCursor);
					} catch (IOException ex) {
						Logger.getInstance().error(getClass(), ex);
					}
				}
				generalActionEnding();
			}
		});
	}

	protected abstract void importEvent(EventObject eventObject);

	@Override
	protected int[] getPreferedColumnSize() {
		// Widths for the date-from, date-to and text columns; the last column gets 0.
		return new int[] { 100, 100, 0 };
	}

	@Override
	protected boolean isInUse(Identifier identifier) {
		// Special days are never referenced elsewhere by this check, so any row may be deleted.
		return false;
	}

	@Override
	protected boolean isInputAccepted() {
		List<java.util.Date[]> inverseDayList = getInverseDayList();
		// The && operator short-circuits, so the superclass checks run only when checkValues
		// passes.
		return checkValues(toSpecialDayList(), inverseDayList) && super.isInputAccepted();
	}

	@Override
	public List<SpecialDay> toSpecialDayList() {
		List<SpecialDay> specialDayList = new ArrayList<>();
		for (int i = 0; i < mainTableModel.getRowCount(); i++) {
			String dateFromValue = (String) mainTableModel.getValueAt(i, 0);
			String dateToValue = (String) mainTableModel.getValueAt(i, 1);
			if (!dateFromValue.isEmpty()) {
				try {
					Date dateFrom = new DateString(dateFromValue).getSqlDate();
					specialDayList.add(new SpecialDay(dateFrom, dateToValue.isEmpty() ? dateFrom : new DateString(dateToValue).getSqlDate(), (String) mainTableModel.getValueAt(i, 2), mainTableModel.isToDelete(i)));
				} catch (Exception ex) {
					Logger.getInstance().error(getClass(), ex.getMessage());
				}
			}
		}
		return specialDayList;
	}

	@Override
	public void setRemainingStatus(String status) {
		statusLabel.addRemainStatus(status);
	}

	@Override
	public void selectLine(int line) {
		select(line);
	}

}
