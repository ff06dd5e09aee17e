package lib.common;

import de.lorvatra.middle.EntitlementStd;

/**
 * Which function levels the groups of users may use: a function of level 0 is open to everybody
 * (OPAC), level 8 to administrators and organizers with parameter rights only.
 */
public class Entitlement extends EntitlementStd {

	private final CurrentUser user;

	public Entitlement(CurrentUser user) {
		this.user = user;
	}

	/**
	 * A group may use every level up to its highest, e.g. a worker (5) levels 0 to 5.
	 */
	public boolean isEntitled(int functionLevel) {
		return functionLevel <= getHighestLevel(user.getGroupId());
	}

	private static int getHighestLevel(String groupId) {
		switch (groupId) {
			case ApplConst.USER_GROUP_KEY_ADMIN:
				return 9;
			case ApplConst.USER_GROUP_KEY_ORGANIZER_ENHANCED:
				return 8;
			case ApplConst.USER_GROUP_KEY_ORGANIZER:
				return 6;
			case ApplConst.USER_GROUP_KEY_WORKER:
				return 5;
			case ApplConst.USER_GROUP_KEY_WORKER_WITHOUT_DELETION:
				return 4;
			case ApplConst.USER_GROUP_KEY_LENDER:
				return 3;
			case ApplConst.USER_GROUP_KEY_LENDER_ONLY:
				return 2;
			case ApplConst.USER_GROUP_KEY_OPAC:
				return 0;
			// Unknown groups get -1 and so not even level 0. A null group id makes the switch
			// throw NullPointerException.
			default:
				return -1;
		}
	}
}
