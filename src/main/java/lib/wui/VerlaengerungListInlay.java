/*
 * Runs a prolongation screen driven by one barcode field. Each Enter is first checked against the
 * configured command barcodes, which switch screens or print; otherwise it goes to
 * LendTransaction.prolong for the current reader. Each booking result updates the title, the
 * message line, sound output and a protocol table of prolonged items. The table is filled only
 * from booking results, not from a query, so the list query hooks return empty or null values.
 * initCalledByColumnDataListArea must run before any barcode event, since it fetches the lend
 * transaction and creates the field.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DataSelectionListener;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.ConversationMatter;
import de.lorvatra.middle.ImmediateCertifier;
import de.lorvatra.middle.Transaction;
import de.lorvatra.wuic.AbstractDataListFrame;
import de.lorvatra.wuic.AbstractDataListInlay;
import de.lorvatra.wuic.DefaultDateCellRenderer;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import lib.actions.AccountPrintAction;
import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.common.LendTransaction;
import lib.common.Parameter;

public class VerlaengerungListInlay extends LoanStuffInlay {

  private DesktopExtendedSessionResources esr;
  private LendTransaction lendTransaction;
  private MustTextField mediaBarcode;
  private DataSelectionListener identifiedReaderSelectionListener;

  public VerlaengerungListInlay(AbstractDataListInlay.Owner owner, DesktopExtendedSessionResources esr) {
    this(owner, new AbstractDataListInlay.Variant(), esr);
  }

  public VerlaengerungListInlay(AbstractDataListInlay.Owner owner, AbstractDataListInlay.Variant variant, DesktopExtendedSessionResources esr) {
    super(owner, variant);
    this.esr=esr;
  }

  protected void initCalledByColumnDataListArea() {
    // Fetched once per init and reused for every barcode booked afterwards.
    lendTransaction=Global.getInstance().getLendTransaction(GlobalInWui.getInstance()); 
    
    // Indices follow getColumnNames: 0 is MA, 2 is Barcode, 3 is Rueckgabe.
    setMaxColumnWidth(0, 40);
    setMaxColumnWidth(2, 150);
    setMaxColumnWidth(3, 90);
    
    // Column 3 holds the return date, so it gets a date renderer.
    selectTable.getColumnModel().getColumn(3).setCellRenderer(new DefaultDateCellRenderer(true));

    selectTable.setPreferredScrollableViewportSize(new Dimension(400,150));
    
    setTitle(getAppResStr("Verlaengerung"));
    
    // The table is a protocol of this session's bookings, so selection, copy and delete buttons
    // are taken away.
    panelTop.remove(panelSelectButtons);
    
    panelButtons.remove(buttonCopy);
    panelButtons.remove(buttonDelete);
    newPanel();
    mediaBarcode = createTextField(getAppResStr("Medien-Barcode"),20);
    mediaBarcode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent pE) {
        generalActionBeginnung();
        // Command barcodes are handled first, so a matching key never reaches prolong.
        if (!cmdBarcode()) {
          book();
        }
        generalActionEnding();
      }
    });
    // The status label is built only when the inlay is not hosted in a list frame.
    if (!(getFrame() instanceof AbstractDataListFrame)) {
      buildStatusLabel();
    }

    addFocusListener(new FocusListener() {
      public void focusLost(FocusEvent e) {
      }

      // Passes any focus the inlay receives on to the barcode field, so scanner input lands there.
      public void focusGained(FocusEvent e) {
        Logger.getInstance().debug(getClass(),"got focus");
        mediaBarcode.requestFocusInWindow();
      }
    });
    
    // request the focus again once the event queue has processed the layout
    EventQueue.invokeLater(new Runnable(){
      public void run() {
        mediaBarcode.requestFocusInWindow();
      }
    });  
    
  }

  public String getDifferingIconName() {
    return "return16.png";
  }

  protected String[] getColumnNames() {
    return new String[]{getAppResStr("MA"),getAppResStr("Titel"),getAppResStr("Barcode"),getAppResStr("Rueckgabe")};
  }

  void clear() {
    // Identity 0 detaches the current reader before the title, field, protocol and message are
    // reset.
    esr.getCurrentReader().setIdentityValue(0);
    setTitle(VerlaengerungListInlay.this.getAppResStr("Verlaengerung"));
    mediaBarcode.setText("");
    selectTableModel.removeAll();
    resetMessage();
    mediaBarcode.requestFocusInWindow();
  }

  private boolean cmdBarcode() {
    // Compares the trimmed text with each configured key in turn, and the first match wins.
    // Returns true when the text was a command, false when it should be booked. The prolong key
    // only clears the field and keeps this screen open.
    if (mediaBarcode.getText().trim().equals(Parameter.getInstance().getLendKey())) {
      mediaBarcode.setText("");
      Main.getMainFrame().openAusleihe();
      return true;
    } else if (mediaBarcode.getText().trim().equals(Parameter.getInstance().getProlKey())) {
      mediaBarcode.setText("");
      return true;
    } else if (mediaBarcode.getText().trim().equals(Parameter.getInstance().getReturnKey())) {
      mediaBarcode.setText("");
      Main.getMainFrame().openRuecknahme();
      return true;
    } else if (mediaBarcode.getText().trim().equals(Parameter.getInstance().getValue(Parameter.ACCOUNT_PRINT_KEY))) {
      // Prints the account of the current reader's id, then clears the field.
      new AccountPrintAction(esr.getCurrentReader().getIdentifyValueInt(),this).run();
      mediaBarcode.setText("");
      return true;
    } else if (mediaBarcode.getText().trim().equals(Parameter.getInstance().getValue(Parameter.WIZARD_KEY))) {
      Main.getMainFrame().openKatPending();
      mediaBarcode.setText("");
      return true;
    }
    return false;
  }

  private void book() {
    // Passes the untrimmed field text. The certifier plays any sound attached to a conversation
    // matter, then returns the user's answer from a standard dialog.
    LendTransaction.BookResult bookResult = lendTransaction.prolong(esr.getCurrentReader(),mediaBarcode.getText(), null, new ImmediateCertifier() {
      public boolean handle(ConversationMatter conversationMatter) {
        if (conversationMatter.getSoundToPlay()!=null) Global.getInstance().playSoundConcerning(conversationMatter.getSoundToPlay());
        return StandardDialog.handle(getFrame(), conversationMatter);
      };
    });
    
    if (bookResult.newTitle!=null) setTitle(bookResult.newTitle);
    if (bookResult.booked) {
      // A successful booking clears the field for the next scan. A failed one selects the text so
      // the next scan overwrites it, and refreshes through the owner, which must be a
      // VerlaengerungTabInlay for the cast to succeed.
      mediaBarcode.setText("");
    } else {
      mediaBarcode.selectAll();
      ((VerlaengerungTabInlay) owner).getAi().refresh(true);
    }
    // Clearing comes before adding, so a result can both reset the protocol and start it with its
    // own row.
    if (bookResult.protocolToClear) selectTableModel.removeAll();
    if (bookResult.visualItems!=null) {
      // The first visual item arrives as a code string and is replaced by its trimmed lookup
      // object before the row is added.
      bookResult.visualItems[0]=GlobalInWui.getInstance().getMedartObject(((String) bookResult.visualItems[0]).trim());
      selectTableModel.addIndexedRow(bookResult.visualItems,bookResult.identifier);
      selectTable.ensureIndexIsVisible(selectTable.getRowCount());
    }
    
    // Joins the main message and the info messages with " - ". Example: "OK" with infos "A" and
    // "B" gives "OK - A - B"; a null message with info "A" gives "A". An empty result leaves the
    // message line untouched.
    String s="";
    if (bookResult.message!=null) {
      s=bookResult.message;
    }
    if (bookResult.infoMessages!=null) {
      for (Transaction.Message m:bookResult.infoMessages) {
        if (s.length()>0) s+=" - ";
        s+=m.messageText;
      }
    }
    if (s.length()>0) setMessageToKeep(s);

    if (bookResult.soundToPlay!=null) Global.getInstance().playSoundConcerning(bookResult.soundToPlay);
    
    // Pending user messages for the booked reader are presented last, after the table and message
    // line are updated.
    if (bookResult.messagePending) {
      GlobalInWui.getInstance().presentUserMessage(getFrame(),bookResult.leserId);
    }
  }

  protected DataObject createListDataObjects(DataObjectConstructionDetails details) {
    return null;
  }

  public String getSelectionFields() {
    return "MedienNi, LeserNi, Rueckgabe";
  }

  public String getWhereCondition() {
    return "";
  }

  public String getOrderByFields() {
    return "Rueckgabe";
  }

  public Object[] getRowObjects() {
    return null;
  }

  public void run() {
  }

  protected void propertyButtonAction() {
    // Rows without an identifier cannot open the property view; the user gets a message instead.
    if (selectTableModel.getIdentifier(selectTable.getSelectedRow())!=null) {
      super.propertyButtonAction();
    } else {
      setMessageToKeep(getAppResStr("Nicht_waehlbar"));
    }
  }

  public void destroy() {
    // Removes the reader listener before the inherited teardown runs.
    esr.getCurrentReader().removeDataSelectionListener(identifiedReaderSelectionListener);
    super.destroy();
  }
}
