/*
 * Brings each numeric identity counter up to the highest key of its table. For each application
 * data object class whose first attribute is numeric, it reads the table's maximum key and runs
 * one prepared update that raises that entity's counter only when it lies below the maximum.
 * perform takes the caller's construction details and hands the alive check and status line on as
 * functions; performIdentCountCorrection can also be called directly, using Global's details. Each
 * raised counter adds one to the total and one line to info, and neither is reset between runs.
 */
package lib.common;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.NumericAttribute;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.StatusInfoPresenter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import lib.data.DoIdent;

/**
 * Repairs the database: raises each identity counter (IdentCnt) that lags behind the highest key
 * of its table, so that new rows get free numbers.
 */
public class DbRepair implements InterruptibleProcess2 {

	private final String name;
	private DataObjectConstructionDetails details = Global.getInstance();
	private final Vector<String> info = new Vector<>();
	private int cumulatedManipulationAmount;

	public DbRepair(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void perform(DataObjectConstructionDetails details, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter) {
		this.details = details;
		performIdentCountCorrection(aliveConfirmer::isToRun, statusInfoPresenter::setStatusInformation);
	}

	/**
	 * Sets every counter below the highest key of its table to that key, while isToRun allows;
	 * each table is announced to status.
	 */
	public void performIdentCountCorrection(BooleanSupplier isToRun, Consumer<String> status) {
		Connection connection = details.getConnection();
		// The "IdentNr < ?" condition leaves counters at or above the maximum alone and then
		// executeUpdate returns 0, so nothing is counted; with max 120, a counter of 95 becomes
		// 120 and one of 130 stays.
		String counters = "update " + DoIdent.TABLE_NAME + " set IdentNr = ? where Entity = ? and IdentNr < ?";
		try (PreparedStatement update = connection.prepareStatement(counters)) {
			for (Class<?> dataObjectClass : ApplConst.DATAOBJECT_CLASSES) {
				// Checked before each table, so a stop request leaves the remaining tables
				// unchecked.
				if (!isToRun.getAsBoolean()) {
					return;
				}
				DataObject dataObject = TableCreator.createDataObject(dataObjectClass, details);
				if (!(dataObject.getAttributes()[0] instanceof NumericAttribute)) {
					continue;
				}
				String table = dataObject.getTableName();
				status.accept(name + ": " + table);
				int max;
				try (Statement statement = connection.createStatement();
						ResultSet result = statement.executeQuery("select max(" + dataObject.getUniqueKeyName() + ") from " + table)) {
					// On an empty table max() yields SQL null, which getInt reads as 0.
					max = result.next() ? result.getInt(1) : 0;
				}
				catch (SQLException e) {
					// A failed max query skips only this table, while a failed update ends the
					// whole run through the outer catch.
					Logger.getInstance().warn(getClass(), table + " not checked: " + e.getMessage());
					continue;
				}
				update.setInt(1, max);
				update.setString(2, table);
				update.setInt(3, max);
				if (update.executeUpdate() > 0) {
					cumulatedManipulationAmount++;
					info.add(R.getString("Zaehler_korrigiert") + ": " + table + " -> " + max);
				}
			}
		}
		catch (SQLException e) {
			Logger.getInstance().error(getClass(), e);
		}
	}

	/** the number of corrections made */
	public int getCumulatedManipulationAmount() {
		return cumulatedManipulationAmount;
	}

	/** one line per correction made */
	public String[] getInfo() {
		return info.toArray(new String[0]);
	}
}
