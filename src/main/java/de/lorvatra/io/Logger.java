package de.lorvatra.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application's log: info, warnings and errors go to the logging file (standard error until
 * one is set); debug lines only for the classes named in the debug file or added later, given by
 * full or simple name or by package. The last debug lines of every class are kept for
 * writeLastDebugs.
 */
public class Logger {
	/**
	 * One deque for all classes: the last 200 debug lines in total, not 200 per class.
	 */
	private static final int KEPT_DEBUGS = 200;
	/**
	 * A concurrent set, because addDebug may run while isDebugged loops over it.
	 */
	private static final Set<String> debugged = ConcurrentHashMap.newKeySet();
	private static Logger instance;

	private PrintWriter out;
	private final Deque<String> lastDebugs = new ArrayDeque<>();
	private boolean durationWatch;
	private long lastMillis;

	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	/** Reads the names to debug, one a line, from the file when it exists ("#" starts a comment). */
	public static void setDebugFilePath(String path) {
		Path file = Paths.get(path);
		try {
			if (Files.isReadable(file)) {
				for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
					// The line is passed untrimmed; addDebug trims it.
					if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
						addDebug(line);
					}
				}
			}
		} catch (IOException e) {
			getInstance().error(Logger.class, e);
		}
	}

	/** Debugs the class or package of this name too; "*" debugs everything. */
	public static void addDebug(String name) {
		// Names are matched exactly after trimming; only a lone * matches everything.
		debugged.add(name.trim());
	}

	/**
	 * Opens the logging file and writes the launch line first.
	 *
	 * @param append whether the file keeps what it holds or starts empty
	 */
	public static void setLoggingFilePath(String path, boolean append, String launchInfo) {
		Logger logger = getInstance();
		// The old file is closed before the new one is opened. If opening fails, out stays null
		// and lines go to standard error.
		synchronized (logger) {
			logger.closeLoggingFile();
			try {
				// With autoflush on, each println reaches the file at once.
				logger.out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8), true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Called outside the lock; write takes it again.
		logger.info(Logger.class, launchInfo);
	}

	public synchronized void closeLoggingFile() {
		if (out != null) {
			out.close();
			out = null;
		}
	}

	public boolean isDebugged(Class<?> c) {
		// Returns early while nothing is being debugged.
		if (debugged.isEmpty()) {
			return false;
		}
		String name = c.getName();
		for (String entry : debugged) {
			// entry + "." matches a package and its subpackages, e.g. de.lorvatra.io matches
			// de.lorvatra.io.ics.ICalParser. A simple name matches that class in any package.
			if (entry.equals("*") || name.equals(entry) || c.getSimpleName().equals(entry) || name.startsWith(entry + ".")) {
				return true;
			}
		}
		return false;
	}

	/** With duration watch on, each debug line tells the milliseconds since the previous one. */
	public void setDurationWatch(boolean durationWatch) {
		this.durationWatch = durationWatch;
		// Restarts the clock, so the first line after switching it on is measured from here.
		lastMillis = System.currentTimeMillis();
	}

	public void debug(Class<?> c, String message) {
		// Every debug line is kept for writeLastDebugs, even for classes that are not debugged;
		// only writing it depends on isDebugged.
		String line = line("DEBUG", c, message);
		synchronized (this) {
			if (durationWatch) {
				long now = System.currentTimeMillis();
				// e.g. lines at 100 ms and 350 ms get "(+250 ms)".
				line += " (+" + (now - lastMillis) + " ms)";
				lastMillis = now;
			}
			lastDebugs.addLast(line);
			if (lastDebugs.size() > KEPT_DEBUGS) {
				lastDebugs.removeFirst();
			}
		}
		if (isDebugged(c)) {
			write(line);
		}
	}

	/** Writes the kept last debug lines of all classes under the title. */
	public synchronized void writeLastDebugs(String title) {
		write("---- " + title + ": last debug lines");
		// write locks the same object, and the lock is reentrant, so no other line comes between
		// these.
		lastDebugs.forEach(this::write);
		write("----");
	}

	public void info(Class<?> c, String message) {
		write(line("INFO", c, message));
	}

	public void info(String message) {
		write(line("INFO", null, message));
	}

	public void warn(Class<?> c, String message) {
		write(line("WARN", c, message));
	}

	public void error(Class<?> c, String message) {
		write(line("ERROR", c, message));
	}

	public void error(Class<?> c, Throwable throwable) {
		write(line("ERROR", c, stackTrace(throwable)));
	}

	public void error(String message, Throwable throwable) {
		write(line("ERROR", null, message + " " + stackTrace(throwable)));
	}

	public void error(Throwable throwable) {
		write(line("ERROR", null, stackTrace(throwable)));
	}

	private static String stackTrace(Throwable throwable) {
		StringWriter text = new StringWriter();
		throwable.printStackTrace(new PrintWriter(text));
		return text.toString().trim();
	}

	private static String line(String level, Class<?> c, String message) {
		// Each call makes a new SimpleDateFormat, because one instance must not be shared between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level + " [" + Thread.currentThread().getName() + "] "
				+ (c == null ? "" : c.getName() + ": ") + message;
	}

	private synchronized void write(String line) {
		// Standard error is used until a file is set, or when opening the file failed.
		if (out != null) {
			out.println(line);
		} else {
			System.err.println(line);
		}
	}
}
