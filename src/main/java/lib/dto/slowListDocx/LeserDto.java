/*
 * Reader node of the DOCX overdue list: contact values fixed at construction plus a mutable list
 * of AusleiheDto loans filled by the caller, with equality by reader number only.
 */
package lib.dto.slowListDocx;

import de.lorvatra.dataobj.Identifier;

import java.util.ArrayList;
import java.util.List;

/** A reader of the DOCX overdue list with contact data and loans; equal by reader number. */
public class LeserDto {

	private final Identifier identifier;
	private final String firstName;
	private final String lastName;
	private final String privatePhone;
	private final String officePhone;
	private final String privateEmail;
	private final String officeEmail;
	/**
	 * Returned by the getter without copying, so loans are added through getAusleiheList; it
	 * starts empty.
	 */
	private final List<AusleiheDto> ausleiheList = new ArrayList<>();

	public LeserDto(Identifier identifier, String firstName, String lastName, String privatePhone, String officePhone,
			String privateEmail, String officeEmail) {
		this.identifier = identifier;
		this.firstName = firstName;
		this.lastName = lastName;
		this.privatePhone = privatePhone;
		this.officePhone = officePhone;
		this.privateEmail = privateEmail;
		this.officeEmail = officeEmail;
	}

	public Identifier getIdentifier() {
		return identifier;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPrivatePhone() {
		return privatePhone;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public String getPrivateEmail() {
		return privateEmail;
	}

	public String getOfficeEmail() {
		return officeEmail;
	}

	public List<AusleiheDto> getAusleiheList() {
		return ausleiheList;
	}

	@Override
	public boolean equals(Object o) {
		// Only the int identifier counts, so two readers with the same number but different names,
		// phones or mails are equal and share a hash, and a set of LeserDto keeps just the first
		// of them.
		return o instanceof LeserDto && ((LeserDto) o).identifier.getIntIdentifier() == identifier.getIntIdentifier();
	}

	@Override
	public int hashCode() {
		return identifier.getIntIdentifier();
	}
}
