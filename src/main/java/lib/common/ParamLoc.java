package lib.common;

import de.lorvatra.io.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The local parameter file of this computer: how the database is reached (access type, JDb type
 * "L" embedded, "S" this computer serves it over the network, "C" client of such a server, its
 * folder and host), the browser and the licence key.
 */
public final class ParamLoc {

	/** the port of the Derby network server */
	public static final int DERBY_PORT = 1527;

	/**
	 * There is one parameter file per JVM. create must run first: until then file is null,
	 * updateParam fails and every getter answers its default.
	 */
	private static final Properties properties = new Properties();
	private static File file;

	private ParamLoc() {
	}

	/**
	 * Reads the local parameter file; without a path it is ParamLoc.properties in the user data
	 * dir. A missing file means nothing is configured yet.
	 */
	public static void create(String path) {
		// A null or empty path means the default file in the user data dir.
		file = new File(path != null && !path.isEmpty() ? path : Global.getPerpustakaanUserDataDir() + File.separator + "ParamLoc.properties");
		// Cleared so that calling create again with another file keeps no keys from the previous
		// one.
		properties.clear();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
			catch (IOException e) {
				// A failed read is only logged; the caller gets no error.
				Logger.getInstance().error(ParamLoc.class, e);
			}
		}
	}

	/**
	 * Writes the local parameter file.
	 */
	public static void updateParam() {
		// Creates the folder so the first save works before it exists. The result is ignored; a
		// failure shows up as the IOException below.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "Perpustakaan local parameters");
		}
		catch (IOException e) {
			Logger.getInstance().error(ParamLoc.class, e);
		}
	}

	/**
	 * 3 for a JDBC database, -1 when none is configured (0 and 2 were ODBC).
	 */
	public static int getAccessType() {
		try {
			// A missing or non-numeric value gives -1, the same as nothing configured.
			return Integer.parseInt(properties.getProperty("AccessType", "-1").trim());
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}

	public static void setAccessType(int accessType) {
		properties.setProperty("AccessType", Integer.toString(accessType));
	}

	public static String getJDbType() {
		// An unset type means embedded.
		return properties.getProperty("JDbType", "L");
	}

	public static void setJDbType(String jDbType) {
		properties.setProperty("JDbType", jDbType);
	}

	public static String getJDbDir() {
		return properties.getProperty("JDbDir", "");
	}

	public static void setJDbDir(String jDbDir) {
		properties.setProperty("JDbDir", jDbDir);
	}

	public static String getJDbHost() {
		return properties.getProperty("JDbHost", "localhost");
	}

	public static void setJDbHost(String jDbHost) {
		properties.setProperty("JDbHost", jDbHost);
	}

	/**
	 * The browser to use, "*AUTO" for the one given at start.
	 */
	public static String getBrowserPath() {
		return properties.getProperty("BrowserPath", "*AUTO");
	}

	public static String getLicenceKey() {
		return properties.getProperty("LicenceKey", "");
	}

	public static void setLicenceKey(String licenceKey) {
		properties.setProperty("LicenceKey", licenceKey);
	}

	/**
	 * The folder of the catalogue's own images.
	 */
	public static String getImageDirectoryPath() {
		return properties.getProperty("ImageDir", Global.getPerpustakaanUserDataDir() + File.separator + "images");
	}

	/**
	 * The JDBC URL of the configured Derby database, or null when no JDBC database is configured:
	 * embedded ("L") in the JDb folder, else through the network server, which for "S" runs on
	 * this computer.
	 */
	public static String getConnectionSpecification() {
		// Only access type 3 yields a URL; every other value gives null.
		if (getAccessType() != 3) {
			return null;
		}
		String name = ApplConst.DATABASE_DEFAULT_NAME;
		if ("L".equals(getJDbType())) {
			// With JDbDir "C:\data" this gives "jdbc:derby:C:\data\" followed by the database name
			// and ";create=true".
			return "jdbc:derby:" + new File(getJDbDir(), name).getPath() + ";create=true";
		}
		if ("S".equals(getJDbType())) {
			// "L" and "S" create the database on first connect. Clients ("C") never do, so they
			// rely on the server's database.
			return "jdbc:derby://localhost:" + DERBY_PORT + "/" + name + ";create=true";
		}
		// "C" and any other type connect to JDbHost, which defaults to localhost.
		return "jdbc:derby://" + getJDbHost() + ":" + DERBY_PORT + "/" + name;
	}
}
