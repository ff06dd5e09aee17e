/*
 * Shows a searchable list of records and acts on the selected ones. refreshList starts a
 * ListThread, which locks the list data object, reads rows up to the list limit and hands them to
 * the event thread to replace the table contents. A data change on the list data object, a search
 * and each publishing by the owner all lead to refreshList. New, properties and copy pass the
 * selected record to the associated property administration inlay, while delete works on the list
 * data object directly under the same lock. Messages go to the inlay's own status panel once
 * buildStatusLabel has made it, and to the owner's status label before that.
 */
package de.lorvatra.wuic;

import de.lorvatra.dataobj.DataChangeListener;
import de.lorvatra.dataobj.DataChangedEvent;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.util.Help;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * A list of records: selection fields with a search button on top, the table of found records,
 * and buttons below that work on the selected records, some through the associated property
 * administration inlay. The rows are read in a background thread from the list data object.
 */
public abstract class AbstractDataListInlay extends ActionInlay implements DataChangeListener {

    /** Options of a list; the standard variant shows every part. */
    public static class Variant {
    }

    /** Reads the records in the background and then shows them in the table. */
    protected class ListThread extends Thread {
        /**
         * The query parts are taken when the thread is made, so a read in progress is not affected
         * by later edits of the selection fields.
         */
        private final String fields;
        private final String where;
        private final String orderBy;
        /**
         * Volatile because refreshList and destroy set it on another thread while run reads it
         * once per row.
         */
        private volatile boolean toRun = true;
        /**
         * Written and read only on this thread, since endOfListThread runs at the end of run.
         */
        private boolean cut;

        ListThread(String fields, String where, String orderBy) {
            this.fields = fields;
            this.where = where;
            this.orderBy = orderBy;
        }

        @Override
        public void run() {
            final Vector<Object[]> rows = new Vector<>();
            final Vector<Identifier> identifiers = new Vector<>();
            // Read once per search. With a limit of 100 and 150 matching rows, the 101st nextRow
            // finds 100 rows held, so cut is set and the loop breaks. With exactly 100 rows,
            // nextRow answers false first and cut stays false.
            int max = AbstractDataListFrame.getMaxListEntries();
            // The select, each nextRow with its getRowObjects and getIdentifier, and closeQuery
            // all work on the data object's current row. Holding the lock keeps deleteSelected and
            // any other read out until closeQuery has run.
            synchronized (listDataObject) {
                listDataObject.select(fields, where, orderBy);
                // A newer search or destroy ends the loop at the next row, and closeQuery still
                // runs.
                while (toRun && listDataObject.nextRow()) {
                    if (max > 0 && rows.size() >= max) {
                        cut = true;
                        break;
                    }
                    // Both calls read the current row, so they must come before the next nextRow.
                    rows.add(getRowObjects());
                    identifiers.add(listDataObject.getIdentifier());
                }
                listDataObject.closeQuery();
            }
            // A stopped read neither changes the table nor reports a cut, so an older result does
            // not replace a newer one.
            if (toRun) {
                // The model is changed only on the event thread. Row i and identifier i come from
                // the same data row, so the model can map a table row back to its record.
                EventQueue.invokeLater(() -> {
                    selectTableModel.removeAll();
                    for (int i = 0; i < rows.size(); i++) {
                        selectTableModel.addIndexedRow(rows.get(i), identifiers.get(i));
                    }
                    repaintSelectTable();
                });
                endOfListThread(this);
            }
        }
    }

    protected final MustTableModel selectTableModel;
    protected final MustTable selectTable;
    protected final MustPanel panelTop = new MustPanel();
    protected final JPanel panelSelectButtons = new JPanel();
    protected final MustButton buttonSearch = new MustButton(getAppResStr("Suchen"));
    protected final MustButton buttonNew = new MustButton(getAppResStr("Neu"));
    protected final MustButton buttonProperties = new MustButton(getAppResStr("Eigenschaften"));
    protected final MustButton buttonCopy = new MustButton(getAppResStr("Kopieren"));
    protected final MustButton buttonDelete = new MustButton(getAppResStr("Loeschen"));
    protected final MustButton buttonPrint = new MustButton(getAppResStr("Drucken"));
    protected AttributeList currentAttributeList;
    private final MustPanel panelAttributes = new MustPanel();
    private final DataObject listDataObject;
    private DataPropertyAdministrationInlay associatedPropertyAdministrationInlay;
    private MustStatusPanel ownStatusLabel;
    private ListThread listThread;

    public AbstractDataListInlay(Owner owner) {
        this(owner, new Variant());
    }

