package lib.common;

import de.lorvatra.middle.SessionResources;

/**
 * What the application's work needs from a session beside its connection and texts: its user.
 */
public interface ExtendedSessionResources extends SessionResources {

	String getUserName();

	/**
	 * Its group id decides the usable function levels in Entitlement.
	 */
	CurrentUser getCurrentUser();
}
