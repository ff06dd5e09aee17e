package de.lorvatra.middle;

import de.lorvatra.dataobj.DataObjectConstructionDetails;

/**
 * What a session offers to work done for it: the connection and the application's texts.
 */
public interface SessionResources extends DataObjectConstructionDetails {
    /**
     * Returns the application's text stored under key, e.g. for messages to the user.
     */
    String getAppResStr(String key);
}
