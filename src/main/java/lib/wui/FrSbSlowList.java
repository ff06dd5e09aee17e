/*
 * Builds a dialog for an overdue list, filtered by the inherited selections plus a variant and a
 * preview-day count. The list is produced as an HTML report or, when
 * Global.areVersion61FunctionsToOffer() holds, optionally as a CSV or DOCX file.
 * controlDependencies keeps the enabled fields consistent with the variant and the output type,
 * both on load and on every change. act calls the inherited act and starts one export in the
 * background. Each export's completion handler opens the result and reports to the owner frame
 * when that frame is a MessageReceiver.
 */
package lib.wui;

import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.middle.ThreadDoneEvent;
import de.lorvatra.middle.ThreadDoneListener;
import de.lorvatra.util.Browser;
import de.lorvatra.wuic.DesktopProcessRunner;
import de.lorvatra.wuic.MainStd;
import de.lorvatra.wuic.MustIntField;
import de.lorvatra.wuic.ParamFileSpecification;
import de.lorvatra.wuic.ParamRadioButtonPanel;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import lib.common.Global;
import lib.common.Parameter;
import lib.common.SlowListCsvExport;
import lib.common.SlowListDocxExport;
import lib.common.SlowListHTMLExport;

public final class FrSbSlowList
extends ReaderListActionDialog {

    private ParamRadioButtonPanel schulLern;
    private MustIntField previewDays;
    
    private ParamRadioButtonPanel outputType;
    private ParamFileSpecification outputFile;
    
    /**
     * These hold the paths typed for CSV and DOCX. Every controlDependencies call, including a
     * variant change, resets them to the parameter defaults.
     */
    private String currentCSVOutputFilePath;
    private String currentDOCXOutputFilePath;

    public FrSbSlowList(Frame parent) {
        super(parent);
        
        this.setIconImages(new String[] {"overduelist.png", "overduelist16.png"}, GlobalInWui.getInstance());
        this.setTitle(getAppResStr("Saeumnisliste_erstellen")); 

        creationEnding();
    }
    
    @Override
	protected void createGUI() {
        schulLern = createRadioButtons(getAppResStr("Variante"), new String[] {"B", "L"},
        							   new String[] {getAppResStr("Buecherei"), getAppResStr("Lernmittel")}, Parameter.LIST_VARIANT);
        schulLern.setToolTipText(0, getAppResStr("Buecherei_TTT"));
        schulLern.setToolTipText(1, getAppResStr("Lernmittel_TTT"));
        schulLern.addActionListener(e -> controlDependencies());
         
        super.createGUI();
        
        previewDays = createIntField(getAppResStr("Vorschau"));
        
        currentAttributeList.append(getAppResStr("Vorschau-Erlaeuterung"));
        
        // Without this flag, outputType and outputFile stay null. Later code checks for that and
        // falls back to the HTML report.
        if (Global.areVersion61FunctionsToOffer()) {
        	outputType = createRadioButtons(getAppResStr("Ausgabe"), new String[]{"H", "C", "D"}, 
        									new String[]{getAppResStr("HTML-Bericht"), getAppResStr("CSV-Datei"), getAppResStr("DOCX_File")},
        									Parameter.SLOW_MEDIA_OUTPUT_TYPE); 
        	outputType.addActionListener(e -> controlDependencies());
        	// The file field is bound to the CSV parameter; the DOCX default is applied only by
        	// controlDependencies.
        	outputFile = createFileSpecification(getAppResStr("Output_file"), Parameter.CSV_OUTPUT_SLOW_MEDIA);
        	outputFile.addKeyListenerToTextField(new KeyListener() {

				@Override
				public void keyTyped(KeyEvent e) {
					if (outputType.getSelectedKey().equals("C"))
						currentCSVOutputFilePath = outputFile.getFileName();
					else if (outputType.getSelectedKey().equals("D"))
						currentDOCXOutputFilePath = outputFile.getFileName();
				}

				@Override
				public void keyPressed(KeyEvent e) {}

				@Override
				public void keyReleased(KeyEvent e) {}
			});
        }
    }

    @Override
	protected void loadValues() {
        super.loadValues();
        // Runs after the stored values are loaded, so the enabled states match the restored
        // selections.
        controlDependencies();
    }

    private void controlDependencies() {
        // Without an output-type choice, the loan date and prolongation fields depend only on the
        // variant being B.
        auslDatum.setEnabled("B".equals(schulLern.getSelectedKey()));
        anzVerl.setEnabled("B".equals(schulLern.getSelectedKey()));

        if (outputType != null) {
        	schulLern.setEnabled("H".equals(outputType.getSelectedKey()));
            isbn.setEnabled("H".equals(outputType.getSelectedKey()));

            // Only the HTML report uses the variant and the filter checkboxes. For example, with C
            // selected, variant, ISBN, loan date, prolongations and page break are disabled, while
            // the file field is enabled and set to the CSV default path.
            auslDatum.setEnabled("H".equals(outputType.getSelectedKey()) && "B".equals(schulLern.getSelectedKey()));
            anzVerl.setEnabled("H".equals(outputType.getSelectedKey()) && "B".equals(schulLern.getSelectedKey()));
            pageBreak.setEnabled("H".equals(outputType.getSelectedKey()));
            
            outputFile.setEnabled(("C".equals(outputType.getSelectedKey()) || "D".equals(outputType.getSelectedKey())));
        	currentCSVOutputFilePath = Parameter.CSV_OUTPUT_SLOW_MEDIA.getDefaultValue();
        	currentDOCXOutputFilePath = Parameter.DOCX_OUTPUT_SLOW_MEDIA.getDefaultValue();
        	if (outputType.getSelectedKey().equals("D"))
        		outputFile.setFilePath(currentDOCXOutputFilePath);
        	else if (outputType.getSelectedKey().equals("C"))
        		outputFile.setFilePath(currentCSVOutputFilePath);
        }
    }

    @Override
	protected boolean isInputAccepted() {
    	// Only the file field is validated, and the inherited check is not called. Without a file
    	// field, input is always accepted.
    	if ((outputFile != null) && !outputFile.isInputAccepted()) {
            outputFile.requestFocusInWindow();
            outputFile.selectAll();
            return false;
        }
        return true;
    }


    @Override
	protected void act() {
        // The inherited act runs first, and then exactly one export starts. A missing or unknown
        // output type gives the HTML report.
        super.act();
        if (outputType != null && "C".equals(outputType.getSelectedKey()))
        	startCsvExport();
        else if (outputType != null && "D".equals(outputType.getSelectedKey()))
        	startDocxExport();
        else
        	startHtmlReport();
        // This message is sent right after starting, before the background work ends.
        if (ownerFrame instanceof MessageReceiver)
        	((MessageReceiver) ownerFrame).receive(getAppResStr("Listenerstellung_gestartet")); 
    }

	private void startHtmlReport() {
		SlowListHTMLExport slowListHTMLExport =
				new SlowListHTMLExport(GlobalInWui.getInstance(), schulLern.getSelectedKey());
        slowListHTMLExport.set(auslGru.getSelectedIdentifier()
        					   .getIntIdentifier(),
        		kurse.getKursChoices(),
                leserGru.getSelectedIdentifier()
                		.getIntIdentifier(),
                previewDays.getIntValue(),
                pageBreak.isSelected());
        
        slowListHTMLExport.showISBN(isbn.isSelected());
        slowListHTMLExport.showLoanDate(auslDatum.isSelected());
        slowListHTMLExport.showProlongation(anzVerl.isSelected());
        
        // When the report is done, it is opened as a file URL, and the finished message is posted
        // through invokeLater so the owner frame is updated on the event dispatch thread.
        slowListHTMLExport.addThreadDoneListener(tpe -> {
        	Browser.visitURL("file://" + slowListHTMLExport.getOutputPath());
            if (ownerFrame instanceof MessageReceiver)
            	EventQueue.invokeLater(() -> ((MessageReceiver)ownerFrame).receive(getAppResStr("Listenerstellung_abgeschlossen")));
        });
        slowListHTMLExport.start();
	}

	private void startCsvExport() {
        // The path is read once before the export starts, so edits to the field during the run
        // change neither the target nor the file opened.
        String csvFilePath = outputFile.getFileName();
    	SlowListCsvExport slowListCsvExport = new SlowListCsvExport(GlobalInWui.getInstance(), csvFilePath);
    	slowListCsvExport.set(auslGru.getSelectedIdentifier().getIntIdentifier(),
        		kurse.getKursChoices(),
                leserGru.getSelectedIdentifier().getIntIdentifier(),
                previewDays.getIntValue());
    	new DesktopProcessRunner(slowListCsvExport, new ThreadDoneListener() {

            @Override
			public void threadDone(ThreadDoneEvent tde) {
            	// On success, the finished message is posted and the file is opened. The main
            	// frame goes to the back only if opening worked; otherwise the path is kept as a
            	// message. On failure, the event message is shown if there is one.
            	if (tde.wasSuccessful()) {
            		if (ownerFrame instanceof MessageReceiver) {
            			EventQueue.invokeLater(() -> ((MessageReceiver)ownerFrame).receive(getAppResStr("Listenerstellung_abgeschlossen")));
            		};
                    if (GlobalInWui.getInstance().openFile(csvFilePath, 1000))
                    {
                        if (MainStd.getMainFrame() != null) {
                            MainStd.getMainFrame().toBack();
                        }
                    }
                    else
                        setMessageToKeep("--> " + csvFilePath);
            	}
                else if (tde.getEventMessage() != null)
                    setMessageToKeep(tde.getEventMessage());
            }
        });
	}
	
	private void startDocxExport() {
        String docxFilePath = outputFile.getFileName();
    	SlowListDocxExport slowListDocxExport = new SlowListDocxExport(GlobalInWui.getInstance(), docxFilePath);
    	// Unlike the CSV export, this export receives the selected identifier objects and the year
    	// and course parts of the course choice separately.
    	slowListDocxExport.setAuslGruNi(auslGru.getSelectedIdentifier());
    	slowListDocxExport.setLeserGruNi(leserGru.getSelectedIdentifier());
    	slowListDocxExport.setJahrgang(kurse.getKursChoices().getJahrgang());
    	slowListDocxExport.setKurse(kurse.getKursChoices().getKursKbs());
    	slowListDocxExport.setPreviewDays(previewDays.getIntValue());
    	
    	new DesktopProcessRunner(slowListDocxExport, new ThreadDoneListener() {

            @Override
			public void threadDone(ThreadDoneEvent tde) {
            	if (tde.wasSuccessful()) {
            		if (ownerFrame instanceof MessageReceiver) {
            			EventQueue.invokeLater(() -> ((MessageReceiver)ownerFrame).receive(getAppResStr("Listenerstellung_abgeschlossen")));
            		};
                    if (GlobalInWui.getInstance().openFile(docxFilePath, 1000))
                    {
                        if (MainStd.getMainFrame() != null) {
                            MainStd.getMainFrame().toBack();
                        }
                    }
                    else
                        setMessageToKeep("--> " + docxFilePath);
            	}
                else if (tde.getEventMessage() != null)
                    setMessageToKeep(tde.getEventMessage());
            }
        });
	}

}
