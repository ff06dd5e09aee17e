/*
 * Sends overdue reminder mails for the rows the user selected, using the mail variant from
 * mailChooser. That choice is loaded at construction and saved with the dialog's values. act marks
 * the rows, runs SlowMail in an interruptible background thread, and shows its report in a browser
 * once the thread reports success.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.CoreRunnable;
import de.lorvatra.wuic.DefaultDateCellRenderer;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.StandardDialog;

import java.awt.Frame;

import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.common.SlowMail;
import lib.data.ReminderData;

public final class FrSbSlowMail
    extends ReminderActionDialog {
	private final MailChooser mailChooser;

    public FrSbSlowMail(Frame parent, DesktopExtendedSessionResources esr) {
        super(parent, esr);

        this.setIconImages(new String[] {"overduemail.png", "overduemail16.png"}, GlobalInWui.getInstance());
        this.setTitle(getAppResStr("Saeumnismails_versenden")); 

        createColumnChoice();
        mailChooser = new MailChooser();
        mailChooser.loadSelection();
        currentAttributeList.append(getAppResStr("Email-Versand"), mailChooser); 
        table.getColumnModel().getColumn(4).setCellRenderer(new DefaultDateCellRenderer());
        creationEnding();
    }
    
    @Override
	protected void act() {
	    // A buffer row is sent only if it appears in the table and is selected. Unlike the letter
	    // dialog, applicability is not checked here but inside the thread.
	    for (ReminderData data : buffer.data) {
	        data.ignore = true;
	    }
	
	    for (int rowCtr = 0; rowCtr < tableModel.getRowCount(); rowCtr++) {
	        ReminderData data = getReminderData(tableModel.getIdentifier(rowCtr));
	        data.ignore = !isToApplyRow(rowCtr);
	    }
	
    	GenericInterruptibleThread reminding = new GenericInterruptibleThread(GlobalInWui.getInstance(), getAppResStr("Saeumnismails")); 
    	final SlowMail slowMail =
    		new SlowMail(GlobalInWui.getInstance(), reminding);
    	// SlowMail receives the thread and reports status through its controller frame.
    	slowMail.setStatusInfoPresenter(reminding.getThreadControllerFrame());
    	CoreRunnable mailing = new CoreRunnable() {

			@Override
			public void runCore(DataObjectConstructionDetails details) {						
	    		setIgnoranceFromApplicability();
	    		// Sending errors are caught inside the thread, shown as a warning and logged, so
	    		// they do not propagate out of runCore.
	    		try {
	    			slowMail.proceed(mailChooser.getSelectedKey(), buffer,
		    						 printSignature.isSelected(),
		    						 printLabel.isSelected(),
		    						 printDate.isSelected(),
		    						 printPrice.isSelected(),
		    						 printDays.isSelected(),
		    						 Global.getPerpustakaanUserDataDir());
	    		} catch (Exception ex) {
		        	StandardDialog.presentText(ownerFrame,
		        			new String[] {getAppResStr("Senden_nicht_moeglich"),	// Sending not possible
		                                  ex.getMessage()}, "Warning");
		        	    Logger.getInstance().error(this.getClass(), ex);
		        }
			}
			
    	};
    	reminding.addThreadDoneListener(tde -> {
    		if (tde.wasSuccessful())
    			slowMail.getReport().presentInBrowser();
    	});
    	reminding.start(mailing);
    	
        // Runs right after the thread starts, without waiting for the mails to be sent.
        super.act();
    }
    
    @Override
	protected void saveValues() {
        super.saveValues();
        mailChooser.saveSelection();
    }

}
