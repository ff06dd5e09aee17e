/*
 * Deletes media records by barcode, either one typed barcode at a time or a batch of labels
 * delivered by the RFID controller. book(boolean) loads the medium, rejects it if it is not found
 * or loans block deletion, and otherwise deletes it. If the checkbox is ticked and no medium still
 * references the catalog entry, that entry is deleted too. Every outcome is prepended as a row to
 * the result table, capped at maxRows. The RFID checkbox registers this window as the receiver
 * together with a suspender, and free() undoes that before the parent's cleanup.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.middle.RFIDPackage;
import de.lorvatra.wuic.MustCheckBox;
import de.lorvatra.wuic.MustContainer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lib.common.Global;
import lib.common.R;
import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoKata;

public final class FrMedienLoeschung extends FrMedienBuchung implements RFIDReceiverHandlingPackageItself
{

	public static void openMainInstance(Frame newOwnerFrame)
	{
		getOrCreateMainInstance(newOwnerFrame).open();
	}

	/**
	 * Casts the result of the parent's generic per-class lookup to this window type.
	 */
	public static FrMedienLoeschung getOrCreateMainInstance(Frame newOwnerFrame)
	{
		return (FrMedienLoeschung) getOrCreateMainInstance(FrMedienLoeschung.class, newOwnerFrame);
	}

	// DATA

	private MustCheckBox auchKata;
	
	private DoAusl doAusl = new DoAusl();
	private DoKata doKata = new DoKata(GlobalInWui.getInstance());
	/**
	 * lastBarcode and lastTitel hold the latest successful deletion, set by book just before it
	 * adds a row built from getRowObjects.
	 */
	private String lastBarcode;
	private String lastTitel;
	/**
	 * Running count of successful deletions in this window, shown in the status message.
	 */
	private int deleted;

	// RFID

	private MustCheckBox rfidCollection;
	private MustContainer suspender;

    // CONSTRUCTION

    public FrMedienLoeschung()
	{
		super(null, new String[]{
				R.getString("Medien-Barcode"), 
				R.getString("Titel")});
		setTitle(R.getString("Medienloeschung_mittels_Barcode-Buchung"));
		setPreferredColumnWidth(new int[]{35, 200});
		selectTable.setPreferredScrollableViewportSize(new Dimension(400, 120));

		// XDIALOGCODE

		doKata.setSilentUpdate(true);
		doKata.setWriteReduction(false);
		newPanel();
		medienEtik = createTextField(R.getString("Medien-Barcode"), 20);
		auchKata = new MustCheckBox(R.getString("Katalogdaten_ebenfalls_loeschen"));
		auchKata.setSelected(true);
		currentAttributeList.append(auchKata);
					
		// The RFID option is offered only in professional mode when an RFID controller is
		// available.
		if ( Global.isProfessional() && GlobalInWui.getInstance().gotRFID() )
		{
			MustCheckBox rfidCollection = new MustCheckBox(R.getString("Zuordnung_ueber_RFID"));
			currentAttributeList.append("RFID", rfidCollection);
						
			rfidCollection.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					generalActionBeginning();
					// While ticked, scanned packages reach handle(); unticking clears the receiver
					// and removes the stored suspender.
					if ( rfidCollection.isSelected() )
					{
						suspender = new MustContainer(null) {};
						GlobalInWui.getInstance().getRFIDController().addSuspender(suspender);						
						GlobalInWui.getInstance().getRFIDController().setRFIDReceiver(FrMedienLoeschung.this);
						medienEtik.requestFocusInWindow();
					}
					else
					{
						GlobalInWui.getInstance().getRFIDController().setRFIDReceiver(null);
						if ( suspender != null )
							GlobalInWui.getInstance().getRFIDController().removeSuspender(suspender);
					}
				}
			});
		}
		
		creationEnding();
		setEditable(false);
    }

    // WINDOW

	@Override
	public void ensureUserCanSeeIt()
	{
		requestFocusInWindow();
	}
	
    // RFIDRECEIVERHANDLINGPACKAGEITSELF
	
	public String handle(RFIDPackage rfidp)
	{
		// Books every label silently and plays one sound at the end, good only if every medium
		// succeeded. Example: three labels with one not found returns "2 ..." with the bad sound;
		// an empty package returns "0 ..." with the good sound.
		generalActionBeginning();
		boolean success = true;
		int nbrOfSuccesses = 0;
		for (RFIDPackage.Media medium: rfidp.medien)
		{
			medienEtik.setText(medium.label);
			if ( book(false) )
				nbrOfSuccesses++;
			else
				success = false;
		}

		if ( success ) 
			Global.getInstance().playGoodNbr();
		else					
			Global.getInstance().playBadNbr();		

		return nbrOfSuccesses + " " + R.getString("Medien_geloescht");
	}
	
	// CURRENTBUTTONACTIONMETHODS & SAVING

	protected void book()
	{
		book(true);
	}
	
	protected boolean book(boolean withSound)
	{
		// An empty barcode is refused without touching the table or the counter.
		if ( medienEtik.getText().equals("") )
		{
			medienEtik.requestFocusInWindow();
			setMessageToKeep(R.getString("Medien-Barcode_muss_eingegeben_werden"));
			return false;
		}

		if ( !doMedienforSaving.loadByBarcode(medienEtik.getText()) )
		{
			selectTableModel.addIndexedRowInFirstLine(new Object[]{medienEtik.getText(), R.getString("nicht_gefunden")}, new Identifier(-1), maxRows);
			setMessageToKeep(R.getString("nicht_gefunden"));
			selectTable.ensureIndexIsVisible(0);
			repaintSelectTable();
			medienEtik.selectAll();
			if (withSound)
				Global.getInstance().playBadNbr();
			return false;
		}

		if ( !doMedienforSaving.isDeletionAllowed(doMedienforSaving.getIdentifier()) )
		{
			selectTableModel.addIndexedRowInFirstLine(new Object[]{medienEtik.getText(), R.getString("Ausleihen_verhindern_die_Loeschung")}, new Identifier(-1), maxRows);
			setMessageToKeep(R.getString("Ausleihen_verhindern_die_Loeschung"));
			selectTable.ensureIndexIsVisible(0);
			repaintSelectTable();
			medienEtik.selectAll();
			if (withSound)
				Global.getInstance().playBadNbr();
			return false;
		}

		// The catalog id, barcode and title are read before delete() because they are needed
		// afterwards.
		int catalogNi = doMedienforSaving.getInt("KatalogNi");
		lastBarcode = doMedienforSaving.getText("MedienEtik");
		lastTitel = doMedienforSaving.getTitle() + " " + R.getString("geloescht");
		doMedienforSaving.delete();

		if ( auchKata.isSelected() )
		{
			// Runs after this medium's deletion, so only other remaining media count; the catalog
			// entry goes only when that count is zero.
			if ( doMedienforReading.getNbrOfFittingItems(new WhereConditionForPrepStmts(A.KATALOG_NI, catalogNi)) == 0 )
				doKata.delete(new Identifier(catalogNi));
		}

		selectTableModel.addIndexedRowInFirstLine(getRowObjects(), null, maxRows);
		selectTable.ensureIndexIsVisible(0);
		repaintSelectTable();
		
		medienEtik.setText("");
		
		if (withSound)
			Global.getInstance().playGoodNbr();
		// Pre-increment, so the first deletion reports 1.
		setMessageToKeep(++deleted + " " + R.getString("Medien_geloescht"));
		return true;
	}

	/**
	 * Both acceptance checks always pass, because book does its own validation.
	 */
	protected boolean isInputAcceptedBeforeLoad() {return true;}

	protected boolean isInputAccepted() {return true;}

	protected void fillRecord() {}
	
	// TABLE

	public Object[] getRowObjects()
	{
		return new Object[]{lastBarcode, lastTitel};
	}

	// FREE

	protected void free()
	{
		// Detaches this window from the RFID controller before the parent frees the window, so no
		// package is routed to it afterwards.
		if ( GlobalInWui.getInstance().gotRFID() )
		{
			GlobalInWui.getInstance().getRFIDController().setRFIDReceiver(null);
			if ( suspender != null )
				GlobalInWui.getInstance().getRFIDController().removeSuspender(suspender);
		}
		super.free();
	}
}
