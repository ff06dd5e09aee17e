package de.lorvatra.io;

import de.lorvatra.middle.ExemptibleManagerImplementation;
import de.lorvatra.middle.ExportStd;
import de.lorvatra.middle.InterruptibleProcess2;

/**
 * Base of an export run as an interruptible process: the charset of the file it writes and the
 * where clause that limits its rows; data objects it registers are freed with it.
 */
public abstract class ExportData extends ExemptibleManagerImplementation implements InterruptibleProcess2 {
	/** name of the file's charset; empty means the platform's */
	protected String charSet = ExportStd.standardCsvCharsetName;
	/** where clause without "where", null for all rows */
	protected String whereCondition;
}
