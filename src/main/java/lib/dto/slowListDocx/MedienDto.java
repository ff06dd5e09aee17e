/*
 * Copy of an overdue loan, immutable and equal by the int value of its identifier.
 */
package lib.dto.slowListDocx;

import de.lorvatra.dataobj.Identifier;

/** The copy of an overdue loan; equal by media number. */
public class MedienDto {

	private final Identifier identifier;
	private final String medienEtik;

	public MedienDto(Identifier identifier, String medienEtik) {
		this.identifier = identifier;
		this.medienEtik = medienEtik;
	}

	public String getMedienEtik() {
		return medienEtik;
	}

	@Override
	public boolean equals(Object o) {
		// The label medienEtik is ignored, so copies with one number but different labels are
		// equal.
		return o instanceof MedienDto && ((MedienDto) o).identifier.getIntIdentifier() == identifier.getIntIdentifier();
	}

	@Override
	public int hashCode() {
		return identifier.getIntIdentifier();
	}
}
