package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.Forms;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.middle.dotEnv.DotEnvReader;
import de.lorvatra.middle.dotEnv.EnvVariables;
import de.lorvatra.print.FormDrawer;
import de.lorvatra.print.MustDrawer;
import de.lorvatra.wuic.DBWaitDialog;

import java.awt.Frame;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.print.PrintService;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.UIManager;

import lib.data.DoKata;
import lib.wui.FontWeight;

import org.apache.derby.drda.NetworkServerControl;

/**
 * The application's global object: folders, the main database connection, editions and
 * modules, language, the buffer of spine labels and the objects every screen shares.
 */
public final class Global extends GlobalStd implements DataObjectConstructionDetails {

	private static Global instance;
	private static String homeDir = System.getProperty("user.home");
	/**
	 * Volatile because it is set by the shutdown hook's thread and read by others.
	 */
	private static volatile boolean shutdownRequested;
	/** the edition name given at start, shown in the title */
	public static String dynamicSpecials;

	/** the JDBC URL of the database (ParamLoc.getConnectionSpecification) */
	public String connectionSpecification;
	/** whether the program was started for OPAC use only */
	public boolean opacUser;
	/** catalogue entries (KatalogNi) whose spine labels wait to be printed on a sheet */
	public final Vector<Identifier> labels = new Vector<>();
	/** the main connection as the wait dialog of a client sees it */
	public final DBWaitDialog.ConnectionHolder mainConnectionHolder = () -> {
		// Each ask checks the connection and reconnects when it was lost.
		createOrCheckConnections();
		return isDbConnected();
	};

	private Connection mainConnection;
	private SQLException lastConnectionException;
	private ParametersFromPropertyFiles parametersFromPropertyFiles;
	private Map<EnvVariables, String> envVariables;
	private LendTransaction lendTransaction;
	private DataManager dataManager;
	private Date specialLendDate;
	private MessageReceiver globalMessageReceiver;
	private Frame standardOwnerFrame;

	private Global() {
		// The hook only raises the flag; long runs can poll isShutdownRequested to end in time.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> shutdownRequested = true));
	}

	public static synchronized Global getInstance() {
		if (instance == null) {
			instance = new Global();
		}
		return instance;
	}

	// ---- folders

	/**
	 * Sets the folder under which the program keeps its data (default: the user's home).
	 */
	public static void setHomeDir(String dir) {
		// Must be called before the first getParametersFromPropertyFiles, whose file path is fixed
		// then.
		homeDir = dir;
	}

	public static String getPerpustakaanUserDataDir() {
		return homeDir + File.separator + "Perpustakaan";
	}

	public static String getPerpustakaanUserLayoutDir() {
		return getPerpustakaanUserDataDir() + File.separator + "layout";
	}

	/** the folder shared by all users of this computer; it holds the default database */
	public File getAllUserDir() {
		return new File(getPerpustakaanUserDataDir());
	}

	public String getPerpustakaanAllUserDataDir() {
		return getAllUserDir().getPath();
	}

	public String getStatisticFolder() {
		return getPerpustakaanUserDataDir() + File.separator + "statistic";
	}

	public String getMabImportFolder() {
		return getPerpustakaanUserDataDir() + File.separator + "mab";
	}

	/** the readers' images, each a PNG file named by the reader's card number (AusweisId), e.g. 4711.png */
	public String getReaderImageFolder() {
		return getPerpustakaanUserDataDir() + File.separator + "readerimages";
	}

	public String getLiteratureFolder() {
		return getPerpustakaanUserDataDir() + File.separator + "literature";
	}

	public String getLoanFolder() {
		return getPerpustakaanUserDataDir() + File.separator + "loan";
	}

	/** the user's documents folder, else his home */
	public static String getEigeneDateien() {
		File documents = new File(System.getProperty("user.home"), "Documents");
		return documents.isDirectory() ? documents.getPath() : System.getProperty("user.home");
	}

	public File getDownloadDir() {
		File downloads = new File(System.getProperty("user.home"), "Downloads");
		return downloads.isDirectory() ? downloads : new File(System.getProperty("user.home"));
	}

	public static String getWorkingDir() {
		return System.getProperty("user.dir");
	}

	// ---- database

