/*
 * Check-in panel that lists readers whose attendance row has no end time yet, and books new
 * check-ins from a card number typed or scanned into a text field. On Enter, the input is first
 * matched against configured command codes that open other screens. Otherwise the reader is looked
 * up and an open attendance row is created, unless that reader already has one. A popup checks out
 * the selected rows. The list framework fills the table through createListDataObjects,
 * getWhereCondition and getRowObjects. When the list thread finishes, the visitor count is written
 * to a label.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.Logger;
import de.lorvatra.wuic.AbstractDataListFrame;
import de.lorvatra.wuic.AbstractDataListInlay;
import de.lorvatra.wuic.AnySelectionChangedEvent;
import de.lorvatra.wuic.AnySelectionListener;
import de.lorvatra.wuic.ColumnDataListInlay;
import de.lorvatra.wuic.DefaultTimeCellRenderer;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustPopupMenu;
import de.lorvatra.wuic.MustTextField;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JLabel;

import lib.actions.AccountPrintAction;
import lib.common.Parameter;
import lib.data.A;
import lib.data.DoAnwesend;
import lib.data.DoLeser;

public class AnwesendListInlay extends ColumnDataListInlay implements RFIDReceiver {

    protected MustTextField ausweisId;
    private JLabel sum;
    /**
     * Created by the list framework in createListDataObjects; getRowObjects reads its current row.
     */
    private DoAnwesend doAnwesendForListing;
    /**
     * Kept apart from the listing object, so booking and check-out queries do not move the cursor
     * the table is being filled from.
     */
    private DoAnwesend doAnwesendForBooking;
    /**
     * Shared by row rendering and booking, so it holds whichever reader was loaded last; every
     * booking path loads it again before use.
     */
    private DoLeser doLeser;

    public AnwesendListInlay(Owner owner) {
        super(owner);
    }

    /**
     * Before the UI is built, yesterday's open check-ins are closed and rows older than
     * DAYS_CHECKIN_STORAGE days are deleted, so the list starts with today's visitors only.
     */
    protected void initCalledByColumnDataListArea() {
        doAnwesendForBooking = new DoAnwesend();
        doLeser = new DoLeser();
        // Regelarbeit
        doAnwesendForBooking.closeYesterday();
        // Aufräumen, ob das noch hierhin muss? 
        doAnwesendForBooking.deleteOld(Parameter.getInstance().getValueAsInt(Parameter.DAYS_CHECKIN_STORAGE));
        // Widths for the three columns, in the same order as getColumnNames: card number, reader
        // name, check-in time.
        Vector prefWidth = new Vector();
        prefWidth.addElement(new Integer(35));
        prefWidth.addElement(new Integer(200));
        prefWidth.addElement(new Integer(35));
        setPreferredColumnWidth(prefWidth);

        // keine Anzeige von nur 3 Zeilen im Inlay
        selectTable.setPreferredScrollableViewportSize(new Dimension(400, 150));

        setTitle(getAppResStr("Check-In"));
        panelTop.remove(panelSelectButtons);

        panelButtons.remove(buttonProperties);
        panelButtons.remove(buttonCopy);
        panelButtons.remove(buttonDelete);
        panelButtons.remove(buttonPrint);

        // The popup action checks out every selected identifier and then reloads the list, so
        // checked-out rows disappear because the filter hides closed rows.
        selectTable.setPopupReceiver(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                generalActionBeginnung();
                String command = evt.getActionCommand();
                if ("checkout".equals(command)) {
                    for (Identifier identifier : selectTable.getSelectedIdentifiers()) {
                        doAnwesendForBooking.checkOutThis(identifier);
                    }
                    refreshList();
                }
                generalActionEnding();
            }
        }, new MustPopupMenu.PopupReceiver() {
            public void setPopupMenu(MustPopupMenu m) {
                // The Check-Out entry is added only when at least one row is selected. An empty
                // menu is not shown at all.
                int selectedCount = selectTable.getSelectedRowCount();
                if (selectedCount >= 1) {
                    m.addMenuItem(getImageIcon("Export16.gif"), getAppResStr("Check-Out") + "...", "checkout");
                }
                if (m.getComponentCount() > 0) {
                    m.setVisible(true);
                }
            }
        });

        newPanel();   // neues Panel
        ausweisId = createTextField(getAppResStr("Ausweis-Nr"), 20);
        // Command codes are handled first. Only a successful booking clears the field and reloads
        // the list; on failure the text stays selected, so the next scan replaces it.
        ausweisId.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                generalActionBeginnung();
                if (cmdBarcode() == false) {
                    if (book()) {
                        clearCommonStuff();
                        refreshList();
                    }
                }
                generalActionEnding();
            }
        });

        sum = new JLabel();
        currentAttributeList.append(sum);

        // The choose button is left out only when CHOOSE_USER is exactly "N". USER_SELECTION_TYPE
        // "C" uses the shared reader dialog, and any other value uses the short-list dialog.
        if (!"N".equals(Parameter.getInstance().getValue(Parameter.CHOOSE_USER))) {
            MustButton waehlenButton = new MustButton(getAppResStr("Waehlen"));
            currentAttributeList.append(waehlenButton);
            waehlenButton.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    generalActionBeginnung();
                    if ("C".equals(Parameter.getInstance().getValue(Parameter.USER_SELECTION_TYPE))) {
                        DlLeserSl dlLeserSl = GlobalInWui.getInstance().getDlLeserSl((Frame) null);
                        dlLeserSl.setVisible(true, true);
                        if (dlLeserSl.getChosenIdentifier() != null) {
                            // After a choice, the reader held by the global identified reader is
                            // booked. Cancelling only returns focus to the card field.
                            doLeser.load(GlobalInWui.getInstance().getIdentifiedReader().getIdentifier());
                            bookDoLeser();
                            refreshList();
                        } else {
                            ausweisId.requestFocusInWindow();
                        }
                    } else {
                        DlLeserSlFew dlLeserSlFew = new DlLeserSlFew(getFrame(), GlobalInWui.getInstance().getIdentifiedReader());
                        dlLeserSlFew.setVisible(true, true);
                        if (dlLeserSlFew.getChosenIdentifier() != null) {
                            doLeser.load(GlobalInWui.getInstance().getIdentifiedReader().getIdentifier());
                            bookDoLeser();
                            refreshList();
                        } else {
                            ausweisId.requestFocusInWindow();
                        }
                    }
                    generalActionEnding();
                }
            });
        }

        // The status label is built only when this inlay is not hosted in an
        // AbstractDataListFrame.
        if (!(getFrame() instanceof AbstractDataListFrame)) {
            buildStatusLabel();
        }

        // Any focus on the panel is forwarded to the card field, so a scanner can type into it
        // without a click.
        addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent fEvt) { }

            public void focusGained(FocusEvent fEvt) {
                Logger.getInstance().debug(this.getClass(), "got focus");
                ausweisId.requestFocusInWindow();
            }
        });
        
        // Column 2 holds the BeginnAnwd timestamp and is drawn as a time.
        selectTable.getColumnModel().getColumn(2).setCellRenderer(new DefaultTimeCellRenderer());
        selectTable.addAnySelectionListener(new AnySelectionListener() {
            public void selectionChanged(AnySelectionChangedEvent ie) {
                buttonPrint.setEnabled(selectTable.getSelectedRowCount() == 1);
            }
        });        
    }

    public String getDifferingIconName() {
        return "Import16.gif";
    }

    /**
     * The order must match the values returned by getRowObjects.
     */
    protected String[] getColumnNames() {
        Vector columName = new Vector();
        columName.addElement(getAppResStr("Ausweis-Nr"));
        columName.addElement(getAppResStr("Leser"));
        columName.addElement(getAppResStr("Check-In"));
        return (String[]) columName.toArray((String[]) columName.toArray(new String[columName.size()]));
    }

    /**
     * Deferred to the event queue so the refresh and focus request run after the panel has been
     * switched in.
     */
    public boolean reactivate() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                refreshList();
                ausweisId.requestFocusInWindow();
            }
        });
        return true;
    }

    public boolean deactivate() {
        return true;
    }

    private void clear() {
        setTitle(getAppResStr("Check-In"));
        clearCommonStuff();
    }

    private void clearCommonStuff() {
        ausweisId.setText("");
        selectTableModel.removeAll();
        repaintSelectTable();
        buttonPrint.setEnabled(false);
        resetMessage();
    }

    public void ensureUserCanSeeIt() { // request focus if not visible
        getFrame().requestFocus();
    }

    /**
     * The trimmed input is compared with each configured key in turn, and the first match wins.
     * Returning true means the input was consumed and must not be booked. The return and damage
     * keys only clear the field.
     */
    private boolean cmdBarcode() {
        if (ausweisId.getText().trim().equals(Parameter.getInstance().getLendKey())) {
            Main.getMainFrame().openAusleihe();
            ausweisId.setText("");
            return true;
        } else if (ausweisId.getText().trim().equals(Parameter.getInstance().getProlKey())) {
            ausweisId.setText("");
            Main.getMainFrame().openVerlaengerung();
            return true;
        } else if (ausweisId.getText().trim().equals(Parameter.getInstance().getReturnKey())) {
            ausweisId.setText("");
            return true;
        } else if (ausweisId.getText().trim().equals(Parameter.getInstance().getValue(Parameter.ACCOUNT_PRINT_KEY))) {
            // Prints the account of the global current reader, not of anything typed.
            new AccountPrintAction(GlobalInWui.getInstance().getCurrentReader().getIdentifyValueInt(), this).run();
            ausweisId.setText("");
            return true;
        } else if (ausweisId.getText().trim().equals(Parameter.getInstance().getValue(Parameter.DAMAGE_KEY))) {
            ausweisId.setText("");
            return true;
        } else if (ausweisId.getText().trim().equals(Parameter.getInstance().getValue(Parameter.WIZARD_KEY))) {
            Main.getMainFrame().openKatPending();
            ausweisId.setText("");
            return true;
        } else {
            return false;
        }
    }

    private boolean book() {
        // der Leser
        if (doLeser.loadByBarcodeOrAcronym(ausweisId.getText()) == false) {
            ausweisId.selectAll();
            ausweisId.requestFocusInWindow();
            setMessageToKeep(getAppResStr("Leser_nicht_gefunden."));
            return false;
        } else {
            return bookDoLeser();
        }
    }

    private boolean bookDoLeser() {
        // Looks for an attendance row of this reader with no end time. If one exists, the reader
        // is already present and nothing is written. For example, reader 17 with an open row gets
        // the "already checked in" message and false.
        WhereConditionForPrepStmts wc = new WhereConditionForPrepStmts(doAnwesendForBooking);
        wc.append(A.LESER_NI, doLeser.getIdentifyValueInt());
        wc.append("EndeAnwd is null");
        doAnwesendForBooking.select(wc);
        if (doAnwesendForBooking.nextRow()) {
            ausweisId.selectAll();
            ausweisId.requestFocusInWindow();
            setMessageToKeep(doLeser.getTitledFullName() + " " + getAppResStr("bereits_eingecheckt"));
            return false;
        } else {
            // Otherwise a new row is saved with the current time as its begin. The reader is then
            // published as both the identified and the current reader, for the other screens.
            doAnwesendForBooking.newRowWithNextIdentifierAllocation();
            doAnwesendForBooking.setInt(A.LESER_NI, doLeser.getIdentifyValueInt());
            doAnwesendForBooking.setTimestamp("BeginnAnwd", new Timestamp(System.currentTimeMillis()));
            doAnwesendForBooking.save();
            publishReader(doLeser.getIdentifier());
            return true;
        }
    }

    private void publishReader(Identifier identifier){
        GlobalInWui.getInstance().getIdentifiedReader().load(identifier);
        Logger.getInstance().debug(this.getClass(), "loading current reader " + identifier.getIntIdentifier());
        GlobalInWui.getInstance().getCurrentReader().load(identifier);
    }

    protected DataObject createListDataObjects(DataObjectConstructionDetails dOCD) {
        doAnwesendForListing = new DoAnwesend(dOCD);
        return doAnwesendForListing;
    }

    public Object[] getRowObjects() {
        // Loads the reader of the current attendance row into the shared doLeser, one load per
        // listed row.
        doLeser.load(doAnwesendForListing.getInt(A.LESER_NI));
        Vector objectVector = new Vector();
        objectVector.addElement(doLeser.getText(A.AUSWEIS_ID));
        objectVector.addElement(doLeser.getTitledFullName());
        objectVector.addElement(doAnwesendForListing.getTimestamp("BeginnAnwd"));
        return objectVector.toArray(objectVector.toArray(new Object[objectVector.size()]));
    }

    /**
     * Only open check-ins, those with EndeAnwd still null, are listed.
     */
    protected String getWhereCondition() {
        WhereCondition wc = new WhereCondition(doAnwesendForListing);
        wc.append("EndeAnwd is null");
        return wc.toString();
    }

    protected String getOrderByFields() {
        return null;
    }

    // Andere Anzeige
    protected void endOfListThread(AbstractDataListInlay.ListThread listThread) {
        // Runs after the base class has finished the list thread, on the event queue. For example,
        // 4 table rows give "4 " followed by the Besucher_eingecheckt text.
        super.endOfListThread(listThread);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                sum.setText(selectTable.getRowCount() + " " + getAppResStr("Besucher_eingecheckt"));
            }
        });
    }

}
