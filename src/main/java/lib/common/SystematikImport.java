// Placeholder: the first commit holds no code of this screen yet.
package lib.common;

public class SystematikImport {
	public void importFromTextFile(String fileName) {
	}
}
