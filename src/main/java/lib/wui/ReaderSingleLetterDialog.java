/*
 * Builds a dialog that lists every loan of one reader and then produces a letter through a word
 * processor. Each row shows title, barcode, due date, overdue days and the latest reminder date.
 * present loads the reader, may refresh computed return dates, and fills the table. act then runs,
 * in order, the subclass hook load, creation of the word-processing engine, prepareDocuments,
 * execution and afterExecution. Subclasses choose the initially selected rows through isToSelect.
 * The do* fields are single cursors reused for every row, so each load overwrites the previous
 * row's data.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.io.Logger;
import de.lorvatra.util.AbstractWordProcessing;
import de.lorvatra.util.BatchWordProcessing;
import de.lorvatra.util.InteractiveWordProcessing;
import de.lorvatra.util.MustCalendar;
import de.lorvatra.wuic.AttributeList;
import de.lorvatra.wuic.ParameterDialogWithTable;
import de.lorvatra.wuic.StandardDialog;
import de.lorvatra.wuic.TemplateLink;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.sql.Date;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import lib.common.Global;
import lib.common.Parameter;
import lib.common.R;
import lib.common.WordWriter;
import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoMahnung;
import lib.data.DoMedien;
import lib.data.LetterData;

public abstract class ReaderSingleLetterDialog 
									extends ParameterDialogWithTable {
										 
	/**
	 * Vertical split with the template attribute list on top and the loan table below.
	 */
	protected JSplitPane 	jSplitPane1 	= new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	protected TemplateLink 	templateLink ;
	protected DoLeser 	doLeser 	= new DoLeser(GlobalInWui.getInstance()); 
	protected DoAusl 	doAusl 		= new DoAusl();
	protected DoMedien 	doMedien 	= new DoMedien(GlobalInWui.getInstance());
	protected DoKata 	doKata 		= new DoKata(GlobalInWui.getInstance());
	protected DoAuslGru doAuslGru 	= new DoAuslGru(); 
	protected DoMahnung doMahnung 	= new DoMahnung(); 

	protected AbstractWordProcessing wp 	= null;
	/**
	 * prepareDocument passes data to this writer, but this class never assigns it, so a subclass
	 * has to set it before documents are prepared.
	 */
	protected WordWriter wordWriter;
	protected boolean batch = false;

/**
 * The wait cursor stays on while the components are built. The table is filled once here and again
 * in present after the reader has been loaded.
 */
public ReaderSingleLetterDialog(Frame owner) {
	super(owner, Parameter.getInstance());
	this.setCursor(waitCursor);	
	this.currentAttributeList = new AttributeList();
	templateLink = new TemplateLink(owner, GlobalInWui.getInstance());
	templateLink.addTo(this.currentAttributeList, R.getString("Vorlage"));	

	jSplitPane1.add(currentAttributeList, 0);
	jSplitPane1.setBottomComponent(new JScrollPane(table));
	
	refreshTable();
	getContentPane().add(jSplitPane1,BorderLayout.CENTER);
	
	// setPreferreColumnWidth indexes columns directly, so the width array must not be longer than
	// the column count. The six widths here match the six headers.
	setPreferreColumnWidth(getPreferreColumnWidth());
			
	createSelectDeselectButtons();
	this.setCursor(defaultCursor);	
}  

protected int[] getPreferreColumnWidth() 
{ 
	return new int[] {40, 250, 80, 70, 50, 70}; 
}

protected String[] getColumnHeaders() 
{
	return new String[] { R.getString("Verw."), 
						  R.getString("Titel"),
						  R.getString("Barcode"), 
						  R.getString("Faellig"), 
						  R.getString("Tage"), 
						  R.getString("Gemahnt") }; 
}

/**
 * Appends the reader's titled name to the existing dialog title, then shows the dialog with
 * freshly built rows.
 */
public void present(int readerNi) {
	doLeser.load(readerNi);
	this.setTitle(getTitle() + " (" + doLeser.getTitledFullName() + ")");
	
	// When return dates are computed dynamically, this reader's dates are updated before the table
	// is built so that the Tage column uses current values. The number changed is kept as a
	// message.
	if (Global.getInstance().getDataManager().isDynamicReturnDateComputing()) {
		int changed = Global.getInstance().getDataManager().actualizeReturnDate(GlobalInWui.getInstance(), readerNi);
		if (changed > 0)
			setMessageToKeep(changed + " " + getAppResStr("Rueckgabedaten_aktualisiert"));
	}
	
	refreshTable();
	this.setVisible(true);
}

