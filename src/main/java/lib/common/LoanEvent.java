package lib.common;

import de.lorvatra.dataobj.Identifier;

import java.util.Map;

/**
 * Tells loan observers the current due charges: one value per reader and their total.
 */
public class LoanEvent {
	private final Map<Identifier, Double> dueChargeByReader;

	public LoanEvent(Map<Identifier, Double> dueChargeByReader) {
		// The map is stored as passed, not copied, so later changes to it show in getSum and in
		// the getter.
		this.dueChargeByReader = dueChargeByReader;
	}

	/** The sum of all readers' due charges. */
	public double getSum() {
		// An empty map sums to 0.0.
		return dueChargeByReader.values().stream().mapToDouble(Double::doubleValue).sum();
	}

	public Map<Identifier, Double> getDueChargeByReader() {
		return dueChargeByReader;
	}
}
