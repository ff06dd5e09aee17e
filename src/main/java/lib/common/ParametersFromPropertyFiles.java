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
 * The personal settings of the user on this computer (look and feel, font size, language,
 * printers), kept in a properties file in the user data dir; every change is saved at once.
 */
public class ParametersFromPropertyFiles extends TextParameterStore {

	public static final Entry FONT_SIZE = new Entry("FontSize", "Schriftgroesse", 12);
	public static final Entry LANGUAGE = new Entry("Language", "Sprache", "");

	private final File file;
	private final Properties properties = new Properties();

	public ParametersFromPropertyFiles(File file) {
		this.file = file;
		// When the file does not exist yet, the properties start empty and every value reads as
		// "".
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
			catch (IOException e) {
				// A file that cannot be read is only logged, so construction never fails on it.
				Logger.getInstance().error(getClass(), e);
			}
		}
	}

	public String getValue(String key) {
		return properties.getProperty(key, "");
	}

	public void setValue(String key, String value) {
		// Properties does not accept null values, so null is stored as "".
		properties.setProperty(key, value == null ? "" : value);
		// Every change goes to disk at once, so a crash loses no setting.
		save();
	}

	public int getFontSize() {
		return getValueAsInt(FONT_SIZE);
	}

	/**
	 * The printer chosen for the printouts of the given class, "" for the default printer.
	 */
	public String getPrinterName(Class<?> printingClass) {
		return getValue("Printer." + printingClass.getName());
	}

	public void save() {
		// The parent folders are created first, so the first save also works in a new user data
		// dir.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "Perpustakaan");
		}
		catch (IOException e) {
			Logger.getInstance().error(getClass(), e);
		}
	}
}
