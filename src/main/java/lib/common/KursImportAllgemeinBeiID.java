package lib.common;

/**
 * Import of courses and course assignments for readers that an earlier import (ASV-BW, SVP-BW)
 * left with their external ID; it replaces all assignments.
 */
public class KursImportAllgemeinBeiID extends LeserImport {

	/**
	 * Everything is inherited from LeserImport, whose importKurse deletes all assignments first.
	 */
	public KursImportAllgemeinBeiID(ExtendedSessionResources esr) {
		super(esr);
	}
}
