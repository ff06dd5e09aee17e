/*
 * One overdue loan node under a LeserDto, combining a catalogue entry, a copy and the due date.
 */
package lib.dto.slowListDocx;

import java.util.Date;
import java.util.Objects;

/** One overdue loan of the DOCX overdue list: title, copy and due date. */
public class AusleiheDto {

	private final KatalogDto katalog;
	private final MedienDto medien;
	private final Date endDate;

	public AusleiheDto(KatalogDto katalog, MedienDto medien, Date endDate) {
		this.katalog = katalog;
		this.medien = medien;
		this.endDate = endDate;
	}

	public KatalogDto getKatalog() {
		return katalog;
	}

	public MedienDto getMedien() {
		return medien;
	}

	public Date getEndDate() {
		return endDate;
	}

	@Override
	public boolean equals(Object o) {
		// Delegates to KatalogDto and MedienDto, which compare only their numbers, so two loans
		// are equal when the catalogue number, media number and due date match; endDate may be
		// null, katalog and medien may not.
		return o instanceof AusleiheDto && ((AusleiheDto) o).katalog.equals(katalog) && ((AusleiheDto) o).medien.equals(medien)
				&& Objects.equals(((AusleiheDto) o).endDate, endDate);
	}

	@Override
	public int hashCode() {
		return Objects.hash(katalog, medien, endDate);
	}
}
