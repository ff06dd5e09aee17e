/*
 * Writes a semicolon-separated text file that joins catalogue records with their media records,
 * one line per medium. perform opens the file in charSet, or in the default encoding when charSet
 * is empty, and writes a header of attribute descriptions. It then walks the catalogue rows sorted
 * by SortFolge, queries the matching media for each, and writes the catalogue columns followed by
 * the media columns. A title without media still gets one line, with empty media columns. The
 * exportedColumns counter is shared by all addField calls and is reset before every line, so
 * separators fall only between fields.
 */
package lib.common;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.io.ExportData;
import de.lorvatra.io.Logger;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.StatusInfoPresenter;
import de.lorvatra.util.StringFunctions;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.sql.Types;
import java.util.Vector;

import lib.data.DoFachber;
import lib.data.DoKata;
import lib.data.DoKlarSyst;
import lib.data.DoMandant;
import lib.data.DoMedien;
import lib.data.DoNichtVf;
import lib.data.DoSperrKat;
import lib.data.DoSprache;

public class ExportKatalogData extends  ExportData {
	
	private String fileName;
	private ExtendedSessionResources extendedSessionResources;
	/**
	 * When null, every non-BLOB column is exported; otherwise only the field names it contains,
	 * and the entry "Verfuegbarkeit" turns on the extra availability column.
	 */
	private Vector<String> columnsToExport;
	
	private DoKata doKata;
	private DoMedien doMedien;
	private DoKlarSyst doKlarSyst;
	private DoSperrKat doSperrKat;
	private DoFachber doFachber;
	private DoSprache doSprache;
	private DoMandant doMandant;
	private DoNichtVf doNichtVf;
	
	/**
	 * Fields already written to the current line; addField puts ";" only when this is above zero,
	 * so it must be reset to 0 whenever a new line begins.
	 */
	private int exportedColumns;
	
	
	public ExportKatalogData(String fileName, ExtendedSessionResources extendedSessionResources) {
		this(fileName, extendedSessionResources, null);
	}
	
	public ExportKatalogData(String fileName, ExtendedSessionResources extendedSessionResources, Vector<String> columnsToExport) {
		super();
		this.fileName= fileName;
		this.extendedSessionResources= extendedSessionResources;
		this.columnsToExport= columnsToExport;	
	}
	
	@Override
	public String getName() {
		return R.getString("Katalogdaten-Export");
	}
	
	@Override
	public void perform(DataObjectConstructionDetails dataObjectConstructionDetails, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter) {
		register(doKata= new DoKata(dataObjectConstructionDetails));
		register(doMedien= new DoMedien(dataObjectConstructionDetails));

		int i= 0;
		OutputStreamWriter osw= null;
		try {
			if(charSet!= null && charSet.length() > 0) {
				osw= new OutputStreamWriter(new FileOutputStream(fileName), charSet);
			} else {
				osw= new FileWriter(fileName);
			}
			doKata.newRow();
			doMedien.newRow();
			StringBuffer stringBuffer= new StringBuffer();
			exportedColumns= 0;
			for(AbstractAttribute abstractAttribute: doKata.getAttributes()) {
				if(isToExport(abstractAttribute)) {
					addField(stringBuffer, abstractAttribute.getDescription());
				}
			}
			for(AbstractAttribute abstractAttribute: doMedien.getAttributes()) {
				if(isToExport(abstractAttribute)) {
					addField(stringBuffer, abstractAttribute.getDescription());
				}
			}
			// The availability column comes after all media columns, the same position the data
			// lines use, so header and rows stay aligned.
			if(isToExport("Verfuegbarkeit")) addField(stringBuffer, "Verfuegbarkeit");
			stringBuffer.append("\r\n");
			osw.write(stringBuffer.toString());
			doKata.select("*", whereCondition, "SortFolge");
			// The loop stops as soon as isToRun() turns false, so a cancelled export ends with the
			// last complete line written.
			while(aliveConfirmer.isToRun() && doKata.nextRow()) {
				statusInfoPresenter.setStatusInformation(R.getString("Bearbeite_Katalogisat") + " " + i++);
				int j= 0;
				stringBuffer= new StringBuffer();
				exportedColumns= 0;
				// Media are filtered by the current catalogue row's identifier, e.g. an identifier
				// of 42 gives the condition "KatalogNi = 42".
				doMedien.select("*", "KatalogNi = " + doKata.getIdentifyValueInt());
				while(aliveConfirmer.isToRun() && doMedien.nextRow()) {
					j++;
					// Catalogue fields are repeated on every media line, so a title with three
					// media yields three lines that each start with the same catalogue columns.
					outputKatalogData(stringBuffer);
					for(AbstractAttribute abstractAttribute: doMedien.getAttributes()) {
						String fieldName= abstractAttribute.getFieldName();
						if(isToExport(abstractAttribute)) {
							// The NichtVfNi key is written as its NichtVfBz text; when the lookup
							// fails an empty field is written, so the column count still matches
							// the header.
							if("NichtVfNi".equals(fieldName)) {
								if(doNichtVf == null) register(doNichtVf= new DoNichtVf());
								if(doNichtVf.load(doMedien.getInt(fieldName))) {
									addField(stringBuffer, doNichtVf.getText("NichtVfBz"));
								} else {
									addField(stringBuffer, "");
								}
							} else {
								addField(stringBuffer, doMedien, abstractAttribute.getFieldName());
							}
						}
					}
					if(isToExport("Verfuegbarkeit")) addField(stringBuffer, doKata.getLendStateCumulated(extendedSessionResources.getCurrentUser().getGroupId(), extendedSessionResources));
					stringBuffer.append("\r\n");
					osw.write(stringBuffer.toString());
					stringBuffer= new StringBuffer();
					exportedColumns= 0;
				} 
				// j is still 0 when no medium matched or when the run was stopped before the first
				// medium, and both cases lead to the padded line below.
				doMedien.closeQuery();
				if(j == 0) { // Sonst bleiben die Kata-Daten ganz weg
					outputKatalogData(stringBuffer);
					for(AbstractAttribute abstractAttribute: doMedien.getAttributes()) {
						// The same rule as the header and the media rows keeps this padded line
						// aligned with the header.
						if(isToExport(abstractAttribute)) {
							addField(stringBuffer, "");
						}
					}
					if(isToExport("Verfuegbarkeit")) addField(stringBuffer, doKata.getLendStateCumulated(extendedSessionResources.getCurrentUser().getGroupId(), extendedSessionResources));
					stringBuffer.append("\r\n");
					osw.write(stringBuffer.toString());
					stringBuffer= new StringBuffer();
					exportedColumns= 0;
				}
			} 
		} catch (Exception ex) {
			// Any exception, including a failed write, is logged and ends the export; the finally
			// block still closes the writer and ignores errors on close.
			Logger.getInstance().error(getClass(), ex);
		} finally {
			if(osw != null) {
				try {
					osw.close();
				} catch (Exception ex) {
				}
			}
		}
		// The catalogue query is closed after the writer, also when the loop was left early or an
		// exception was caught.
		doKata.closeQuery();
	}


