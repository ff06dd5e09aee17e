/*
 * Reader group node of the DOCX overdue list, holding a mutable list of LeserDto children.
 */
package lib.dto.slowListDocx;

import de.lorvatra.dataobj.Identifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A reader group of the DOCX overdue list with its readers; equal by number and name. */
public class LeserGruppeDto {

	private final Identifier identifier;
	private final String name;
	/**
	 * Returned by the getter without copying, so readers are added in place; it starts empty.
	 */
	private final List<LeserDto> leserList = new ArrayList<>();

	public LeserGruppeDto(Identifier identifier, String name) {
		this.identifier = identifier;
		this.name = name;
	}

	public Identifier getIdentifier() {
		return identifier;
	}

	public List<LeserDto> getLeserList() {
		return leserList;
	}

	@Override
	public boolean equals(Object o) {
		// Number and name both have to match, so a group number appearing under two names gives
		// two separate groups.
		return o instanceof LeserGruppeDto && ((LeserGruppeDto) o).identifier.getIntIdentifier() == identifier.getIntIdentifier()
				&& Objects.equals(((LeserGruppeDto) o).name, name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(identifier.getIntIdentifier(), name);
	}
}
