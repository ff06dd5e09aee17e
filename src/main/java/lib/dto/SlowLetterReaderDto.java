/*
 * Mutable holder of the reader values printed on one overdue letter, filled through setters and
 * read through getters; the identifier has a setter but no getter, so this type only stores it.
 */
package lib.dto;

import de.lorvatra.dataobj.Identifier;

/** Reader data printed on an overdue letter. */
public class SlowLetterReaderDto {

	private Identifier identifier;
	private Identifier auslGruNi;
	private Identifier leserGruNi;
	/**
	 * The array is stored and returned as given, not copied, so later changes by the caller to its
	 * elements show through every getter call.
	 */
	private String[] addressLines;
	private String lastName;
	private String salutation;
	private String reportMsg;

	public void setIdentifier(Identifier identifier) {
		this.identifier = identifier;
	}

	public Identifier getAuslGruNi() {
		return auslGruNi;
	}

	public void setAuslGruNi(Identifier auslGruNi) {
		this.auslGruNi = auslGruNi;
	}

	public Identifier getLeserGruNi() {
		return leserGruNi;
	}

	public void setLeserGruNi(Identifier leserGruNi) {
		this.leserGruNi = leserGruNi;
	}

	public String[] getAddressLines() {
		return addressLines;
	}

	public void setAddressLines(String[] addressLines) {
		this.addressLines = addressLines;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getReportMsg() {
		return reportMsg;
	}

	public void setReportMsg(String reportMsg) {
		this.reportMsg = reportMsg;
	}
}
