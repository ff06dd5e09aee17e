/*
 * Adapts the student import to a file format whose header names columns such as Tabellen_ID,
 * Schüler_Name and Sorgeberechtigter1_Plz. The constructor sets the preferred delimiters, and
 * setColumnIndex maps each header name to a slot in the ColumnPointer. Names it does not handle
 * are passed to the superclass.
 */
package lib.common;

public class FuxSchoolImport extends LeserImport {
	
	public FuxSchoolImport(DesktopExtendedSessionResources extendedSessionResources) {
		super(extendedSessionResources);
		// The delimiters are passed in the order pipe, semicolon, comma.
		setPreferredDelimiter(new char[]{'|', ';', ','});
	}

	
	/**
	 * A single group of three header names that getSchuelerMandatory reports as required.
	 */
	public static final String[][] schuelerMandatory= new String[][] {{"Tabellen_ID", "Schüler_Name", "Schüler_Vorname"}};

	@Override
	protected String[][] getSchuelerMandatory() {
		return schuelerMandatory;
	}
	
	@Override
	protected void setColumnIndex(String currStr, int colCnt, ColumnPointer cp) {
		// Header names are compared case-insensitively.
		if(currStr.equalsIgnoreCase("Tabellen_ID")) {
			cp.colId= colCnt;
		} else if(currStr.equalsIgnoreCase("Schüler_Name")) {
			cp.colNachname= colCnt;
		} else if(currStr.equalsIgnoreCase("Schüler_Vorname")) {
			cp.colVorname= colCnt;
		} else if(currStr.equalsIgnoreCase("Schüler_Klasse")) {
			cp.colKlasse= colCnt;
		} else if(currStr.equalsIgnoreCase("Schüler_Klassenstufe")) {
			cp.colJahrgang= colCnt;
		} else if(currStr.equalsIgnoreCase("Schüler_Geburtsdatum")) {
			cp.colGeburtsdatum= colCnt;
		} else if(currStr.equalsIgnoreCase("Schüler_Geburtstag")) {
			// Schüler_Geburtsdatum and Schüler_Geburtstag fill the same slot; when both are
			// present, the column read later wins.
			cp.colGeburtsdatum= colCnt;
		} else if(currStr.equalsIgnoreCase("Schüler_Geschlecht")) {
			cp.colGesc= colCnt;
		} else if(currStr.equalsIgnoreCase("Sorgeberechtigter1_Name")) {
			cp.colErBeNanam= colCnt;
		} else if(currStr.equalsIgnoreCase("Sorgeberechtigter1_Vorname")) {
			cp.colErBeVornam= colCnt;
		} else if(currStr.equalsIgnoreCase("Sorgeberechtigter1_Geschlecht")) {
			cp.colErBeSex= colCnt;
		} else if(currStr.equalsIgnoreCase("Sorgeberechtigter1_Straße") && cp.colStrasse == 0) {
			cp.colStrasse= colCnt;
		} else if(currStr.equalsIgnoreCase("Sorgeberechtigter1_Plz") && cp.colPLZ == 0) {
			cp.colPLZ= colCnt;
		} else if(currStr.equalsIgnoreCase("Sorgeberechtigter1_Wohnort") && cp.colOrt == 0) {
			cp.colOrt= colCnt;
		} else if(currStr.equalsIgnoreCase("Sorgeberechtigter1_Ortsteil") && cp.colOrtsteil == 0) {
			cp.colOrtsteil= colCnt;
		} else if(currStr.equalsIgnoreCase("Fächer_Fremdsprache1")) {
			cp.colFremdsprache1= colCnt;
		} else if(currStr.equalsIgnoreCase("Fächer_Fremdsprache2")) {
			cp.colFremdsprache2= colCnt;
		} else if(currStr.equalsIgnoreCase("Fächer_Fremdsprache3")) {
			cp.colFremdsprache3= colCnt;
		} else if(currStr.equalsIgnoreCase("Fächer_Fremdsprache4")) {
			cp.colFremdsprache4= colCnt;
		} else if(currStr.equalsIgnoreCase("Fächer_Religionsunterricht")) {
			cp.colReligion= colCnt;
		} else if(currStr.equalsIgnoreCase("Zusatzfeld5")) {
			cp.colBuchsatz= colCnt;
		} else if(currStr.equalsIgnoreCase("Zusatzfeld6")) {
			cp.colFolgeklasse= colCnt;
		} else if(currStr.equalsIgnoreCase("Fächer_Arbeitsgemeinschaft1")) {
			// The course array is created on the first Arbeitsgemeinschaft header with five slots,
			// and slots without a matching header keep 0.
			if(cp.columnsKurse == null) cp.columnsKurse= new int[5];
			cp.columnsKurse[0]= colCnt;
		} else if(currStr.equalsIgnoreCase("Fächer_Arbeitsgemeinschaft2")) {
			if(cp.columnsKurse == null) cp.columnsKurse= new int[5];
			cp.columnsKurse[1]= colCnt;
		} else if(currStr.equalsIgnoreCase("Fächer_Arbeitsgemeinschaft3")) {
			if(cp.columnsKurse == null) cp.columnsKurse= new int[5];
			cp.columnsKurse[2]= colCnt;
		} else if(currStr.equalsIgnoreCase("Fächer_Arbeitsgemeinschaft4")) {
			if(cp.columnsKurse == null) cp.columnsKurse= new int[5];
			cp.columnsKurse[3]= colCnt;
		} else if(currStr.equalsIgnoreCase("Fächer_Arbeitsgemeinschaft5")) {
			if(cp.columnsKurse == null) cp.columnsKurse= new int[5];
			cp.columnsKurse[4]= colCnt;
		} else {
			// Every header not matched above, including repeated address headers, is handled by
			// the superclass mapping.
			super.setColumnIndex(currStr, colCnt, cp);
		}
	}
	
}
