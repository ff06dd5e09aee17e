package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.middle.SessionResources;

import java.sql.Connection;

/**
 * Combines a thread's construction details with its session.
 */
public final class SessionUtil {

	private SessionUtil() {
	}

	/**
	 * The connection comes from details, everything else from the session, which must be an
	 * ExtendedSessionResources.
	 */
	public static ExtendedDataObjectConstructionDetails getExtendedDataObjectConstructionDetails(DataObjectConstructionDetails details,
			SessionResources sessionResources) {
		// Any other session type fails here with a ClassCastException, not at the first call.
		ExtendedSessionResources session = (ExtendedSessionResources) sessionResources;
		return new ExtendedDataObjectConstructionDetails() {
			public Connection getConnection() {
				// The connection is taken from details on every call; the other values come from
				// the session.
				return details.getConnection();
			}

			public String getAppResStr(String key) {
				return session.getAppResStr(key);
			}

			public String getUserName() {
				return session.getUserName();
			}

			public CurrentUser getCurrentUser() {
				return session.getCurrentUser();
			}
		};
	}
}
