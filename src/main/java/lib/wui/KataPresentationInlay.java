/*
 * Shows one catalog title in a presentation panel, either from the loaded catalog record through
 * present() or from a CatalogData object through present(CatalogData, boolean). present() rebuilds
 * the panel on every call: a header, a list of the non-empty catalog fields, an image panel and,
 * when allowed, a loan table below it in a vertical split pane. The image comes from the stored
 * BildEigen column, else from a local file or a bundled media-type icon, while a cover may also be
 * fetched in the background by ISBN. A cover result is used only if its ISBN still equals
 * currentIsbn when it arrives, so covers from earlier presentations are dropped. For professional
 * installations and lending users, a reserve button books a reservation for the identified reader
 * and then re-presents the title.
 */
package lib.wui;

import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.FileOpener;
import de.lorvatra.middle.MessageSet;
import de.lorvatra.middle.TempFileCreator;
import de.lorvatra.print.DataPropertyPrint;
import de.lorvatra.util.StringFunctions;
import de.lorvatra.wuic.AttributeList;
import de.lorvatra.wuic.DataPresentationInlay;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustPanel;
import de.lorvatra.wuic.MustSplitpane;
import de.lorvatra.wuic.MustTable;
import de.lorvatra.wuic.MustTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import lib.common.CatalogData;
import lib.common.CoverImageLoader;
import lib.common.Global;
import lib.common.LendTransaction;
import lib.common.ParamLoc;
import lib.common.Parameter;
import lib.data.A;
import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoKatDatei;
import lib.data.DoKata;
import lib.data.DoLeser;
import lib.data.DoMandant;
import lib.data.DoMedArt;
import lib.data.DoMedien;
import lib.data.DoSperrKat;
import lib.data.DoSprache;

/**
 * Uses base-class state such as panelButtons, presentiationPanel, currentAttributeList,
 * mainDataObject and owner, and overrides its init, present, append, free and label hooks.
 */
public class KataPresentationInlay extends DataPresentationInlay {
	
	/**
	 * Catalog record being shown; registered as the main data object, and every field read in this
	 * class comes from its current row.
	 */
	private DoKata doKata;
	private DoMedArt doMedArt;
	private DoSprache doSprache;
	private DoSperrKat doSperrKat;
	private DoMandant doMandant;
	private DoKatDatei doKatDatei;

	/**
	 * Created and registered on the first eBook button click, then reused by later clicks.
	 */
	private TempFileCreator tempFileCreator;
        
	/**
	 * Fetched on the first reservation click and reused afterwards.
	 */
	private LendTransaction lendTransaction;
	
	/**
	 * Cached query for the stored image; buildImagePanel re-prepares it when it is missing or its
	 * connection is closed, and free() closes it.
	 */
	private PreparedStatement stmtForLoading;
	
	/**
	 * Set by addHeader before buildContentTopPanel runs, and set again by buildImagePanel when it
	 * falls back to a media-type icon.
	 */
	private String medArtKb;
	/**
	 * ISBN of the title now shown; the cover loader's callback compares against it so that a slow
	 * result for an earlier title is ignored.
	 */
	private String currentIsbn;
        
	/**
	 * Group ids whose users may see the loan table, compared with String.equals against the
	 * current user's group id.
	 */
	private String[] authorisedGroups = {"1", "2", "3", "5", "5W", "6"};
        
	private ImageIcon notSpecificImage;
	private MustButton buttonReserve;
	private JLabel imageLabel;
	private MustTable loanTable;
	private JScrollPane loanTableScrollPane;
	private JScrollPane attributeListScrollPane;
	private MustSplitpane presentationSplitPanel;
	private MustPanel contentTopPanel;
	private MustPanel imagePanel;

	// constructor
	public KataPresentationInlay(Owner owner) {
		super(owner);
	}
	
	/**
	 * Colours due-date cells: white on red when the date has passed, black on orange when it falls
	 * within AccountInlay.LIMIT_MILLIES from now, black on green otherwise.
	 */
	private class LoanTableDueDateCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