	/**
	 * Opens the main connection to connectionSpecification unless one is open and valid.
	 */
	public synchronized void createOrCheckConnections() {
		try {
			// isValid waits up to 10 seconds. A connection that fails the check or throws is
			// dropped and a new one is tried.
			if (mainConnection != null && !mainConnection.isClosed() && mainConnection.isValid(10)) {
				return;
			}
		}
		catch (SQLException e) {
			Logger.getInstance().warn(getClass(), "main connection lost: " + e.getMessage());
		}
		mainConnection = null;
		// Without a specification there is no connection, and isDbConnected is false.
		if (connectionSpecification == null) {
			return;
		}
		try {
			mainConnection = DriverManager.getConnection(connectionSpecification);
			// The last failure is kept for isDerbyInstanceAlreadyBooted and cleared on success.
			lastConnectionException = null;
			Logger.getInstance().info(getClass(), "connected to " + connectionSpecification);
		}
		catch (SQLException e) {
			lastConnectionException = e;
			Logger.getInstance().warn(getClass(), "no connection to " + connectionSpecification + ": " + e.getMessage());
		}
	}

	public Connection getMainConnection() {
		return mainConnection;
	}

	/**
	 * This is the same connection as getMainConnection, for the data objects; it is null while not
	 * connected.
	 */
	public Connection getConnection() {
		return mainConnection;
	}

	/**
	 * This tests only for a connection object; whether it is still open,
	 * isDbConnectedAndConnectionNotClosed tells.
	 */
	public boolean isDbConnected() {
		return mainConnection != null;
	}

	/**
	 * Whether the main connection is there and still open; purpose names the caller for the log.
	 */
	public boolean isDbConnectedAndConnectionNotClosed(String purpose) {
		try {
			return mainConnection != null && !mainConnection.isClosed();
		}
		catch (SQLException e) {
			Logger.getInstance().warn(getClass(), purpose + ": " + e.getMessage());
			return false;
		}
	}

	public synchronized void closeMainConnection() {
		if (mainConnection != null) {
			try {
				mainConnection.close();
			}
			catch (SQLException e) {
				Logger.getInstance().error(getClass(), e);
			}
			mainConnection = null;
		}
	}

	/**
	 * Whether the last connection attempt failed because another program holds the embedded
	 * database.
	 */
	public boolean isDerbyInstanceAlreadyBooted() {
		return hasSqlState(lastConnectionException, "XSDB6");
	}

	private static boolean hasSqlState(Throwable t, String sqlState) {
		if (t == null) {
			return false;
		}
		// Searches the exception, its chain of next exceptions and its causes.
		if (t instanceof SQLException && (sqlState.equals(((SQLException) t).getSQLState()) || hasSqlState(((SQLException) t).getNextException(), sqlState))) {
			return true;
		}
		return t.getCause() != t && hasSqlState(t.getCause(), sqlState);
	}

	/**
	 * Starts the Derby network server on this computer (localhost) for the databases in the JDb
	 * folder.
	 */
	public void startLocalDB() {
		// Set before the server starts, as Derby reads it when it boots.
		System.setProperty("derby.system.home", ParamLoc.getJDbDir());
		try {
			new NetworkServerControl(InetAddress.getByName("localhost"), ParamLoc.DERBY_PORT).start(null);
		}
		catch (Exception e) {
			Logger.getInstance().error(getClass(), e);
		}
	}

	/**
	 * Notes in the local parameters the address of this computer, which serves the database.
	 */
	public void setLocalDBData() {
		try {
			ParamLoc.setJDbHost(InetAddress.getLocalHost().getHostAddress());
			ParamLoc.updateParam();
		}
		catch (Exception e) {
			Logger.getInstance().error(getClass(), e);
		}
	}

	public synchronized void createGlobalDataObjects() {
		if (dataManager == null) {
			dataManager = new DataManager();
		}
	}

	/**
	 * Frees the shared objects, e.g. before the tables or the connection change.
	 */
	public synchronized void destroyGlobalDataObjects() {
		// The next getLendTransaction builds a new one, and getDataManager makes the DataManager
		// again on demand.
		if (lendTransaction != null) {
			lendTransaction.free();
			lendTransaction = null;
		}
		dataManager = null;
	}

