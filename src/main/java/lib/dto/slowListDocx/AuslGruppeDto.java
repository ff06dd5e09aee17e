/*
 * Loan group node of the DOCX overdue list tree, with its identity fixed at construction and a
 * list of LeserGruppeDto children that the caller fills.
 */
package lib.dto.slowListDocx;

import de.lorvatra.dataobj.Identifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A loan group of the DOCX overdue list with its reader groups; equal by number and name. */
public class AuslGruppeDto {

	private final Identifier identifier;
	private final String name;
	/**
	 * Returned by the getter itself rather than as a copy, so callers add reader groups directly;
	 * it starts empty.
	 */
	private final List<LeserGruppeDto> leserGruppeList = new ArrayList<>();

	public AuslGruppeDto(Identifier identifier, String name) {
		this.identifier = identifier;
		this.name = name;
	}

	public Identifier getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public List<LeserGruppeDto> getLeserGruppeList() {
		return leserGruppeList;
	}

	@Override
	public boolean equals(Object o) {
		// Compares the int value of the identifier and the name, ignoring the children, so two
		// groups holding different readers are still equal; a null identifier throws
		// NullPointerException here and in hashCode.
		return o instanceof AuslGruppeDto && ((AuslGruppeDto) o).identifier.getIntIdentifier() == identifier.getIntIdentifier()
				&& Objects.equals(((AuslGruppeDto) o).name, name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(identifier.getIntIdentifier(), name);
	}
}
