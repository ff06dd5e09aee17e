package lib;

import java.nio.file.Path;

import lib.common.Global;
import lib.common.TableCreator;

/**
 * Opens a new embedded Derby database with the whole schema in a test's folder, as the program's
 * first start does, and makes it the program's main connection.
 */
public final class TestDatabase {

	private TestDatabase() {
	}

	public static void create(Path home) {
		Global.getInstance().destroyGlobalDataObjects();
		Global.getInstance().closeMainConnection();
		Global.setHomeDir(home.toString());
		Global.getInstance().connectionSpecification = "jdbc:derby:" + home.resolve("db") + ";create=true";
		Global.getInstance().createOrCheckConnections();
		TableCreator tableCreator = new TableCreator();
		if (!tableCreator.createTables(tableCreator.determineTodo(), message -> { })) {
			throw new IllegalStateException("tables not created in " + home);
		}
	}
}