	public synchronized DataManager getDataManager() {
		createGlobalDataObjects();
		return dataManager;
	}

	/**
	 * The loan transaction all counter screens share, built for the first session asking.
	 */
	public synchronized LendTransaction getLendTransaction(ExtendedSessionResources esr) {
		// Only the first caller's esr is used; later callers get the same object.
		if (lendTransaction == null) {
			lendTransaction = new LendTransaction(esr);
		}
		return lendTransaction;
	}

	/**
	 * Makes the shared loan transaction anew after its settings changed (fee tiers, regular
	 * opening days); its loan observers stay subscribed.
	 */
	public synchronized void renewLendTransaction(ExtendedSessionResources esr) {
		// Nothing happens while none has been built; the next getLendTransaction then builds it
		// with the current settings.
		if (lendTransaction != null) {
			LendTransaction renewed = new LendTransaction(esr);
			lendTransaction.handOverLoanObservers(renewed);
			lendTransaction = renewed;
		}
	}

	// ---- licence, editions and modules: no licence is known to this code

	/**
	 * The licence algorithm is not part of this code, so no key is accepted.
	 */
	public boolean isLicenseOk(String licenceKey) {
		return false;
	}

	/** what running without a licence key means: 0 = evaluation use */
	public static int getNoLicenceKeyMeaning() {
		return 0;
	}

	public static boolean isEvaluation() {
		return true;
	}

	public static boolean isProfessional() {
		return false;
	}

	public static boolean isOrderModule() {
		return false;
	}

	public static boolean isInvoiceModule() {
		return false;
	}

	public static boolean isInvoiceModuleOrCloud() {
		return isInvoiceModule() || cloudVersion;
	}

	public static boolean isRfidModule() {
		return false;
	}

	public static boolean isEsov() {
		return false;
	}

	public static boolean isDemo() {
		return false;
	}

	public static boolean isSpecialsTestkunde() {
		return false;
	}

	/** the reduced edition that always shows the loans of a title */
	public static boolean isLight() {
		return false;
	}

	/** this version (6.4) offers the functions introduced with version 6.1 */
	public static boolean areVersion61FunctionsToOffer() {
		return true;
	}

	public static boolean isDevelopment() {
		return false;
	}

	public boolean isInDebugMode() {
		return "true".equalsIgnoreCase(getEnvVariable(EnvVariables.DEBUG_MODE));
	}

	/**
	 * The value from the .env file in the working dir, else from the environment; "" if unset.
	 */
	public synchronized String getEnvVariable(EnvVariables variable) {
		if (envVariables == null) {
			File file = new File(".env");
			// The .env file is read once, from the working dir; later changes to it are not seen.
			envVariables = file.isFile() ? new DotEnvReader().readFile(file) : new EnumMap<>(EnvVariables.class);
		}
		// A value in .env wins over the environment.
		String value = envVariables.getOrDefault(variable, System.getenv(variable.name()));
		return value == null ? "" : value;
	}

	// ---- usage (Parameter.USAGE): school library, learning aids or both, company library

	public static boolean isLearnigAidStuffToOffer() {
		String usage = Parameter.getInstance().getValue(Parameter.USAGE);
		return "learnAid".equals(usage) || "schoolLearnAid".equals(usage);
	}

	public static boolean isSchoolLibraryStuffToOffer() {
		String usage = Parameter.getInstance().getValue(Parameter.USAGE);
		return "school".equals(usage) || "schoolLearnAid".equals(usage);
	}

	public static boolean isSchoolLibraryOrLearnigAidStuffToOffer() {
		return isSchoolLibraryStuffToOffer() || isLearnigAidStuffToOffer();
	}

	public static boolean isCompanyStuffToOffer() {
		return "company".equals(Parameter.getInstance().getValue(Parameter.USAGE));
	}

	/**
	 * A licence key of a digital book: groups of letters and digits joined by "-", at least
	 * three groups.
	 */
	public static boolean isDigitalBookKey(String code) {
		// E.g. "AB12-CD34-EF56" is a key; "AB12-CD34" (two groups) and "AB 12-CD-EF" are not.
		return code != null && code.matches("[A-Za-z0-9]+(-[A-Za-z0-9]+){2,}");
	}

