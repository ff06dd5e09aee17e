/*
 * Mutable bean carrying the values of one reader for an overdue mail; each of the ten fields has
 * one getter and one setter, and none is checked, so any value may be null until it is set.
 */
package lib.dto;

import de.lorvatra.dataobj.Identifier;

/** Reader data used for an overdue mail. */
public class SlowMailReaderDto {

	private Identifier identifier;
	private Identifier leserGruNi;
	private String titledFullName;
	/**
	 * A second titled-name form kept beside titledFullName; the two are set independently and
	 * nothing here derives one from the other.
	 */
	private String titledFullNameErBe;
	private String lastName;
	/**
	 * Free text supplied by the caller; this bean neither fills nor checks it.
	 */
	private String reportMsg;
	/**
	 * The guardian, professional and private addresses are kept separately; no rule here chooses
	 * between them, so any of them may be null or empty.
	 */
	private String mailGuardian;
	private String professionalMail;
	private String privateMail;
	private String salutation;

	public Identifier getIdentifier() {
		return identifier;
	}

	public void setIdentifier(Identifier identifier) {
		this.identifier = identifier;
	}

	public Identifier getLeserGruNi() {
		return leserGruNi;
	}

	public void setLeserGruNi(Identifier leserGruNi) {
		this.leserGruNi = leserGruNi;
	}

	public String getTitledFullName() {
		return titledFullName;
	}

	public void setTitledFullName(String titledFullName) {
		this.titledFullName = titledFullName;
	}

	public String getTitledFullNameErBe() {
		return titledFullNameErBe;
	}

	public void setTitledFullNameErBe(String titledFullNameErBe) {
		this.titledFullNameErBe = titledFullNameErBe;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getReportMsg() {
		return reportMsg;
	}

	public void setReportMsg(String reportMsg) {
		this.reportMsg = reportMsg;
	}

	public String getMailGuardian() {
		return mailGuardian;
	}

	public void setMailGuardian(String mailGuardian) {
		this.mailGuardian = mailGuardian;
	}

	public String getProfessionalMail() {
		return professionalMail;
	}

	public void setProfessionalMail(String professionalMail) {
		this.professionalMail = professionalMail;
	}

	public String getPrivateMail() {
		return privateMail;
	}

	public void setPrivateMail(String privateMail) {
		this.privateMail = privateMail;
	}

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}
}
