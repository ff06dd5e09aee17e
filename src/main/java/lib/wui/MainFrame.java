/*
 * Builds and runs the main application window. The constructor sets the title and calls
 * buildFrame, which creates the menus in menu-bar order, creates toolbar buttons according to the
 * current user's group id, runs start-up checks and then adds the buttons to the toolbar in one
 * fixed order. Most actions open a tab inlay through open(class, supplier) when the multiple-tab
 * setting is on, and a standalone frame otherwise. Background threads poll RFID readiness, count
 * due invoices and send overdue mails, and they report only through status-bar messages. Closing
 * stops the mail scheduler and the RFID controller, and may detour through a backup before
 * terminating.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DbModifier;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.EntitlementStd;
import de.lorvatra.middle.FileOpener;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.middle.LinuxUtil;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.middle.MustThread;
import de.lorvatra.middle.ThreadDoneEvent;
import de.lorvatra.middle.ThreadDoneListener;
import de.lorvatra.util.Browser;
import de.lorvatra.util.Callback;
import de.lorvatra.util.Crypt;
import de.lorvatra.util.DateString;
import de.lorvatra.util.FormBuilder;
import de.lorvatra.util.FrSqlExc;
import de.lorvatra.util.GenericFileFilter;
import de.lorvatra.util.Help;
import de.lorvatra.util.MustCalendar;
import de.lorvatra.wuic.BatchThreadControllerFrame;
import de.lorvatra.wuic.DesktopProcessRunner;
import de.lorvatra.wuic.ExportStartDialog;
import de.lorvatra.wuic.FunctionSelectDialog;
import de.lorvatra.wuic.GlobalInWuicStd;
import de.lorvatra.wuic.MenuFrame;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustFileChooser;
import de.lorvatra.wuic.MustFrame;
import de.lorvatra.wuic.MustMenu;
import de.lorvatra.wuic.PublishableContainer;
import de.lorvatra.wuic.StandardDialog;
import de.lorvatra.wuic.UserPasswordDialog;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SpringLayout;
import javax.swing.UIManager;

import lib.actions.KaufpreisNachtrag;
import lib.actions.SchuelerImportAction;
import lib.actions.StatAktAction;
import lib.common.ApplConst;
import lib.common.CatchwordBuild;
import lib.common.DbRepair;
import lib.common.DesktopExtendedSessionResources;
import lib.common.Entitlement;
import lib.common.ExportKatalogData;
import lib.common.ExportMabThread;
import lib.common.Fusion;
import lib.common.FusionFeasabilityTest;
import lib.common.Global;
import lib.common.JahrgangManipulation;
import lib.common.LoanEvent;
import lib.common.ParamLoc;
import lib.common.Parameter;
import lib.common.R;
import lib.common.SplanToSVP;
import lib.common.SystematikImport;
import lib.common.TableCreator;
import lib.common.reminderMail.ReminderMailObserver;
import lib.common.reminderMail.ReminderMailScheduler;
import lib.common.reminderMail.ReminderMailSentEvent;
import lib.data.A;
import lib.data.DoAuslGru;
import lib.data.DoLeser;
import lib.data.DoLeserGru;
import lib.data.DoRechMahn;
import lib.data.DoRechnung;
import lib.data.DoUser;
import lib.data.InvoiceBuffer;
import lib.wui.catalogQuote.CatalogQuote;

/**
 * The frame is the message receiver, the reminder-mail observer and the loan observer for the
 * session. The three interface methods at the end turn those callbacks into status-bar text.
 * Toolbar buttons are held in fields because several role-dependent builders create them, but they
 * are placed only once, in addToolbarButtons.
 */
public final class MainFrame extends MenuFrame implements MessageReceiver, ReminderMailObserver, LoanObserver {
    /**
     * Computed once when the class loads. It ends in a separator so a file name can be appended
     * directly, for example the working directory followed by help and Handbuch.pdf. The Windows
     * manual launch and the module PDFs use it; the Linux/Mac manual path uses a relative ./help/
     * instead.
     */
    private static final String WORKING_DIR = Global.getWorkingDir() + File.separatorChar + "help" + File.separatorChar;
    /**
     * Session resources taken once at construction and handed to the frames and inlays that need
     * the current reader or lending state, so they all share this one instance.
     */
    private final DesktopExtendedSessionResources esr = GlobalInWui.getInstance();
    /**
     * Each button is assigned by at most one builder in buildFrame. A field stays null when the
     * user's group fails that builder's role check, or when a licence or parameter check skips the
     * button. This is why disableLendButtons tests each one for null.
     */
    private MustButton loanButton, prolongationButton, mediaReturnButton,
            mediaOverviewButton, catalogSearchButton, wizardButton,
            labelCreationButton, newBookButton, readerSearchButton,
            newReaderButton, overdueListButton, overdueNoticeButton,
            overdueMailButton;
    /**
     * Set in closeRequestPart1WithoutTerminating. The invoice thread's load callback reads it to
     * stop loading once the window is closing.
     */
    private boolean goingToClose;
    /**
     * One label instance serves the whole frame. dueChargeUpdated adds it to or removes it from
     * the status bar by identity, so it must not be replaced.
     */
    private final DueChargeLabel dueChargeLabel = new DueChargeLabel();
    /**
     * Created lazily, by either buildUiForLenderAndAbove or startMailScheduler. It stays null when
     * automatic overdue mail is off and nothing starts it, and stopMailScheduler checks for that.
     */
    private ReminderMailScheduler mailScheduler;

    /**
     * The background image goes to the superclass only in multiple-tab mode, null otherwise. The
     * frame registers itself as the standard owner frame and sets its title before buildFrame
     * opens any dialog of its own.
     */
    public MainFrame() {
        super(Parameter.getInstance().isMultipleTabFrame()
                ? GlobalInWui.getInstance().getImageIcon("background.png") : null);
        menuBar.setImageResource(GlobalInWui.getImageResource());
        // The shortcut object is created with this frame and is not kept in a field.
        new MainShortCuts(this);
        Global.getInstance().setStandardOwnerFrame(this);
        defineTitle();
        buildFrame();
    }

    /**
     * Builds the window title from a fixed head and optional markers. The head is the application
     * name, a dash, the user label and the user name, then a slash. Markers for learning aids,
     * evaluation use, admin-by-account-name and a dynamic edition follow, joined by dashes.
     * Example: with only the evaluation flag set, the title is the head followed by the evaluation
     * marker; with no flags it ends in the trailing slash.
     */
    private void defineTitle() {
        String title = String.format("%s - %s / ",
                getAppResStr("Perpustakaan_-_Bibliotheksverwaltung"),
                getAppResStr("Benutzer") + " " + GlobalInWui.getInstance().getCurrentUser().getUserName());
        List<String> specials = new ArrayList<>();
        if (Global.isLearnigAidStuffToOffer()) {
            specials.add(getAppResStr("Lernmittelverwaltung"));
        }
        if (Global.isEvaluation()) {
            specials.add(getAppResStr("Nutzung_zu_Evaluierungszwecken"));
        }
        if (GlobalInWui.getInstance().getCurrentUser().isAdminDueToUserName()) {
            specials.add(getAppResStr("Admin-Modus_aufgrund_des_Windows-Benutzernames"));
        }
        // The marker is added, with the word Edition appended, only when the field holds a value;
        // a null field adds no marker.
        if (Global.dynamicSpecials != null) {
            specials.add(Global.dynamicSpecials + " Edition");
        }
        setTitle(title + String.join(" - ", specials), 7);
    }

    /**
     * Runs the whole build in a fixed order. Menus come first, and their call order is the
     * menu-bar order. Then come the role-dependent toolbar buttons, the optional news check and
     * demo button, the invoice reminder, the database write test and the RFID start. Last, the
     * toolbar buttons and the due-charge label are placed. The table-function menu is kept so the
     * write test can disable it.
     */
    private void buildFrame() {
        initFileMenu();
        MustMenu utilisationMenu = initTableFunctionMenu();
        initCatalogMenu();
        initReaderMenu();
        initCalendarMenu();
        initReportMenu();
        if (Global.isProfessional()) {
            initStatisticMenu();
        }
        initAdministrationMenu();
        if (Global.isEsov()) {
            initEsovMenu();
        }
        initHelpMenu();
        setJMenuBar(menuBar);

        // icons only if the icon images could be loaded completely
        boolean useIcons = "icons".equals(Parameter.getInstance().getValue(Parameter.TOOLBAR_TYPE))
                && GlobalInWui.getInstance().getImageIcon("loan.png").getImageLoadStatus() == MediaTracker.COMPLETE;
        // The role checks compare group ids as strings (see isCurrentUserWithinOrAboveTheRole),
        // and each builder runs independently. A user with group 5 passes the checks for 5, 5W, 6,
        // 7 and 9, while a user with group 7 passes only 7 and 9.
        if (isCurrentUserWithinOrAboveTheRole("7")) {
            buildUiForLenderOnlyAndAbove(useIcons);
        }
        if (isCurrentUserWithinOrAboveTheRole("6")) {
            buildUiForLenderAndAbove(useIcons);
        }
        if (isCurrentUserWithinOrAboveTheRole("5")) {
            buildUIforWorkersAndAbove(useIcons);
        }
        if (isCurrentUserWithinOrAboveTheRole("9")) {
            buildUiForOpacUsersAndAbove(useIcons);
        }
        if (isCurrentUserWithinOrAboveTheRole("5W")) {
            buildUiForWorkersWithoutDeletionAndAbove(useIcons);
        }
        // Skipped entirely when news are permanently suppressed. Otherwise the news check is
        // created with the toolbar panel and not kept.
        if (!Parameter.getInstance().getValueAsBoolean(Parameter.SUPPRESS_NEWS_PERMANENTLY)) {
            new InnovationCheck(toolbarPanel);
        }
        if (Global.isDemo()) {
            buildDemoUi();
        }
        // The low-priority invoice thread starts only with the invoice or cloud module and a group
        // id at or before 9.
        if (Global.isInvoiceModuleOrCloud() && isCurrentUserWithinOrAboveTheRole("9")) {
            remindInvoice();
        }
        // Without a database connection the write test is skipped. The connection help is queued
        // on the event-dispatch thread instead of opening in the middle of the build.
        if (!Global.getInstance().isDbConnected()) {
            EventQueue.invokeLater(() -> HelpConn.open(this));
        } else {
            try {
                // write test: the launch counter must be readable as written
                synchronized (Parameter.getInstance()) {
                    int startcount = Parameter.getInstance().getWritableLaunch();
                    ++startcount;
                    Parameter.getInstance().setWritableLaunch(startcount);
                    if (Parameter.getInstance().getWritableLaunch() != startcount) {
                        // A read-only database gets a permanent status message and disables the
                        // table-function menu and the lending buttons. It also shows a dialog,
                        // except to users who are only catalogue-search users.
                        setMessageToKeep(getAppResStr("Keine_Schreibrechte_auf_die_Datenbank!"));
                        if (utilisationMenu != null) utilisationMenu.setEnabled(false);
                        disableLendButtons();
                        if (!GlobalInWui.getInstance().getCurrentUser().isOpacUserAndNotMore()) {
                            StandardDialog.presentText(this, new String[]{getAppResStr("Keine_Schreibrechte_auf_die_Datenbank!")});
                        }
                    }
                }
            } catch (RuntimeException e) {
                Logger.getInstance().error(getClass(), e);
                setMessageToKeep(getAppResStr("Keine_Schreibrechte_auf_die_Datenbank!"));
                if (utilisationMenu != null) utilisationMenu.setEnabled(false);
                disableLendButtons();
            }
        }
        // With the RFID module licensed, a workstation that has a controller starts the
        // availability polling thread. One without a controller only logs and shows a permanent
        // message.
        if (Global.isRfidModule()) {
            if (GlobalInWui.getInstance().gotRFID()) {
                startRfidModule();
            } else {
                Logger.getInstance().debug(getClass(), getAppResStr("Arbeitsplatz_ohne_RFID-Funktion"));
                setMessageToKeep(getAppResStr("Arbeitsplatz_ohne_RFID-Funktion"));
            }
        }
        // Buttons are placed only here, after all builders have run. The toolbar order is
        // therefore the one listed in addToolbarButtons, not the order in which the role builders
        // created the buttons.
        addToolbarButtons();
        creationEnding();
        // Done last: the label is added to the status bar and the frame subscribes to due-charge
        // events, which then drive dueChargeUpdated.
        initDueChargeLabel();
    }

    /**
     * Creates only the reader overview button. Every toolbar action calls generalActionBeginning
     * before opening its target.
     */
    private void buildUIforWorkersAndAbove(boolean useIcons) {
        readerSearchButton = initToolBarButton(useIcons ? "readeroverview.png" : "", getAppResStr("Leserbestand"), getAppResStr("Leserbestand_TTT"),
                event -> {
                    generalActionBeginning();
                    openLeser();
                });
    }

    /**
     * The order button goes into the toolbar panel as soon as it is built, unlike the field-held
     * buttons that addToolbarButtons places later.
     */
    private void buildDemoUi() {
        MustButton button = MustButton.addNewInstanceToPanel(getAppResStr("Order_now"), toolbarPanel);
        button.addActionListener(event -> {
            generalActionBeginning();
            Browser.visitURL("https://www.vendor.example/Bestlibp.htm");
        });
    }

