package de.lorvatra.io;

import de.lorvatra.util.Browser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * An HTML page written line by line: header, body lines, tables, page breaks, footer. writeln
 * turns characters beyond ASCII into character references, so the page reads right in any
 * encoding.
 */
public class HtmlFile {
	public static final String HTML_FILE_EXTENSION = ".html";

	private final PrintWriter out;
	private final String path;
	private final String title;
	private final String application;

	/** a page written to the writer; path is where the file lies, for presentInBrowser */
	public HtmlFile(Writer writer, String path, String title, String application) {
		this.out = new PrintWriter(writer);
		this.path = path;
		this.title = title;
		this.application = application;
	}

	/** a page written to a new UTF-8 file */
	public HtmlFile(String fileName, String title, String application) throws IOException {
		// The file is UTF-8, matching the meta charset written by outputHeader.
		this(new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8), fileName, title, application);
	}

	public void outputHeader() {
		writelnNonConverted("<!DOCTYPE html>");
		// First escaped, then converted, e.g. a < becomes &lt; and a ü becomes &#252;. Quotes are
		// not escaped.
		writelnNonConverted("<html><head><meta charset=\"UTF-8\"><meta name=\"generator\" content=\"" + convert(escape(application)) + "\">");
		writelnNonConverted("<title>" + convert(escape(title)) + "</title></head>");
		writelnNonConverted("<body>");
	}

	public void outputFooter() {
		writelnNonConverted("</body></html>");
	}

	/** writes the line, its tags kept, its other characters beyond ASCII as references */
	public void writeln(String line) {
		// The line is not escaped so that its tags stay; any text in it must already be escaped by
		// the caller.
		writelnNonConverted(convert(line));
	}

	public void writelnNonConverted(String line) {
		out.print(line);
		// \r\n is written explicitly, so line ends are the same on every platform.
		out.print("\r\n");
	}

	public void writeTableHeader(String[] cells) {
		writeTableLine("th", cells);
	}

	public void writeTableRow(String[] cells) {
		writeTableLine("td", cells);
	}

	private void writeTableLine(String tag, String[] cells) {
		StringBuilder line = new StringBuilder("<tr>");
		for (String cell : cells) {
			// Each cell is escaped and a null cell is written empty; writeln then converts the
			// whole line.
			line.append('<').append(tag).append('>').append(escape(cell == null ? "" : cell)).append("</").append(tag).append('>');
		}
		writeln(line.append("</tr>").toString());
	}

	/** what follows is printed on a new page */
	public void pageBreak() {
		writelnNonConverted("<div style=\"page-break-before: always\"></div>");
	}

	public void close() {
		// This also closes the underlying writer; buffered output reaches the file only when it is
		// closed.
		out.close();
	}

	public void presentInBrowser() {
		// This needs the path; a page built on a writer with a null path throws here.
		Browser.visitURL(new File(path).toURI().toString());
	}

	/** the text with &, < and > as HTML references */
	public static String escape(String text) {
		// & is replaced first, so the & inside &lt; and &gt; is not escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String convert(String text) {
		StringBuilder converted = new StringBuilder();
		// Works on code points, so a character outside the BMP gives one reference, e.g. U+1F600
		// gives &#128512;.
		text.codePoints().forEach(c -> {
			if (c < 128) {
				converted.append((char) c);
			} else {
				converted.append("&#").append(c).append(';');
			}
		});
		return converted.toString();
	}
}
