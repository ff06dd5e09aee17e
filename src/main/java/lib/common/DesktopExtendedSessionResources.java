package lib.common;

import lib.data.DoLeser;

/**
 * The session of the desktop program: also the framework texts and the readers the counter works
 * with.
 */
public interface DesktopExtendedSessionResources extends ExtendedSessionResources {

	/**
	 * Texts of the framework by key, beside the program's own texts.
	 */
	String getFrameworkResourceString(String key);

	/** the reader the counter screens currently work with */
	DoLeser getCurrentReader();

	/** the reader last identified at the counter */
	DoLeser getIdentifiedReader();
}
