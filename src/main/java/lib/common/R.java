package lib.common;

/**
 * The application's texts. The resource texts are not part of this code, so a text is its key
 * with underscores shown as spaces.
 */
public final class R {

	private R() {
	}

	public static String getString(String key) {
		return key.replace('_', ' ');
	}

	/**
	 * Prepares the texts of the given language; every language shows the keys.
	 */
	public static void build(int language) {
	}
}
