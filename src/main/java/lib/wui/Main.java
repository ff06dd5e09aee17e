/*
 * Starts the desktop client and runs the whole startup synchronously inside the Main constructor.
 * init reads positional arguments and prepares folders, logging, look and feel, fonts and colours
 * before any window appears. It then connects to the configured database, or creates or starts
 * one, and updates or creates the schema if needed. Next it loads parameters and handles login and
 * the licence key. Last it builds the main frame and starts background watchers. Shared state
 * lives in the Global, GlobalInWui, Parameter and ParamLoc singletons and in the static mainFrame,
 * and most parameter-dependent steps run only while a database connection exists.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataTextObjectWithDelimiter;
import de.lorvatra.dataobj.DoChangeLog;
import de.lorvatra.dataobj.IdManager;
import de.lorvatra.dataobj.TermSwapperViaDB;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.ExportStd;
import de.lorvatra.middle.Forms;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.util.AbstractWordProcessing;
import de.lorvatra.util.Browser;
import de.lorvatra.util.Crypt;
import de.lorvatra.util.MainUtil;
import de.lorvatra.util.Miscellaneous;
import de.lorvatra.wuic.AbstractDataListFrame;
import de.lorvatra.wuic.ChoiceManager;
import de.lorvatra.wuic.DBWaitDialog;
import de.lorvatra.wuic.DataSelectDialog;
import de.lorvatra.wuic.GlobalInWuicStd;
import de.lorvatra.wuic.InactivityWatcher;
import de.lorvatra.wuic.LoadFrame;
import de.lorvatra.wuic.MainStd;
import de.lorvatra.wuic.MustDateField;
import de.lorvatra.wuic.MustFrame;
import de.lorvatra.wuic.StandardDialog;
import de.lorvatra.wuic.TableCreationUI;
import de.lorvatra.wuic.UserPasswordDialog;
import de.lorvatra.wuic.WinContr;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.UIManager;

import lib.common.ApplLicence;
import lib.common.BackupDB;
import lib.common.CleanThread;
import lib.common.DbRepair;
import lib.common.Global;
import lib.common.HTTPSynchThread;
import lib.common.MabWatcher;
import lib.common.ParamLoc;
import lib.common.Parameter;
import lib.common.R;
import lib.common.ReservationWatcher;
import lib.common.TableCreator;
import lib.data.ChangeLog;
import lib.data.DoLeser;
import lib.data.DoTermReplaCached;
import lib.data.DoUser;

public final class Main extends MainStd {

    /**
     * Static so that rebuildMainFrame and getMainFrame work without an instance. rebuildMainFrame
     * replaces it, and any earlier frame is only hidden, so a caller holding an old reference
     * keeps an invisible frame.
     */
    private static MainFrame mainFrame;
    /**
     * Kept as a field rather than a local because the callback lambda built in startDerbyDatabase
     * must hide this same dialog. A local variable could not be referenced inside its own
     * initializer expression.
     */
    private DBWaitDialog dbWaitDialog;

    /**
     * The constructor returns only after init has finished, including every modal dialog and
     * database step; threads started there keep running after main returns.
     */
    public static void main(String[] args) {
        new Main(args);
        Class backupDbClass = BackupDB.class;
    }

    public void showProperties() {
        // Logs each JVM system property as name = value, then the default time zone. init calls it
        // only when debug logging is enabled for this class, once after logging starts and again
        // if the log file is reopened.
        final Enumeration enumeration = System.getProperties().propertyNames();
        while (enumeration.hasMoreElements()) {
            String propertyName = (String) enumeration.nextElement();
            Logger.getInstance().info(Main.class, propertyName + " = " + System.getProperty(propertyName));
        }
        Logger.getInstance().info(getClass(), "TimeZone.getDefault() = " + TimeZone.getDefault());
    }

    public void showProperties2() {
        try {
            // Called from loadParameters under debug logging. An SQLException while reading the
            // connection's client info is only logged, and the date checks below still run.
            Properties propertyList = Global.getInstance().getMainConnection().getClientInfo();
            Logger.getInstance().info(propertyList.size() + " connection client properties");
            Enumeration enumeration = propertyList.propertyNames();
            while (enumeration.hasMoreElements()) {
                String propertyName = (String) enumeration.nextElement();
                Logger.getInstance().info(Main.class, propertyName + " = " + propertyList.getProperty(propertyName));
            }
        } catch (SQLException sqlex) {
            Logger.getInstance().error(getClass(), sqlex);
        }
        // Every value below is printed both as raw milliseconds and in this millisecond pattern,
        // so the results of the different date paths can be compared side by side.
        SimpleDateFormat millisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String testDateText = "17.12.2006";
        Logger.getInstance().info(getClass(), "interpreting " + testDateText + " now:");
        MustDateField mustDateField = new MustDateField();
        mustDateField.setTextAsEditBeginValue(testDateText);
        System.out.println("MustDateField = " + mustDateField.getSqlDate().getTime() + " / " + millisFormat.format(mustDateField.getSqlDate().getTime()));
        DateFormat ddMMyyyyFormat = new SimpleDateFormat("dd.MM.yyyy");
        Logger.getInstance().info(getClass(), "time zone raw offset = " + ddMMyyyyFormat.getTimeZone().getRawOffset());
        try {
            java.util.Date utilParsedDate = ddMMyyyyFormat.parse(testDateText);
            Logger.getInstance().info(getClass(), "dateFormatddMMyyyy parsing = " + utilParsedDate.getTime() + " / " + millisFormat.format(utilParsedDate.getTime()));
            // The offset is reset only when it is positive, and then the same text is parsed
            // again. Both results are logged so the effect of a zero raw offset on the parsed
            // milliseconds is visible.
            if (ddMMyyyyFormat.getTimeZone().getRawOffset() > 0) {
                ddMMyyyyFormat.getTimeZone().setRawOffset(0);
                Logger.getInstance().info(getClass(), "time zone raw offset changend to " + ddMMyyyyFormat.getTimeZone().getRawOffset());
            }
            java.util.Date utilParsedDate2 = ddMMyyyyFormat.parse(testDateText);
            Logger.getInstance().info(getClass(), "dateFormatddMMyyyy parsing = " + utilParsedDate2.getTime() + " / " + millisFormat.format(utilParsedDate2.getTime()) + " after switching to GMT");
            Logger.getInstance().info(getClass(), "LocalDate = " + utilParsedDate2.getTime() + " / " + millisFormat.format(utilParsedDate2.getTime()) + " after switching to GMT");
            // The DoLeser instance only serves as the data object the three where conditions are
            // built against. The conditions are logged as text for the MustDateField date, the
            // default-zone parse and the zero-offset parse.
            DoLeser whereConditionDo = new DoLeser();
            WhereCondition whereCondition = new WhereCondition(whereConditionDo);
            whereCondition.append("SearchDate", mustDateField.getSqlDate(), whereConditionDo);
            Logger.getInstance().info(getClass(), "where condition result by MustDateField = " + whereCondition);
            WhereCondition whereCondition2 = new WhereCondition(whereConditionDo);
            whereCondition2.append("SearchDate", new java.sql.Date(utilParsedDate.getTime()), whereConditionDo);
            Logger.getInstance().info(getClass(), "where condition result by default date format = " + whereCondition2);
            WhereCondition whereCondition3 = new WhereCondition(whereConditionDo);
            whereCondition3.append("SearchDate", new java.sql.Date(utilParsedDate2.getTime()), whereConditionDo);
            Logger.getInstance().info(getClass(), "where condition result by GMT date format = " + whereCondition3);
            Logger.getInstance().info(getClass(), "new java.sql.Date(System.currentTimeMillis()) = " + new java.sql.Date(System.currentTimeMillis()) + " / " + millisFormat.format(new java.sql.Date(System.currentTimeMillis())));
            Logger.getInstance().info(getClass(), "LocalDate.now() = " + java.sql.Date.valueOf(LocalDate.now()).getTime() + " / " + millisFormat.format(java.sql.Date.valueOf(LocalDate.now())));
            Logger.getInstance().info(getClass(), "LocalDate.now(ZoneId.of(\"Z\")) = " + java.sql.Date.valueOf(LocalDate.now(ZoneId.of("Z"))).getTime() + " / " + millisFormat.format(java.sql.Date.valueOf(LocalDate.now(ZoneId.of("Z")))));
            Logger.getInstance().info(getClass(), "Instant.now().toEpochMilli() = " + Instant.now().toEpochMilli() + " / " + millisFormat.format(new java.sql.Date(Instant.now().toEpochMilli())));
        } catch (ParseException pex) {
            Logger.getInstance().error(getClass(), pex);
        }
    }

    /**
     * Can run again after startup. It hides any existing frame, creates a new one, and registers
     * it both as the global message receiver and through setMainFrame before sizing and showing
     * it.
     */
    public static void rebuildMainFrame() {
        if (mainFrame != null) {
            mainFrame.setVisible(false);
        }
        mainFrame = new MainFrame();
        Global.getInstance().setGlobalMessageReceiver(mainFrame);
        Main.setMainFrame(mainFrame);
        DoUser doUser = new DoUser();
        // Extra functions are added from the current user's BenutzerNi value only when connected
        // and when the user record loads; otherwise the frame keeps its base functions.
        if (Global.getInstance().isDbConnected() && doUser.loadById(GlobalInWui.getInstance().getCurrentUser().getUserName())) {
            mainFrame.extendFunctions(doUser.getInt("BenutzerNi"));
        }
        setWindowSize();
        mainFrame.setVisible(true);
        // Loan observers are notified only with a database connection, and only after the new
        // frame is visible; without a connection just a warning is logged.
        if (Global.getInstance().isDbConnected()) {
            Global.getInstance().getLendTransaction(GlobalInWui.getInstance()).notifyLoanObservers();
        } else {
            Logger.getInstance().warn(Main.class,
                    "The database connexion has not been set correctly. The loan observers from LendTransaction cannot be initialised correctly.");
        }
    }

    /**
     * Sizes the frame to the default screen's current display mode, so a 1920x1080 mode gives a
     * 1920x1080 frame. It reads the static field, so it must run after mainFrame has been
     * assigned.
     */
    private static void setWindowSize() {
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        int width = gd.getDisplayMode().getWidth();
        int height = gd.getDisplayMode().getHeight();
        getMainFrame().setSize(new Dimension(width, height));
    }

    public static MainFrame getMainFrame() {
        return mainFrame;
    }

    public Main(String[] args) {
        init(args);
    }

    /**
     * Arguments by position: "OPAC" for OPAC use, browser path, local parameter file,
     * dynamic specials, color definition file and home directory
     */
    private void init(String[] args) {
        // These calls initialise the AWT toolkit and the Global singleton before any argument is
        // stored into Global.
        Toolkit.getDefaultToolkit();
        Global.getInstance();
        // Only the exact, case-sensitive text OPAC in the first argument sets the OPAC flag; any
        // other text leaves it false.
        Global.getInstance().opacUser = "OPAC".equals(MainUtil.getArg(args, 0));
        GlobalStd.browserPath = MainUtil.getArg(args, 1);
        ApplLicence.setLicenceType(7);
        // The optional sixth argument overrides the home directory before the user data directory
        // is checked and created below.
        String homeArgument = MainUtil.getArg(args, 5, null);
        if (homeArgument != null) {
            Global.setHomeDir(homeArgument);
        }
        // A failed mkdirs is only logged as a warning, and startup continues.
        if (!(new File(Global.getPerpustakaanUserDataDir())).exists()) {
            if (!(new File(Global.getPerpustakaanUserDataDir())).mkdirs()) {
                Logger.getInstance().warn(getClass(),
                        "A problem occurred when creating the " + Global.getPerpustakaanUserDataDir() + " directory.");
            }
        }
        // ParamLoc is built from the third argument here. Every later ParamLoc read in this
        // method, such as access type, database type, browser path and licence key, comes after
        // this point.
        ParamLoc.create(MainUtil.getArg(args, 2));
        Global.dynamicSpecials = MainUtil.getArg(args, 3);
        // The language is forced and the resource strings rebuilt only when the language differs
        // from the default. This happens before the first R.getString lookup, for the load frame.
        if (Global.getLanguage() != Global.getDefaultLanguage()) {
            GlobalInWui.getInstance().forceLanguage(Global.getLanguage());
            R.build(Global.getLanguage());
        }
        // Look and feel and font are set before the first window, the load frame, is created. The
        // returned font is kept so loadParameters can reuse its style when a UI font name is
        // configured.
        initLookAndFeel();
        Font defaultFont = loadDefaultFont();
        Logger.setDebugFilePath("debug.txt");
        // The log goes to application.log inside the user data directory created above, headed by
        // getLaunchInfo. It is reopened later with the flag false only when the problem-logging
        // parameter is set and no table creation ran.
        Logger.setLoggingFilePath(Global.getPerpustakaanUserDataDir() + File.separatorChar + "application.log", true, getLaunchInfo());
        String workFileDir = Global.getInstance().getParametersFromPropertyFiles().getValue(Parameter.SPECIAL_WORDPROCESSING_DATA_FOLDER);
        // A null or empty folder value leaves the word-processing data folder unchanged.
        if (workFileDir != null && !workFileDir.isEmpty()) {
            Logger.getInstance().debug(getClass(), "setting special word folder = " + workFileDir);
            AbstractWordProcessing.dataFolder = workFileDir;
        }
        if (Logger.getInstance().isDebugged(getClass())) {
            showProperties();
        }

        // The splash image is chosen by the OPAC flag. The frame receives status texts from each
        // later step and is completed near the end of init.
        LoadFrame loadFrame = new LoadFrame("./bin/images/" + (Global.getInstance().opacUser ? "OpacStart.png" : "LibStart.png"), 213, 257);
        loadFrame.setStatusText(R.getString("Initialisiere_...") + " (1)");

        // The results of these mkdirs calls are ignored, so a folder that cannot be created is not
        // reported here.
        new File(Global.getInstance().getStatisticFolder()).mkdirs();
        new File(Global.getInstance().getMabImportFolder()).mkdirs();
        new File(Global.getInstance().getLiteratureFolder()).mkdirs();
        new File(Global.getInstance().getLoanFolder()).mkdirs();
        new File(Global.getPerpustakaanUserLayoutDir()).mkdirs();

        File colorFile;
        // The fifth argument takes precedence over Colors.csv in the all-user data directory. A
        // row whose first field is LaF sets the look and feel from field two. Any other row with
        // exactly four fields stores a Color under the key in field one. For example, fields
        // Panel.background, 240, 240, 240 put RGB 240,240,240 under Panel.background. Rows with
        // another field count are skipped, and any exception stops reading and is only logged.
        String colorFilePath = MainUtil.getArg(args, 4);
        if (colorFilePath != null) {
            colorFile = new File(colorFilePath);
        } else {
            colorFile = new File(Global.getInstance().getPerpustakaanAllUserDataDir(), "Colors.csv");
        }
        if (colorFile.exists()) {
            try {
                Logger.getInstance().debug(getClass(), "using color definitions in " + colorFile.getPath());
                DataTextObjectWithDelimiter colors = new DataTextObjectWithDelimiter(colorFile.getPath());
                while (colors.nextRow()) {
                    if ("LaF".equalsIgnoreCase(colors.getText(1))) {
                        Global.setLookAndFeel(colors.getText(2));
                    } else {
                        if (colors.getFieldCount() == 4) {
                            UIManager.put(colors.getText(1), new Color(colors.getInt(2), colors.getInt(3), colors.getInt(4)));
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.getInstance().error(getClass(), ex);
            }
        }

        // The identity counter table and its column names are set before any connection is made
        // below.
        IdManager.setIdTableNames("IdentCnt", "Entity", "IdentNr");
        GlobalInWuicStd.setLayoutStorageDir(Global.getPerpustakaanUserLayoutDir());
        // The same icon list becomes the default for frames and is passed on through
        // loadParameters to the licence dialog.
        ArrayList<Image> iconList = new ArrayList<>();
        iconList.add(Toolkit.getDefaultToolkit().getImage("bin/images/must16.png"));
        iconList.add(Toolkit.getDefaultToolkit().getImage("bin/images/must32P.png"));
        iconList.add(Toolkit.getDefaultToolkit().getImage("bin/images/must48P.png"));
        iconList.add(Toolkit.getDefaultToolkit().getImage("bin/images/must96P.png"));
        iconList.add(Toolkit.getDefaultToolkit().getImage("bin/images/must128P.png"));
        iconList.add(Toolkit.getDefaultToolkit().getImage("bin/images/must248P.png"));
        MustFrame.setDefaultIconImages(iconList);
        WinContr.create(Global.getPerpustakaanUserDataDir());
        // Access types 0 and 2 are reset to -1 and persisted at once. With -1 and no connection
        // specification, init then takes the default-database path below.
        if (0 == ParamLoc.getAccessType()
                || 2 == ParamLoc.getAccessType()) {
            Logger.getInstance().info(getClass(), "ODBC access not possible anymore - reset DB connection definition");
            ParamLoc.setAccessType(-1);
            ParamLoc.updateParam();
        }

        Global.getInstance().connectionSpecification = ParamLoc.getConnectionSpecification();

        // There are three outcomes. A stored specification leads to a connection attempt, which
        // exits if the database is already in use. Access type -1 creates and connects a default
        // database. Any other case leaves the program unconnected, and every connected-only step
        // below is skipped.
        if (Global.getInstance().connectionSpecification != null) {
            createConnexionToExistingDatabase(loadFrame);
        } else if (-1 == ParamLoc.getAccessType()) {
            connectToDefaultDatabase(loadFrame);
        }

        if ("S".equals(ParamLoc.getJDbType())
                && Global.getInstance().isDbConnected()) {
            Global.getInstance().setLocalDBData();
        }

        // A stored specification that failed to connect gets one more attempt through
        // startDerbyDatabase, but only for access type 3.
        if (Global.getInstance().connectionSpecification != null
                && !Global.getInstance().isDbConnected()
                && 3 == ParamLoc.getAccessType()) {
            startDerbyDatabase(loadFrame);
        }

        // tableCreationRun marks that the table creation UI ran, which later stops the log file
        // from being reopened. A tableCreationAnswer of 9 suppresses parameter loading and every
        // later step that tests for it.
        boolean dbExtension = false;
        int tableCreationRun = 0; // by default: no db creation
        int tableCreationAnswer = 0;
        if (Global.getInstance().isDbConnected()) {
            TableCreator tableCreator = new TableCreator();
            int todo = tableCreator.determineTodo();
            if (todo < TableCreator.TODO_UPDATE_STRUCTURE && todo > 0) {
                dbExtension = updateExistingDatabase(loadFrame, todo);
            } else if (todo < TableCreator.TODO_NOTHING) {
                tableCreationRun = 1;
                tableCreationAnswer = updateDbStructureOrCreateDatabase(loadFrame, tableCreator, todo);
            }
        }

        if (Global.getInstance().isDbConnected() && tableCreationAnswer != 9) {
            loadParameters(loadFrame, dbExtension, iconList, defaultFont);
        }

        loadFrame.setStatusText(R.getString("Initialisiere_..."));
        // The stored value *AUTO falls back to the second command-line argument; any other stored
        // value is used directly as the browser path.
        if (ParamLoc.getBrowserPath().equals("*AUTO")) {
            Browser.setBrowserPath(GlobalStd.browserPath);
        } else {
            Browser.setBrowserPath(ParamLoc.getBrowserPath());
        }

        if (Global.getInstance().isDbConnected() && tableCreationAnswer != 9) {
            // Reopening the log with the flag false happens only when the problem-logging
            // parameter is on and no table creation ran during this start.
            if (Parameter.getInstance().getValueAsBoolean(Parameter.LOGGING_PROBLEMS_INIT)
                    && tableCreationRun == 0) {
                Logger.getInstance().closeLoggingFile();
                Logger.setLoggingFilePath(Global.getPerpustakaanUserDataDir() + File.separatorChar + "application.log", false, getLaunchInfo());
                if (Logger.getInstance().isDebugged(getClass())) {
                    showProperties();
                }
            }

            // The same maximum from the database applies to both data list frames and selection
            // dialogs.
            int maxListEntriesFromDb = Parameter.getInstance().getValueAsInt(Parameter.MAX_ENTRIES);
            AbstractDataListFrame.setMaxListEntries(maxListEntriesFromDb);
            DataSelectDialog.setMaxListEntries(maxListEntriesFromDb);
            // When login is mandatory, a user whose name does not already make them admin must
            // pass the password dialog. Failing or closing it ends the process.
            if (!GlobalInWui.getInstance().getCurrentUser().isAdminDueToUserName()
                    && Parameter.getInstance().getValueAsBoolean(Parameter.USER_LOGIN_MANDATORY)) {
                loginAdminUser(loadFrame);
            }
            // An excluded user can log in as someone else only if some group-1 user has a
            // password. Otherwise a registration notice is shown and the process exits.
            if (GlobalInWui.getInstance().getCurrentUser().isExcluded()) {
                if (existsAdminUserWithPassword()) {
                    loginUser();
                } else {
                    StandardDialog.presentText(null,
                            new String[]{R.getString("Sie_muessen_vom_Administrator_noch_registriert_werden."),
                                R.getString("Der_Benutzer-Id_") + GlobalInWui.getInstance().getCurrentUser().getUserName()
                                + " " + R.getString("muss_eine_Benutzergruppe_zugewiesen_werden.")});
                    System.exit(0);
                }
            }

            // Database-backed term swapping is switched on only after the login steps above.
            Miscellaneous.setTermSwapping(new TermSwapperViaDB(new DoTermReplaCached()));

            // The first argument always answers true, and status texts from the identity counter
            // correction go to the load frame.
            new DbRepair(R.getString("Datenbereinigung")).performIdentCountCorrection(() -> true, loadFrame::setStatusText);
        }

        // The user-defined label is registered only when the stored definition is longer than 8
        // characters and does not end with the fixed run of zero values shown.
        if (Global.getInstance().isDbConnected() && tableCreationAnswer != 9
                && !Parameter.getInstance().getValue(Parameter.USER_DEFINED_LABEL_1).endsWith("|0.0|0.0|0.0|0.0|0|0|0.0|0.0")
                && Parameter.getInstance().getValue(Parameter.USER_DEFINED_LABEL_1).length() > 8) {
            Forms.addUserDefinedForm(R.getString("Benutzerdefiniertes_Etikett"),
                    Parameter.getInstance().getValue(Parameter.USER_DEFINED_LABEL_1));
        }
        // The licence key is copied in one direction only, from whichever side holds a valid key
        // to the side that is empty. When both sides are filled or both are empty, nothing
        // changes.
        if (Global.getInstance().isDbConnected()) {
            String licenceFileValue = ParamLoc.getLicenceKey();
            String dbValue = Parameter.getInstance().getValue(Parameter.LICENCE_KEY);
            if ("".equals(licenceFileValue) && !"".equals(dbValue)
                    && Global.getInstance().isLicenseOk(dbValue)) {
                ParamLoc.setLicenceKey(dbValue);
                ParamLoc.updateParam();
            } else if ("".equals(dbValue) && !"".equals(licenceFileValue)
                    && Global.getInstance().isLicenseOk(licenceFileValue)) {
                Parameter.getInstance().setValue(Parameter.LICENCE_KEY, licenceFileValue);
            }
        }

        // Both steps read the same stored version, and the look-and-feel check runs before the
        // version is raised. A stored 6.3.500 therefore forces cristal and is then set to 6.4.011.
        // The comparison is lexical, so 6.4.2 does not count as older than 6.4.011, because the
        // character 2 sorts after 0.
        if (Global.getInstance().isDbConnected()) {
            String latestVersionUsed = Parameter.getInstance().getValue(Parameter.LATEST_VERSION_USED);
            setCristalLafOnFirstV64Launch(latestVersionUsed);
            updateLatestVersionUsed(latestVersionUsed);
        } else {
            Logger.getInstance().warn(getClass(),
                    "The connexion to the database has not been established."
                    + "Cannot check the previous Perpustakaan version loaded."
                    + "Cannot define if Cristal LAF should have been forced.");
        }

        loadFrame.setStatusText(R.getString("Lade_Menue_..."));
        // The main frame is built only after parameters, login and licence handling, so
        // rebuildMainFrame reads the final current user.
        rebuildMainFrame();
        if (Global.getInstance().isDbConnected() && tableCreationAnswer != 9
                && GlobalInWui.getInstance().getCurrentUser().isOpacUserAndNotMore()) {
            loadFrame.setStatusText(R.getString("Lade_OPAC_..."));
            mainFrame.openRecherche();
        }
        // The recording user is taken after any login switch above. It is also set without a
        // connection, using whatever user GlobalInWui holds.
        DataObject.setRecordingUser(GlobalInWui.getInstance().getCurrentUser().getUserName());
        String loggingAdjustment = Parameter.getInstance().getValue(Parameter.LOGGING);
        // public writes the change log to the configured logging directory, no disables it, and
        // any other value writes it to the user data directory.
        if (loggingAdjustment.equals("public")) {
            DataObject.setChangeLog(new ChangeLog(Parameter.getInstance().getValue(Parameter.LOGGING_DIR)
                    + File.separatorChar + "PerpustakaanChanges.csv"));
        } else if (!loggingAdjustment.equals("no")) {
            DataObject.setChangeLog(new ChangeLog(Global.getPerpustakaanUserDataDir() + File.separatorChar + "PerpustakaanChanges.csv"));
        }
        if (Global.getInstance().isDbConnected()) {
            ExportStd.standardCsvCharsetName = Parameter.getInstance().getValue(Parameter.CSV_STANDARD_CHARSET);
        }

        loadFrame.completeAndClose(R.getString("Perpustakaan_ist_nun_bereit"), 1500);
        // Watcher threads start only for professional installs with a connection. The reservation
        // watcher is skipped when the property is N, and the inactivity watcher runs only for a
        // positive number of seconds, so 0 or less disables it.
        if (Global.getInstance().isDbConnected() && Global.isProfessional()) {
            (new MabWatcher(GlobalInWui.getInstance())).start();
            (new CleanThread(GlobalInWui.getInstance())).start();
            if (!"N".equals(Global.getInstance().getParametersFromPropertyFiles().getValue(Parameter.RESERVATION_INFO))) {
                (new ReservationWatcher(GlobalInWui.getInstance())).start();
            }
            int secondsForClosing = Parameter.getInstance().getValueAsInt(Parameter.SECONDS_OF_INACTIVTY_FOR_CLOSING);
            if (secondsForClosing > 0) {
                (new InactivityWatcher(secondsForClosing)).start();
            }
        }

        GlobalInWui.getInstance();
        try {
            // When a server-type database with access type 3 stayed unconnected and the local IP
            // differs from the configured host, the user is shown both addresses. A failed host
            // lookup is only logged.
            if ((!Global.getInstance().isDbConnected()) && 3 == ParamLoc.getAccessType()
                    && "S".equals(ParamLoc.getJDbType())
                    && !InetAddress.getLocalHost().getHostAddress().equals(ParamLoc.getJDbHost())) {
                StandardDialog.presentText(mainFrame,
                        new String[]{R.getString("Hat_sich_die_IP-Adresse_dieses_Rechners_veraendert?"),
                            R.getString("Konfiguriert_fuer_die_Datenbank_ist") + " "
                            + ParamLoc.getJDbHost(),
                            R.getString("Aktuelle_IP_ist") + " " + InetAddress.getLocalHost().getHostAddress(), "",
                            R.getString("Bitte_passen_Sie_diese_IP-Adresse_ggf._an_allen_Rechnern_an.")},
                        R.getString("Gewuenschte_Datenbankverbindung_nicht_akzeptiert"));
            }
        } catch (UnknownHostException uhex) {
            Logger.getInstance().error(getClass(), uhex);
        }

        if (Global.isEsov()) {
            mainFrame.openRuecknahme();
        }
    }

    /**
     * Type S starts the server and polls for a connection, while type C shows a wait dialog whose
     * callback opens FrParamBas and hides the dialog. Any other type does nothing, and init
     * continues unconnected.
     */
    private void startDerbyDatabase(LoadFrame loadFrame) {
        if ("S".equals(ParamLoc.getJDbType())) {
            startDerbyServer(loadFrame);
        } else if ("C".equals(ParamLoc.getJDbType())) {
            dbWaitDialog = new DBWaitDialog(Toolkit.getDefaultToolkit().getImage("bin/images/must16.png"),
                    loadFrame, Global.getInstance().mainConnectionHolder,
                    () -> {
                        new FrParamBas(loadFrame).setVisible(true);
                        dbWaitDialog.setVisible(false);
                    });
            dbWaitDialog.setVisible(true);
        }
    }

    private static void loginUser() {
        UserPasswordDialog userPasswordDialog = new UserPasswordDialog(null);
        // The dialog runs this checker. A match switches the current user inside the checker
        // itself, and an unknown ID or a password mismatch returns false. If the dialog ends
        // without success, the process exits.
        userPasswordDialog.setChecker(() -> {
            DoUser userDo = new DoUser();
            if (userDo.loadById(userPasswordDialog.getUserId())) {
                if (userDo.getText("BnPasswort").equals(Crypt.encrypt(userPasswordDialog.getPasswordText()))) {
                    GlobalInWui.getInstance().getCurrentUser().change(userPasswordDialog.getUserId());
                    return true;
                }
            }
            return false;
        });
        userPasswordDialog.setVisible(true);
        if (!userPasswordDialog.wasSuccessful()) {
            System.exit(0);
        }
    }

    private static void loginAdminUser(LoadFrame loadFrame) {
        UserPasswordDialog userPasswordDialog = new UserPasswordDialog(loadFrame);
        // The checker accepts any user ID whose stored BnPasswort equals the encrypted entry, with
        // no group check here. The current user is switched only after the dialog reports success.
        userPasswordDialog.setChecker(() -> {
            DoUser userDo = new DoUser();
            return userDo.loadById(userPasswordDialog.getUserId())
                    && userDo.getText("BnPasswort").equals(Crypt.encrypt(userPasswordDialog.getPasswordText()));
        });
        userPasswordDialog.setVisible(true);
        if (userPasswordDialog.wasSuccessful()) {
            GlobalInWui.getInstance().getCurrentUser().change(userPasswordDialog.getUserId());
        } else {
            System.exit(0);
        }
    }

    private static int updateDbStructureOrCreateDatabase(LoadFrame loadFrame,
            TableCreator tableCreator, int todo) {
        int tableCreationAnswer;
        TableCreationUI tableCreationUI = new TableCreationUI(loadFrame, tableCreator);
        tableCreationAnswer = tableCreationUI.perform(todo);
        if (!tableCreationUI.isUserVeto()) {
            Global.getInstance().destroyGlobalDataObjects();
            Global.getInstance().closeMainConnection();
            Global.getInstance().createOrCheckConnections();
            if (0 == todo && !"".equals(ParamLoc.getLicenceKey())
                    && Global.getInstance().isLicenseOk(ParamLoc.getLicenceKey())) {
                Parameter.getInstance().set(Parameter.LICENCE_KEY, ParamLoc.getLicenceKey());
            }
        }
        return tableCreationAnswer;
    }

    /**
     * Returns true only when the backup dialog was not cancelled and the modification thread was
     * joined without interruption. join blocks startup until the modification ends. A true result
     * makes loadParameters skip creating the global data objects.
     */
    private boolean updateExistingDatabase(LoadFrame loadFrame, int todo) {
        boolean dbExtension = false;
        DlDbExtensionAfterBackup dlDbExtAfterBackup = new DlDbExtensionAfterBackup(GlobalInWui.getInstance(), loadFrame);
        dlDbExtAfterBackup.setVisible(true);
        if (!dlDbExtAfterBackup.isCanceled()) {
            DbModification dbModification = new DbModification(GlobalInWui.getInstance(), loadFrame);
            dbModification.execute(dlDbExtAfterBackup.getBackupFile(), todo);
            try {
                dbModification.getThread().join();
                dbExtension = true;
            } catch (InterruptedException iex) {
                Logger.getInstance().error(getClass(), iex);
            }
        }
        return dbExtension;
    }

    private void loadParameters(LoadFrame loadFrame, boolean dbExtension, ArrayList<Image> iconList, Font defaultFont) {
        if (Logger.getInstance().isDebugged(getClass())) {
            showProperties2();
        }

        loadFrame.setStatusText(R.getString("Lade_Parameter_..."));
        // After a database extension the global data objects are not created here.
        if (!dbExtension) {
            Global.getInstance().createGlobalDataObjects();
            GlobalInWui.getInstance().createGlobalDataObjects();
        }
        // The licence check runs before the synchronisation thread may start, so cancelling the
        // licence dialog exits first.
        Main.checkLicenseKey(iconList);

        // A non-empty OPAC_SYNCH installs the change logger. The HTTP thread starts unless the
        // last recorded contact is less than 300000 ms old. For example, a contact 180000 ms ago
        // skips the start, while one 400000 ms ago starts it.
        if (!Parameter.getInstance().getValue(Parameter.OPAC_SYNCH).isEmpty()) {
            DataObject.setChangeLogger(new DoChangeLog(GlobalInWui.getInstance()));
            // another client is assumed to synchronize if it made contact within the last 5 minutes
            if (System.currentTimeMillis()
                    < Parameter.getInstance().getValueAsLong(Parameter.LAST_SUCCESSFUL_HTTP_SYNCH_CONTACT)
                    + 300000L) {
                Logger.getInstance().debug(getClass(), "HTTP synch thread not started due to already estimated synch running client");
            } else {
                (new HTTPSynchThread(GlobalInWui.getInstance())).start();
            }
        }

        Parameter.getInstance().applyTlsChoice();
        Global.getInstance().setSpecialLendDate(Parameter.getInstance().getSpecialLendDate());
        ChoiceManager.setActive(Parameter.getInstance().getValueAsBoolean(Parameter.PRESENT_SUGGESTION));
        String userInterfaceFontName = Parameter.getInstance().getValue(Parameter.UI_FONT_NAME);
        // A configured font name replaces the UI font, keeping the default font's style and the
        // size from the property files.
        if (!"".equals(userInterfaceFontName)) {
            GlobalInWuicStd.setUIFont(new Font(userInterfaceFontName, defaultFont.getStyle(),
                    Global.getInstance().getParametersFromPropertyFiles().getFontSize()));
        }
    }

    private static void checkLicenseKey(ArrayList<Image> iconList) {
        // The database parameter takes precedence, and the local file key is used only when the
        // parameter is null or empty.
        String licenceCode = Parameter.getInstance().getValue(Parameter.LICENCE_KEY);
        if (licenceCode == null || licenceCode.isEmpty()) {
            licenceCode = ParamLoc.getLicenceKey();
        }
        if (Global.getNoLicenceKeyMeaning() != 0) {
            // The dialog appears only when the key is invalid and differs from the key last asked
            // to be replaced. An empty key is not asked about again once that stored value is
            // empty. Cancelling the dialog exits the process.
            if (!Global.getInstance().isLicenseOk(licenceCode)
                    && !Parameter.getInstance().getValue(Parameter.LAST_LICENSE_KEY_ASKED_TO_REPLACE).equals(licenceCode)
                    && (!"".equals(licenceCode) || !Parameter.getInstance().getValue(Parameter.LAST_LICENSE_KEY_ASKED_TO_REPLACE).equals("empty"))) {
                FrLicenseCode frLicenseCode = new FrLicenseCode(null, licenceCode);
                frLicenseCode.setIconImages(iconList);
                frLicenseCode.setVisible(true);
                if (frLicenseCode.isCanceled()) {
                    System.exit(0);
                }
            }
        }
    }

    private void startDerbyServer(LoadFrame loadFrame) {
        // The status text gains one dot per round. Each round sleeps 3000 ms and retries the
        // connection until connected or until 18000 ms have passed since the start, which is
        // roughly six attempts. An interrupted sleep is only logged and the loop goes on.
        long start = System.currentTimeMillis();
        String loadMessageEnding = " ..";
        String loadedMessage = R.getString("Starte_Datenbank-Dienst") + loadMessageEnding;

        Global.getInstance().startLocalDB();

        do {
            loadedMessage += ".";
            loadFrame.setStatusText(loadedMessage);
            try {
                Thread.sleep(3000);
            } catch (InterruptedException irex) {
                Logger.getInstance().error(getClass(), irex);
            }

            Global.getInstance().createOrCheckConnections();
        } while (System.currentTimeMillis() - start < 18000 && !Global.getInstance().isDbConnected());
    }

    private static void createConnexionToExistingDatabase(LoadFrame loadFrame) {
        loadFrame.setStatusText(R.getString("Stelle_Datenbankverbindung_her_..."));

        // If the connection attempt finds the database instance already booted, the user is told
        // and the process exits.
        Global.getInstance().createOrCheckConnections();
        if (Global.getInstance().isDerbyInstanceAlreadyBooted()) {
            StandardDialog.presentText(loadFrame,
                    new String[]{R.getString("Datenbank_wird_schon_benutzt."), "",
                        R.getString("Mehrfachnutzung_erfordert_Konfiguration_in_den_Basis-Parametern"),
                        "- " + R.getString("Hauptrechner_Offen_fuer_weitere_Rechner"),
                        "- " + R.getString("Nebenrechner_2_bis_n_Auf_fernem_Rechner"), "",
                        R.getString("Anwendung_wird_beendet.")});
            System.exit(0);
        }

    }

    /**
     * The default setup is stored in ParamLoc before connecting and is persisted after the
     * attempt, whether or not it succeeded. The database directory is databases under the all-user
     * directory, or under the working directory when that is null.
     */
    private void connectToDefaultDatabase(LoadFrame loadFrame) {
        Logger.getInstance().info(getClass(), "Connection to default Java DB database - creating DB if not exists");
        loadFrame.setStatusText(R.getString("Erstelle_Datenbank") + " ...");
        ParamLoc.setAccessType(3);
        ParamLoc.setJDbType("L");
        File databaseParentDir = Global.getInstance().getAllUserDir();
        if (databaseParentDir == null) { // allUser folder may not be accesible
            databaseParentDir = new File(".");
        }
        ParamLoc.setJDbDir((new File(databaseParentDir, "databases")).getAbsolutePath());
        Global.getInstance().connectionSpecification = ParamLoc.getConnectionSpecification();
        Global.getInstance().createOrCheckConnections();
        ParamLoc.updateParam();
    }

    private static void updateLatestVersionUsed(String latestVersionUsed) {
        // Raises the stored version only when it sorts lexically below 6.4.011; it never lowers a
        // later value.
        if (latestVersionUsed.compareTo("6.4.011") < 0) {
            Parameter.getInstance().set(Parameter.LATEST_VERSION_USED, "6.4.011");
        }
    }

    private void setCristalLafOnFirstV64Launch(String latestVersionUsed) {
        // For a stored version lexically below 6.4.000, cristal is written both to the database
        // parameter and to the property-file parameters, then reapplied.
        if (latestVersionUsed.compareTo("6.4.000") < 0) {
            Parameter.getInstance().set(Parameter.LOOK_AND_FEEL, "cristal");
            Global.getInstance().getParametersFromPropertyFiles().setValue(Parameter.LOOK_AND_FEEL, "cristal");
            initLookAndFeel();
        }
    }

    private void initLookAndFeel() {
        // The name is recorded as used even when empty, and an empty name selects the system look
        // and feel.
        String lookAndFeelName = Global.getInstance().getParametersFromPropertyFiles().getValue(Parameter.LOOK_AND_FEEL);
        Global.setUsedLookAndFeel(lookAndFeelName);
        if (!lookAndFeelName.isEmpty()) {
            Global.setLookAndFeel(lookAndFeelName);
        } else {
            setSystemLookAndFeel();
        }
    }

    private Font loadDefaultFont() {
        // The returned font is the default label font resized to the configured size. For language
        // 6 a fixed named font becomes the UI font while the returned font stays the resized
        // default. For cristal the returned font is whatever loadCristalFont settles on.
        Font defaultFont = new JLabel().getFont();
        Font font = new Font(defaultFont.getName(), defaultFont.getStyle(),
                Global.getInstance().getParametersFromPropertyFiles().getFontSize());
        if (6 == Global.getLanguage()) {
            GlobalInWuicStd.setUIFont(new Font("MS Song", defaultFont.getStyle(),
                    Global.getInstance().getParametersFromPropertyFiles().getFontSize()));
        } else if (Global.isCristalLAF()) {
            font = loadCristalFont(font);
        } else {
            GlobalInWuicStd.setUIFont(font);
        }
        return font;
    }

    private Font loadCristalFont(Font font) {
        Font uiFont = null;
        try {
            // Any failure to load or derive the font file is logged by message only. The passed
            // font is then both installed and returned, so the two always match.
            uiFont = Font.createFont(Font.TRUETYPE_FONT, Global.getInstance().getFiraSansFontFile(FontWeight.REGULAR))
                    .deriveFont((float) Global.getInstance().getParametersFromPropertyFiles().getFontSize());
        } catch (Exception e) {
            Logger.getInstance().error(getClass(), e.getMessage());
        }
        GlobalInWuicStd.setUIFont(Objects.requireNonNullElse(uiFont, font));
        return Objects.requireNonNullElse(uiFont, font);
    }

    private String getLaunchInfo() {
        // The IP stays ? when the local host lookup fails.
        String ownIpAddress = "?";
        try {
            ownIpAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException uhex) {
            Logger.getInstance().error(getClass(), uhex);
        }

        return "Launching Version 6.4.011"
                + " with Java " + System.getProperty("java.version")
                + " by user " + System.getProperty("user.name")
                + " on " + System.getProperty("os.name") + " - " + System.getProperty("os.arch")
                + ", IP = " + ownIpAddress;
    }

    private boolean existsAdminUserWithPassword() {
        boolean existsAdminUserWithPassword = false;

        DoUser userDo = new DoUser();
        // Scans users of group 1 and stops at the first non-empty BnPasswort. The query is closed
        // and the object freed on both outcomes, found and not found.
        WhereCondition whereCondition = new WhereCondition(userDo);
        whereCondition.append("GruppenId", "1");
        userDo.select(whereCondition);
        while (userDo.nextRow()) {
            if (!"".equals(userDo.getText("BnPasswort"))) {
                existsAdminUserWithPassword = true;
                break;
            }
        }
        userDo.closeQuery();
        userDo.free();
        return existsAdminUserWithPassword;
    }
}
