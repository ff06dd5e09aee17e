/*
 * Turns iCalendar text into event objects in two passes: first continuation lines are joined, then
 * properties are read between BEGIN:VEVENT and END:VEVENT. Only one event is open at a time, and
 * properties outside it are ignored. Dates go through parseDate with any TZID parameter, and texts
 * through unescape.
 */
package de.lorvatra.io.ics;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads the events of an iCalendar (.ics) text. An all-day event's DTEND is exclusive, so its
 * end date becomes the day before; an event without DESCRIPTION takes its SUMMARY as
 * description.
 */
public class ICalParser {

	public List<EventObject> getEvents(BufferedReader reader) throws IOException {
		List<String> lines = new ArrayList<>();
		for (String line; (line = reader.readLine()) != null;) {
			// A line starting with a space or tab continues the previous one; its first character
			// is dropped before joining.
			if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
				lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
			} else {
				lines.add(line);
			}
		}
		List<EventObject> events = new ArrayList<>();
		EventObject event = null;
		for (String line : lines) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			// Parameters follow the name after semicolons, e.g. DTSTART;TZID=UTC gives the name
			// DTSTART and the parameter TZID=UTC.
			String[] nameAndParameters = line.substring(0, colon).split(";");
			String name = nameAndParameters[0].toUpperCase();
			String value = line.substring(colon + 1);
			if (name.equals("BEGIN") && value.equalsIgnoreCase("VEVENT")) {
				event = new EventObject();
			} else if (event != null && name.equals("END") && value.equalsIgnoreCase("VEVENT")) {
				if (event.description == null) {
					event.description = event.title;
				}
				events.add(event);
				event = null;
			} else if (event != null && name.equals("SUMMARY")) {
				event.title = unescape(value);
			} else if (event != null && name.equals("DESCRIPTION")) {
				event.description = unescape(value);
			} else if (event != null && (name.equals("DTSTART") || name.equals("DTEND"))) {
				String timeZone = null;
				for (String parameter : nameAndParameters) {
					if (parameter.toUpperCase().startsWith("TZID=")) {
						timeZone = parameter.substring(5);
					}
				}
				Date date = parseDate(value.trim(), timeZone);
				if (name.equals("DTSTART")) {
					event.beginDate = date;
					// An eight-character value is a day without a time, which marks an all-day
					// event.
					event.allDayEvent = value.trim().length() == 8;
				} else if (date != null && value.trim().length() == 8) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					calendar.add(Calendar.DAY_OF_MONTH, -1);
					event.endDate = calendar.getTime();
				} else {
					event.endDate = date;
				}
			}
		}
		return events;
	}

	/** yyyyMMdd (a day), yyyyMMdd'T'HHmmss (local or in the zone) or with Z (UTC); null if none */
	private static Date parseDate(String value, String timeZone) {
		try {
			if (value.length() == 8) {
				return new SimpleDateFormat("yyyyMMdd").parse(value);
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
			// A trailing Z forces UTC; otherwise the TZID zone is used, else the default zone.
			if (value.endsWith("Z")) {
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
			} else if (timeZone != null) {
				format.setTimeZone(TimeZone.getTimeZone(timeZone));
			}
			return format.parse(value);
		} catch (ParseException e) {
			// Unparseable values give null, leaving the event's begin or end null.
			return null;
		}
	}

	private static String unescape(String text) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash escapes the next character, with n or N becoming a line break; a lone
			// trailing backslash is kept.
			if (c == '\\' && i + 1 < text.length()) {
				char next = text.charAt(++i);
				result.append(next == 'n' || next == 'N' ? '\n' : next);
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}
}
