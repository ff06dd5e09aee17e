package lib.common;

import de.lorvatra.io.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import lib.data.DoUser;

/**
 * The user working with the program: at first the operating system's user name, after a login
 * the user id entered. The group and location come from the user table (DoUser); a user not
 * registered there is excluded (an OPAC start makes him an OPAC user). Group keys compare as
 * text: the smaller the key, the more rights.
 */
public class CurrentUser {

	/**
	 * Until change() is called, the operating system's user name is looked up in the user table.
	 */
	private String userName = System.getProperty("user.name");
	private String groupId;
	private int standort;

	public String getUserName() {
		return userName;
	}

	public String getGroupId() {
		// A null group means it is not read yet or the last read failed, so it is read again.
		if (groupId == null) {
			loadAll();
		}
		// If it is still unread (no connection or a SQL error), the unregistered group is returned
		// without being kept.
		return groupId != null ? groupId : unregisteredGroup();
	}

	/** the location (StOrtNi) of the user, 0 for none */
	public int getStandort() {
		// This makes sure group and location are loaded before the location is returned.
		getGroupId();
		return standort;
	}

	/**
	 * No user name gives administrator rights by itself.
	 */
	public boolean isAdminDueToUserName() {
		return false;
	}

	public boolean isExcluded() {
		return ApplConst.USER_GROUP_KEY_EXCLUDED.equals(getGroupId());
	}

	public boolean isOrganisator() {
		// Keys compare as text, so "10" sorts before "2".
		return getGroupId().compareTo(ApplConst.USER_GROUP_KEY_ORGANIZER) <= 0;
	}

	public boolean isLender() {
		return getGroupId().compareTo(ApplConst.USER_GROUP_KEY_LENDER_ONLY) <= 0;
	}

	public boolean isOpacUserAndNotMore() {
		return ApplConst.USER_GROUP_KEY_OPAC.equals(getGroupId());
	}

	/**
	 * Switches to the user with the given id, e.g. after a login.
	 */
	public void change(String userId) {
		userName = userId;
		loadAll();
	}

	/**
	 * Reads group and location of the user from the user table; while the table cannot be read
	 * they are read again on the next request.
	 */
	public void loadAll() {
		// Both are reset first, so a failed read leaves them unread rather than stale.
		groupId = null;
		standort = 0;
		Connection connection = Global.getInstance().getMainConnection();
		if (connection == null) {
			return;
		}
		try (PreparedStatement statement = connection.prepareStatement("select GruppenId, StOrtNi from " + DoUser.TABLE_NAME + " where BenutzerId = ?")) {
			statement.setString(1, userName);
			try (ResultSet result = statement.executeQuery()) {
				if (result.next()) {
					String group = result.getString(1);
					// A null or blank group counts as unregistered, and a filled one is trimmed.
					groupId = group == null || group.trim().isEmpty() ? unregisteredGroup() : group.trim();
					// getInt gives 0 for SQL NULL, meaning no location.
					standort = result.getInt(2);
				}
				else {
					groupId = unregisteredGroup();
				}
			}
		}
		catch (SQLException e) {
			// The failure is only warned about. groupId stays null, so the next request reads
			// again.
			Logger.getInstance().warn(getClass(), "user " + userName + " not read: " + e.getMessage());
		}
	}

	private static String unregisteredGroup() {
		return Global.getInstance().opacUser ? ApplConst.USER_GROUP_KEY_OPAC : ApplConst.USER_GROUP_KEY_EXCLUDED;
	}
}
