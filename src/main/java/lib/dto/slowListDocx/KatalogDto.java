/*
 * Catalogue entry of an overdue loan, immutable once built, whose equality rests on the identifier
 * alone.
 */
package lib.dto.slowListDocx;

import de.lorvatra.dataobj.Identifier;

/** The catalogue entry of an overdue loan; equal by catalogue number. */
public class KatalogDto {

	/**
	 * The only field used by equals and hashCode; it has no getter.
	 */
	private final Identifier identifier;
	private final String title;
	private final String systemID;
	private final String signFort;
	private final String type;

	public KatalogDto(Identifier identifier, String title, String systemID, String signFort, String type) {
		this.identifier = identifier;
		this.title = title;
		this.systemID = systemID;
		this.signFort = signFort;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getSystemID() {
		return systemID;
	}

	public String getSignFort() {
		return signFort;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof KatalogDto && ((KatalogDto) o).identifier.getIntIdentifier() == identifier.getIntIdentifier();
	}

	@Override
	public int hashCode() {
		// The int identifier serves directly as the hash, consistent with equals, so entries
		// sharing a number but with different titles compare equal.
		return identifier.getIntIdentifier();
	}
}
