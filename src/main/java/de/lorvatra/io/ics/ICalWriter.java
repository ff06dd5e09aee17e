/*
 * Writes the given events to the file as one UTF-8 iCalendar with a single VEVENT per event, and
 * returns that same file. Every line goes through write, which folds it and ends it with CRLF.
 * Timed values are formatted in UTC by utc. All-day values use plain day dates in the default time
 * zone. Titles and descriptions pass through escape before they are written.
 */
package de.lorvatra.io.ics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Writes events into an iCalendar (.ics) file. An all-day event's DTEND is the day after its
 * last day, as iCalendar takes it as exclusive.
 */
public class ICalWriter {
	private final File file;

	public ICalWriter(File file) {
		this.file = file;
	}

	/** writes the events and returns the file */
	public File generateIcsFile(List<EventObject> events) throws FileNotFoundException {
		// The stream is opened fresh on each call, so any earlier content of the file is replaced,
		// and try-with-resources closes it even when writing fails.
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			write(out, "BEGIN:VCALENDAR");
			write(out, "VERSION:2.0");
			write(out, "PRODID:-//lorvatra//ICalWriter//DE");
			for (EventObject event : events) {
				write(out, "BEGIN:VEVENT");
				// A new random UID is drawn for each event on each call, so writing the same
				// events twice gives them different UIDs.
				write(out, "UID:" + UUID.randomUUID() + "@lorvatra");
				write(out, "DTSTAMP:" + utc(new Date()));
				if (event.allDayEvent) {
					SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
					Calendar end = Calendar.getInstance();
					// An all-day event without an end date lasts its begin day alone: an event
					// beginning on the 10th gets DTEND on the 11th.
					end.setTime(event.endDate != null ? event.endDate : event.beginDate);
					end.add(Calendar.DAY_OF_MONTH, 1);
					write(out, "DTSTART;VALUE=DATE:" + day.format(event.beginDate));
					write(out, "DTEND;VALUE=DATE:" + day.format(end.getTime()));
				} else {
					write(out, "DTSTART:" + utc(event.beginDate));
					// A timed event without an end date gets no DTEND line at all.
					if (event.endDate != null) {
						write(out, "DTEND:" + utc(event.endDate));
					}
				}
				if (event.title != null) {
					write(out, "SUMMARY:" + escape(event.title));
				}
				if (event.description != null) {
					write(out, "DESCRIPTION:" + escape(event.description));
				}
				write(out, "END:VEVENT");
			}
			write(out, "END:VCALENDAR");
		}
		return file;
	}

	private static String utc(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	private static String escape(String text) {
		// Backslashes are doubled first so those added before ";" and "," are not doubled again,
		// and CRLF is replaced before LF so a Windows break becomes one "\n" instead of a stray CR
		// plus "\n".
		return text.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\r\n", "\\n").replace("\n", "\\n");
	}

	/** writes the line with CRLF, folded so that no line exceeds 75 bytes */
	private static void write(PrintWriter out, String line) {
		int bytes = 0;
		StringBuilder folded = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// Estimates the UTF-8 length of the char: ASCII is 1 byte, up to U+07FF is 2, each
			// surrogate half counts 2 (4 per pair), and the rest is 3.
			int size = c < 0x80 ? 1 : c < 0x800 || Character.isSurrogate(c) ? 2 : 3;
			if (bytes + size > 75) {
				folded.append("\r\n ");
				// The continuation line starts with a space that counts as 1 byte: a line of 100
				// ASCII chars gives 75 chars, then a space and the other 25.
				bytes = 1;
			}
			folded.append(c);
			bytes += size;
		}
		out.print(folded.append("\r\n"));
	}
}
