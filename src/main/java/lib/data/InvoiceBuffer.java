package lib.data;

import java.sql.Connection;
import java.util.function.BooleanSupplier;

import lib.common.ApplConst;

/**
 * The overdue loans to invoice: reminded ApplConst.DUNNING_MAX times and not invoiced yet.
 */
public class InvoiceBuffer extends ReminderBuffer {

	private final Connection connection;

	public InvoiceBuffer(Connection connection) {
		this.connection = connection;
	}

	/** Reads the loans to invoice while toContinue answers true. */
	public void load(BooleanSupplier toContinue) {
		// The clause drops loans with a Rechnung row for the same reader and item. It refers to
		// the alias a.
		load(connection, 0, " and not exists (select * from Rechnung r where r.LeserNi = a.LeserNi and r.MedienNi = a.MedienNi)", toContinue);
		// The filter runs after reading. If DUNNING_MAX were 3, a loan at level 2 would be
		// dropped.
		data.removeIf(entry -> entry.dunningLevel < ApplConst.DUNNING_MAX);
	}
}