    public AbstractDataListInlay(Owner owner, Variant variant) {
        super(owner);
        // No cell is editable, so a double click opens the record instead of starting to edit a
        // cell.
        selectTableModel = new MustTableModel(getColumnNames()) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        selectTable = new MustTable(selectTableModel);
        selectTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    generalActionBeginnung();
                    propertyButtonAction();
                }
            }
        });

        panelAttributes.setLayout(new BoxLayout(panelAttributes, BoxLayout.Y_AXIS));
        panelSelectButtons.add(buttonSearch);
        panelTop.setLayout(new BorderLayout());
        panelTop.add(panelAttributes, BorderLayout.CENTER);
        panelTop.add(panelSelectButtons, BorderLayout.EAST);
        panelButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        // Buttons appear left to right in this order. The inherited cancel button removes the
        // inlay from its owner.
        for (MustButton button : new MustButton[] { buttonNew, buttonProperties, buttonCopy, buttonDelete, buttonPrint, buttonCancel }) {
            panelButtons.add(button);
        }
        panelBottom.setLayout(new BorderLayout());
        panelBottom.add(panelButtons, BorderLayout.CENTER);
        add(panelTop, BorderLayout.NORTH);
        add(new JScrollPane(selectTable), BorderLayout.CENTER);
        add(panelBottom, BorderLayout.SOUTH);

        buttonSearch.addActionListener(event -> {
            generalActionBeginnung();
            refreshList();
        });
        buttonNew.addActionListener(event -> {
            generalActionBeginnung();
            newButtonAction();
        });
        buttonProperties.addActionListener(event -> {
            generalActionBeginnung();
            propertyButtonAction();
        });
        buttonCopy.addActionListener(event -> {
            generalActionBeginnung();
            // getSelectedIdentifier uses only the first selected row. Nothing happens without a
            // selection or without an associated inlay.
            Identifier identifier = getSelectedIdentifier();
            if (identifier != null && associatedPropertyAdministrationInlay != null) {
                associatedPropertyAdministrationInlay.copy(identifier);
            }
        });
        buttonDelete.addActionListener(event -> {
            generalActionBeginnung();
            deleteSelected();
        });
        buttonPrint.addActionListener(event -> {
            generalActionBeginnung();
            try {
                // Prints the table scaled to the page width with the title as header. A printer
                // failure becomes a message that stays in the status line.
                selectTable.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(getTitle()), null);
            } catch (PrinterException exc) {
                setMessageToKeep(exc.getMessage());
            }
        });

        // The connection is fetched from the global object each time the details are asked for,
        // not when the list is built.
        DataObjectConstructionDetails details = () -> GlobalStd.getInstanceStd().getConnection();
        // Called while the constructor is still running, before the subclass's own fields are set,
        // so implementations must not use them; the same holds for getColumnNames above.
        listDataObject = createListDataObjects(details);
        if (listDataObject != null) {
            // Registering the listener makes changes to the list's records trigger a reread
            // through dataChangePerformed.
            listDataObject.addDataChangeListener(this);
        }
    }

    /** The data object the rows are read with; null for a list filled otherwise. */
    protected abstract DataObject createListDataObjects(DataObjectConstructionDetails details);

    protected abstract String[] getColumnNames();

    /** The cells of the list data object's current row. */
    public abstract Object[] getRowObjects();

    protected abstract String getWhereCondition();

    protected abstract String getOrderByFields();

    public String getSelectionFields() {
        return "*";
    }

    public DataObject getListDataObject() {
        return listDataObject;
    }

    /** An empty condition on the list data object. */
    protected WhereCondition createWhereCondition() {
        return new WhereCondition(listDataObject);
    }

    /** Reads the list again in the background, stopping a reading still running. */
    public void refreshList() {
        // A list without a data object is never read here.
        if (listDataObject == null) {
            return;
        }
        // The old thread is told to stop but is not waited for. The new thread waits on the data
        // object's lock until the old one has closed its query.
        if (listThread != null) {
            listThread.toRun = false;
        }
        // The condition and order are built on the calling thread, because they read the selection
        // fields.
        listThread = new ListThread(getSelectionFields(), getWhereCondition(), getOrderByFields());
        listThread.start();
    }

    /** Called in the list thread once the rows are read; tells when the list was cut short. */
    protected void endOfListThread(ListThread listThread) {
        // With a limit of 100, the kept message is "100 " followed by the translated text.
        if (listThread.cut) {
            EventQueue.invokeLater(() -> setMessageToKeep(AbstractDataListFrame.getMaxListEntries() + " " + getAppResStr("Eintraege_maximal_angezeigt")));
        }
    }

    /** A table of this list's records was changed: the list is read again. */
    @Override
    public void dataChangePerformed(DataChangedEvent event) {
        // Queued so that the reread, which reads the selection fields, runs on the event thread.
        EventQueue.invokeLater(this::refreshList);
    }

    /** Each time the owner shows the list, it is read again. */
    @Override
    public void published(int mode) {
        refreshList();
    }

    public DataPropertyAdministrationInlay getAssociatedPropertyAdministrationInlay() {
        return associatedPropertyAdministrationInlay;
    }

    /** The inlay that shows, creates and copies the records of this list. */
    public void setAssociatedPropertyAdministrationInlay(DataPropertyAdministrationInlay inlay) {
        associatedPropertyAdministrationInlay = inlay;
    }

    private Identifier getSelectedIdentifier() {
        int row = selectTable.getSelectedRow();
        // The view row is converted to a model row so the right record is found after the table
        // has been sorted. With no selection, getSelectedRow gives -1 and the method answers null.
        return row < 0 ? null : selectTableModel.getIdentifier(selectTable.convertRowIndexToModel(row));
    }

    /** Shows the selected record in the associated property administration inlay. */
    protected void propertyButtonAction() {
        Identifier identifier = getSelectedIdentifier();
        if (identifier != null && associatedPropertyAdministrationInlay != null) {
            associatedPropertyAdministrationInlay.load(identifier);
        }
    }

    /** Starts a new record in the associated property administration inlay. */
    protected void newButtonAction() {
        if (associatedPropertyAdministrationInlay != null) {
            associatedPropertyAdministrationInlay.newRecord();
        }
    }

    private void deleteSelected() {
        // All selected rows are deleted after one confirmation that states their count.
        Vector<Identifier> identifiers = selectTable.getSelectedIdentifiers();
        if (listDataObject == null || identifiers.isEmpty()
                || !StandardDialog.generalConfirme(getFrame(), new String[] { identifiers.size() + " " + getAppResStr("Eintraege_loeschen?") })) {
            return;
        }
        // Holding the lock keeps a list read from using the data object during the deletions. The
        // reread afterwards shows the result.
        synchronized (listDataObject) {
            for (Identifier identifier : identifiers) {
                listDataObject.delete(identifier);
            }
        }
        refreshList();
    }

    protected ImageIcon getImageIcon(String name) {
        return GlobalInWuicStd.getInstanceStd().getImageIcon(name);
    }

    /** Starts a new panel of selection fields on top. */
    protected void newPanel() {
        // currentAttributeList starts as null, so newPanel must run before the first
        // createTextField.
        currentAttributeList = new AttributeList();
        panelAttributes.add(currentAttributeList);
    }

    protected MustTextField createTextField(String label, int columns) {
        MustTextField field = new MustTextField(columns);
        currentAttributeList.append(label, field);
        return field;
    }

    /** Preferred widths of the columns, as numbers in column order. */
    protected void setPreferredColumnWidth(Vector<?> widths) {
        // Each entry must be a Number, and there may be no more entries than the table has
        // columns.
        for (int i = 0; i < widths.size(); i++) {
            selectTable.getColumnModel().getColumn(i).setPreferredWidth(((Number) widths.get(i)).intValue());
        }
    }

    protected void setMaxColumnWidth(int column, int width) {
        selectTable.getColumnModel().getColumn(column).setMaxWidth(width);
    }

    protected void repaintSelectTable() {
        selectTable.revalidate();
        selectTable.repaint();
    }

    /** F1 shows the help chapter's PDF at the topic. */
    protected void setHelpContext(String chapter, String topic) {
        bindHelp(this, chapter, topic);
    }

    static void bindHelp(JComponent component, final String chapter, final String topic) {
        // The key works while the focus is anywhere inside the component.
        component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
        component.getActionMap().put("help", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The path is relative to the working directory. For example, chapter "list" and
                // topic "search" give the URI of help/list.pdf with "#search" appended.
                Help.showTopic(new File("help", chapter + ".pdf").toURI() + "#" + topic);
            }
        });
    }

    /** A status line of its own below the list, which then takes the list's messages. */
    protected void buildStatusLabel() {
        ownStatusLabel = new MustStatusPanel();
        // From now on status() answers this panel instead of the owner's status label.
        panelBottom.add(ownStatusLabel, BorderLayout.SOUTH);
    }

    private MustStatusPanel status() {
        return ownStatusLabel != null ? ownStatusLabel : owner.getStatusLabel();
    }

    @Override
    public void generalActionBeginnung() {
        status().resetTemporaryMessage();
    }

    public void generalActionEnding() {
        // Puts back the frame's default cursor.
        getFrame().setCursor(MustFrame.defaultCursor);
    }

    @Override
    public void setMessage(String message) {
        status().setStatus(message);
    }

    @Override
    public void setMessageToKeep(String message) {
        status().addRemainStatus(message);
    }

    @Override
    public void setMessageToKeep(MustLabel label) {
        status().addRemainStatus(label);
    }

    @Override
    public void resetMessage() {
        status().reset();
    }

    /** Stops the reading and releases the list data object. */
    public void destroy() {
        // The thread is only told to stop and is not waited for before the data object is freed.
        if (listThread != null) {
            listThread.toRun = false;
        }
        if (listDataObject != null) {
            listDataObject.free();
        }
    }
}
