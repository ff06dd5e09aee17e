/*
 * Lets the user pick overdue reminder rows in a table and either print letters through SlowLetter
 * or fill one template per dunning level with a word-processing backend. The template path can
 * produce a merged PDF, an interactively opened document or printed copies. The constructor builds
 * the controls, and serveOutputDependencies enables them to match the chosen output. On
 * confirmation, isInputAccepted checks the templates and the output folder. Then act marks which
 * buffer rows to skip, runs the printer or template path, and books the buffer through a fresh
 * ReminderWriter. When isWordUsable is false, everything goes to the printer.
 */
package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.middle.ParameterStore;
import de.lorvatra.middle.ThreadDoneEvent;
import de.lorvatra.middle.ThreadDoneListener;
import de.lorvatra.util.AbstractWordProcessing;
import de.lorvatra.util.BatchWordProcessing;
import de.lorvatra.util.InteractiveWordProcessing;
import de.lorvatra.wuic.DefaultDateCellRenderer;
import de.lorvatra.wuic.GenericInterruptibleThread;
import de.lorvatra.wuic.MainStd;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParamDirectorySpecification2;
import de.lorvatra.wuic.ParamPrinterChooser;
import de.lorvatra.wuic.StandardDialog;
import de.lorvatra.wuic.TemplateLink;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import lib.common.ApplConst;
import lib.common.DesktopExtendedSessionResources;
import lib.common.Global;
import lib.common.Parameter;
import lib.common.ParametersFromPropertyFiles;
import lib.common.ReminderWriter;
import lib.common.SlowLetter;
import lib.data.DoLeser;
import lib.data.ReminderData;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

public final class FrSbSlowLetterMultipleReader extends ReminderActionDialog {
	
	private OutputChooser outputChooser;
    private MustIntField copies;
    private ParamPrinterChooser printerChooser;
    /**
     * Element i holds the template for dunning level i + 1. Levels above the stored dunning-level
     * count get no link, so the vector holds zero to three entries.
     */
    private Vector<TemplateLink> templateLinks = new Vector<TemplateLink>();
	private ParamDirectorySpecification2 outputFolder;
	/**
	 * This second-resolution stamp keeps the temporary PDF folder and the merged PDF names apart
	 * between runs. Two runs within the same second get the same names.
	 */
	private SimpleDateFormat fileNameDateFormat = new SimpleDateFormat("yyMMddHHmmss");
	
	private ReminderWriter reminderWriter;
	
	private DoLeser doLeser;
	/**
	 * Counts the PDFs exported in the current template run. The files are named 1.pdf up to
	 * counter.pdf and are merged in that order.
	 */
	private int counter;

