package de.lorvatra.dataobj;

import java.sql.Connection;

/**
 * What a data object needs to be built: the database connection it works on.
 */
public interface DataObjectConstructionDetails {
	/**
	 * Asked on each use; a different connection makes the data object drop its statements.
	 */
	Connection getConnection();
}
