package lib.wui;

import de.lorvatra.util.KeyValuePairAlpha;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.ParameterDialog;
import de.lorvatra.wuic.VariableChoice;

import java.awt.Frame;

import lib.common.Global;
import lib.common.ParamLoc;
import lib.common.TableCreator;

/**
 * Base parameters of this computer: how it reaches the database (embedded, as the database server
 * of other computers, or as a client of such a server) and the licence key.
 */
public final class FrParamBas extends ParameterDialog {
    /**
     * Keys: "L" only this computer, "S" main computer open to others, "C" client of a remote
     * computer.
     */
    private final VariableChoice dbType;
    private final MustTextField dbDir;
    private final MustTextField dbHost;
    private final MustTextField licenceKey;
    /**
     * Set only by act when the connection changed; otherwise it stays 0.
     */
    private int dbTodo;

    public FrParamBas(Frame owner) {
        super(owner);
        setTitle(getAppResStr("Basis-Parameter"));
        newPanel();
        currentAttributeList.appendTopic(getAppResStr("Datenbank"));
        dbType = createChoice(getAppResStr("Datenbankzugriff"), new KeyValuePairAlpha[]{
            new KeyValuePairAlpha("L", getAppResStr("Nur_auf_diesem_Rechner")),
            new KeyValuePairAlpha("S", getAppResStr("Hauptrechner_Offen_fuer_weitere_Rechner")),
            new KeyValuePairAlpha("C", getAppResStr("Nebenrechner_2_bis_n_Auf_fernem_Rechner"))});
        dbType.setSelectedItemKey(ParamLoc.getJDbType());
        dbDir = createTextField(getAppResStr("Datenbank-Verzeichnis"), 40);
        dbDir.setText(ParamLoc.getJDbDir());
        dbHost = createTextField(getAppResStr("Datenbank-Rechner"), 20);
        dbHost.setText(ParamLoc.getJDbHost());
        optional();
        currentAttributeList.appendTopic(getTranslation("TEXT_LICENSE_KEY"));
        licenceKey = createTextField(getTranslation("TEXT_LICENSE_KEY"), 30);
        licenceKey.setText(ParamLoc.getLicenceKey());
        optional();
        // Only a client ("C") needs a database host, so the host field follows the choice.
        dbType.addActionListener(event -> dbHost.setEnabled("C".equals(dbType.getSelectedItemKey())));
        // The listener was added after the saved type was selected at construction, so the
        // starting state is set here.
        dbHost.setEnabled("C".equals(dbType.getSelectedItemKey()));
        creationEnding();
    }

    @Override
    protected boolean isInputAccepted() {
        // Only a key the licence check accepts is taken; without one the evaluation use stays.
        String key = licenceKey.getText().trim();
        // An empty key needs no check and is accepted.
        if (!key.isEmpty() && !Global.getInstance().isLicenseOk(key)) {
            setMessageToKeep(getAppResStr("Lizenzschluessel_ungueltig"), licenceKey);
            return false;
        }
        return super.isInputAccepted();
    }

    /**
     * Stores the settings. A changed connection is made at once (for "S" after starting the
     * database server here); a new database gets its tables, and one of an older version is left
     * to the caller (see getDbTodo).
     */
    @Override
    protected void act() {
        // Any access type other than 3 counts as a change, so the first save as type 3 always
        // connects anew. Texts are compared trimmed because they are stored trimmed.
        boolean connectionChanged = ParamLoc.getAccessType() != 3
                || !dbType.getSelectedItemKey().equals(ParamLoc.getJDbType())
                || !dbDir.getText().trim().equals(ParamLoc.getJDbDir())
                || !dbHost.getText().trim().equals(ParamLoc.getJDbHost());
        // The values are stored before reconnecting, because the connection specification below is
        // read back from ParamLoc.
        ParamLoc.setAccessType(3);
        ParamLoc.setJDbType(dbType.getSelectedItemKey());
        ParamLoc.setJDbDir(dbDir.getText().trim());
        ParamLoc.setJDbHost(dbHost.getText().trim());
        ParamLoc.setLicenceKey(licenceKey.getText().trim());
        ParamLoc.updateParam();
        if (connectionChanged) {
            // The global data objects are dropped first and are created again only once the new
            // database needs nothing more.
            Global.getInstance().destroyGlobalDataObjects();
            Global.getInstance().closeMainConnection();
            Global.getInstance().connectionSpecification = ParamLoc.getConnectionSpecification();
            if ("S".equals(ParamLoc.getJDbType())) {
                // This computer serves the others, so its database server must run before the
                // connection is made.
                Global.getInstance().startLocalDB();
            }
            Global.getInstance().createOrCheckConnections();
            boolean connected = Global.getInstance().isDbConnected();
            TableCreator tableCreator = new TableCreator();
            // Without a connection the structure is not examined, and the global objects stay
            // uncreated.
            int todo = connected ? tableCreator.determineTodo() : TableCreator.TODO_NOTHING;
            if (todo == TableCreator.TODO_CREATE || todo == TableCreator.TODO_UPDATE_STRUCTURE) {
                tableCreator.createTables(todo, this::setMessageToKeep);
                todo = tableCreator.determineTodo();
            }
            dbTodo = todo;
            if (connected && todo == TableCreator.TODO_NOTHING) {
                Global.getInstance().createGlobalDataObjects();
                GlobalInWui.getInstance().createGlobalDataObjects();
            }
        }
    }

    /**
     * 0 when the connection stayed as it was; from 1 to 899999 the structure version of the
     * database now reached, whose tables the caller updates; 999999 when it needs nothing more.
     */
    public int getDbTodo() {
        return dbTodo;
    }
}