    /**
     * Polls the RFID controller on its own thread every 500 ms for at most about a minute. The
     * status text is updated only on the first pass and when the open state changes. The loop ends
     * as soon as the status label no longer contains the not-ready text, so polling stops once the
     * active message replaces it. Example: if the reader opens after two seconds, the first pass
     * shows not ready, about the fifth pass shows active, and the loop exits.
     */
    private void startRfidModule() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // flipped is true only on the first pass. This forces one initial message even
                // though open and oldOpen both start false.
                boolean open = false, oldOpen = false, flipped = true;
                // poll for up to a minute while the hardware is reported as not ready
                do {
                    open = GlobalInWui.getInstance().getRFIDController().isOpen();
                    if (flipped || open != oldOpen) {
                        actualizeMessage(open);
                    }
                    // An interrupt is only logged; polling continues until the text or time
                    // condition ends the loop.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException exc) {
                        Logger.getInstance().error(getClass(), exc);
                    }
                    // These values carry state into the next pass. The loop condition below stops
                    // after 60000 ms, which gives roughly 120 passes of 500 ms, fewer when isOpen
                    // itself takes time.
                    flipped = false;
                    oldOpen = open;
                } while ((statusLabel.getText().contains(getAppResStr("RFID-Hardware_nicht_bereit")))
                        && (System.currentTimeMillis() - startTime < 60000));
                // After the time limit, a reader still shown as not ready gets one final update
                // with the last polled state.
                if (statusLabel.getText().contains(getAppResStr("RFID-Hardware_nicht_bereit"))) {
                    actualizeMessage(open);
                }
            }

            // Rewrites the RFID part of the status text while keeping any other message. It
            // removes the first occurrence of the not-ready text, strips a leading dash separator
            // from the rest, resets the label, sets the active or not-ready message and re-adds
            // the rest. Example: not-ready, a dash and a due-invoice note becomes the active
            // message followed by the due-invoice note. Locking the label keeps this sequence
            // apart from other code that also locks it.
            private void actualizeMessage(boolean open) {
                synchronized (statusLabel) {
                    String restMessage = statusLabel.getText().replaceFirst(getAppResStr("RFID-Hardware_nicht_bereit"), "");
                    if (restMessage.startsWith(" - ")) {
                        restMessage = restMessage.substring(3);
                    }
                    statusLabel.reset();
                    if (open) {
                        setMessageToKeep(getAppResStr("RFID_aktiv"));
                    } else {
                        setMessageToKeep(getAppResStr("RFID-Hardware_nicht_bereit"));
                    }
                    if (!restMessage.isEmpty()) {
                        setMessageToKeep(restMessage);
                    }
                }
            }
        };
        // The thread is named, and the poll runs off the event-dispatch thread so its 500 ms
        // sleeps do not block the interface.
        new Thread(runnable, "RFID availability check").start();
    }

    /**
     * Fixed left-to-right order of the toolbar. Fields may still be null here when no builder
     * created that button.
     */
    private void addToolbarButtons() {
        addButtonToToolbarPanel(loanButton);
        addButtonToToolbarPanel(prolongationButton);
        addButtonToToolbarPanel(mediaReturnButton);
        addButtonToToolbarPanel(mediaOverviewButton);
        addButtonToToolbarPanel(catalogSearchButton);
        addButtonToToolbarPanel(wizardButton);
        addButtonToToolbarPanel(labelCreationButton);
        addButtonToToolbarPanel(newBookButton);
        addButtonToToolbarPanel(readerSearchButton);
        addButtonToToolbarPanel(newReaderButton);
        addButtonToToolbarPanel(overdueListButton);
        addButtonToToolbarPanel(overdueNoticeButton);
        addButtonToToolbarPanel(overdueMailButton);
    }

    /**
     * The wizard needs the professional edition and the label button needs buffered label
     * printing. The overdue-mail button needs either a configured mail server or a desktop mail
     * client.
     */
    private void buildUiForWorkersWithoutDeletionAndAbove(boolean useIcons) {
        if (Global.isProfessional()) {
            wizardButton = initToolBarButton(useIcons ? "wizard.png" : "", getAppResStr("Wizard"), getAppResStr("Wizard_TTT"),
                    event -> {
                        generalActionBeginning();
                        openKatPending();
                    });
        }
        if (Parameter.getInstance().isBufferedLabelPrint()) {
            labelCreationButton = initToolBarButton(useIcons ? "labels.png" : "", getAppResStr("Buchruecken-Etiketten_drucken"),
                    getAppResStr("Buchruecken-Etiketten_drucken"),
                    event -> {
                        generalActionBeginning();
                        new FrSbLabelPrintBre(this).setVisible(true);
                    });
        }
        newBookButton = initToolBarButton(useIcons ? "newbook.png" : "", getAppResStr("Neues_Buch"), getAppResStr("Neues_Buch_TTT"),
                event -> {
                    generalActionBeginning();
                    openKataNewEntry();
                });
        overdueListButton = initToolBarButton(useIcons ? "overduelist.png" : "", getAppResStr("Saeumnisliste"),
                getAppResStr("Saeumnisliste"),
                event -> {
                    generalActionBeginning();
                    new FrSbSlowList(this).setVisible(true);
                });
        newReaderButton = initToolBarButton(useIcons ? "newreader.png" : "", getAppResStr("Neuer_Leser"), getAppResStr("Neuer_Leser_TTT"),
                event -> {
                    generalActionBeginning();
                    openLeserNewEntry();
                });
        overdueNoticeButton = initToolBarButton(useIcons ? "overduenotice.png" : "", getAppResStr("Saeumnisanschreiben"),
                getAppResStr("Saeumnisanschreiben"),
                event -> {
                    generalActionBeginning();
                    new FrSbSlowLetterMultipleReader(this, esr).setVisible(true);
                });
        mediaOverviewButton = initToolBarButton(useIcons ? "mediaoverview.png" : "", getAppResStr("Medienbestand"),
                getAppResStr("Medienbestand_TTT"),
                event -> {
                    generalActionBeginning();
                    openKata();
                });
        // && binds tighter than ||, so the test reads: mail server set, or (desktop supported and
        // desktop mail supported).
        if (!Parameter.getInstance().getMailServer().isEmpty()
                || Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
            overdueMailButton = initToolBarButton(useIcons ? "overduemail.png" : "", getAppResStr("Saeumnismails"),
                    getAppResStr("Saeumnismails"),
                    event -> {
                        generalActionBeginning();
                        new FrSbSlowMail(this, esr).setVisible(true);
                    });
        }
    }

    /**
     * A null or empty icon name falls through to the text-only overload. Both paths apply the same
     * toolbar styling and attach the listener.
     */
    private MustButton initToolBarButton(String usedIcon, String actionCommand,
                                         String tooltip, ActionListener actionListener) {
        if (usedIcon == null || usedIcon.isEmpty()) {
            return initToolBarButton(actionCommand, tooltip, actionListener);
        }
        MustButton button = formatToolBarButton(MustButton.create(usedIcon, actionCommand,
                GlobalInWui.getInstance(), tooltip));
        button.addActionListener(actionListener);
        return button;
    }

    private MustButton initToolBarButton(String actionCommand, String tooltip, ActionListener actionListener) {
        MustButton button = formatToolBarButton(MustButton.create(actionCommand, tooltip));
        button.addActionListener(actionListener);
        return button;
    }

    private void buildUiForOpacUsersAndAbove(boolean useIcons) {
        catalogSearchButton = initToolBarButton(useIcons ? "search.png" : "",
                getAppResStr("Recherche"), getAppResStr("Recherche_TTT"),
                event -> {
                    generalActionBeginning();
                    openRecherche();
                });
    }

    /**
     * Creates the prolongation and return buttons. When automatic overdue mail is switched on, it
     * also starts mail sending.
     */
    private void buildUiForLenderAndAbove(boolean useIcons) {
        if (Parameter.getInstance().getValueAsBoolean(Parameter.AUTOMATIC_OVERDUE_MAIL_SWITCH)) {
            // With automatic overdue mail enabled, the mails go out at once when they are due and the
            // configured hour has already passed today; otherwise the scheduler waits for that hour.
            // Nothing starts if a scheduler is already running.
            if (mailScheduler == null) mailScheduler = new ReminderMailScheduler();
            // Example: with the hour parameter 8, a due mail at 9:15 is sent at once (8 < 9). At
            // 8:30 the check fails (8 < 8 is false) and the full scheduler starts instead. The
            // send-now branch runs only sendMailNow and does not start the repeating scheduler
            // from here. A running scheduler is left untouched in both branches.
            if (ReminderMailScheduler.shouldAMailBeSent()
                    && Parameter.getInstance().getValueAsInt(Parameter.AUTOMATIC_OVERDUE_MAIL_HOUR) < Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                    && !mailScheduler.isRunning()) {
                startMailScheduler(false);
            } else if (!mailScheduler.isRunning()) {
                startMailScheduler(true);
            }
        }
        prolongationButton = initToolBarButton(useIcons ? "prolong.png" : "", getAppResStr("Verlaengerung"), getAppResStr("Verlaengerung_TTT"),
                event -> {
                    generalActionBeginning();
                    openVerlaengerung();
                });
        mediaReturnButton = initToolBarButton(useIcons ? "return.png" : "", getAppResStr("Ruecknahme"), getAppResStr("Ruecknahme_TTT"),
                event -> {
                    generalActionBeginning();
                    // The return dialog opens through invokeLater, after the button's action event
                    // has finished processing.
                    EventQueue.invokeLater(MainFrame.this::openRuecknahme);
                });
    }

    /**
     * The loan button passes its ActionEvent on, so openAusleihe can see whether Ctrl was held.
     * The clear button is created here as well.
     */
    private void buildUiForLenderOnlyAndAbove(boolean useIcons) {
        loanButton = initToolBarButton(useIcons ? "loan.png" : "", getAppResStr("Ausleihe"), getAppResStr("Ausleihe_TTT"),
                event -> {
                    generalActionBeginning();
                    openAusleihe(event);
                });
        initClearButton();
    }

    /**
     * Compares group ids as strings with compareTo, so an id that sorts lower counts as the same
     * or a higher role. Example for 5W: 5 passes because a shorter prefix sorts first, 5W passes
     * as equal, and 6 fails. The comparison goes character by character, so an id like 10 would
     * sort before 2.
     */
    private static boolean isCurrentUserWithinOrAboveTheRole(String groupId) {
        return GlobalInWui.getInstance().getCurrentUser().getGroupId().compareTo(groupId) <= 0;
    }

    /**
     * Builds the help menu. The manual is Handbuch.pdf for language 0 and Handbook.pdf for any
     * other language. Linux and Mac open it from the relative help folder; other systems launch it
     * through rundll32 with the absolute WORKING_DIR path. Module manuals appear only for language
     * 0 and only when the module is licensed.
     */
    private void initHelpMenu() {
        newMenu(getAppResStr("Hilfe"));
        if (Global.isDemo()) {
            addMenuItem(getAppResStr("Order_now"), 0,
                    () -> Browser.visitURL("https://www.vendor.example/Bestlibp.htm"));
        }
        if (Global.areVersion61FunctionsToOffer()) {
            addMenuItem("search16.png", getTranslation("TEXT_FUNCTION_SELECTION"), 0,
                    () -> new FunctionSelectDialog(this, esr, GlobalInWui.getInstance().availableFunctions).setVisible(true));
        }
        addMenuItem("book16.png", getAppResStr("Handbuch"), 0,
                () -> {
                    String manualFilename = "Handbuch.pdf";
                    if (Global.getLanguage() != 0) {
                        manualFilename = "Handbook.pdf";
                    }
                    if (GlobalStd.isLinuxOrMac()) {
                        LinuxUtil.openPDF("./help/" + manualFilename);
                    } else {
                        String lProgramAndParam = "rundll32 url.dll,FileProtocolHandler " + WORKING_DIR + manualFilename;
                        try {
                            Runtime.getRuntime().exec(lProgramAndParam);
                        } catch (IOException exc) {
                            Logger.getInstance().error(getClass(), exc);
                        }
                    }
                });
        if (Global.isOrderModule() && Global.getLanguage() == 0) {
            addMenuItem("book16.png", getAppResStr("Erwerbungsmodul"), 0,
                    () -> FileOpener.openPDF(WORKING_DIR + "Erwerbungsmodul.pdf"));
        }
        if (Global.isInvoiceModule() && Global.getLanguage() == 0) {
            addMenuItem("book16.png", getAppResStr("Rechnungsmodul"), 0,
                    () -> FileOpener.openPDF(WORKING_DIR + "Rechnungsmodul.pdf"));
        }
        if (Global.isRfidModule() && Global.getLanguage() == 0) {
            addMenuItem("book16.png", getAppResStr("RFID-Modul"), 0,
                    () -> FileOpener.openPDF(WORKING_DIR + "RFID-Modul.pdf"));
        }
        if (!Global.isEvaluation()) {
            addMenuItem("TipOfTheDay16.gif", getAppResStr("Anwenderforum"), 0,
                    () -> Browser.visitURL("https://forum.vendor.example/"));
        }
        addMenuItem("must16.png", getAppResStr("Info"), 0,
                () -> new FrInfo(MainFrame.this).setVisible(true));
        // In evaluation mode the licence-order page depends on the language: language 1 gets one
        // page, and every other language gets the default page.
        if (Global.isEvaluation()) {
            addMenuItem("Print16.gif", getAppResStr("Bestellung_Lizenschluessel"), 0, () -> {
                if (Global.getLanguage() == 1) {
                    Help.showTopic("https://www.vendor.example/en/order_license.html");
                } else {
                    Help.showTopic("https://www.vendor.example/order_license.html");
                }
            });
        }
    }

    // Special Esov menue
    private void initEsovMenu() {
        // The ESOV menu holds editing and printing of damage codes. Editing opens the singleton
        // main instance; printing opens a fresh frame.
        newMenu(getAppResStr("ESOV"));
        addMenuItem("Edit16.gif", getAppResStr("Schadcodes_editieren"), 8, () ->
                FrBeschBarcodes.getOrCreateMainInstance().open());
        addMenuItem("Print16.gif", getAppResStr("Schadcodes_drucken"), 5, () ->
                new FrSbBeschBarcodePrint(this).setVisible(true));
    }

    /**
     * Builds the administration menu. The two Variant items return extra search terms from
     * getToBeFoundAlsoBy besides their own text. The base parameters add database and licence key;
     * the administrator parameters add proxy, external data, ISBN and mail sending.
     */
    private void initAdministrationMenu() {
        newMenu(getAppResStr("Administration"), 8);
        addMenuItem(new MenuFrame.Variant() {
                        @Override
                        public String getImageIconName() {
                            return "Preferences16.gif";
                        }

                        @Override
                        public String getMenuItemText() {
                            return getAppResStr("Basis-Parameter");
                        }

                        @Override
                        public Callback getCallback() {
                            // The base-parameter dialog is followed by database modification and
                            // licence-key syncing in openBaseParameters.
                            return () -> openBaseParameters();
                        }

                        @Override
                        public String[] getToBeFoundAlsoBy() {
                            return new String[]{getAppResStr("Datenbank"), getTranslation("TEXT_LICENSE_KEY")};
                        }
                    }
        );
        addMenuItem(new MenuFrame.Variant() {
                        @Override
                        public String getImageIconName() {
                            return "Preferences16.gif";
                        }

                        @Override
                        public String getMenuItemText() {
                            return getAppResStr("Administrator-Parameter");
                        }

                        @Override
                        public Callback getCallback() {
                            return () -> new FrParam(MainFrame.this).setVisible(true);
                        }

                        @Override
                        public String[] getToBeFoundAlsoBy() {
                            return new String[]{
                                    getAppResStr("Proxyserver_verwenden"), getAppResStr("Fremddatenbezug"),
                                    getAppResStr("ISBN"), getAppResStr("Email-Versand")
                            };
                        }
                    }
        );
        addMenuItem("Preferences16.gif", getAppResStr("Anwendungsparameter"),
                () -> new FrParamFachlich(MainFrame.this).setVisible(true));
        if (Global.isCompanyStuffToOffer()) {
            addMenuItem("Edit16.gif", getAppResStr("Mandanten"),
                    () -> FrMandant.getOrCreateMainInstance().open());
        }
        addMenuItem("Edit16.gif", getAppResStr("Benutzer"),
                () -> {
                    // User management opens as a tab in multiple-tab mode and as the singleton
                    // frame otherwise.
                    if (Parameter.getInstance().isMultipleTabFrame()) {
                        open(UserInlay.class, () -> new UserInlay(MainFrame.this));
                    } else {
                        FrUserSl.getOrCreateMainInstance().setVisible(true);
                    }
                });
        addMenuItem("Edit16.gif", getTranslation("TEXT_TERM_REPLACEMENT"),
                () -> FrTermRepla.getOrCreateMainInstance().open());
        addSeparator();
        if (Global.isProfessional()) {
            addMenuItem("Remove16.gif", getAppResStr("Statistikdaten_loeschen"), true,
                    () -> new FrSbStatisticDataClear(this).setVisible(true));
        }
        if (Global.isGerman() && Global.isProfessional()) {
            addMenuItem("Umstellung SPlan zu SVP", true,
                    () -> {
                        // The conversion runs only after confirmation. It runs as a thread whose
                        // progress appears in a batch controller frame, and the controller is
                        // attached before start.
                        if (StandardDialog.generalConfirme(this, "Umstellung SPlan zu SVP",
                                new String[]{"Führt doppelte Einträge zusammen.",
                                        "Neue (doppelte) Schüler-Einträge von SVP",
                                        "werden auf alte S-Plan-Einträge übertragen", "und wieder gelöscht.",
                                        "Die neue Id wird übertragen.", "In Folge enstehen keine doppelten Einträge mehr.",
                                        "", getAppResStr("Wollen_Sie_fortfahren")})) {

                            SplanToSVP splanToSVP = new SplanToSVP(GlobalInWui.getInstance());
                            BatchThreadControllerFrame screen = new BatchThreadControllerFrame();
                            screen.setTitle("Umstellung SPlan zu SVP");
                            splanToSVP.setThreadController(screen);
                            splanToSVP.start();
                        }
                    });
        }
        // Submenu of migration imports. Three of them (PS-Biblio 4, Fleischmann, EasyLib) show an
        // x86-only notice instead of opening on other architectures.
        beginSubMenu("Import16.gif", getAppResStr("Umstiegs-Importe"), 8);
        addMenuItem("Import16.gif", getAppResStr("PS-Biblio-Import") + " 4",
                true, () -> {
                    if (!Global.isX86()) {
                        informX86only();
                    } else {
                        new FrSbImportFromPsBiblio(this).setVisible(true);
                    }
                });
        addMenuItem("Import16.gif", getAppResStr("PS-Biblio-Import") + " 5", true,
                () -> new FrSbImportFromPsBiblio5(this).setVisible(true));
        addMenuItem("Import16.gif", getAppResStr("Fleischmann-Import"),
                true, () -> {
                    if (!Global.isX86()) {
                        informX86only();
                    } else {
                        new FrSbImportFromFleischmann(this).setVisible(true);
                    }
                });
        addMenuItem("Import16.gif", getAppResStr("BIB2-Import"), true, () ->
                new FrSbImportFromBIB2(this).setVisible(true));
        addMenuItem("Import16.gif", "SK-Buch-Import", true, () ->
                new FrSbSkbuchImport(this).setVisible(true));
        addMenuItem("Import16.gif", getAppResStr("BISaM-Import"), true, () ->
                new FrSbImportFromBISaM(this).setVisible(true));
        addMenuItem("Import16.gif", getAppResStr("EasyLib-Import"),
                true, () -> {
                    if (!Global.isX86()) {
                        informX86only();
                    } else {
                        new FrSbImportFromEasyLib(this).setVisible(true);
                    }
                });
        addMenuItem("Import16.gif", getAppResStr("Exlibris-Import"), true, () ->
                new FrSbImportFromExlibris(MainFrame.this).setVisible(true));
        addMenuItem("Import16.gif", getAppResStr("BondXML-Import"), true, () ->
                new FrSbImportFromBondXML(MainFrame.this).setVisible(true));
        addMenuItem("Import16.gif", getAppResStr("Allgemeiner_Ausleihe-Import"), true, 4,
                () -> new FrSbAusleiheImportAllgemein(MainFrame.this).setVisible(true));
        if (Global.isProfessional()) {
            // Both fusion items let the user pick a .zip file and run the work in a
            // DesktopProcessRunner. When the thread is done, they open application.log from the
            // user data directory in Notepad. The done listener does not read the event, so the
            // log opens after success and failure alike. The feasibility test and the real fusion
            // differ only in the process class.
            addMenuItem(getAppResStr("Fusionierbarkeits-Pruefung"), true, () -> {
                JFileChooser dlg = new MustFileChooser(getAppResStr("Import-Datei-auswaehlen"));
                dlg.setFileFilter(new GenericFileFilter(new String[]{".zip"}));
                int returnVal = dlg.showOpenDialog(MainFrame.this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    String fullFilename = dlg.getSelectedFile().getPath();
                    FusionFeasabilityTest fuse = new FusionFeasabilityTest(fullFilename, GlobalInWui.getInstance());
                    new DesktopProcessRunner(fuse, new ThreadDoneListener() {
                        @Override
                        public void threadDone(ThreadDoneEvent e) {
                            try {
                                Runtime.getRuntime().exec("Notepad " + Global.getPerpustakaanUserDataDir()
                                        + File.separatorChar + "application.log");
                            } catch (IOException exc) {
                                Logger.getInstance().error(getClass(), exc);
                            }
                        }
                    });
                }
            });
            addMenuItem("Import16.gif", getAppResStr("Fusion"), true, () -> {
                JFileChooser dlg = new MustFileChooser(getAppResStr("Import-Datei-auswaehlen"));
                dlg.setFileFilter(new GenericFileFilter(new String[]{".zip"}));
                int returnVal = dlg.showOpenDialog(MainFrame.this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    String fullFilename = dlg.getSelectedFile().getPath();
                    Fusion fuse = new Fusion(fullFilename, GlobalInWui.getInstance());
                    new DesktopProcessRunner(fuse, new ThreadDoneListener() {
                        @Override
                        public void threadDone(ThreadDoneEvent e) {
                            try {
                                Runtime.getRuntime().exec("Notepad " + Global.getPerpustakaanUserDataDir()
                                        + File.separatorChar + "application.log");
                            } catch (IOException exc) {
                                Logger.getInstance().error(getClass(), exc);
                            }
                        }
                    });
                }
            });
        }
        closeSubMenu();
        // Reads free text and splits it on the Ž character, newlines, carriage returns, tabs and
        // spaces, then adds debug logging for each token. Example: lib.wui and lib.data on two
        // lines give two addDebug calls; blank input gives none.
        addMenuItem(getAppResStr("Logging_erweitern"), () -> {
            String vals = StandardDialog.getStringInputBig(this, getAppResStr("Logging_erweitern"), "");
            for (StringTokenizer tokenizer = new StringTokenizer(vals, "Ž\n\r\t "); tokenizer.hasMoreTokens(); ) {
                String token = tokenizer.nextToken().trim();
                Logger.getInstance().info(getClass(), "adding logging for " + token);
                Logger.addDebug(token);
            }
        });
        // Runs the database repair in the background. Final state 0 shows the repair info when any
        // records were changed; otherwise it shows a no-correction-needed note with no owner
        // frame. State 9 puts the exception message in the status bar, and any other state is
        // ignored. The dialogs are queued with invokeLater.
        addMenuItem(getAppResStr("Datenbereinigung"), () -> {
            DbRepair repair = new DbRepair(getAppResStr("Datenbereinigung"));
            new DesktopProcessRunner(repair, processEvent -> {
                switch (processEvent.getFinalState()) {
                    case 0:
                        if (repair.getCumulatedManipulationAmount() > 0) {
                            EventQueue.invokeLater(() -> StandardDialog.presentText(MainFrame.this, repair.getInfo(), getAppResStr("Datenbereinigung")));
                        } else {
                            EventQueue.invokeLater(() -> StandardDialog.presentText(null, new String[]{
                                    getAppResStr("Keinen_Korrekturbedarf_festgestellt.")}, getAppResStr("Datenbereinigung")));
                        }
                        break;
                    case 9:
                        setMessageToKeep(processEvent.getException().getMessage());
                }
            });
        });
        if (Global.isSpecialsTestkunde()) {
            addMenuItem("Export16.gif", "Anonymisiertes Backup (!)", true, 4,
                    () -> new FrSbBackupAnonymized(this).setVisible(true));
        }
        addMenuItem("Import16.gif", getTranslation("TEXT_RESTORE_DB"),
                true, () -> new FrSbRestore(this).setVisible(true));
    }

    /**
     * The statistics menu is built only for the professional edition. The zip code, user group,
     * reader age, hit/flop and opening-hour statistics are hidden when the usage parameter is
     * learnAid.
     */
    private void initStatisticMenu() {
        newMenu(getAppResStr("Statistik"), 4);
        addMenuItem("hypertext16.png", getAppResStr("Medienart-Statistik"), true, 4,
                () -> new FrSbStatisticByMediaType(this).setVisible(true));
        addMenuItem("hypertext16.png", getAppResStr("Systematikgruppen-Statistik"), true, 4,
                () -> new FrSbStatisticBySystematics(this).setVisible(true));
        addMenuItem("hypertext16.png", getAppResStr("Statistikgruppen-Statistik"), true, 4,
                () -> new FrSbStatisticByStatisticGroup(this).setVisible(true));
        if (!"learnAid".equals(Parameter.getInstance().getValue(Parameter.USAGE))) {
            addMenuItem("hypertext16.png", getAppResStr("PLZ-Statistik"), true, 4,
                    () -> new FrSbStatisticByZipCode(this).setVisible(true));
        }
        if (!"learnAid".equals(Parameter.getInstance().getValue(Parameter.USAGE))) {
            addMenuItem("hypertext16.png", getAppResStr("Benutzergruppen-Statistik"), true, 4,
                    () -> new FrSbStatisticByUserGroup(this).setVisible(true));
        }
        addMenuItem("hypertext16.png", getAppResStr("Ausleihgruppen-Statistik"), true, 4,
                () -> new FrSbStatisticByLoanGroup(this).setVisible(true));
        if (!"learnAid".equals(Parameter.getInstance().getValue(Parameter.USAGE))) {
            addMenuItem("hypertext16.png", getAppResStr("Leseralter-Statistik"), true, 4,
                    () -> new FrSbStatisticByUserAge(this).setVisible(true));
        }
        if (!"learnAid".equals(Parameter.getInstance().getValue(Parameter.USAGE))) {
            addMenuItem("hypertext16.png", getAppResStr("Hit-/Flop-Liste"), true, 4,
                    () -> new FrSbStatisticHitFlop(this).setVisible(true));
        }
        if (!"learnAid".equals(Parameter.getInstance().getValue(Parameter.USAGE))) {
            addMenuItem("hypertext16.png", getAppResStr("Oeffnungszeiten-Statistik"), true, 4,
                    () -> new FrSbStatisticOpeningHours(this).setVisible(true));
        }
        addMenuItem(getAppResStr("Katalogdaten_nachtragen"), true, 4,
                () -> new StatAktAction(this));
    }

    /**
     * Reports menu. Dunning letters appear only when at least one dunning level is configured.
     * Overdue mails appear under the same mail condition as the toolbar button. All invoice items
     * appear only with the invoice or cloud module.
     */
    private void initReportMenu() {
        newMenu(getAppResStr("Berichte"), 4);
        if (Global.isLearnigAidStuffToOffer()) {
            addMenuItem("hypertext16.png", getAppResStr("Zurueckzugebende_Medien"), true, 4,
                    () -> new FrSbReturnList2(this, null).setVisible(true));
        }
        if (Global.isLearnigAidStuffToOffer()) {
            addMenuItem("Print16.gif", getAppResStr("Rueckgabe-Liste"), true, 4,
                    () -> new FrSbReturnList(this).setVisible(true));
        }
        addMenuItem("overduelist16.png", getAppResStr("Saeumnisliste"), true, 4,
                () -> new FrSbSlowList(this).setVisible(true));
        if (Parameter.getInstance().getValueAsInt(Parameter.AMOUNT_OF_DUNNING_LEVELS) > 0) {
            addMenuItem("overduenotice16.png", getAppResStr("Saeumnisanschreiben"), true, 4,
                    () -> new FrSbSlowLetterMultipleReader(this, esr).setVisible(true));
        }
        if (!Parameter.getInstance().getMailServer().isEmpty()
                || Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
            addMenuItem("overduemail16.png", getAppResStr("Saeumnismails"), true, 4,
                    () -> new FrSbSlowMail(this, esr).setVisible(true));
        }
        if (Global.isInvoiceModuleOrCloud()) {
            addMenuItem("Print16.gif", getAppResStr("Rechnung_nach_Mahnung"),
                    true, 4,
                    () -> new FrSbInvoiceMultipleReaderDue(this).setVisible(true));
        }
        if (Global.isInvoiceModuleOrCloud()) {
            addMenuItem("Print16.gif", getAppResStr("Rechnung_nach_Kauf"),
                    true, 4,
                    () -> new FrSbInvoiceMultipleReaderSale(this).setVisible(true));
        }
        if (Global.isInvoiceModuleOrCloud()) {
            addMenuItem("Print16.gif", getAppResStr("Rechnung_von_Standardposten"),
                    true, 4,
                    () -> new FrSbInvoiceMultipleReaderStandardPosten(this).setVisible(true));
        }
        if (Global.isInvoiceModuleOrCloud()) {
            addMenuItem("Print16.gif", getAppResStr("Rechnung_von_Beschaedigung"),
                    true, 4,
                    () -> new FrSbInvoiceMultipleReaderBeschaed(this).setVisible(true));
        }
        if (Global.isInvoiceModuleOrCloud()) {
            addMenuItem("Print16.gif", getAppResStr("Rechnungswiederholung"),
                    true, 4,
                    () -> new FrSbInvoiceRepetition(this).setVisible(true));
        }
        if (Global.isInvoiceModuleOrCloud()) {
            addMenuItem(getAppResStr("Rechnungen_erledigen"),
                    true, 4,
                    () -> FrRechnungen.openMainInstance(this));
        }
        if (Global.isInvoiceModuleOrCloud()) {
            addMenuItem("Print16.gif", getAppResStr("Mahnung_nach_Rechnung"),
                    true, 4,
                    () -> new FrSbInvoiceDunning(this).setVisible(true));
        }
        addSeparator();
        addMenuItem("hypertext16.png", getAppResStr("Liste_ausgeliehener_Medien"),
                true, 4,
                () -> new FrSbLoan(MainFrame.this).setVisible(true));
        addMenuItem("hypertext16.png", getAppResStr("Liste_verfuegbarer_Medien"),
                true, 4,
                () -> new FrSbAvailable(MainFrame.this).setVisible(true));
        addMenuItem("hypertext16.png", getAppResStr("Liste_saeumiger_Medien"),
                true, 4,
                () -> new FrSbSlowMediaList(MainFrame.this).setVisible(true));
        addMenuItem("hypertext16.png", getAppResStr("Medienliste_allgemein"),
                true, 4,
                () -> new FrSbMediaList(MainFrame.this).setVisible(true));
        if (Global.isLearnigAidStuffToOffer()) {
            addMenuItem("hypertext16.png", getAppResStr("Gruppenausleihliste"),
                    true, 4,
                    () -> new FrSbGroupLendList(MainFrame.this).setVisible(true));
        }
        if (Global.isLearnigAidStuffToOffer()) {
            addMenuItem("Print16.gif", getAppResStr("Lernmittel-Entnahmeliste"),
                    true, 4,
                    () -> new FrSbBookFetchLists(MainFrame.this).setVisible(true));
        }
        if (Global.isLearnigAidStuffToOffer()) {
            addMenuItem("hypertext16.png", getAppResStr("Lernmittel-Klassenuebersicht"),
                    true, 4,
                    () -> {
                        // The class overview uses an ESOV-specific frame when that variant is
                        // active.
                        if (Global.isEsov()) {
                            new FrSbDeliveryTableESOV(MainFrame.this).setVisible(true);
                        } else {
                            new FrSbDeliveryTable(MainFrame.this).setVisible(true);
                        }
                    });
        }
        addMenuItem("hypertext16.png", getAppResStr("Mehrfachexemplar-Uebersicht"),
                true, 4,
                () -> new FrSbLoanAvailabilityList(MainFrame.this).setVisible(true));
        if (!"learnAid".equals(Parameter.getInstance().getValue(Parameter.USAGE))) {
            addMenuItem("hypertext16.png", getAppResStr("Tagesausleihliste"),
                    true, 4,
                    () -> new FrSbLoanTodayList(MainFrame.this).setVisible(true));
        }
        if (Global.isCompanyStuffToOffer()) {
            addMenuItem("hypertext16.png", getAppResStr("Projekt-Ausleihen"),
                    true, 4,
                    () -> new FrSbProjectLoanList(MainFrame.this).setVisible(true));
        }
        if (Global.isProfessional()) {
            addMenuItem("hypertext16.png", getAppResStr("Inventurliste"),
                    true, 4,
                    () -> new FrSbInventoryList(MainFrame.this).setVisible(true));
            addMenuItem("hypertext16.png", getAppResStr("Schlagwort-Liste"),
                    true, 4,
                    () -> new FrSbCatchwordList(MainFrame.this).setVisible(true));
            if (Global.isProfessional()) {
                addMenuItem("hypertext16.png", getAppResStr("Check-In-Liste"),
                        true, 4,
                        () -> new FrSbCheckInList(MainFrame.this).setVisible(true));
            }
        }
    }

    /**
     * Calendar menu. Regular opening days open a new frame; special closing and opening days open
     * singleton main instances.
     */
    private void initCalendarMenu() {
        newMenu(getAppResStr("Kalender"), 6);
        addMenuItem("prolong16.png", getAppResStr("Regelmaessige_Oeffnungstage"),
                6, () -> new FrOpnReg(MainFrame.this).setVisible(true));
        addMenuItem("prolong16.png", getAppResStr("Aussergewoehnliche_Schliessungstage"),
                6, () -> FrClosed.getOrCreateMainInstance().setVisible(true));
        addMenuItem("prolong16.png", getAppResStr("MainMenu_Special_opening_days"),
                6, () -> FrOpened.getOrCreateMainInstance().setVisible(true));
    }

    /**
     * Reader menu, with Ctrl+N for a new reader. Most items in the selection-box submenu choose
     * tab or frame by the multiple-tab setting.
     */
    private void initReaderMenu() {
        newMenu(getAppResStr("Leser"), 5);
        addMenuItem("newreader16.png", getAppResStr("Neuer_Leser"),
                5, KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK, MainFrame.this::openLeserNewEntry);
        addMenuItem("reader16.png", getAppResStr("Leserbestand"),
                4, MainFrame.this::openLeser);
        beginSubMenu("Edit16.gif", getAppResStr("Auswahlboxinhalte"), 6);
        addMenuItem("Edit16.gif", getAppResStr("Sperrungsarten"),
                6, () -> FrSperrung.getOrCreateMainInstance().open());
        addMenuItem("Edit16.gif", getAppResStr("Lesergruppen"),
                6,
                () -> {
                    if (Parameter.getInstance().isMultipleTabFrame()) {
                        open(LesergruppenInlay.class, () -> new LesergruppenInlay(MainFrame.this));
                    } else {
                        FrLeserGruSl.getOrCreateMainInstance().open();
                    }
                });
        addMenuItem(new MenuFrame.Variant() {
                        @Override
                        public String getImageIconName() {
                            return "Edit16.gif";
                        }

                        @Override
                        public String getMenuItemText() {
                            return getAppResStr("Ausleihgruppen");
                        }

                        @Override
                        public int getSubjectArea() {
                            return 6;
                        }

                        @Override
                        public Callback getCallback() {
                            return () -> {
                                // Unlike its neighbours, the loan-group item chooses the tab by
                                // the save-location parameter, not by the multiple-tab setting.
                                if (Parameter.getInstance().getValueAsBoolean(Parameter.SAVE_LOCATION)) {
                                    open(AusleihgruppenInlay.class, () -> new AusleihgruppenInlay(MainFrame.this));
                                } else {
                                    FrAuslGru.getOrCreateMainInstance().open();
                                }
                            };
                        }

                        @Override
                        public String[] getToBeFoundAlsoBy() {
                            return new String[]{getAppResStr("Klasse")};
                        }
                    }
        );
        if (Global.isLearnigAidStuffToOffer()) {
            addMenuItem("Edit16.gif", getAppResStr("Zweig"),
                    6, () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(ZweigInlay.class, () -> new ZweigInlay(MainFrame.this));
                        } else {
                            FrZweigSl.getOrCreateMainInstance().setVisible(true);
                        }
                    });
        }
        if (Global.isLearnigAidStuffToOffer()) {
            addMenuItem("Edit16.gif", getAppResStr("Bilingualitaet"),
                    6, () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(BilingualitaetInlay.class, () -> new BilingualitaetInlay(MainFrame.this));
                        } else {
                            FrBilingualSl.getOrCreateMainInstance().setVisible(true);
                        }
                    });
        }
        if (Global.isLearnigAidStuffToOffer()) {
            addMenuItem("Edit16.gif", getAppResStr("Religion"),
                    6, () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(ReligionInlay.class, () -> new ReligionInlay(MainFrame.this));
                        } else {
                            FrReligionSl.getOrCreateMainInstance().setVisible(true);
                        }
                    });
        }
        if (Global.isLearnigAidStuffToOffer()) {
            addMenuItem("Edit16.gif", getAppResStr("Fremdsprachen"),
                    6, () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(FremdsprachenInlay.class, () -> new FremdsprachenInlay(MainFrame.this));
                        } else {
                            FrFrmdSpraSl.getOrCreateMainInstance().setVisible(true);
                        }
                    });
        }
        if (Global.isLearnigAidStuffToOffer()) {
            addMenuItem("Edit16.gif", getAppResStr("Kurse"),
                    6, () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(KurseInlay.class, () -> new KurseInlay(MainFrame.this));
                        } else {
                            FrKurseSl.getOrCreateMainInstance().open();
                        }
                    });
        }
        if (Parameter.getInstance().getValueAsBoolean(Parameter.SAVE_LOCATION)) {
            addMenuItem("Edit16.gif", getAppResStr("Standorte"),
                    6, () -> FrStandort.getOrCreateMainInstance().open());
        }
        closeSubMenu();
        if (Global.isInvoiceModuleOrCloud()) {
            addMenuItem("Edit16.gif", getAppResStr("Standardposten"),
                    6,
                    () -> open(PostenInlay.class, () -> new PostenInlay(MainFrame.this)));
        }
        addMenuItem("Remove16.gif", getAppResStr("Leser-Papierkorb"),
                4, () -> FrLeserAbgSl.openMainInstance(this));
        addMenuItem("reader16.png", getAppResStr("FrRewardReaders_Title"),
                4, () -> new FrRewardReaders(this).setVisible(true));

        // School administration imports appear only for the German professional edition, and each
        // is filtered by isAllowed. Winprosa and the general course import ignore that filter.
        // Kurs42 needs both learning aids and the schild permission.
        if (Global.isGerman() && Global.isProfessional()) {
            addSeparator();
            if (isAllowed("asvbw")) {
                addMenuItem("Import16.gif", getAppResStr("ASV-BW-Import"), true, 4,
                        () -> new FrSbASVBwImport(MainFrame.this).setVisible(true));
            }
            if (isAllowed("asvbayern")) {
                addMenuItem("Import16.gif", getAppResStr("ASV-Bayern-Import"), true, 4,
                        () -> new FrSbASVBayernImport(MainFrame.this).setVisible(true));
            }
            if (isAllowed("svp")) {
                addMenuItem("Import16.gif", getAppResStr("SVP-BW-Import"), true, 4,
                        () -> new FrSbSvpBwImport(MainFrame.this).setVisible(true));
            }
            if (isAllowed("splan")) {
                addMenuItem("Import16.gif", getAppResStr("S-Plan-Import"), true, 4,
                        () -> new SchuelerImportAction(MainFrame.this));
            }
            if (isAllowed("schkartei")) {
                addMenuItem("Import16.gif", getAppResStr("Schulkartei-Import"), true, 4,
                        () -> new FrSbSchulKarteiImport(MainFrame.this).setVisible(true));
            }
            if (isAllowed("baySD")) {
                addMenuItem("Import16.gif", getAppResStr("Import_Bayerische_Schuelerdatei"), true, 4,
                        () -> new FrSbImportBayrSchuelerdatei(MainFrame.this).setVisible(true));
            }
            if (isAllowed("schild")) {
                addMenuItem("Import16.gif", getAppResStr("SchILD-NRW-Import"), true, 4,
                        () -> new FrSbSchildImport(MainFrame.this).setVisible(true));
            }
            if (isAllowed("iserv")) {
                addMenuItem("Import16.gif", getAppResStr("iServ-Import"), true, 4,
                        () -> new FrSbIServImport(MainFrame.this).setVisible(true));
            }
            if (isAllowed("sibank")) {
                addMenuItem("Import16.gif", getAppResStr("Sibank-Import"), true, 4,
                        () -> new FrSbSibankImport(MainFrame.this).setVisible(true));
            }
            if (isAllowed("fuxschool")) {
                addMenuItem("Import16.gif", "FuxSchool-Import", true, 4,
                        () -> new FrSbFuxSchoolImport(MainFrame.this).setVisible(true));
            }
            if (isAllowed("winschool")) {
                addMenuItem("Import16.gif", getAppResStr("WinSCHOOL-Import"), true, 4,
                        () -> new FrSbWinSCHOOLImport(MainFrame.this).setVisible(true));
            }
            if (Global.isSchoolLibraryOrLearnigAidStuffToOffer()) {
                addMenuItem("Import16.gif", getAppResStr("Winprosa-Import"), true, 4,
                        () -> new FrSbWinprosaImport(MainFrame.this).setVisible(true));
            }
            if (Global.isLearnigAidStuffToOffer() && isAllowed("schild")) {
                addMenuItem("Import16.gif", "Kurs42-Import", true, 4,
                        () -> new FrSbKurs42Import(MainFrame.this).setVisible(true));
            }
            if (Global.isLearnigAidStuffToOffer()) {
                addMenuItem("Import16.gif", getAppResStr("Allgemeiner_Kurs-Import"), true, 4,
                        () -> new FrSbKursImportAllgemeinBeiID(MainFrame.this).setVisible(true));
            }
        }

        if (Global.isProfessional()) {
            addMenuItem("Import16.gif", getAppResStr("Bilder_Lesern_zuordnen"), true, 6,
                    () -> new FrSbAssignReaderImages(MainFrame.this).setVisible(true));
        }
        addSeparator();
        addMenuItem("Print16.gif", getAppResStr("Ausweise_drucken"), true, 4,
                () -> new FrSbIdCardPrint(MainFrame.this).setVisible(true));
        // Card backs can be printed only when a back-side text is configured and card printing is
        // not set to C.
        if (!Parameter.getInstance().getValue(Parameter.AUSWEIS_RUECKSEITE).isEmpty()
                && !"C".equals(Parameter.getInstance().getValue(Parameter.ID_CARD_PRINTING))) {
            addMenuItem("Print16.gif", getAppResStr("Ausweis-Rueckseiten_drucken"), true, 4,
                    () -> new FrSbCardBacksidePrint(MainFrame.this).setVisible(true));
        }
        addMenuItem("Print16.gif", getAppResStr("Leserlisten_mit_Barcode"), true, 4,
                () -> {
                    if (Global.isEsov()) {
                        new FrSbLoanerBarcodeListEsov(MainFrame.this).setVisible(true);
                    } else {
                        new FrSbLoanerBarcodeList(MainFrame.this).setVisible(true);
                    }
                });
        if (Global.areVersion61FunctionsToOffer() || Global.isSpecialsTestkunde()) {
            addMenuItem("Print16.gif", getAppResStr("Serienbriefe"), true, 4,
                    () -> new FrSbMailMerge(MainFrame.this, esr).setVisible(true));
        }
        if (Global.isSchoolLibraryStuffToOffer() || Global.isLearnigAidStuffToOffer()) {
            // Collective promotion first builds a preview. Four explanation lines and a blank line
            // come first. Then comes one line per non-archived loan group, in sort-position then
            // name order, whose successor differs, e.g. 5a -> 6a; groups whose successor equals
            // the current name are left out. On confirmation the reader tab is removed,
            // shiftLoanGroup does the change, and the returned count goes to the status bar.
            addMenuItem(getAppResStr("Kollektive_Versetzung"), true, 4, () -> {
                Vector<String> msgTexts = new Vector<>();
                msgTexts.addElement(getAppResStr("KoVeTx01"));
                msgTexts.addElement(getAppResStr("KoVeTx02"));
                msgTexts.addElement(getAppResStr("KoVeTx03"));
                msgTexts.addElement(getAppResStr("KoVeTx04"));
                msgTexts.addElement("");
                // target is an object separate from source, whose query stays open while the loop
                // hands target to each successor lookup.
                DoAuslGru source = new DoAuslGru();
                DoAuslGru target = new DoAuslGru();
                WhereCondition wc = new WhereCondition(source);
                wc.append("AuslGruIstArchiv", false);
                String order = A.SORTPOS.getFieldName() + ", AuslGruBz";
                source.select(wc, order);
                while (source.nextRow()) {
                    String akt = source.getText(A.AUSLGRUBZ);
                    String cs = source.getText(A.AUSLGRUBZF);
                    String nf = Global.getInstance().getDataManager().getNachfolgeKlasse(target, akt, cs);
                    if (!akt.equals(nf)) {
                        msgTexts.addElement(akt + " -> " + nf);
                    }
                }
                // The query closes only after the loop, before the confirmation dialog appears.
                source.closeQuery();

                if (StandardDialog.generalConfirme(ownerFrame, getAppResStr("Kollektive_Versetzung"), msgTexts)) {
                    setCursor(waitCursor);
                    Main.getMainFrame().removeTab(LeserInlay.class);
                    int count = Global.getInstance().getDataManager().shiftLoanGroup();
                    setCursor(defaultCursor);
                    setMessageToKeep(getAppResStr("Anzahl") + ": " + count);
                }
            });
        }
        if (Global.isSchoolLibraryStuffToOffer() || Global.isLearnigAidStuffToOffer()) {
            // Resets planned successors. After confirmation, every reader with a successor group
            // or successor year above 0 gets both set to 0 and is saved one by one. Example: three
            // such readers give a status count of 3. Readers with both values 0 are neither
            // touched nor counted.
            addMenuItem(getAppResStr("KoVeReset"), true, 4, () -> {
                Vector<String> msgTexts = new Vector<>();
                msgTexts.addElement(getAppResStr("KoVeResetTx01"));
                msgTexts.addElement("(" + getAppResStr("Folgeklasse") + ", " + getAppResStr("Folgejahrgang") + ")");
                msgTexts.addElement("");
                msgTexts.addElement(getAppResStr("Wollen_Sie_fortfahren"));

                if (StandardDialog.generalConfirme(ownerFrame, getAppResStr("KoVeReset"), msgTexts)) {
                    setCursor(waitCursor);
                    DoLeser leser = new DoLeser();
                    WhereCondition whereCond = new WhereCondition(leser);
                    whereCond.append("FoAuslGrNi", ">", "0");
                    whereCond.appendOr("FoJahrgang", ">", "0");
                    leser.select(whereCond);
                    int count = 0;
                    while (leser.nextRow()) {
                        ++count;
                        leser.setInt("FoAuslGrNi", 0);
                        leser.setInt("FoJahrgang", 0);
                        leser.save();
                    }
                    leser.closeQuery();
                    setCursor(defaultCursor);
                    setMessageToKeep(getAppResStr("Anzahl") + ": " + count);
                }
            });
        }
    }

    /**
     * Catalogue menu, with Ctrl+K for the overview, Ctrl+W for the wizard and Ctrl+E for research.
     * Each new-medium item calls newInputIfVacant on the singleton frame for that medium type.
     */
    private void initCatalogMenu() {
        newMenu(getAppResStr("Katalog"));
        addMenuItem("mediaoverview16.png", getAppResStr("Uebersicht_(alle_MA)"),
                5, KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK, MainFrame.this::openKata);
        if (Global.isProfessional()) {
            addMenuItem("wizard16.png", getAppResStr("Wizard"),
                    5, KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK, MainFrame.this::openKatPending);
        }
        addMenuItem("newbook16.png", getAppResStr("Neues_Buch"),
                5, MainFrame.this::openKataNewEntry);
        addMenuItem("New16.gif", getAppResStr("Neue_Zeitschrift"),
                5, () -> FrKataPrNp.getOrCreateMainInstance(this).newInputIfVacant());
        addMenuItem("New16.gif", getAppResStr("Neue_DVD/BD/Video"),
                5, () -> FrKataPrVideo.getOrCreateMainInstance(this).newInputIfVacant());
        addMenuItem("New16.gif", getAppResStr("Neuer_Tontraeger"),
                5, () -> FrKataPrSc.getOrCreateMainInstance(this).newInputIfVacant());
        addMenuItem("New16.gif", getAppResStr("Neues_Spiel"),
                5, () -> FrKataPrGm.getOrCreateMainInstance(this).newInputIfVacant());
        addMenuItem("New16.gif", getAppResStr("Neuer_Aufsatz"),
                5, () -> FrKataPrEs.getOrCreateMainInstance(this).newInputIfVacant());
        addMenuItem("New16.gif", getAppResStr("Neue_Sonstige_Medienart"),
                5, () -> FrKataPrOt.getOrCreateMainInstance(this).newInputIfVacant());
        if (Parameter.getInstance().isMultipleTabFrame()) {
            addMenuItem("New16.gif", getAppResStr("Zeitschriftenzugang"),
                    5,
                    () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(NewspaperAdmissionInlay.class, () -> new NewspaperAdmissionInlay(this));
                        }
                    });
        }

        addSeparator();
        addMenuItem("search16.png", getAppResStr("Recherche"),
                1, KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK, MainFrame.this::openRecherche);
        addSeparator();

        addMenuItem(new MenuFrame.Variant() {
                        @Override
                        public String getImageIconName() {
                            return "Edit16.gif";
                        }

                        @Override
                        public String getMenuItemText() {
                            return getAppResStr("Systematik_verwalten");
                        }

                        @Override
                        public int getSubjectArea() {
                            return 4;
                        }

                        @Override
                        public Callback getCallback() {
                            return () -> {
                                // Classification concept K uses its own frame. The same value
                                // hides the use-classification, group-swap and spine-label reprint
                                // items elsewhere in the menus.
                                if ("K".equals(Parameter.getInstance().getValue(Parameter.SYSTEMID_CONCEPT))) {
                                    FrKlarSyst.getOrCreateMainInstance().setVisible(true);
                                } else {
                                    if (Parameter.getInstance().isMultipleTabFrame()) {
                                        open(SystematikInlay.class, () -> new SystematikInlay(MainFrame.this));
                                    } else {
                                        FrSystemSl.getOrCreateMainInstance().setVisible(true);
                                    }
                                }
                            };
                        }

                        @Override
                        public String[] getToBeFoundAlsoBy() {
                            return new String[]{getAppResStr("Signatur")};
                        }
                    }
        );
        if (!"K".equals(Parameter.getInstance().getValue(Parameter.SYSTEMID_CONCEPT))) {
            addMenuItem(getAppResStr("Systematik_verwenden"),
                    4, () -> FrSyst.getOrCreateMainInstance().open());
        }
        if (Global.isProfessional()) {
            addMenuItem("Edit16.gif", getAppResStr("Synonyme"), 6,
                    () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(SynonymeInlay.class, () -> new SynonymeInlay(MainFrame.this));
                        } else {
                            FrSynonymSl.getOrCreateMainInstance().setVisible(true);
                        }
                    });
        }
        beginSubMenu("Edit16.gif", getAppResStr("Auswahlboxinhalte"), 6);
        addMenuItem("Edit16.gif", getAppResStr("Medienarten"),
                6,
                () -> {
                    if (Parameter.getInstance().isMultipleTabFrame()) {
                        open(MedArtInlay.class, () -> new MedArtInlay(MainFrame.this));
                    } else {
                        FrMedArtSl.getOrCreateMainInstance().setVisible(true);
                    }
                });
        addMenuItem("Edit16.gif", getAppResStr("Sprache"),
                6, () -> FrSprache.getOrCreateMainInstance().open());
        addMenuItem("Edit16.gif", getAppResStr("Interessenskreise"),
                6, () -> FrInterKreis.getOrCreateMainInstance().open());
        addMenuItem("Edit16.gif", getAppResStr("Titel-Sperrung"),
                6, () -> FrSperrKat.getOrCreateMainInstance().open());
        addMenuItem("Edit16.gif", getAppResStr("Nichtverfuegbarkeit"),
                6, () -> FrNichtVf.getOrCreateMainInstance().open());
        addMenuItem("Edit16.gif", getAppResStr("Schadcodes"), 6,
                () ->
                        open(SchadCodesInlay.class, () -> new SchadCodesInlay(this)));
        addMenuItem("Edit16.gif", getAppResStr("Loeschgrund"),
                6, () -> FrMedAbgGrnd.getOrCreateMainInstance().open());
        if (Global.isCompanyStuffToOffer()) {
            addMenuItem("Edit16.gif", getAppResStr("Projekte"),
                    6, () -> FrProjekt.getOrCreateMainInstance().open());
        }
        if (Parameter.getInstance().getValueAsBoolean(Parameter.SAVE_LOCATION)) {
            addMenuItem("Edit16.gif", getAppResStr("Standorte"),
                    6, () -> FrStandort.getOrCreateMainInstance().open());
        }
        closeSubMenu();
        if (Global.isOrderModule()) {
            addMenuItem("Edit16.gif", getAppResStr("Fachbereiche"),
                    6, () -> FrFachber.getOrCreateMainInstance().open());
        }
        addSeparator();
        addMenuItem("Edit16", getAppResStr("CatalogOrder_Title"),
                4,
                () -> {
                    open(CatalogQuote.class, () -> new CatalogQuote(this));
                });
        if (Global.isOrderModule()) {
            addMenuItem("Edit16.gif", getAppResStr("Bedarfsplanung"),
                    4, () -> FrBedarfPlSl.openMainInstance(this));
        }
        if (Parameter.getInstance().isAntolin()) {
            addMenuItem("Import16.gif", getAppResStr("Antolin-Abgleich"), true, 4,
                    () -> new FrSbAntolinAbgleich(MainFrame.this).setVisible(true));
        }
        addMenuItem(getAppResStr("Nutzungsschluessel"),
                4, () -> open(LizenzInlay.class, () -> new LizenzInlay(MainFrame.this)));
        addMenuItem(getAppResStr("Beschaedigungen"),
                4, () -> FrBeschaedSl.getOrCreateMainInstance(this).open());
        if (Global.isOrderModule() || Global.isInvoiceModuleOrCloud()) {
            addMenuItem(getAppResStr("Preise_aktualisieren"),
                    4, () -> new FrSbPriceActualisation(MainFrame.this).setVisible(true));
        }
        if (Global.isProfessional()) {
            addMenuItem(getAppResStr("Inventur_per_Scan"),
                    4, () -> FrInventoryScan.openMainInstance(this));
            addMenuItem("Remove16.gif", getAppResStr("Medien-Loeschung"),
                    4, () -> FrMedienLoeschung.openMainInstance(this));
        }
        addMenuItem("Remove16.gif", getAppResStr("Medien-Papierkorb"),
                4, () -> FrMedienAbgSl.openMainInstance(this));
        beginSubMenu("Import16.gif", getAppResStr("Import/Export"), 4);
        addMenuItem("Import16.gif", getAppResStr("CSV-Medienimport"),
                true, 4,
                () -> new FrSbMediaImport(MainFrame.this).setVisible(true));
        addMenuItem("Import16.gif", getAppResStr("CSV-Katalogdatenimport"), true, 4,
                () -> new FrSbCatalogDataImportFromPerpExp(MainFrame.this).setVisible(true));
        // Asks for a target file with a save dialog and runs the catalogue export in the
        // background. It then reports either the finished text or the event message.
        addMenuItem("Export16.gif", getAppResStr("Katalogdaten-Export"), true, 4, () -> {
            JFileChooser dlg = new MustFileChooser(getAppResStr("Katalogdaten-Export"));
            if (dlg.showSaveDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION) {
                new DesktopProcessRunner(new ExportKatalogData(dlg.getSelectedFile().getPath(), esr), processEvent ->
                        setMessageToKeep(processEvent.wasSuccessful() ? getAppResStr("Export_beendet") : processEvent.getEventMessage()));
            }
        });
        if (Global.isProfessional()) {
            addMenuItem(getAppResStr("Katalogdaten_anfordern"), true, 4,
                    () -> new FrSbOrderCatData(MainFrame.this).setVisible(true));
            addMenuItem("Import16.gif", getAppResStr("Mab-Import"), true, 4,
                    () -> new FrSbCatalogDataImport(MainFrame.this).setVisible(true));
        }
        if (Global.isProfessional()) {
            addMenuItem("Import16.gif", getAppResStr("BibTeX-Import"), true, 4,
                    () -> new FrSbBibtexImport(MainFrame.this).setVisible(true));
        }
        if (Global.isProfessional()) {
            addMenuItem("Import16.gif", getAppResStr("Katalogdaten_nachtragen"), true, 4,
                    () -> new FrSbCatalogDataAddition(MainFrame.this).setVisible(true));
        }
        if (Global.isProfessional()) {
            addMenuItem("Export16.gif", "MAB-Export", true, 8,
                    () -> {
                        // The export dialog receives the parameter store and the key for the
                        // output file name. Nothing runs when it is cancelled; otherwise the
                        // export thread starts with a batch controller frame attached.
                        ExportStartDialog dlg = new ExportStartDialog(MainFrame.this, "MAB-Export", Parameter.getInstance(), Parameter.MAB2_EXPORT_OUTPUT_FILE_NAME);
                        dlg.setVisible(true);
                        if (!dlg.isCanceled()) {
                            ExportMabThread export = new ExportMabThread(GlobalInWui.getInstance(), dlg.getFileSpec());
                            BatchThreadControllerFrame screen = new BatchThreadControllerFrame();
                            screen.setTitle(getAppResStr("MainMenu.Export"));
                            export.setThreadController(screen);
                            export.start();
                        }
                    });
        }
        closeSubMenu();
        beginSubMenu(getAppResStr("Reorganisation"), 6);
        if (!"K".equals(Parameter.getInstance().getValue(Parameter.SYSTEMID_CONCEPT))) {
            addMenuItem(getAppResStr("Systematikgruppen-Tausch"), true,
                    () -> new FrSbSignTausch(MainFrame.this).setVisible(true));
        }
        addMenuItem(getAppResStr("Schlagwort-Tausch"), true,
                () -> new FrSbSchlagwortTausch(MainFrame.this).setVisible(true));
        addMenuItem(getAppResStr("Raum-Tausch_(Umzug)"), true,
                () -> new FrSbRaumTausch(MainFrame.this).setVisible(true));
        // On success the builder's final message is shown; on failure, only a non-null event
        // message is shown.
        addMenuItem(getAppResStr("Schlagwortliste_neu_aufbauen"),
                () -> {
                    CatchwordBuild catchwordBuild = new CatchwordBuild(esr);
                    new DesktopProcessRunner(catchwordBuild, processEvent -> {
                        if (processEvent.wasSuccessful()) {
                            setMessageToKeep(catchwordBuild.getFinalMessage());
                        } else if (processEvent.getEventMessage() != null) {
                            setMessageToKeep(processEvent.getEventMessage());
                        }
                    });
                });
        addMenuItem(getAppResStr("Kaufpreis-Uebertrag"), true, 8,
                () -> new KaufpreisNachtrag(MainFrame.this));
        // After confirmation, runs the year-group change in the background and reports the number
        // of changes or the failure message.
        addMenuItem(getAppResStr("Jahrgang-Manipulation"), true, 8,
                () -> {
                    if (StandardDialog.generalConfirme(MainFrame.this, getAppResStr("Jahrgang-Manipulation"), new String[]{
                            getAppResStr("Fuegt_vor_allen_einstelligen_numerischen_Jahrgaengen_eine_fuehrende_Null_an"),
                            "", getAppResStr("Wollen_Sie_fortfahren")
                    })) {
                        JahrgangManipulation proc = new JahrgangManipulation(esr);
                        new DesktopProcessRunner(proc, processEvent -> {
                            if (processEvent.wasSuccessful()) {
                                setMessageToKeep(proc.getAmount() + " " + getTranslation("TEXT_CHANGES"));
                            } else if (processEvent.getEventMessage() != null) {
                                setMessageToKeep(processEvent.getEventMessage());
                            }
                        });
                    }
                });
        // Updating return dates is offered only when a school-year end is configured (value above
        // 0).
        if (Parameter.getInstance().getValueAsInt(Parameter.SCHULJAHRESENDE) > 0) {
            addMenuItem(getAppResStr("Rueckgabedatum_aktualisieren"), true, 8,
                    () -> new FrSbReturnDateActualisation(MainFrame.this).setVisible(true));
        }
        addMenuItem("Remove16.gif", getAppResStr("Medien_von_bis_loeschen"), true,
                () -> new FrSbMedienLoeVonBis(MainFrame.this).setVisible(true));
        closeSubMenu();
    }

    private MustMenu initTableFunctionMenu() {
        MustMenu utilisationMenu = newMenu(getAppResStr("Thekenfunktionen"), 2);
        addMenuItem("search16.png", getAppResStr("Recherche"),
                3, KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK,
                MainFrame.this::openRecherche);
        if (Global.isProfessional()) {
            addMenuItem(getAppResStr("Medienauskunft"),
                    3, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK,
                    () -> open(
                            MedienAuskunftTabInlay.class, () -> new MedienAuskunftTabInlay(this)));
        }
        if (Global.isProfessional()) {
            addMenuItem("Import16.gif", getAppResStr("Check-In"),
                    3, () -> open(
                            AnwesendTabInlay.class, () -> new AnwesendTabInlay(this, esr)));
        }
        addMenuItem("loan16.png", getAppResStr("Ausleihe"),
                2, KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK, MainFrame.this::openAusleihe);
        addMenuItem("prolong16.png", getAppResStr("Verlaengerung"),
                3, KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK, MainFrame.this::openVerlaengerung);
        addMenuItem("return16.png", getAppResStr("Rueckgabe(Aktion)"),
                3, KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK, MainFrame.this::openRuecknahme);
        if (GlobalInWui.getInstance().gotRFID()) {
            addMenuItem("return16.png", getAppResStr("Individuelle_Rueckgabe"),
                    3, KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK,
                    () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(RuecknahmeTabInlay.class, () -> new RuecknahmeTabInlay(MainFrame.this, true, esr));
                        } else {
                            FrRunaSlIndiv.open(MainFrame.this);
                        }
                    });
        }
        addMenuItem(getAppResStr("Konto"),
                3, () -> {
                    // The current reader is loaded with -1 before the account view opens, in both
                    // tab and frame mode.
                    esr.getCurrentReader().load(-1);
                    if (Parameter.getInstance().isMultipleTabFrame()) {
                        open(AccountTabInlay.class, () -> new AccountTabInlay(this, esr));
                    } else {
                        FrAccountSl.open(MainFrame.this, true);
                    }
                });
        addMenuItem("Edit16.gif", getAppResStr("Fixes_Rueckgabedatum"),
                4, () -> FrLendDate.open(this));

        if (Global.isProfessional()) {
            addMenuItem("hypertext16.png", getAppResStr("Reservierungs-Liste"),
                    true, 4,
                    () -> new FrSbReservationList(MainFrame.this).setVisible(true));
        }
        addMenuItem("Print16.gif", getAppResStr("Schadcodes_drucken"),
                3,
                () -> new FrSbBeschBarcodePrint(MainFrame.this).setVisible(true));

        if (Global.isLearnigAidStuffToOffer()) {
            addSeparator();
            addMenuItem("loan16.png", getAppResStr("Gruppenausleihe"),
                    4, () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(GruppenausleiheInlay.class, () -> new GruppenausleiheInlay(this, esr));
                        } else {
                            FrGruppenausleihe.openMainInstance(this);
                        }
                    });
            addMenuItem("prolong16.png", getAppResStr("Gruppenverlaengerung"),
                    4, () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(GruppenverlaengerungInlay.class, () -> new GruppenverlaengerungInlay(this, esr));
                        } else {
                            FrGruppenverlaengerung.openMainInstance(this);
                        }
                    });
            addMenuItem("return16.png", getAppResStr("Gruppenrueckgabe"),
                    4, () -> {
                        if (Parameter.getInstance().isMultipleTabFrame()) {
                            open(GruppenruecknahmeInlay.class, () -> new GruppenruecknahmeInlay(this, esr));
                        } else {
                            FrGruppenrueckgabe.openMainInstance(this);
                        }
                    });
        }
        if (Global.isProfessional()) {
            addMenuItem("prolong16.png", getAppResStr("Globale_Verlaengerung"),
                    6,
                    () -> new FrSbProlongMultiple(MainFrame.this).setVisible(true));
        }
        return utilisationMenu;
    }

    /**
     * File menu. After the personal settings dialog, a changed GUI resets the UI font to the
     * configured size and rebuilds the main frame. Language 6 uses the MS Song family; other
     * languages keep the current label font's family.
     */
    private void initFileMenu() {
        newMenu(getAppResStr("Datei"));
        addMenuItem("Preferences16.gif", getAppResStr("Persoenliche_Einstellungen"),
                2, () -> {
                    FrParamUser user = new FrParamUser(MainFrame.this);
                    user.setVisible(true);
                    if (user.isGUIchanged()) {
                        Font font = (new JLabel()).getFont();
                        if (6 == Global.getLanguage()) {
                            GlobalInWuicStd.setUIFont(new Font("MS Song", font.getStyle(),
                                    Global.getInstance().getParametersFromPropertyFiles().getFontSize()));
                        } else {
                            GlobalInWuicStd.setUIFont(new Font(font.getName(), font.getStyle(),
                                    Global.getInstance().getParametersFromPropertyFiles().getFontSize()));
                        }
                        Main.rebuildMainFrame();
                    }
                });
        if (isCurrentUserWithinOrAboveTheRole("2")) {
            addMenuItem("Preferences16.gif", getAppResStr("Anwendungsparameter"),
                    () -> new FrParamFachlich(MainFrame.this).setVisible(true));
        }
        if (Global.isProfessional()) {
            // The scanner-read item appears only when the executable is readable relative to the
            // working directory at build time.
            if (new File("./bin/Data_Read.exe").canRead()) {
                addMenuItem(getAppResStr("Mobilscannerdaten_auslesen"),
                        4, () -> {
                            try {
                                Runtime.getRuntime().exec("./bin/Data_Read.exe");
                            } catch (Exception exc) {
                                Logger.getInstance().error(getClass(), exc);
                            }
                        });
            }
            addMenuItem("Import16.gif", getAppResStr("Mobilscannerdaten_importieren"), true,
                    4,
                    () -> new FrSbImportMobileScanner(MainFrame.this).setVisible(true));
        }
        addMenuItem("Import16.gif", getAppResStr("Systematik_importieren"), true,
                4, () -> {
                    // The classification import runs only after a confirmation and a .txt file
                    // choice; cancelling either step does nothing.
                    if (StandardDialog.generalConfirme(MainFrame.this, getAppResStr("Systematik_importieren"), new String[]{
                            getAppResStr("SysImp1"), getAppResStr("SysImp2"), getAppResStr("SysImp3"),
                            getAppResStr("SysImp4"), "", getAppResStr("Wollen_Sie_fortfahren")
                    })) {
                        JFileChooser dlg = new MustFileChooser(getAppResStr("Import-Datei-auswaehlen"));
                        dlg.setFileFilter(new GenericFileFilter(new String[]{".txt"}));
                        int returnVal = dlg.showOpenDialog(MainFrame.this);
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            String fullFilename = dlg.getSelectedFile().getPath();
                            (new SystematikImport()).importFromTextFile(fullFilename);
                        }
                    }
                });
        addSeparator();
        addMenuItem("Print16.gif", getAppResStr("Barcodes_drucken"),
                true, 4,
                () -> new FrSbBarcodePrint(MainFrame.this).setVisible(true));
        addMenuItem("Print16.gif", getAppResStr("Barcodes_nachdrucken"),
                true, 4,
                () -> new FrSbBarcodePrintExisting(MainFrame.this).setVisible(true));
        if (Parameter.getInstance().isBufferedLabelPrint()) {
            addMenuItem("Print16.gif", getAppResStr("Buchruecken-Etiketten_drucken"),
                    true, 5, () -> {
                        // With no buffered labels, an info text is shown instead of the print
                        // frame.
                        if (!Global.getInstance().labels.isEmpty()) {
                            new FrSbLabelPrintBre(MainFrame.this).setVisible(true);
                        } else {
                            StandardDialog.presentText(MainFrame.this, new String[]{getAppResStr("BRE_Info_Line_1"), "",
                                            getAppResStr("BRE_Info_Line_3"), getAppResStr("BRE_Info_Line_4")}
                            );
                        }
                    });
        }
        if (!"K".equals(Parameter.getInstance().getValue(Parameter.SYSTEMID_CONCEPT))) {
            addMenuItem("Print16.gif", getAppResStr("Buchruecken-Etiketten_nachdrucken"),
                    true, 4,
                    () -> new FrSbLabelPrintBreNach(MainFrame.this).setVisible(true));
        }
        addSeparator();
        addMenuItem(getAppResStr("Benutzer_wechseln"),
                true, 0, () -> {
                    // Switching user: the checker loads the user by id and compares the stored
                    // BnPasswort value with the encrypted form of the entered text. On a match it
                    // hides this frame, switches the current user, records the new user name for
                    // data changes, rebuilds the main frame and returns true. An unknown id or a
                    // mismatch returns false.
                    UserPasswordDialog pwd = new UserPasswordDialog(MainFrame.this);
                    pwd.setChecker(() -> {
                        DoUser user = new DoUser();
                        if (user.loadById(pwd.getUserId())) {
                            if (user.getText("BnPasswort").equals(Crypt.encrypt(pwd.getPasswordText()))) {
                                MainFrame.this.setVisible(false);
                                GlobalInWui.getInstance().getCurrentUser().change(pwd.getUserId());
                                DataObject.setRecordingUser(GlobalInWui.getInstance().getCurrentUser().getUserName());
                                Main.rebuildMainFrame();
                                return true;
                            }
                        }
                        return false;
                    });
                    pwd.setVisible(true);
                });
        addMenuItem("Export16.gif", getTranslation("TEXT_DB_BACKUP"),
                true, 4,
                () -> new FrSbBackup(MainFrame.this).setVisible(true));

        // Closes all registered frames and all tabs, then asks the JVM to collect garbage. The
        // clear button does the same.
        addMenuItem(getAppResStr("Offene_Fenster_schliessen"), 0, () -> {
            MustFrame.closeAll(true);
            removeAllTabs();
            Runtime.getRuntime().gc();
        });
        // On Windows (detected through os.name) the log opens in Notepad. Elsewhere the session's
        // file opener is used, and any exception message goes to the status bar.
        addMenuItem(getAppResStr("Log-Datei_ansehen"),
                0, () -> {
                    if (Global.isSpecialsTestkunde()) {
                        Logger.getInstance().writeLastDebugs("Opening Log-File");
                    }
                    String filename = Global.getPerpustakaanUserDataDir() + File.separatorChar + "application.log";
                    if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                        try {
                            Runtime.getRuntime().exec("Notepad " + filename);
                        } catch (IOException exc) {
                            Logger.getInstance().error(getClass(), exc);
                            setMessageToKeep(exc.getMessage());
                        }
                    } else {
                        Exception exc = GlobalInWui.getInstance().openFileGetException(filename);
                        if (exc != null) {
                            setMessageToKeep(exc.getMessage());
                        }
                    }
                });

        addMenuItem(getAppResStr("Beenden"),
                0,
                MainFrame.this::closeRequest);
    }

    /**
     * Creates the close-all button. Under the Cristal look and feel it sits in the content pane
     * below the toolbar background, held by SpringLayout constraints. The toolbar bottom is 10 px
     * above the button, the button bottom 10 px above the pane's bottom, and its left edge 25 px
     * in. The cast assumes the content pane uses a SpringLayout. Under other looks the button is
     * simply added to the toolbar panel.
     */
    private void initClearButton() {
        MustButton clearButton = MustButton.create("clear.png", getAppResStr("Offene_Fenster_schliessen"),
                GlobalInWui.getInstance(), getAppResStr("Offene_Fenster_schliessen_TTT"));
        if (GlobalStd.isCristalLAF()) {
            getContentPane().add(clearButton);
            SpringLayout layout = (SpringLayout) getContentPane().getLayout();
            clearButton.setHasCustomStyle(true);
            clearButton.setBorderRadius(10);
            // Semi-transparent white; hovering doubles the alpha from 41 to 82.
            clearButton.setBackgroundColor(new Color(255, 255, 255, 41));
            clearButton.setBackgroundHoverColor(new Color(255, 255, 255, 82));
            clearButton.setCristalBorderDisplayed(false);
            layout.putConstraint(SpringLayout.SOUTH, toolbarBackgroundPanel, -10,
                    SpringLayout.NORTH, clearButton);
            layout.putConstraint(SpringLayout.SOUTH, clearButton, -10,
                    SpringLayout.SOUTH, getContentPane());
            layout.putConstraint(SpringLayout.WEST, clearButton, 25,
                    SpringLayout.WEST, getContentPane());
        } else {
            toolbarPanel.add(clearButton);
        }
        clearButton.addActionListener(event -> {
            generalActionBeginning();
            MustFrame.closeAll(true);
            removeAllTabs();
            Runtime.getRuntime().gc();
        });
    }

    private void initDueChargeLabel() {
        statusLabel.addPermanentStatusLabel(dueChargeLabel);
        Global.getInstance().getLendTransaction(GlobalInWui.getInstance()).subscribeToLoanObserver(this);
    }

    /**
     * Applies the shared toolbar style. The colors come from UIManager keys, so a look and feel
     * without those keys yields null colors.
     */
    private MustButton formatToolBarButton(MustButton button) {
        button.setHasCustomStyle(true);
        button.setCristalBorderDisplayed(false);
        button.setBackgroundColor(UIManager.getColor("MainMenu.button.background"));
        button.setBackgroundHoverColor(UIManager.getColor("MainMenu.button.hoverBackground"));
        button.setBackgroundClickColor(UIManager.getColor("MainMenu.button.pressedBackground"));
        button.setBorderRadius(10);
        return button;
    }

    /**
     * Holds the latest bypass flag from openAusleihe(boolean). The tab's ReactivationVariant reads
     * this field each time it asks rather than a value captured at creation, so an existing loan
     * tab still sees the current flag.
     */
    private boolean lastBypassDialog;

    private void informX86only() {
        StandardDialog.presentText(MainFrame.this, new String[]{R.getString("informX86only")});
    }

    /**
     * Callers without an event always go through reader identification.
     */
    public void openAusleihe() {
        openAusleihe(false);
    }

    /**
     * Ctrl held with a current reader whose identifier is above 0 loads that reader as the
     * identified reader and opens the loan function without identification. Example: a Ctrl-click
     * while reader 17 is current keeps reader 17. A plain click, or reader id 0, opens with
     * identification.
     */
    public void openAusleihe(ActionEvent event) {
        // with Ctrl pressed, keep the current reader
        if ((event.getModifiers() & ActionEvent.CTRL_MASK) != 0
                && esr.getCurrentReader() != null
                && esr.getCurrentReader().getIdentifier() != null
                && esr.getCurrentReader().getIdentifier().getIntIdentifier() > 0) {
            Logger.getInstance().debug(getClass(), "opening loan function without refusing user of returned media");
            esr.getIdentifiedReader().load(esr.getCurrentReader().getIdentifier());
            openAusleihe(true);
        } else {
            openAusleihe(false);
        }
    }

    /**
     * The flag is stored before opening so that an already open loan tab, which reads it back
     * through the variant, also sees it. In frame mode it is passed directly.
     */
    public void openAusleihe(boolean bypassDialog) {
        lastBypassDialog = bypassDialog;
        if (Parameter.getInstance().isMultipleTabFrame()) {
            open(AusleiheTabInlay.class, () ->
                    new AusleiheTabInlay(this, new AusleiheTabInlay.ReactivationVariant() {
                        @Override
                        public boolean isToBypassUserIdentification() {
                            return lastBypassDialog;
                        }
                    }, esr)
            );
        } else {
            FrAuslSl.open(this, bypassDialog);
        }
    }

    public void openVerlaengerung() {
        if (Parameter.getInstance().isMultipleTabFrame()) {
            open(VerlaengerungTabInlay.class, () -> new VerlaengerungTabInlay(MainFrame.this, esr));
        } else {
            FrVerlSl.open(MainFrame.this);
        }
    }

    public void openRuecknahme() {
        if (Parameter.getInstance().isMultipleTabFrame()) {
            open(RuecknahmeTabInlay.class, () -> new RuecknahmeTabInlay(MainFrame.this,
                    "I".equals(Parameter.getInstance().getValue(Parameter.RETURN_PREFERENCE)), esr));
        } else {
            if ("I".equals(Parameter.getInstance().getValue(Parameter.RETURN_PREFERENCE))) {
                FrRunaSlIndiv.open(ownerFrame);
            } else {
                FrRunaSl.open(ownerFrame);
            }
        }
    }

    public void openRecherche() {
        if (Parameter.getInstance().isMultipleTabFrame()) {
            open(KareInlay.class, () -> new KareInlay(this));
        } else {
            FrKareSl.getOrCreateMainInstance().open();
        }
    }

    /**
     * Opens the catalogue without a preselected record or medium.
     */
    public void openKata() {
        openKata(null, null);
    }

    /**
     * In tab mode the catalogue tab is opened or reused. If an identifier is given, the tab opens
     * that record, and with a barcode also that medium. In frame mode an identifier loads the book
     * frame and the barcode is not used; with no identifier the list opens.
     */
    public void openKata(Identifier identifier, String barcode) {
        if (Parameter.getInstance().isMultipleTabFrame()) {
            PublishableContainer container = open(KataInlay.class, () -> new KataInlay(this));
            if (identifier != null) {
                KataInlay inlay = (KataInlay) container;
                inlay.open(identifier);
                if (barcode != null) {
                    inlay.getPropertyAdministrationInlay().showMedium(barcode);
                }
            }
        } else {
            if (identifier != null) {
                FrKataPrBk.getOrCreateMainInstance(this).loadValues(identifier);
            } else {
                FrKataSl.getOrCreateMainInstance().open();
            }
        }
    }

    /**
     * A new entry opens the catalogue tab with the extra argument 1. In frame mode it asks the
     * book frame for new input if the frame is vacant.
     */
    public void openKataNewEntry() {
        if (Parameter.getInstance().isMultipleTabFrame()) {
            open(KataInlay.class, 1, () -> new KataInlay(this));
        } else {
            FrKataPrBk.getOrCreateMainInstance(this).newInputIfVacant();
        }
    }

    public void openKatPending() {
        if (Parameter.getInstance().isMultipleTabFrame()) {
            open(KatPendingInlay.class, () -> new KatPendingInlay(this));
        } else {
            FrKatPending.getOrCreateMainInstance().open();
        }
    }

    public void openLeser() {
        openLeser(null);
    }

    /**
     * Same shape as openKata: tab mode opens the reader tab and the record when one is given, and
     * frame mode loads the record frame or opens the list.
     */
    public void openLeser(Identifier identifier) {
        if (Parameter.getInstance().isMultipleTabFrame()) {
            PublishableContainer container = open(LeserInlay.class, () -> new LeserInlay(this));
            if (identifier != null) {
                ((LeserInlay) container).open(identifier);
            }
        } else {
            if (identifier != null) {
                FrLeserPr.getOrCreateMainInstance().loadValues(identifier);
            } else {
                FrLeserSl.getOrCreateMainInstance().open();
            }
        }
    }

    public void openLeserNewEntry() {
        if (Parameter.getInstance().isMultipleTabFrame()) {
            open(LeserInlay.class, 1, () -> new LeserInlay(this));
        } else {
            FrLeserPr.getOrCreateMainInstance().newInputIfVacant();
        }
    }

    private void openBaseParameters() {
        FrParamBas bas = new FrParamBas(this);
        bas.setVisible(true);

        if (bas.getDbTodo() < TableCreator.TODO_UPDATE_STRUCTURE
                && bas.getDbTodo() > 0) {
            DlDbExtensionAfterBackup dbExtensionAfterBackup = new DlDbExtensionAfterBackup(GlobalInWui.getInstance(), this);
            dbExtensionAfterBackup.setVisible(true);
            if (!dbExtensionAfterBackup.isCanceled()) {
                DbModification processor = new DbModification(GlobalInWui.getInstance(), this);
                processor.execute(dbExtensionAfterBackup.getBackupFile(), bas.getDbTodo());
            }
        }
        if (0 == bas.getDbTodo()) {
            if ("".equals(ParamLoc.getLicenceKey())
                    && !"".equals(Parameter.getInstance().getValue(Parameter.LICENCE_KEY))
                    && Global.getInstance().isLicenseOk(Parameter.getInstance().getValue(Parameter.LICENCE_KEY))) {
                // copy the valid licence key into the local parameters
                ParamLoc.setLicenceKey(Parameter.getInstance().getValue(Parameter.LICENCE_KEY));
                ParamLoc.updateParam();
            } else if ("".equals(Parameter.getInstance().getValue(Parameter.LICENCE_KEY))
                    && !"".equals(ParamLoc.getLicenceKey())
                    && Global.getInstance().isLicenseOk(ParamLoc.getLicenceKey())) {
                // copy the valid local licence key into the shared parameters
                Parameter.getInstance().setValue(Parameter.LICENCE_KEY, ParamLoc.getLicenceKey());
            }
        }
    }

    /**
     * Company usage disables every reader import. Otherwise an import is allowed when the
     * reader-import parameter names it or is empty. Example: with svp set, only the SVP import
     * passes; with the parameter empty, every import passes.
     */
    private boolean isAllowed(String typeOfImport) {
        if ("company".equals(Parameter.getInstance().getValue(Parameter.USAGE))) {
            return false;
        }
        String allowedImport = Parameter.getInstance().getValue(Parameter.IMPORT_READER);
        return typeOfImport.equals(allowedImport) || allowedImport.equals("");
    }

    @Override
    protected boolean isToCollectAvailableFunctions() {
        return Global.areVersion61FunctionsToOffer();
    }

    /**
     * The new-reader button is disabled along with the three lending buttons, and null fields are
     * skipped.
     */
    private void disableLendButtons() {
        if (loanButton != null) loanButton.setEnabled(false);
        if (prolongationButton != null) prolongationButton.setEnabled(false);
        if (mediaReturnButton != null) mediaReturnButton.setEnabled(false);
        if (newReaderButton != null) newReaderButton.setEnabled(false);
    }

    @Override
    protected EntitlementStd getEntitlement() {
        return new Entitlement(GlobalInWui.getInstance().getCurrentUser());
    }

    /**
     * Adds a special menu only for user id 1 and repaints the menu bar so it appears at once. The
     * table items destroy the global data objects before dropping and recreating or updating a
     * table. Afterwards they recreate those objects in both the shared global and the UI-side
     * global.
     */
    public void extendFunctions(int userId) {
        if (userId == 1) {
            newMenu(getAppResStr("Spezial"));
            addMenuItem(getAppResStr("Freier_Datenzugriff"), 4,
                    () -> new FrDtaAcc(Global.getInstance().getMainConnection()));
            addMenuItem(getAppResStr("Freies_SQL"), 4,
                    () -> new FrSqlExc(Global.getInstance().getMainConnection()).
                            setLocation(0, MainFrame.this.getSize().height));
            addMenuItem(getAppResStr("Property-Instruktionen_erzeugen"), 4,
                    () -> {
                        FormBuilder.createPropertyInstructions(
                                StandardDialog.getStringInput(MainFrame.this, getAppResStr("Klassenname_des_Datenobjekts_eingeben_(mit_Package)"))
                        );
                    });
            addMenuItem(getAppResStr("Vergessene_Tabelle_neu_erstellen"), 4,
                    () -> {
                        Global.getInstance().destroyGlobalDataObjects();
                        DbModifier dbModifier = new DbModifier();
                        dbModifier.setDropBeforeCreation(true);
                        dbModifier.createTable(Global.getInstance().getMainConnection(), new DoLeserGru());
                        Global.getInstance().createGlobalDataObjects();
                        GlobalInWui.getInstance().createGlobalDataObjects();
                    });
            addMenuItem(getAppResStr("Einzelne_Tabelle_updaten"), 4,
                    () -> {
                        Global.getInstance().destroyGlobalDataObjects();
                        DbModifier dbModifier = new DbModifier();
                        dbModifier.setDropBeforeCreation(true);
                        dbModifier.updateTable(Global.getInstance().connectionSpecification, new DoLeser(GlobalInWui.getInstance()));
                        Global.getInstance().createGlobalDataObjects();
                        GlobalInWui.getInstance().createGlobalDataObjects();
                    });
            addMenuItem(getAppResStr("Tabellen_updaten"), 4,
                    () -> {
                        Global.getInstance().destroyGlobalDataObjects();
                        Global.getInstance().createGlobalDataObjects();
                        GlobalInWui.getInstance().createGlobalDataObjects();
                    });

            addMenuItem(getAppResStr("Testdaten_erzeugen"), 4,
                    PrCreateTestData::new);
            addMenuItem(getAppResStr("Registrierte_Fenster_schliessen"), 4,
                    MustFrame::closeAll);

            menuBar.repaint();
        }
    }

    /**
     * Runs at minimum priority on its own thread. First it loads the invoice buffer and reports
     * how many invoices are due; the load callback stops loading once the frame is closing or
     * shutdown is requested. Then it counts invoices due for a dunning letter, reports that count
     * if it is above 0, and frees each data object.
     */
    private void remindInvoice() {
        MustThread invoiceThread = new MustThread(() -> {
            InvoiceBuffer invoiceBuffer = new InvoiceBuffer(Global.getInstance().getConnection());
            invoiceBuffer.load(() -> !goingToClose && !Global.isShutdownRequested());
            int invoiceCount = invoiceBuffer.data.size();
            if (invoiceCount > 0) {
                setMessageToKeep(invoiceCount + " " + getAppResStr("Rechnungen_faellig"));
            }
            invoiceBuffer.free();
            DoRechnung rechnung = new DoRechnung();
            DoLeser leser = new DoLeser();
            DoRechMahn rechMahn = new DoRechMahn();
            Date current = new Date(System.currentTimeMillis());
            java.sql.Date reference;
            int diffInDays;
            boolean charge;
            final int maxDunningLevel = ApplConst.DUNNING_MAX;
            int dueInvoiceCount = 0;
            rechnung.selectForGroup("RechnNr");
            // Each group is one invoice number. The reference date is the last dunning date, or
            // the invoice date when there is none. An invoice counts when the day difference from
            // the reference to today exceeds 14 and its dunning level is below DUNNING_MAX.
            // Example: an invoice dated 20 days ago at level 0 with no dunning counts; one with a
            // dunning 10 days ago does not. An invoice at the maximum level never counts.
            while (rechnung.nextGroup()) {
                leser.load(rechnung.getInt(A.LESER_NI));
                int dunningLvl = rechMahn.getDunningLevel(rechnung.getInt(A.RECHN_NR));
                charge = false;
                if (rechMahn.loadLast(rechnung.getInt(A.RECHN_NR))) {
                    reference = rechMahn.getDate(A.MAHNDATUM);
                } else {
                    reference = rechnung.getDate("RechDatum");
                }
                diffInDays = MustCalendar.getDiffDays(reference, current);
                if (diffInDays != 0 && dunningLvl < maxDunningLevel) {
                    ++dunningLvl;
                    charge = (diffInDays > 14);
                }
                if (charge) {
                    ++dueInvoiceCount;
                }
            }
            rechnung.closeQuery();
            if (dueInvoiceCount > 0) {
                setMessageToKeep(dueInvoiceCount + " " + getAppResStr("Mahnungen_nach_Rechnung_faellig"));
            }
            rechnung.free();
            leser.free();
            rechMahn.free();
        }, "invoice check");
        invoiceThread.setPriority(Thread.MIN_PRIORITY);
        invoiceThread.start();
    }

    /**
     * The status label is reset first, so the received text replaces every kept message instead of
     * adding to them.
     */
    @Override
    public void receive(String text) {
        statusLabel.reset();
        setMessageToKeep(text);
    }

    /**
     * First closing step, which aborts if the superclass refuses. Otherwise it offers pending
     * labels for printing, marks the frame as closing, stops the mail scheduler and closes the
     * RFID controller, logging any failure. Returning false stops the close; returning true lets
     * it continue.
     */
    @Override
    protected boolean closeRequestPart1WithoutTerminating() {
        if (!super.closeRequestPart1WithoutTerminating()) {
            return false;
        }
        if (!Global.getInstance().labels.isEmpty()) {
            new FrSbLabelPrintBre(MainFrame.this).setVisible(true);
        }
        goingToClose = true;
        stopMailScheduler();
        if (GlobalInWui.getInstance().gotRFID()) {
            try {
                GlobalInWui.getInstance().getRFIDController().close();
            } catch (Exception exc) {
                Logger.getInstance().error(getClass(), exc);
            }
        }
        // The backup reminder applies only with a live parameter connection, a group id at or
        // before 5, and outside development.
        if (Global.getInstance().isDbConnectedAndConnectionNotClosed("Parameter")
                && isCurrentUserWithinOrAboveTheRole("5")
                && !Global.isDevelopment()) {
            int backupReminderDays = Parameter.getInstance().getValueAsInt(Parameter.BACKUP_REMINDER_DAYS);
            long backupTime = Parameter.getInstance().getValueAsLong(Parameter.BACKUP_TIME);
            // The reminder fires once the last backup is older than the reminder period minus 8
            // hours. Example: 7 days give 7*24-8 = 160 hours, so a backup 161 hours old triggers
            // the question and one 159 hours old does not. A backup time of 0 shows -- and always
            // triggers when the period is above 0.
            if (backupReminderDays > 0
                    && backupTime + (backupReminderDays * 24L - 8L) * 60L * 60L * 1000L < System.currentTimeMillis()) {// 8 hours shall be tolerated
                String backupTimeString;
                if (backupTime == 0) {
                    backupTimeString = "--";
                } else {
                    backupTimeString = new DateString(new Date(backupTime)).getEditableDateStringShort();
                }
                if (StandardDialog.generalConfirme(
                        this, new String[]{
                                getAppResStr("Die_letzte_Datensicherung_erfolgte_am") + " " + backupTimeString,
                                getAppResStr("Wollen_Sie_jetzt_eine_Datensicherung_durchfuehren?"),
                        })) {
                    // On yes, the backup frame gets closeRequestPart2Terminating as its follow-up
                    // and false is returned, leaving termination to that callback. On no, closing
                    // continues.
                    new FrSbBackup(this,
                            MainFrame.this::closeRequestPart2Terminating).setVisible(true);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Restarts mail sending. A running scheduler is stopped first and the frame is set as
     * observer. Then a new thread runs either the repeating scheduler (true) or a single immediate
     * send (false).
     */
    public void startMailScheduler(boolean completeScheduler) {
        if (mailScheduler == null) {
            mailScheduler = new ReminderMailScheduler();
        }
        if (mailScheduler.isRunning()) {
            mailScheduler.stopScheduler();
        }
        mailScheduler.setReminderMailObserver(MainFrame.this);
        // The lambda reads the mailScheduler field when the thread runs, not when the task is
        // built.
        Runnable task = completeScheduler ? () -> mailScheduler.startScheduler() : () -> mailScheduler.sendMailNow();
        new Thread(task).start();
    }

    public void stopMailScheduler() {
        if (mailScheduler != null) {
            mailScheduler.stopScheduler();
        }
    }

    /**
     * Builds one status line from the counts: the main text, a colon, then the sent, ignored and
     * failed parts that are above 0, joined by commas. Each part's placeholder is replaced by its
     * count. Example: 3 sent, 0 ignored and 1 failed give the main text, a colon, the sent part
     * with 3, a comma and the failed part with 1. With all counts 0, only the main text is shown.
     */
    @Override
    public void onReminderMailSent(ReminderMailSentEvent event) {
        String statusMessage = getAppResStr("MainMenu_Status_reminder_mail_sent_main");
        int mailSent = event.getCountOfSpecificMailState(ReminderMailSentEvent.MailState.MAIL_SENT);
        int mailIgnored = event.getCountOfSpecificMailState(ReminderMailSentEvent.MailState.MAIL_IGNORED);
        int mailFailed = event.getCountOfSpecificMailState(ReminderMailSentEvent.MailState.MAIL_FAILED);
        if (mailSent > 0) {
            statusMessage = statusMessage + ": " + getAppResStr("MainMenu_Status_reminder_mail_sent_ms")
                    .replace("{SENT}", String.valueOf(mailSent));
        }
        if (mailIgnored > 0) {
            String statusIgnored = getAppResStr("MainMenu_Status_reminder_mail_sent_mi");
            statusMessage = (mailSent > 0 ? statusMessage + ", " : statusMessage + ": ") +
                    statusIgnored.replace("{IGNORED}", String.valueOf(mailIgnored));
        }
        if (mailFailed > 0) {
            String statusFailed = getAppResStr("MainMenu_Status_reminder_mail_sent_mf");
            statusMessage = ((mailSent > 0 || mailIgnored > 0) ? statusMessage + ", " : statusMessage + ": ") +
                    statusFailed.replace("{FAILED}", String.valueOf(mailFailed));
        }
        statusLabel.setStatus(statusMessage);
    }

    /**
     * Shows the due-charge label only while the sum is above 0. It first checks by identity
     * whether the label is among the status bar's components. A sum of 0 removes a shown label; a
     * positive sum updates the text and adds the label if absent. A sum of 0 while absent, or a
     * negative sum, changes nothing.
     */
    @Override
    public void dueChargeUpdated(LoanEvent event) {
        boolean isPermanentDueChargeLabel = Arrays.stream(statusLabel.getComponents())
                .anyMatch(component -> component == dueChargeLabel);
        if (isPermanentDueChargeLabel && event.getSum() == 0) {
            statusLabel.removePermanentStatus(dueChargeLabel);
        } else if (event.getSum() > 0) {
            dueChargeLabel.updateDueChargeText(event.getSum(), event.getDueChargeByReader());
            if (!isPermanentDueChargeLabel && event.getSum() > 0) {
                statusLabel.addPermanentStatusLabel(dueChargeLabel);
            }
        }
    }
}
