/*
 * Flat mutable row with one setter and getter per value, none checked, so any value may be null.
 * Its fields line up with the constructors of the tree types: the loan group and reader group
 * pairs, the reader with contact data, the due date, the catalogue entry and the copy. Because
 * those types compare numbers (plus names for the two groups), rows repeating the same group or
 * reader values map onto equal nodes.
 */
package lib.dto.slowListDocx;

import de.lorvatra.dataobj.Identifier;

import java.util.Date;

/** One flat row of the DOCX overdue list query, before it is grouped. */
public class RawQueryDto {

	/**
	 * auslgruNi and auslgruName give an AuslGruppeDto, which is equal by both values; these names
	 * use a lower-case g, unlike leserGruNi.
	 */
	private Identifier auslgruNi;
	private String auslgruName;
	/**
	 * The pair for LeserGruppeDto, which is likewise equal by number and name.
	 */
	private Identifier leserGruNi;
	private String leserGruName;
	/**
	 * leserNi through officeEmail follow the order of the LeserDto constructor; only leserNi
	 * counts for LeserDto equality.
	 */
	private Identifier leserNi;
	private String firstName;
	private String lastName;
	private String privatePhone;
	private String officePhone;
	private String privateEmail;
	private String officeEmail;
	/**
	 * A java.util.Date that AusleiheDto compares together with the catalogue and media numbers.
	 */
	private Date endDate;
	/**
	 * katalogNi through type follow the order of the KatalogDto constructor; only katalogNi counts
	 * for its equality.
	 */
	private Identifier katalogNi;
	private String title;
	private String systemID;
	private String signFort;
	private String type;
	/**
	 * medienNi and medienEtik give a MedienDto, which is equal by medienNi alone.
	 */
	private Identifier medienNi;
	private String medienEtik;

	public Identifier getAuslgruNi() {
		return auslgruNi;
	}

	public void setAuslgruNi(Identifier auslgruNi) {
		this.auslgruNi = auslgruNi;
	}

	public String getAuslgruName() {
		return auslgruName;
	}

	public void setAuslgruName(String auslgruName) {
		this.auslgruName = auslgruName;
	}

	public Identifier getLeserGruNi() {
		return leserGruNi;
	}

	public void setLeserGruNi(Identifier leserGruNi) {
		this.leserGruNi = leserGruNi;
	}

	public String getLeserGruName() {
		return leserGruName;
	}

	public void setLeserGruName(String leserGruName) {
		this.leserGruName = leserGruName;
	}

	public Identifier getLeserNi() {
		return leserNi;
	}

	public void setLeserNi(Identifier leserNi) {
		this.leserNi = leserNi;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPrivatePhone() {
		return privatePhone;
	}

	public void setPrivatePhone(String privatePhone) {
		this.privatePhone = privatePhone;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getPrivateEmail() {
		return privateEmail;
	}

	public void setPrivateEmail(String privateEmail) {
		this.privateEmail = privateEmail;
	}

	public String getOfficeEmail() {
		return officeEmail;
	}

	public void setOfficeEmail(String officeEmail) {
		this.officeEmail = officeEmail;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Identifier getKatalogNi() {
		return katalogNi;
	}

	public void setKatalogNi(Identifier katalogNi) {
		this.katalogNi = katalogNi;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSystemID() {
		return systemID;
	}

	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}

	public String getSignFort() {
		return signFort;
	}

	public void setSignFort(String signFort) {
		this.signFort = signFort;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Identifier getMedienNi() {
		return medienNi;
	}

	public void setMedienNi(Identifier medienNi) {
		this.medienNi = medienNi;
	}

	public String getMedienEtik() {
		return medienEtik;
	}

	public void setMedienEtik(String medienEtik) {
		this.medienEtik = medienEtik;
	}
}