            // Only Date or String values are coloured; any other value, including null, keeps the
            // default look.
            if (value instanceof Date || value instanceof String) {
            	
            	Date date = null;
            	try {
					// The value's text must be in yyyy-MM-dd form; on a parse failure the error is
					// logged and the cell keeps its default colours.
					date = new SimpleDateFormat("yyyy-MM-dd").parse(value.toString());
				} catch (Exception e) {
					Logger.getInstance().error(e);
					return c;
				}
				
            	// The parsed date is midnight of that day, so a due date equal to today's date
            	// already counts as passed once the day has begun and is shown in red.
            	Date today = new Date();

            	if (today.after(date)) {
            		
            		c.setForeground(Color.WHITE);
                    c.setBackground(Color.RED);
                    
            	} else if (date.getTime() < today.getTime() + AccountInlay.LIMIT_MILLIES) {
            		
            		c.setForeground(Color.BLACK);
                    c.setBackground(Color.ORANGE);
            	} else {
            		c.setForeground(Color.BLACK);
                    c.setBackground(Color.GREEN);
            	}
            }
            return c;
		}
	}

	/**
	 * Registers the data objects with the base class, makes the catalog record the main one, and
	 * adds the reserve button only for professional installations when the current user is a
	 * lender, before handing over to the base class.
	 */
	@Override
	protected void initCalledByDataPresentationInlay() {
		// The client record is not registered here; addAttributeList creates it on first use.
		register(doKata = new DoKata(GlobalInWui.getInstance()));
		register(doMedArt = new DoMedArt());
		register(doSprache = new DoSprache());
		register(doSperrKat = new DoSperrKat());
		register(doKatDatei = new DoKatDatei());
		setMainDataObject(doKata);

		specialImageIcon = GlobalInWui.getInstance().getImageIcon("book16.png");

		// Reserve, Vormerken
		if (Global.isProfessional() && GlobalInWui.getInstance().getCurrentUser().isLender()) {
			buttonReserve = new MustButton(getAppResStr("Vormerken"));
			panelButtons.add(buttonReserve);
			// The reader must be identified through the barcode dialog first. Then an existing
			// reservation only produces a message, and otherwise a reservation is booked, passing
			// whether at least one copy is available. reset() and present() run in every case,
			// even when identification fails, so the panel always shows the current reservation
			// state.
			buttonReserve.addActionListener(event -> {
                generalActionBeginnung();
                if (GlobalInWui.getInstance().identifyByBarcodeEnterDialog(GlobalInWui.getInstance().getIdentifiedReader(), getFrame())) {
                    if (lendTransaction == null) {
                        lendTransaction = Global.getInstance().getLendTransaction(GlobalInWui.getInstance());
                    }
                    if (lendTransaction.isReserved(GlobalInWui.getInstance().getIdentifiedReader().getIdentifyValueInt(), doKata.getIdentifyValueInt())) {
                        setMessageToKeep(getAppResStr("Der_Titel_ist_fuer_diesen_Leser_bereits_vorgemerkt"), buttonReserve);
                    } else {
                        lendTransaction.bookReservation(GlobalInWui.getInstance().getIdentifiedReader().getIdentifyValueInt(), doKata.getIdentifyValueInt(), doKata.getNbrOfAvailableMedia() > 0);
                        setMessageToKeep(getAppResStr("Titel_wurde_vorgemerkt"), MessageSet.NO_DIALOG);
                    }
                }
                reset();
                present();
			});
		}
		// Runs after the data objects and the optional button exist.
		super.initCalledByDataPresentationInlay();
	}

	@Override
	protected Class<? extends DataPropertyPrint> getPrintClass() {
		return PrKataPr.class;
	}

	/**
	 * Rebuilds the whole presentation. The header must come first because it sets medArtKb, which
	 * the content panel reads.
	 */
	@Override
	public void present() {
		presentiationPanel.removeAll();
		Vector<Component[]> components = new Vector<>();
		addHeader();
		buildContentTopPanel();
		components.add(new Component[]{contentTopPanel});
		
		Dimension presentationSize = new Dimension(presentiationPanel.getWidth(), presentiationPanel.getHeight());
		// light edition always shows the loan table, otherwise only if enabled for the user's group
		boolean showLoanTable = true;
		// The light edition always shows the loan table; other editions need the
		// PRESENT_USER_LOANS parameter and a user group listed in authorisedGroups.
		if (!Global.isLight()) {
			showLoanTable = Parameter.getInstance().getValueAsBoolean(Parameter.PRESENT_USER_LOANS) 
					&& Arrays.stream(authorisedGroups).anyMatch(group -> group.equals(GlobalInWui.getInstance().getCurrentUser().getGroupId()));
		}
		
		if (showLoanTable) { 
			addLoanTable();
			components.add(new Component[]{loanTableScrollPane});
			presentationSplitPanel = new MustSplitpane(components);
			presentationSplitPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// Integer division happens before multiplying: a height of 95 gives 95 / 10 = 9, then
			// 9 * 7 = 63.
			presentationSize = new Dimension(presentationSplitPanel.getSize().width, 
					presentationSplitPanel.getSize().height / 10 * 7);
			// A minimum height of 200 keeps the field list visible when the divider is dragged up.
			contentTopPanel.setMinimumSize(new Dimension(presentationSplitPanel.getSize().width, 200));
		}
		
		contentTopPanel.setPreferredSize(presentationSize);
		
		if (showLoanTable) {
			// The loan table's preferred height is 3/5 of the split pane's height, using the same
			// truncating arithmetic as above.
			loanTableScrollPane.setPreferredSize(new Dimension(presentationSplitPanel.getSize().width,
					presentationSplitPanel.getSize().height / 5 * 3));
			loanTableScrollPane.setMinimumSize(new Dimension(presentationSplitPanel.getSize().width, 150));
			presentiationPanel.add(presentationSplitPanel);
		}
		else
			presentiationPanel.add(contentTopPanel);
        
		// Refreshes the panel after removeAll() and the new add(), so the rebuilt content is
		// drawn.
		presentiationPanel.updateUI();
        
		if (showLoanTable) {
			// The divider goes at 7/10 of the presentation panel's height, since the new split pane
			// is not laid out yet.
			presentationSplitPanel.setDividerLocation(presentiationPanel.getHeight() / 10 * 7);
		}
	}

	/**
	 * Sets the header icon and the title from the RAKkurz field, and stores medArtKb for later
	 * steps. The reserve button is enabled only for physical media types and only when
	 * reservations of available media are allowed or no copy is available. For example, a physical
	 * title with 2 available copies and the parameter off gets a disabled button; with 0 copies it
	 * is enabled.
	 */
	private void addHeader() {
		// Kopf zum Buch oder CD
		addImage(GlobalInWui.getInstance().getImageIcon("book2.png").getImage(), null, null);
		setTitle(mainDataObject.getText("RAKkurz"));
		
		medArtKb = doKata.getText("MedArtKb");
		if (buttonReserve != null) {
			buttonReserve.setEnabled(DoMedArt.isPhysical(medArtKb) && 
					(Parameter.getInstance().getValueAsBoolean(Parameter.ALLOW_MEDIA_RESERVATION) || doKata.getNbrOfAvailableMedia() == 0));
		}
	}
	
	/**
	 * Lays out two cells in one row: the field list at gridx 0 with weight 3 and the image panel
	 * at gridx 4 with weight 1, so extra width is split 3:1.
	 */
	public void buildContentTopPanel() {
		contentTopPanel = new MustPanel();
		contentTopPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 3;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        
        // Also creates attributeListScrollPane, which is added just below.
        addAttributeList(medArtKb);
        attributeListScrollPane.setBorder(BorderFactory.createEmptyBorder());
        
        contentTopPanel.add(attributeListScrollPane, gridBagConstraints);
        
        gridBagConstraints.gridx = 4;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.CENTER;

        buildImagePanel();
        contentTopPanel.add(imagePanel, gridBagConstraints);		
	}
	
	/**
	 * Returns the media type set by the last addHeader or buildImagePanel run, and null before the
	 * first presentation.
	 */
	public String getMediaType() {
		return medArtKb;
	}

	/**
	 * Starts a fresh AttributeList and fills it through append(), which drops blank and zero
	 * values, so a field appears only when it has content. It ends by wrapping the list in
	 * attributeListScrollPane and also records the ISBN in currentIsbn.
	 */
	private void addAttributeList(String medArt) {
		String isbn = doKata.getText("ISBN");
		currentIsbn = isbn;
		currentAttributeList = new AttributeList();

		append(getAppResStr("Autor"), doKata.getText("Autor"));
		append(getAppResStr("Nebeneintraege"), doKata.getText("NebenEintr"));
		append(getAppResStr("Titel"), doKata.getText("Titel"));
		append(getAppResStr("Untertitel"), doKata.getText("UntTitel"));
		append(getAppResStr("Zeitschriftentitel"), doKata.getText("ZeitsTitel"));
		// A year of 0 becomes "0", which append() drops.
		append(getAppResStr("Jahr"), Integer.toString(doKata.getInt("Jahrgang")));
		append(getAppResStr("Erscheinungsweise"), doKata.getText("ErschWeis"));
		append(getAppResStr("Heft-Nr."), doKata.getText("Heft"));
		append(getAppResStr("Thema"), doKata.getText("ThemaZH"));
		// With both parts empty the value is " / ", which append() drops after trimming.
		append(getAppResStr("Erscheinungsland") + " / " + getAppResStr("Sprache"), 
				doKata.getText("ErschLand") + " / " + doKata.getText("Sprache"));
		append("ISSN", doKata.getText("ISSN"));
		append(getAppResStr("Fachnotation"), doKata.getText("Fachnota"));
		String s = getAppResStr("Band");
		if (isEssay())
			s = getAppResStr("Jahrgang");
		append(s, doKata.getText("Bandangabe"));
		append(getAppResStr("Herausgeber"), doKata.getText("Herausgeb"));
		append(getAppResStr("Mediengesellschaft"), doKata.getText("MedienGese"));
		append(getAppResStr("Verlagsort_/_Verlag"), doKata.getVerlagKomplett());
		append(getAppResStr("Signatur"), doKata.getSignatureMax());
		append(getAppResStr("Auflage"), doKata.getText("Auflage"));
		// trim() removes the joining space when either part is empty; a year of 0 is suppressed to
		// empty text.
		append(getAppResStr("Erscheinungsjahr"),
				(doKata.getText("ErschBem") + " " + 
				doKata.getIntAsStringZeroSuppressed("ErschJahr")).trim());
		append(getAppResStr("Aufnahmejahr"), doKata.getIntAsStringZeroSuppressed("AufnJahr"));
		append(getAppResStr("Bestellnummer"), doKata.getText("BestNr"));
		append(getAppResStr("ISBN"), isbn);
		append(getAppResStr("Schlagworte"), doKata.getText("Schlagwort"));
		append(getAppResStr("Spieler"), doKata.getText("Spieler"));
		append(getAppResStr("Alter"), doKata.getText("AlterVoBi"));
		append(getAppResStr("Dauer"), doKata.getText("Dauer"));
		append(getAppResStr("Spielart"), doKata.getText("Spielart"));
		append(getAppResStr("Koerperschaft"), doKata.getText("Koerpers"));
		append(getAppResStr("Einheitssachtitel"), doKata.getText("EinhSaTit"));
		// The language name is added only for a positive language id whose lookup succeeds.
		if (doKata.getInt("SpracheNi") > 0)
			if (doSprache.load(doKata.getInt("SpracheNi"))) {
				append(getAppResStr("Sprache"), doSprache.getText("SpracheBz"));
			}
		append(getAppResStr("Uebersetzt_aus"), doKata.getText("Uebersetzt"));
		append(getAppResStr("Reihe"), doKata.getText("Reihe"));
		if (doMedArt.load(medArt)) {
			append(getAppResStr("Medienart"), doMedArt.getText("MedArtBz"));
			if (DoMedArt.StaticShortDescriptions[6].equals(medArt)) {
				int attachmentFileNi = 0;
				synchronized (doKatDatei) {
					WhereConditionForPrepStmts whereCondition = new WhereConditionForPrepStmts(doKatDatei);
					whereCondition.append(A.KATALOG_NI, doKata.getIdentifyValueInt());
					doKatDatei.select(whereCondition);
					
					if (doKatDatei.nextRow()) {
						attachmentFileNi = doKatDatei.getIdentifyValueInt();
					}
					doKatDatei.closeQuery();
				}
				if (attachmentFileNi > 0) {
					MustButton button = new MustButton(GlobalInWui.getInstance().getImageIcon("Open24.gif"));
					button.setToolTipText(getAppResStr("eBook_lesen"));
					button.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent ae) {
							Logger.getInstance().debug(getClass(), "eBook opening requested by user");
							if (tempFileCreator == null)
								register(tempFileCreator = new TempFileCreator(doKatDatei, A.DATEINAME.getFieldName(), A.DATEIDATEN.getFieldName()));
							FileOpener.openPDF(tempFileCreator.getFile().getPath()); 
						}
					});
				}
			}
		}
		// Essays label the extent as pages, all other media as a general extent.
		append(getAppResStr( isEssay() ? "Seite(n)" : "Umfangsangabe"), doKata.getText("Umfang"));
		
		append(getAppResStr("Illustration"), doKata.getText("Illust"));
		append(getAppResStr("Beilagen"), doKata.getText("Beilagen"));
		append(getAppResStr("Fussnote"), doKata.getText("Fussnote"));
		// The age value and its remark are joined with no separator.
		append(getAppResStr("Altersempfehlung"),
				doKata.getIntAsStringZeroSuppressed("AltEmpf")
				+ doKata.getText("AltEmpfBem"));
		append(getAppResStr("Interessenskreise"), doKata.getText("InterKreis"));
		append("Antolin-Klasse", doKata.getText("KlasseAnto"));
		
		// A lock reason is shown only when the lock category loads.
		if (doSperrKat.load(doKata.getInt("SperrKatNi")))
			append(getAppResStr("Sperrgrund"), doSperrKat.getText("SperrKatBz"));
		if (doKata.getBoolean(A.NICHTOEFF))
			append(getAppResStr("Hinweis"), getAppResStr("Nicht-Oeffentlich"));
		append(getAppResStr("Statistikgruppe"), doKata.getText("StatGruppe"));
		if (Main.getMainFrame().isEntitled(4)) {
			append(getAppResStr("Interne_Bemerkung"), doKata.getText("Bemerkung"));
		}
		// Adds a presenter for the files stored for this catalog entry, keyed by the record's
		// unique key and id.
		apppendFileStreamPresenter(getAppResStr("Dateien"), doKata.getUniqueKeyName(), doKata.getIdentifyValueInt(),
				doKatDatei, A.DATEINAME.getFieldName(), "DateiDat", A.DATEIDATEN.getFieldName());
		
		// For the media type at index 6 of the short descriptions, the first attached file row for
		// this catalog id is looked up. The lock on doKatDatei holds select, nextRow and
		// closeQuery together as one use of that shared data object.
		if (DoMedArt.StaticShortDescriptions[6].equals(medArt)) {
			int attachmentFileNi = 0;
			synchronized (doKatDatei) {
				WhereConditionForPrepStmts whereCondition = new WhereConditionForPrepStmts(doKatDatei);
				whereCondition.append(A.KATALOG_NI, doKata.getIdentifyValueInt());
				doKatDatei.select(whereCondition);
				
				if (doKatDatei.nextRow()) {
					attachmentFileNi = doKatDatei.getIdentifyValueInt();
				}
				doKatDatei.closeQuery();
			}
			// The open button is added only when an attachment row exists; its id must be
			// positive.
			if (attachmentFileNi > 0) {
				MustButton button = new MustButton(GlobalInWui.getInstance().getImageIcon("Open24.gif"));
				button.setToolTipText(getAppResStr("eBook_lesen"));
				// The first click creates and registers the temp file creator from the file name
				// and data columns. Every click then opens that creator's file as a PDF.
				button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ae) {
						Logger.getInstance().debug(getClass(), "eBook opening requested by user");
						if (tempFileCreator == null)
							register(tempFileCreator = new TempFileCreator(doKatDatei, A.DATEINAME.getFieldName(), A.DATEIDATEN.getFieldName()));
						FileOpener.openPDF(tempFileCreator.getFile().getPath()); 
					}
				});
				// Two spaces separate the button from the preceding entry in the list.
				currentAttributeList.append("  ");
				currentAttributeList.append(button);
			}
		}

		appendInternetLink(getAppResStr("Externe_Infos"), doKata.getText("InfoLink"));
		// The copy count appears only when there is more than one copy.
		if (doKata.getMediaCount() > 1)
			append(getAppResStr("Exemplarzahl"), String.valueOf(doKata.getMediaCount()));
		
		// Availability is computed for the current user's group.
		append(getAppResStr("Verfuegbarkeit"), doKata.getLendState(GlobalInWui.getInstance().getCurrentUser().getGroupId(), 
				true, GlobalInWui.getInstance()));
		
		// Reservations are hidden from users who only have catalogue access.
		if (!GlobalInWui.getInstance().getCurrentUser().isOpacUserAndNotMore()) {
			append(getAppResStr("Vormerkung"), doKata.getReservations());
		}
		if (Parameter.getInstance().getValueAsBoolean(Parameter.SHOW_MEDIENETIK))
			append(getAppResStr("Medien-Barcode"), doKata.getMedienEtikInfo());
		if (Main.getMainFrame().isEntitled(4)) {
			// The lending total appears only when it is greater than 1.
			int nSum = doKata.getLendingSum();
			if (nSum > 1)
				append(getAppResStr("Ausleihen_insgesamt"), String.valueOf(nSum));
		}
		int mandantNi = doKata.getInt(A.MANDANT_NI);
		if (mandantNi > 0) {
			// Created on first need and reused; the result of load() is not checked before reading
			// the name.
			if (doMandant == null)
				doMandant = new DoMandant();
			doMandant.load(mandantNi);
			append(getAppResStr("Mandant"), doMandant.getText("MandantBz"));
		}
		if (Parameter.getInstance().getValueAsBoolean(Parameter.SHOW_ROOM)) {
			append(getAppResStr("Raum"), doKata.getRaumInfo());
		}
		append(getAppResStr("Annotation"), doKata.getText("Annotation"));
		
		// buildContentTopPanel reads this field, so it must be set before that method continues.
		attributeListScrollPane = new JScrollPane(currentAttributeList);
	}

	/**
	 * Builds the loan table with fixed column ids, then replaces the headers with localized text.
	 * Rows come from nested queries: each medium of this title, each loan of that medium, each
	 * matching reader, and that reader's loan group name, which stays empty when none is found.
	 * Dates are stored as the text of their toString(), which the due-date renderer parses.
	 */
	private void addLoanTable() {
		loanTable = new MustTable(new MustTableModel(new String[] {"Firstname", "Lastname", "LoanGroup", "LoanDate", "DueDate"}));
		// Lets the user sort rows by clicking a column header.
		loanTable.setAutoCreateRowSorter(true);
		((MustTableModel)loanTable.getModel()).setRowCount(0);
		loanTable.getColumn("Firstname").setHeaderValue(getAppResStr("Vorname"));
		loanTable.getColumn("Lastname").setHeaderValue(getAppResStr("Nachname"));
		loanTable.getColumn("LoanGroup").setHeaderValue(getAppResStr("Ausleihgruppe"));
		loanTable.getColumn("LoanDate").setHeaderValue(getAppResStr("Ausleihdatum"));
		loanTable.getColumn("DueDate").setHeaderValue(getAppResStr("Faellig"));
		
		// media of this title -> their loans -> the readers -> the readers' loan groups
		DoMedien doMedien = new DoMedien(Global.getInstance());
		DoAusl doAusl = new DoAusl(Global.getInstance());
		DoLeser doLeser = new DoLeser(Global.getInstance());
		DoAuslGru doAuslGru = new DoAuslGru(Global.getInstance());
		// Selects only the medium ids, since only they are needed for the loan lookup.
		doMedien.select("MEDIENNI", new WhereCondition(doMedien, A.KATALOG_NI, doKata.getInt("KATALOGNI")));

		while (doMedien.nextRow()) {
			doAusl.select("LESERNI, AUSLDATUM, RUECKGABE", new WhereCondition(doAusl, A.MEDIEN_NI, doMedien.getInt("MEDIENNI")));
			while (doAusl.nextRow()) {
				doLeser.select("AUSLGRUNI, VORNAME, NACHNAME", 
						new WhereCondition(doLeser, A.LESER_NI, doAusl.getInt("LESERNI")));
				while (doLeser.nextRow()) {
					doAuslGru.select("AUSLGRUBZ", new WhereCondition(doAuslGru, A.AUSLGRUNI, doLeser.getInt("AUSLGRUNI")));
					String auslGru = "";
					if (doAuslGru.nextRow()) {
						auslGru = doAuslGru.getText("AUSLGRUBZ");
					}
						
					String[] rowData = new String[] {
							doLeser.getText("VORNAME"),
							doLeser.getText("NACHNAME"),
							auslGru,
							doAusl.getDate("AUSLDATUM").toString(),
							doAusl.getDate("RUECKGABE").toString()
					};
					((MustTableModel)loanTable.getModel()).addRow(rowData);
					
					// Index rowData.length - 1 = 4 is the DueDate column, which gets the colouring
					// renderer.
					loanTable.getColumnModel().getColumn(rowData.length - 1).setCellRenderer(new LoanTableDueDateCellRenderer());
				}
			}
		}

		loanTableScrollPane = new JScrollPane(loanTable);
	}

	/**
	 * True when the media type equals the short description at index 5; the field list then
	 * switches the Band and extent labels.
	 */
	private boolean isEssay() {
		return doKata.getText("MedArtKb").equals(DoMedArt.StaticShortDescriptions[5]);
	}
	
	/**
	 * Presents external catalog data with the flag set to false.
	 */
	public void present(CatalogData catalogData) {
		present(catalogData, false);
	}
	
	/**
	 * Adds an entry only when the value is not null, not blank, not "/" after trimming, and not
	 * exactly "0" or "0,00". For example, " / " is dropped, while " 0" and "0.00" are kept,
	 * because the zero checks do not trim and only match the comma form.
	 */
	@Override
	public void append(String key, String value) {
		if (value != null && !value.trim().isEmpty() && !value.trim().equals("/") 
				&& !value.equals("0") && !value.equals("0,00"))
			currentAttributeList.append(key, value);		
	}
	
	/**
	 * Fills the field list from CatalogData instead of the database; no loan table or image panel
	 * is built. Entries given "0" or "" are dropped by append(), so they never appear. If a cover
	 * source is configured, it starts a cover load for a 13-digit ISBN and finally hands the panel
	 * back through owner.recover(this).
	 */
	public void present(CatalogData catalogData, boolean addReduceTheNumberLimitRequest) {
		reset();
		
		// Set before any cover load, so the loader's ISBN check matches this title.
		currentIsbn = catalogData.ISBN;
		String coverSize = Parameter.getInstance().getValue(Parameter.COVER_SIZE);
		
		setTitle(catalogData.titel);
		append(getAppResStr("Autor"), catalogData.autor);
		append(getAppResStr("Nebeneintraege"), catalogData.nebenEintr);
		append(getAppResStr("Titel"), catalogData.titel);
		append(getAppResStr("Abw._Titel") + " 1", catalogData.abwTitel1);
		append(getAppResStr("Abw._Titel") + " 2", catalogData.abwTitel2);
		append(getAppResStr("Untertitel"), catalogData.untTitel);
		append(getAppResStr("Zeitschriftentitel"), catalogData.zeitsTitel);
		// Always "0", so append() drops it.
		append(getAppResStr("Jahr"), Integer.toString(0));
		append(getAppResStr("Erscheinungsweise"), catalogData.erschWeise);
		append(getAppResStr("Heft-Nr."), catalogData.heft);
		append(getAppResStr("Erscheinungsland") + " / " + getAppResStr("Sprache"), 
				catalogData.erschLand + " / " + catalogData.sprache);
		append("ISSN", catalogData.ISSN);
		append(getAppResStr("Fachnotation"), catalogData.fachnota);
		
		String s = getAppResStr("Band");
		if (catalogData.medArtKb.equals(DoMedArt.StaticShortDescriptions[5]))
			s = getAppResStr("Jahrgang");
		append(s, catalogData.bandangabe);
		
		append(getAppResStr("Herausgeber"), catalogData.herausgeb);
		
		// The place and publisher are joined with ": " only when the publisher is non-empty: place
		// P with publisher V gives "P: V", and with no publisher just "P".
		String verlagKomplett = catalogData.verlagsort;
		String verlag = catalogData.verlag;
		if (!verlag.isEmpty())
			verlagKomplett += ": " + verlag;
		
		append(getAppResStr("Verlagsort_/_Verlag"), verlagKomplett);
		append(getAppResStr("Signatur"), catalogData.systemId);
		append(getAppResStr("Auflage"), catalogData.auflage);
		// The remark and the year are joined directly, with no space.
		append(getAppResStr("Erscheinungsjahr"), (catalogData.erschBem + catalogData.erschJahr));
		append(getAppResStr("Aufnahmejahr"), "");
		append(getAppResStr("Bestellnummer"), catalogData.bestNr);
		append(getAppResStr("ISBN"), catalogData.ISBN);
		append(getAppResStr("Schlagworte"), catalogData.schlagwort);
		
		append(getAppResStr("Koerperschaft"), catalogData.koerpers);
		append(getAppResStr("Einheitssachtitel"), catalogData.einhSaTit);
		append(getAppResStr("Uebersetzt_aus"), catalogData.uebersetzt);
		append(getAppResStr("Reihe"), catalogData.reihe);

		append(getAppResStr("Umfangsangabe"), catalogData.umfang);
		
		append(getAppResStr("Illustration"), catalogData.illust);
		append(getAppResStr("Beilagen"), catalogData.beilagen);
		append(getAppResStr("Fussnote"), catalogData.fussnote);
		append(getAppResStr("Altersempfehlung"), "");
		append(getAppResStr("Interessenskreise"), "");
		append("Antolin-Klasse", "");
		
		append(getAppResStr("Statistikgruppe"), "");
		append(getAppResStr("Annotation"), catalogData.annotation);
		
		// A cover is requested only when COVER_SOURCE is non-empty and the ISBN has 13 characters
		// once hyphens are removed.
		if (!"".equals(Parameter.getInstance().getValue(Parameter.COVER_SOURCE)))
			if (isbnMayProvideCoverImage(currentIsbn))
				loadImage(currentIsbn, coverSize);
		
		repaint();
		
		owner.recover(this);
	}

	/**
	 * Load the cover image
	 * 
	 * @param identification the ISBN
	 * @param size the cover size
	 */
	protected void loadImage(String identification, String size) {
        // CoverImageLoader runs as its own thread, and its done listener takes the image only on
        // success and only while its ISBN still equals currentIsbn. The Swing work is queued on
        // the event dispatch thread with EventQueue.invokeLater, as Swing components must be
        // changed there.
        try {
        	CoverImageLoader imageLoader = new CoverImageLoader(identification, size);
        	imageLoader.addThreadDoneListener(event -> {
                if (event.wasSuccessful()) {
                	if (imageLoader.getISBN().equals(currentIsbn) ) {
                		EventQueue.invokeLater(() -> {
                				imagePanel.removeAll();
                				
                				// A transparent, borderless button holds the cover, so the image
                				// itself is clickable.
                				MustButton clickIcon = new MustButton();
                				clickIcon.setOpaque(false);
                				clickIcon.setBackground(new Color(0, 0, 0, 0));
                				clickIcon.setBorder(new EmptyBorder(0, 0, 0, 0));
                				clickIcon.add(new JLabel(imageLoader.getImage()));
                				clickIcon.addActionListener(event1 -> {
                                    try {
                                        // Builds the address from the hyphen-free ISBN and opens
                                        // it in the default browser; any failure is logged and
                                        // nothing else happens.
                                        Desktop.getDesktop().browse(new URI("https://www.buchhandel.de/buch/" + removeHyphen(identification) + "?MVB-Kennnummer=MVB_ID_PLACEHOLDER"));
                                    } catch (Exception exception) {
                                        Logger.getInstance().error(this.getClass(), exception);
                                    }
								});
                				imagePanel.add(clickIcon);
                				imagePanel.updateUI();
                				// The panel becomes 7/10 of the content panel's width (truncating,
                				// as elsewhere) and takes its full height.
                				imagePanel.setPreferredSize(new Dimension(
                						contentTopPanel.getWidth() / 10 * 7,
                						contentTopPanel.getHeight()));
                				// Centres the cover vertically by splitting the spare height into
                				// equal top and bottom borders: a 300-pixel panel and a 200-pixel
                				// icon give 50 above and 50 below; an odd difference loses one
                				// pixel.
                				int difference = imagePanel.getPreferredSize().height - clickIcon.getPreferredSize().height;
                				clickIcon.setBorder(new EmptyBorder(difference / 2, 0, difference / 2, 0));
                				contentTopPanel.updateUI();
                				// The divider is reset to 7/10 of the split pane's height only
                				// when user loans are displayed and the user's group is in
                				// authorisedGroups.
                				if (Parameter.getInstance().getDisplayUserLoans()) {
                					if (Arrays.stream(authorisedGroups).anyMatch(group -> group.equals(GlobalInWui.getInstance().getCurrentUser().getGroupId()))) {
                						presentationSplitPanel.setDividerLocation(presentationSplitPanel.getHeight() / 10 * 7);
                					}
                				}
                		});
                	}
                }
			});
			// Starts the background load; a MalformedURLException from the loader's constructor is
			// only logged, and the image panel keeps its earlier content.
			imageLoader.start(); 
		} catch (MalformedURLException m) {
			Logger.getInstance().error(this.getClass(), m);
		}
	}
		
	/**
	 * True only when exactly 13 characters remain after removing hyphens: "978-1-23-456789-7"
	 * gives 13 and passes, while a 10-character ISBN does not.
	 */
	private boolean isbnMayProvideCoverImage(String s) {
		return removeHyphen(s).length() == 13;
	}
	
	private String removeHyphen(String s) {
		return StringFunctions.replaceAll(s, "-", "");
	}
	
	/**
	 * Label the base class shows for the extended information section.
	 */
	@Override
	protected String getExtendedInfosLabel() {
		return getAppResStr("Erweiterte_Angaben");
	}

	/**
	 * Closes the cached image query and logs any SQLException. The field is nulled even if closing
	 * fails, so the next buildImagePanel prepares a new statement, and the base class is freed
	 * afterwards.
	 */
	@Override
	public void free() {
		if (stmtForLoading != null) {
			try {
				stmtForLoading.close();
			} catch (SQLException sqle) {
				Logger.getInstance().error(getClass(), sqle);
			}
			stmtForLoading = null;
		}
		
		super.free();
	}
	
	// Bild (Icon) für Bild-Label holen ------
	private void buildImagePanel() {
		// Chooses the image in steps. First comes the stored BildEigen column. If no row is found,
		// it tries file M<id>.jpg in the image directory, then a bundled icon for titles with a
		// KlasseAnto value, then a media-type icon for short-description indices 0, 2, 11 or 12,
		// and in that case it also starts a background cover load. book16.png is used when all of
		// these leave no image.
		imagePanel = new MustPanel();
		Image img = null;
		boolean fFound = false;
		Logger.getInstance().debug(this.getClass(), "Try to load image from table Katalog for ID " + doKata.getIdentifyValueInt());
		try {
			// The statement is re-prepared when it was never made or its connection is gone; the
			// key column name is built into the SQL, while the id is bound as a parameter.
			if (stmtForLoading == null || 
					stmtForLoading.getConnection() == null ||
					stmtForLoading.getConnection().isClosed()) {
				stmtForLoading = doKata.getConnection().prepareStatement(
						"select BildEigen from Katalog where BildEigen is not null and "
						+ doKata.getUniqueKeyName() + " = ?");
			}
			stmtForLoading.setInt(1, doKata.getIdentifyValueInt());
			ResultSet resultSet = stmtForLoading.executeQuery();
			// Only the first row is used. ImageIO.read returns null for data it cannot decode;
			// fFound is still set, so the file and cover steps are skipped and the final default
			// image applies.
			if (resultSet.next()) {
				Logger.getInstance().debug(this.getClass(), "binary data found!");
				InputStream input = resultSet.getBinaryStream("BildEigen");
				img = ImageIO.read(input);
				fFound = true;
				resetImage();
			}
		} catch(SQLException | IOException e) {
			Logger.getInstance().error(this.getClass(), e);
		}
		if (!fFound) {
			// For catalog id 42 this is M42.jpg in the image directory.
			String sPN = ParamLoc.getImageDirectoryPath() + File.separatorChar + "M" + doKata.getIdentifyValueInt() + ".jpg";
			notSpecificImage = new ImageIcon(sPN);
			
			// ImageIcon loads the file at once, and ERRORED means it could not be read, for
			// example when the file does not exist.
			if (notSpecificImage.getImageLoadStatus() == MediaTracker.ERRORED) {
				if (!doKata.getText("KlasseAnto").isEmpty())
					notSpecificImage = GlobalInWui.getInstance().getImageIcon("Antolin3.gif");
			}
			if (notSpecificImage.getImageLoadStatus() == MediaTracker.ERRORED) {
				// Re-read here because this method can run apart from addHeader; media types other
				// than the four checked leave no icon.
				medArtKb = doKata.getText("MedArtKb");
				notSpecificImage = null;
				if (DoMedArt.StaticShortDescriptions[0].equals(medArtKb)) {
					this.notSpecificImage = GlobalInWui.getInstance().getImageIcon("book2.png");
				} else if (DoMedArt.StaticShortDescriptions[2].equals(medArtKb)) {
					this.notSpecificImage = GlobalInWui.getInstance().getImageIcon("cd2.png");
				} else if (DoMedArt.StaticShortDescriptions[11].equals(medArtKb)) {
					this.notSpecificImage = GlobalInWui.getInstance().getImageIcon("dvd2.png");
				} else if (DoMedArt.StaticShortDescriptions[12].equals(medArtKb)) {
					this.notSpecificImage = GlobalInWui.getInstance().getImageIcon("bd2.png");
				}
			}
			if (notSpecificImage != null)
				img = notSpecificImage.getImage();
			// The background cover runs only when no stored image was found, and if it succeeds it
			// later replaces this panel's content.
			String isbn = doKata.getText("ISBN");
			if (!"".equals(Parameter.getInstance().getValue(Parameter.COVER_SOURCE)))
				if (isbnMayProvideCoverImage(isbn))
					loadImage(isbn, Parameter.getInstance().getValue(Parameter.COVER_SIZE));
		}
		// Used when neither a stored image nor a fallback image could be had.
		if (img == null) {
			img = GlobalInWui.getInstance().getImageIcon("book16.png").getImage();
		}
		imageLabel = new JLabel(new ImageIcon(img));
		imagePanel.add(imageLabel);
		// The panel takes the label's preferred size, so the image is shown at its own size.
		imagePanel.setPreferredSize(imageLabel.getPreferredSize());
	}

}
