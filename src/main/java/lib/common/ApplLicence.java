package lib.common;

/**
 * The kind of licence this program is built for, as set at start.
 */
public final class ApplLicence {

	private static int licenceType;

	private ApplLicence() {
	}

	/**
	 * The type is stored as given, without any range check.
	 */
	public static void setLicenceType(int type) {
		licenceType = type;
	}
}