	public FrSbSlowLetterMultipleReader(Frame owner, DesktopExtendedSessionResources esr) {
		super(owner, esr);

        setIconImages(new String[] {"overduenotice.png", "overduenotice16.png"}, GlobalInWui.getInstance());
        setTitle(getAppResStr("Auswahl_fuer_Saeumnisanschreiben")); 

        outputChooser = new OutputChooser();
        currentAttributeList.append(getAppResStr("Ausgabe"), outputChooser); 
        // Applies to the output row just appended, hiding it when the template path is
        // unavailable.
        currentAttributeList.setCurrentRowVisible(isWordUsable());
        createColumnChoice();

        copies = createIntField(Parameter.PRINT_COPIES);
        copies.setIntValue(1);
        append(getAppResStr("Ausfertigung(en)"));

        printerChooser = createPrinterChooser(getAppResStr("Drucker"), SlowLetter.class, Global.getInstance().getParametersForPrintingUser());
        
        if (isWordUsable())
        	currentAttributeList.appendTopic(getAppResStr("Dokumentvorlage") + ":");
        
        addTemplateLink(1, Parameter.DUE_TEMPLATE_PATH_1);
        currentAttributeList.setCurrentRowVisible(isWordUsable());
        addTemplateLink(2, Parameter.DUE_TEMPLATE_PATH_2);
        currentAttributeList.setCurrentRowVisible(isWordUsable());
        addTemplateLink(3, Parameter.DUE_TEMPLATE_PATH_3);
        currentAttributeList.setCurrentRowVisible(isWordUsable());
       
        // outputFolder is only created here, so it stays null when isWordUsable is false;
        // serveOutputDependencies checks for that.
        if (isWordUsable()) {
	        outputChooser.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	                serveOutputDependencies();
	            }
	        });
	        outputFolder = createDirectorySpecification2(
	        		getAppResStr("Ausgabe"), Parameter.MAIL_MERGE_OUTPUT);
        }
        serveOutputDependencies();
        
        // Column 4 always gets a date renderer; column 7 gets one only when the template path is
        // available.
        table.getColumnModel().getColumn(4).setCellRenderer(new DefaultDateCellRenderer());
        if (isWordUsable())
        	table.getColumnModel().getColumn(7).setCellRenderer(new DefaultDateCellRenderer());
        
        creationEnding();
    }
	
	/**
	 * True only on Windows and when at least one of the three Global flags is set. Every
	 * template-related control and branch depends on it.
	 */
	private boolean isWordUsable() {
		return (Global.isWindowsPlatform() &&
				(Global.isSpecialsTestkunde() || Global.areVersion61FunctionsToOffer() || Global.isInvoiceModuleOrCloud()));
	}
	
	private void addTemplateLink(int dunningLevel, ParameterStore.Entry parameterEntry) {
		// The stored level count is read as a double. With a count of 2, levels 1 and 2 get links
		// and level 3 is skipped, so later indexes into templateLinks must respect its size.
		if (dunningLevel <= Parameter.getInstance().getValueAsDouble(Parameter.AMOUNT_OF_DUNNING_LEVELS)) {
			TemplateLink templateLink = new TemplateLink(ownerFrame, GlobalInWui.getInstance());
	        templateLink.setTemplatePath(Parameter.getInstance().getValue(parameterEntry));
	        templateLink.setToolTipText(getAppResStr("Dokumentvorlage_fuer_Mahnstufe") + " " + dunningLevel);
	        templateLink.addTo(currentAttributeList, getAppResStr("Mahnstufe") + " " + dunningLevel);
	        templateLinks.add(templateLink);
		}
	}
	
	/**
	 * Column choice applies only to printer output. Copies and printer are disabled for the
	 * interactive document, template links are disabled for printer output, and the folder is
	 * enabled only for PDF.
	 */
	private void serveOutputDependencies() {
        this.setColumnChoiceEnabled(outputChooser.isPrinter());
        this.copies.setEnabled(!outputChooser.isWordDocument());
        this.printerChooser.setEnabled(!outputChooser.isWordDocument());
        for (TemplateLink templateLink : templateLinks)
        	templateLink.setEnabled(!outputChooser.isPrinter());
        if (this.outputFolder != null)
        	this.outputFolder.setEnabled(outputChooser.isPdfDocument());
    }
	
	@Override
    protected void initialize() {
		super.initialize();
				
		if (doLeser == null)
			doLeser = new DoLeser();
		
		// Rows at or beyond the maximum dunning level are marked ignored before the user sees the
		// selection.
		for (ReminderData mayToApplyData : buffer.data)
			if (mayToApplyData.dunningLevel >= ApplConst.DUNNING_MAX)
				mayToApplyData.ignore = true;
	}
	
	@Override
	protected boolean isInputAccepted() {
		// Templates are checked only when they will be used. The first link that rejects its input
		// stops validation, and its message is kept in the dialog.
		if (isWordUsable() &&
			!outputChooser.isPrinter()) {
			for (TemplateLink templateLink : templateLinks)
				if (! templateLink.isInputAccepted(new MessageReceiver() {

					@Override
					public void receive(String message) {
						setMessageToKeep(message);						
					}
			
				})) {
					return false;
				}
		}
		// PDF output needs a non-blank, existing folder, because both the temporary folder and the
		// merged file are created inside it.
		if (outputChooser.isPdfDocument()) { 
	        if ("".equals(outputFolder.getFileName().trim())) {
	        	outputFolder.requestFocusInWindow();
	            setMessageToKeep(esr.getFrameworkResourceString("TEXT_IS_REQUIRED"), outputFolder);
	            return false;
	        }
	        if (!new java.io.File(outputFolder.getFileName()).exists()) {
	        	outputFolder.requestFocusInWindow();
	            setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"), outputFolder);
	            return false;
	        }
	    }
		return super.isInputAccepted();
	}
	
    @Override
	protected void act() {
    	
    	// Set ignorance according to former preselection
    	for (ReminderData data : buffer.data)
	        data.ignore = true;
	    // Every row is first marked ignored, and then only rows present in the table model are
	    // reconsidered. Buffer entries missing from the table therefore stay ignored, and a shown
	    // row is used only when it is selected and applicable.
	    for (int rowCtr = 0; rowCtr < tableModel.getRowCount(); rowCtr++) {
	        ReminderData data = getReminderData(tableModel.getIdentifier(rowCtr));
	        data.ignore = !(isToApplyRow(rowCtr) && 
	        		isToApply(data));
	    }
    	
    	reminderWriter = new ReminderWriter();
    	// The printer path runs whenever templates are unavailable or printer output is chosen;
    	// otherwise the templates are filled.
    	if (!(isWordUsable() &&
    		  !outputChooser.isPrinter()))
    		actOnPrinter();
    	else
    		actOnWord();
    	
    	// Booking runs as soon as the chosen path returns. On the printer path, that is after the
    	// print thread starts, not after it finishes.
    	reminderWriter.book(buffer);
    	
        super.act();
    }
    
    protected void actOnPrinter() {
    	Logger.getInstance().debug(this.getClass(), "acting on printer");
    	GenericInterruptibleThread reminding = new GenericInterruptibleThread(
    			GlobalInWui.getInstance(), getAppResStr("Saeumnisanschreiben"));
    	
    	int previewDay = 0;
    	if (previewDayTf != null)
    		previewDay = previewDayTf.getIntValue();

    	final SlowLetter slowLetter =
    		new SlowLetter(Global.getInstance().getConnection(), previewDay, buffer, 
    				printSignature.isSelected(),
    				printLabel.isSelected(),
    				printDate.isSelected(),
    				printPrice.isSelected(),
    				printDays.isSelected(),
    				true);
    	Logger.getInstance().debug(this.getClass(), "slowLetter instance hash code = " + slowLetter.hashCode());
    	// In the background thread, applicability is reapplied to the ignore flags, the printer is
    	// overridden only for a special choice, and the letters are printed with the requested
    	// number of copies.
    	Runnable doInThread = new Runnable() {

			@Override
			public void run() {							
	    		setIgnoranceFromApplicability();
	    		if (printerChooser.isSpecialChoice()) {
	    			slowLetter.setPrinter((String) printerChooser.getSelectedItem());
	    		}
	    		slowLetter.print(getAppResStr("Saeumnisanschreiben"), copies.getIntValue()); 
			}
			
    	};
    	// The buffer is freed only once the print thread ends, since the SlowLetter built from it
    	// prints inside that thread.
    	reminding.addThreadDoneListener(new ThreadDoneListener() {
			
			@Override
			public void threadDone(ThreadDoneEvent tde) {
				buffer.free();
			}
		});
    	reminding.start(doInThread);
    }

    private void actOnWord() {
    	Logger.getInstance().debug(this.getClass(), "acting on word");
    	
		// For example, with output folder F, the parts go to F/Mahnung followed by the 12-digit
		// stamp, and the merged result goes to F/Mahnung_ plus the stamp plus .pdf.
		String timeStamp = fileNameDateFormat.format(new Date(System.currentTimeMillis()));
		String tempPdfFolder = outputFolder.getFileName() + File.separatorChar + "Mahnung" + timeStamp;
		AbstractWordProcessing wordProcessing = null;
		counter = 0;
    	
    	try {
    		// PDF and printer output use batch processing, and only the document output is
    		// interactive. For PDF, the temporary folder is created first so exports can be
    		// written into it.
    		if (outputChooser.isPdfDocument()) {
    			new File(tempPdfFolder).mkdirs();
    			wordProcessing = new BatchWordProcessing();
    		}
    		else if (outputChooser.isWordDocument())
    			wordProcessing = new InteractiveWordProcessing();
    		else {
    			wordProcessing = new BatchWordProcessing();
    			if (printerChooser.isSpecialChoice()) {
        			wordProcessing.setPrinterName((String) printerChooser.getSelectedItem());
        		}
    		}
    		wordProcessing.setNoteNotMatchingBookmarks(false);
        	
    		for (ReminderData mayToApplyData : buffer.data) {
    			if (mayToApplyData.ignore == false) {
            		// Template levels are one above the data's dunning level: a row at level 0
            		// uses the level-1 template. A level beyond the last link falls back to that
            		// link through getTemplatePath.
            		reminderWriter.prepareDocument(mayToApplyData, wordProcessing, mayToApplyData.dunningLevel,
            				getTemplatePath(mayToApplyData.dunningLevel + 1));

            		// Each PDF is named with the pre-incremented counter, so the first one is
            		// 1.pdf.
            		if (outputChooser.isPdfDocument())
        				wordProcessing.exportDocumentAsPdfAndClose(tempPdfFolder + File.separatorChar + ++counter + ".pdf");
            		else if (outputChooser.isWordPrinting()) {
            			wordProcessing.printAndForget(copies.getIntValue());
            		}
        		}
            }
    		
    		wordProcessing.exec(outputChooser.isPdfDocument());
    		buffer.free();
    		
    		if (outputChooser.isPdfDocument()) {
    			String pdfFilePath = outputFolder.getFileName() + File.separatorChar + "Mahnung" + "_" + timeStamp + ".pdf";
    			PDFMergerUtility mergerUtility = new PDFMergerUtility();
    			// Parts are merged in order from 1 to counter, in main memory only, and the
    			// temporary folder is then deleted. When no row was exported, counter is 0 and no
    			// source is added.
    			for (int ctr = 1; ctr <= counter; ctr++)
    				mergerUtility.addSource(tempPdfFolder + File.separatorChar + ctr + ".pdf");
    			mergerUtility.setDestinationFileName(pdfFilePath);
    			mergerUtility.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
    			FileUtils.deleteDirectory(new File(tempPdfFolder));
    			// If openFile returns false, the merged file's path is shown in a dialog instead.
    			if (!GlobalInWui.getInstance().openFile(pdfFilePath, 1000))
    				StandardDialog.presentText(this.ownerFrame, new String[]{
    						"Exportdatei erstellt. Siehe", pdfFilePath});
    		}
    		
    		if (MainStd.getMainFrame() != null)
    			MainStd.getMainFrame().toBack();
    		
    		// Save given template paths as parameter values
    		Parameter.getInstance().set(Parameter.DUE_TEMPLATE_PATH_1, getTemplatePath(1));
    		// Levels without a link keep their stored path.
    		if (templateLinks.size() >= 2)
    			Parameter.getInstance().set(Parameter.DUE_TEMPLATE_PATH_2, getTemplatePath(2));
    		if (templateLinks.size() >= 3)
    			Parameter.getInstance().set(Parameter.DUE_TEMPLATE_PATH_3, getTemplatePath(3));

    	}
    	catch (Exception e) {
        	// Any failure in creating, exporting, merging or deleting ends the run here with a
        	// warning and a log entry. The template paths are then not saved, and the temporary
        	// folder can remain.
        	StandardDialog.presentText(this.ownerFrame, new String[] {
        			getAppResStr("Senden_nicht_moeglich"),
        			e.getMessage()}, "Warning");
        	Logger.getInstance().error(this.getClass(), e);
        }
    }
    
    /**
     * Clamps to the last available link: with two links, level 3 returns the second link's path.
     */
    private String getTemplatePath(int dunningLevel) {
    	if (dunningLevel > templateLinks.size())
    		dunningLevel = templateLinks.size();
		return templateLinks.elementAt(dunningLevel - 1).getTemplatePath();
    }

    @Override
	protected void loadValues() {
    	super.loadValues();
    	
    	printerChooser.loadValue();
    }
    
    @Override
	protected void saveValues() {
    	super.saveValues();

	    	outputChooser.saveSelection();
	        
	        // The printer choice is written and its parameter store is saved right away.
	        printerChooser.saveValue();
	        ((ParametersFromPropertyFiles) printerChooser.getParameterStore()).save();
	    }
    
}
