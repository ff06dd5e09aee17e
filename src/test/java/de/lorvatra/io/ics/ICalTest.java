/*
 * Round-trips two all-day events through ICalWriter and ICalParser, then parses a hand-written
 * timed event. The assertions pin down how end dates are written and read back.
 */
package de.lorvatra.io.ics;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Events written with ICalWriter are read back alike by ICalParser. */
class ICalTest {
	@TempDir
	Path folder;

	@Test
	void allDayEventsSurviveWritingAndReading() throws Exception {
		EventObject holidays = new EventObject();
		holidays.setBeginDate(Date.valueOf("2024-03-01"));
		holidays.endDate = Date.valueOf("2024-03-03");
		holidays.setAnAllDayEvent(true);
		holidays.setTitle("Ferien");
		holidays.setDescription("Schulfrei; Tag 1, 2\nund Über" + "lang".repeat(30));
		EventObject dueDay = new EventObject();
		dueDay.setBeginDate(Date.valueOf("2024-05-10"));
		dueDay.setAnAllDayEvent(true);
		dueDay.setTitle("Rückgabe");

		File file = new ICalWriter(folder.resolve("e.ics").toFile()).generateIcsFile(List.of(holidays, dueDay));
		String text = Files.readString(file.toPath());
		// The inclusive end of 3 March is written as the exclusive DTEND of 4 March. dueDay has no
		// end, so its DTEND is the day after its begin.
		assertTrue(text.contains("DTEND;VALUE=DATE:20240304\r\n"), "exclusive end");
		assertTrue(text.contains("DTEND;VALUE=DATE:20240511\r\n"));
		// The long description forces folding, and every line must stay within the 75-octet
		// iCalendar line limit.
		assertTrue(text.lines().allMatch(line -> line.getBytes(StandardCharsets.UTF_8).length <= 75));

		List<EventObject> events;
		try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
			events = new ICalParser().getEvents(reader);
		}
		assertEquals(2, events.size());
		assertEquals(holidays.getDescription(), events.get(0).getDescription());
		assertEquals(Date.valueOf("2024-03-01").getTime(), events.get(0).getBeginDate().getTime());
		// Reading back restores the inclusive end of 3 March.
		assertEquals(Date.valueOf("2024-03-03").getTime(), events.get(0).getEndDate().getTime());
		assertEquals("Rückgabe", events.get(1).getDescription(), "summary stands in for a missing description");
		assertEquals(events.get(1).getBeginDate(), events.get(1).getEndDate());
	}

	@Test
	void timedEventsKeepTheirTimeZone() throws Exception {
		// The DTEND value is folded onto a continuation line that starts with a space. Begin is
		// 08:00 UTC and end is 12:00 Berlin summer time, which is 10:00 UTC, so the span is two
		// hours.
		String ics = "BEGIN:VCALENDAR\nBEGIN:VEVENT\nSUMMARY:Lesung\nDTSTART:20240610T080000Z\nDTEND;TZID=Europe/Berlin:20240610T\n 120000\nEND:VEVENT\nEND:VCALENDAR\n";
		List<EventObject> events = new ICalParser().getEvents(new BufferedReader(new java.io.StringReader(ics)));
		assertEquals(1, events.size());
		assertEquals(3600_000L * 2, events.get(0).getEndDate().getTime() - events.get(0).getBeginDate().getTime());
	}
}
