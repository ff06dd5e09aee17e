package lib.common;

import de.lorvatra.io.Logger;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Backs up the Derby database into a folder and notes the time in Parameter.BACKUP_TIME. Also a
 * program of its own: arguments are the backup folder and, optionally, the local parameter file.
 */
public class BackupDB extends Thread {

	private final Connection connection;
	private final String backupDir;
	private boolean succeeded;

	public BackupDB(Connection connection, String backupDir) {
		super("BackupDB");
		this.connection = connection;
		this.backupDir = backupDir;
	}

	public static void main(String[] args) {
		// args[0], the backup folder, is read without a check. A second argument names the
		// parameter file, and without it null is passed.
		ParamLoc.create(args.length > 1 ? args[1] : null);
		Global.getInstance().connectionSpecification = ParamLoc.getConnectionSpecification();
		Global.getInstance().createOrCheckConnections();
		BackupDB backup = new BackupDB(Global.getInstance().getMainConnection(), args[0]);
		// run() is called directly rather than start(), so the exit code is only set after the
		// backup ends.
		backup.run();
		// The exit code is 0 only when the backup procedure returned and the time was noted,
		// otherwise 1.
		System.exit(backup.succeeded ? 0 : 1);
	}

	/**
	 * Writes a copy of the database into a new folder under the backup folder.
	 */
	public void run() {
		new File(backupDir).mkdirs();
		try (CallableStatement statement = connection.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) {
			statement.setString(1, new File(backupDir).getAbsolutePath());
			statement.execute();
			// The time is noted only after the procedure returned, as milliseconds since the
			// epoch.
			Parameter.getInstance().set(Parameter.BACKUP_TIME, Long.toString(System.currentTimeMillis()));
			succeeded = true;
			Logger.getInstance().info(getClass(), "database backed up to " + backupDir);
		}
		catch (SQLException | RuntimeException e) {
			Logger.getInstance().error(getClass(), e);
		}
	}

	/** whether the last run wrote the backup */
	public boolean isSucceeded() {
		return succeeded;
	}

	/**
	 * The database copy in the folder or up to depth folders below it (the folder holding
	 * service.properties); null when there is none. A database in use (db.lck) is no copy.
	 */
	public static File findDatabase(File folder, int depth) {
		// A folder counts as a copy only when it holds service.properties and has no db.lck.
		if (new File(folder, "service.properties").isFile() && !new File(folder, "db.lck").exists()) {
			return folder;
		}
		File[] below = folder.listFiles(File::isDirectory);
		// A depth of 0 checks the folder alone. An unreadable folder lists as null, which ends the
		// search below it. The first match wins in listFiles order.
		for (int i = 0; depth > 0 && below != null && i < below.length; i++) {
			File database = findDatabase(below[i], depth - 1);
			if (database != null) {
				return database;
			}
		}
		return null;
	}

	/** Opens the database copy directly as a second embedded database. */
	public static Connection open(File database) throws SQLException {
		return DriverManager.getConnection("jdbc:derby:" + database.getAbsolutePath());
	}

	/** Shuts the copy opened by open down, so that its folder is free again. */
	public static void shutdown(File database) {
		try {
			DriverManager.getConnection("jdbc:derby:" + database.getAbsolutePath() + ";shutdown=true");
		}
		catch (SQLException e) {
			// Derby reports a shutdown as exception 08006
		}
	}
}
