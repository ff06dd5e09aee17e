package de.lorvatra.middle;

import de.lorvatra.util.KeyValuePairAlpha;

/**
 * A user group: its key (e.g. "1" for administrators) and its name.
 */
public class UserGroup extends KeyValuePairAlpha {
    public UserGroup(String key, String name) {
        // Key and name go to KeyValuePairAlpha unchanged.
        super(key, name);
    }
}
