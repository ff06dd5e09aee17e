/*
 * Checks CSVImport.readRows through an anonymous subclass: the choice of delimiter, quoted fields,
 * blank lines and a file with only a header.
 */
package de.lorvatra.io;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Delimited files: preferred delimiter, quoted fields, missing data. */
class CSVImportTest {
	@TempDir
	Path folder;

	@Test
	void rowsAreSplitAtThePreferredDelimiterFound() throws Exception {
		Path file = folder.resolve("s.csv");
		// The input holds a byte order mark, CRLF endings, a quoted comma with doubled quotes, a
		// quoted line break, a blank line and an empty last field. The blank line yields no row,
		// leaving three.
		Files.write(file, "\uFEFFid|Name|Ort\r\n1|\"Meier, \"\"Jo\"\"\"|\"Bad\nTölz\"\r\n\r\n2|Süß|\n".getBytes(StandardCharsets.UTF_8));
		CSVImport csvImport = new CSVImport() {
		};
		csvImport.setPreferredDelimiter(new char[] { '|', ';' });
		List<String[]> rows = csvImport.readRows(file.toString(), "UTF-8");
		assertEquals(3, rows.size());
		assertArrayEquals(new String[] { "1", "Meier, \"Jo\"", "Bad\nTölz" }, rows.get(1));
		assertArrayEquals(new String[] { "2", "Süß", "" }, rows.get(2));

		Files.write(file, "id;Name\n".getBytes(StandardCharsets.UTF_8));
		assertThrows(CSVImport.NoDataFoundException.class, () -> csvImport.readRows(file.toString(), null));
	}
}