	/**
	 * Appends one field per exported catalogue attribute; the KlarSystNi, SperrKatNi, FachberNi,
	 * SpracheNi and MandantNi keys are replaced by text from their lookup objects, which are
	 * created on first use and kept for later rows.
	 */
	protected void outputKatalogData(StringBuffer stringBuffer) {
		for(AbstractAttribute abstractAttribute: doKata.getAttributes()) {
			String fieldName= abstractAttribute.getFieldName();
			if(isToExport(abstractAttribute)) {
				if("KlarSystNi".equals(fieldName)) {
					String klarSyst= "";
					int ni= doKata.getInt("KlarSystNi");
					// The KlarSyst lookup runs only for a positive key; 0 or a negative value
					// leaves the field empty.
					if(ni > 0) {
						if(doKlarSyst == null) register(doKlarSyst= new DoKlarSyst());
						klarSyst= doKlarSyst.getAll(ni);				
					}
					addField(stringBuffer, klarSyst);
				} else if("SperrKatNi".equals(fieldName)) {
					if(doSperrKat == null) register(doSperrKat= new DoSperrKat());
					if(doSperrKat.load(doKata.getInt(fieldName))) {
						addField(stringBuffer, doSperrKat.getText("SperrKatBz"));
					} else {
						addField(stringBuffer, "");
					}
				} else if("FachberNi".equals(fieldName)) {
					if(doFachber == null) register(doFachber= new DoFachber());
					if(doFachber.load(doKata.getInt(fieldName))) {
						addField(stringBuffer, doFachber.getText("FachberBz"));
					} else {
						addField(stringBuffer, "");
					}
				} else if("SpracheNi".equals(fieldName)) {
					if(doSprache == null) register(doSprache= new DoSprache());
					if(doSprache.load(doKata.getInt(fieldName))) {
						addField(stringBuffer, doSprache.getText("SpracheBz"));
					} else {
						addField(stringBuffer, "");
					}
				} else if("MandantNi".equals(fieldName)) {
					if(doMandant == null) register(doMandant= new DoMandant());
					if(doMandant.load(doKata.getInt(fieldName))) {
						addField(stringBuffer, doMandant.getText("MandantBz"));
					} else {
						addField(stringBuffer, "");
					}
				} else {
					addField(stringBuffer, doKata, abstractAttribute.getFieldName());
				}
			}
		}
	}

	/**
	 * A null selection means no filtering, so every field name passes.
	 */
	private boolean isToExport(String fieldName) {
		return this.columnsToExport == null || this.columnsToExport.contains(fieldName);
	}

	/**
	 * A BLOB column is never exported, so the header, the catalogue and media rows and the padded
	 * line of a title without media all skip it alike.
	 */
	private boolean isToExport(AbstractAttribute abstractAttribute) {
		return abstractAttribute.getType() != Types.BLOB && isToExport(abstractAttribute.getFieldName());
	}
	
	protected void addField(StringBuffer stringBuffer, DoKata doKata, String fieldName) {
		addField(stringBuffer, doKata.getTextNoMatterWhatTypeOfColumn(fieldName));
	}
	
	protected void addField(StringBuffer stringBuffer, DoMedien doMedien, String fieldName) {
		addField(stringBuffer, doMedien.getTextNoMatterWhatTypeOfColumn(fieldName));
	}
	
	protected void addField(StringBuffer stringBuffer, String s) {
		if(s == null) s= "";
		// Line breaks become " - " so a field stays on one CSV line; "\r\n" is replaced first so
		// that pair yields one " - " and not two.
		s= StringFunctions.replaceAll(StringFunctions.replaceAll(s, "\r\n", " - "), "\n", " - ");
		// Values that look numeric after trimming (optional minus, digits, optional decimal part
		// with point or comma) stay unquoted; everything else is quoted with inner quotes doubled,
		// e.g. 3,50 stays 3,50 while Ab"c becomes "Ab""c". An empty value stays empty.
		if(!s.isEmpty() && !s.trim().replace(',', '.').matches("-?\\d+(\\.\\d+)?")) {
			s = '\"' + s.replaceAll("\"", "\"\"") + '\"';
		}
		if(exportedColumns > 0) stringBuffer.append(";");
		stringBuffer.append(s);
		exportedColumns++;
	}
	
}