	// ---- platform and look

	public static boolean isWindowsPlatform() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	public static boolean isX86() {
		String arch = System.getProperty("os.arch");
		// True for e.g. "x86", "i386" and "amd64", false for "aarch64".
		return arch.contains("86") || "amd64".equals(arch);
	}

	public static boolean isShutdownRequested() {
		return shutdownRequested;
	}

	/**
	 * Sets the Swing look and feel of the given name or class; "cristal" is drawn by the
	 * program's own components on the system look and feel.
	 */
	public static void setLookAndFeel(String name) {
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				// An installed look matches by name, ignoring case. Otherwise a name with a dot is
				// taken as a class name, and any other name, e.g. "cristal", gets the system look.
				if (info.getName().equalsIgnoreCase(name)) {
					UIManager.setLookAndFeel(info.getClassName());
					return;
				}
			}
			if (name.contains(".")) {
				UIManager.setLookAndFeel(name);
			}
			else {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		}
		catch (Exception e) {
			Logger.getInstance().error(Global.class, e);
		}
	}

	/**
	 * The Fira Sans font file of the weight from bin/fonts; where it is absent, a DejaVu Sans
	 * file of the system.
	 */
	public File getFiraSansFontFile(FontWeight weight) {
		String suffix = weight == FontWeight.BOLD ? "Bold" : "Regular";
		File fira = new File("bin/fonts/FiraSans-" + suffix + ".ttf");
		// The Fira path is relative to the working dir; the fallback is returned without checking
		// that it exists.
		if (fira.isFile()) {
			return fira;
		}
		return new File("/usr/share/fonts/truetype/dejavu/DejaVuSans" + (weight == FontWeight.BOLD ? "-Bold" : "") + ".ttf");
	}

	// ---- language: 0 German, 1 English, other numbers further languages

	public static int getLanguage() {
		String language = getInstance().getParametersFromPropertyFiles().getValue(ParametersFromPropertyFiles.LANGUAGE);
		try {
			// An empty or non-numeric setting gives the default language.
			return language.isEmpty() ? getDefaultLanguage() : Integer.parseInt(language.trim());
		}
		catch (NumberFormatException e) {
			return getDefaultLanguage();
		}
	}

	/** German (0) on a German system, else English (1) */
	public static int getDefaultLanguage() {
		// This is decided by the JVM's default locale.
		return "de".equals(Locale.getDefault().getLanguage()) ? 0 : 1;
	}

	public static boolean isGerman() {
		return getLanguage() == 0;
	}

	// ---- settings of this user

	public synchronized ParametersFromPropertyFiles getParametersFromPropertyFiles() {
		if (parametersFromPropertyFiles == null) {
			// The file lies under the data folder as set at the first call.
			parametersFromPropertyFiles = new ParametersFromPropertyFiles(new File(getPerpustakaanUserDataDir(), "Perpustakaan.properties"));
		}
		return parametersFromPropertyFiles;
	}

	/** the settings holding the printer of each kind of printout */
	public ParametersFromPropertyFiles getParametersForPrintingUser() {
		return getParametersFromPropertyFiles();
	}

	// ---- session

	/** the fixed return date of every loan, null for none */
	public Date getSpecialLendDate() {
		return specialLendDate;
	}

	public void setSpecialLendDate(Date specialLendDate) {
		this.specialLendDate = specialLendDate;
	}

	/** where messages for the user go, e.g. the main window's status line */
	public void setGlobalMessageReceiver(MessageReceiver messageReceiver) {
		globalMessageReceiver = messageReceiver;
	}

	/** Passes the message to the global message receiver, if there is one. */
	public void sendGlobalMessage(String message) {
		if (globalMessageReceiver != null) {
			globalMessageReceiver.receive(message);
		}
	}

	public void setStandardOwnerFrame(Frame frame) {
		standardOwnerFrame = frame;
	}

	// ---- sounds from bin/sounds; a missing file is no error

	public void playGoodNbr() {
		playSoundConcerning("GoodNbr.wav");
	}

	public void playBadNbr() {
		playSoundConcerning("BadNbr.wav");
	}

	public void playSoundConcerning(String soundFile) {
		File file = new File("bin/sounds", soundFile);
		// A missing file is ignored; other failures go only to the debug log.
		if (!file.isFile()) {
			return;
		}
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(file));
			// The clip is closed when it stops, to free its audio line.
			clip.addLineListener(event -> {
				if (event.getType() == javax.sound.sampled.LineEvent.Type.STOP) {
					clip.close();
				}
			});
			clip.start();
		}
		catch (Exception e) {
			Logger.getInstance().debug(getClass(), "sound " + soundFile + " not played: " + e.getMessage());
		}
	}

	// ---- spine labels collected for a sheet

	/**
	 * Prints the collected spine labels on the sheet form (getLabelSheet) and empties the buffer.
	 */
	public void printLabels(int used) {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(R.getString("Buchruecken"));
		try {
			String printerName = getParametersForPrintingUser().getPrinterName(Global.class);
			for (PrintService service : PrinterJob.lookupPrintServices()) {
				// With no service of that name, the job keeps its default printer.
				if (service.getName().equals(printerName)) {
					job.setPrintService(service);
				}
			}
			// the sheet's positions are measured from the paper's edge, so all the paper is printable
			PageFormat format = job.defaultPage();
			Paper paper = format.getPaper();
			paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
			format.setPaper(paper);
			job.setPrintable(getLabelSheet(used), format);
			job.print();
			// Emptied only after a print without PrinterException, so after a failure the labels
			// can be printed again.
			labels.clear();
		}
		catch (PrinterException e) {
			Logger.getInstance().error(getClass(), e);
			sendGlobalMessage(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	/**
	 * The pages of the collected spine labels (signature lines of each catalogue entry) on the
	 * sheet form, the user defined one if there is one, the first positions already used left free.
	 */
	public Printable getLabelSheet(int used) {
		// The last defined form is used; without any, a built-in A4 form.
		Forms.Form form = Forms.getForms().isEmpty() ? new Forms.Form("A4", 8, 13, 38, 21, 5, 13, 39, 21.2)
				: Forms.getForms().lastElement();
		int perPage = form.getColumns() * form.getRows();
		// used counts the positions already taken on the first sheet. With 24 labels a sheet, used
		// 26 leaves 2 free; a negative value leaves none.
		int skip = Math.max(0, used) % perPage;
		Vector<String[]> texts = new Vector<>();
		DoKata doKata = new DoKata(this);
		boolean threeLines = "3".equals(Parameter.getInstance().getValue(Parameter.SIGNATUR_FELDZAHL));
		// Entries that cannot be loaded are left out. The texts are read now, so later changes to
		// labels do not reach this printout.
		for (Identifier identifier : labels) {
			if (doKata.load(identifier)) {
				texts.add(threeLines ? new String[] {doKata.getText("SystemId"), doKata.getText("SignFort"), doKata.getText("SignTeil3")}
						: new String[] {doKata.getText("SystemId"), doKata.getText("SignFort")});
			}
		}
		doKata.free();
		FormDrawer drawer = new FormDrawer(form) { };
		// lines 4 mm apart, the block centred in the label's height
		int top = (int) (form.getItemHeight() / MustDrawer.getPxD(1) - (threeLines ? 12 : 8)) / 2 + 3;
		// The printing system may call this more than once for a page, so it draws from page alone
		// and keeps no state.
		return (graphics, pageFormat, page) -> {
			// Index of the first text on this page. On page 0 it is -skip, so the first skip
			// positions stay empty; with skip 2 and 24 a sheet, page 1 starts at text 22.
			int first = page * perPage - skip;
			if (first >= texts.size()) {
				return Printable.NO_SUCH_PAGE;
			}
			for (int position = Math.max(0, -first); position < perPage && first + position < texts.size(); position++) {
				// Positions run row by row: with 3 columns, position 4 is row 1, column 1.
				drawer.setGridPosition(position / form.getColumns(), position % form.getColumns());
				drawer.printElement(null, graphics, null);
				String[] lines = texts.get(first + position);
				for (int i = 0; i < lines.length; i++) {
					drawer.drawString(lines[i], 2, top + 4 * i, 10, true);
				}
			}
			return Printable.PAGE_EXISTS;
		};
	}
}