protected void refreshTable() {
	 
	tableModel.removeAll(); 
	
	// Holds the doAusl lock for as long as its result set is open, from select through closeQuery.
	synchronized(doAusl) {
		doAusl.select("*", "LeserNi = " + doLeser.getIdentifyValueInt());
		
		while (doAusl.nextRow()) {
			doMedien.load(doAusl.getInt("MedienNi"), "KatalogNi, MedienEtik");
			
			doKata.load(doMedien.getInt("KatalogNi"), "RAKkurz");
				
			Date MahnDatum = null;
			synchronized(doKata) {
				// Sorting by Mahndatum descending and reading only the first row yields the newest
				// reminder. MahnDatum stays null when the medium was never reminded to this
				// reader.
				doMahnung.select("*", "MedienNi = " + doAusl.getInt("MedienNi") + " and LeserNi = " + doLeser.getIdentifyValueInt(), "Mahndatum Desc");
				if (doMahnung.nextRow()) 
					MahnDatum = doMahnung.getDate("Mahndatum");
					
				doMahnung.closeQuery();
			}
					
			Date rueckgabe =  doAusl.getDate("Rueckgabe");
			// Any negative day difference becomes 0, so neither the Tage column nor isToSelect
			// ever sees a value below zero.
			int FristTage = MustCalendar.getDiffDays(rueckgabe, new Date(System.currentTimeMillis()));
			if (FristTage < 0) FristTage = 0;
			
			// Each row is keyed by the media identifier, which loadRegarded later uses to reload
			// that medium and its catalogue entry.
			tableModel.addIndexedRow(new Object[] {
				isToSelect(FristTage),
				doKata.getText("RAKkurz"),
				doMedien.getText("MedienEtik").trim(),
				rueckgabe,
				FristTage,
				MahnDatum}, doMedien.getIdentifier());
		}
		doAusl.closeQuery();	
	}
}

protected abstract boolean isToSelect(int FristTage);

public void setPreferreColumnWidth(int[] columnWidthIntegerArray) {
	for (int i = 0; i < columnWidthIntegerArray.length; i++) {
		table.getColumnModel().getColumn(i).setPreferredWidth(columnWidthIntegerArray[i]);
	}
}

protected void loadRegarded(Identifier identifier) {
	 doMedien.load(identifier);
	 // The catalogue record is found through the KatalogNi stored on the medium just loaded, so
	 // the two loads must stay in this order.
	 doKata.load(doMedien.getInt(A.KATALOG_NI));
}

protected boolean isInputAccepted()  { 
	return true;
}

/**
 * load runs before the engine is created. Any exception in the try block shows a warning and is
 * logged, and super.act() runs in either case.
 */
protected void act() {
	
	load();
	
	try {
		if (batch)
			wp = new BatchWordProcessing();
						
		else 
			wp = new InteractiveWordProcessing();

		// Turns off notes about template bookmarks that have no matching data.
		wp.setNoteNotMatchingBookmarks(false);
		// The reader's loan group is loaded before prepareDocuments so that subclasses can read it
		// while filling documents.
		doAuslGru.load(doLeser.getInt("AuslGruNi"));
	
		prepareDocuments();
		// Only printAndForget depends on batch; exec and afterExecution are called in both modes.
		if (batch)
			wp.printAndForget();
		
			wp.exec();	
				
		afterExecution();
	}
	catch (Exception e) {
		StandardDialog.presentText(ownerFrame, new String[] { R.getString("Senden_nicht_moeglich"),  e.getMessage() }, "Warning");
		Logger.getInstance().error(this.getClass(), e);
	}
	super.act();
}

protected abstract void load();
protected abstract void prepareDocuments();

protected void prepareDocument(LetterData letterData, String templateString) {
	wordWriter.prepareDocument(letterData, wp, templateString);
}

protected abstract void afterExecution();

} // ReaderSingleLetterDialog
