package lib.common;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Import from Kurs42 (NRW): pupils, courses and the course assignments of one year (Jahrgang). */
public class Kurs42Import extends LeserImport {

	public Kurs42Import(ExtendedSessionResources esr) {
		super(esr);
	}

	/** Whether readers not found by their ID are looked for by name. */
	public void setCrossover(boolean crossover) {
		this.crossover = crossover;
	}

	/** The year whose course assignments the import replaces. */
	public void setJahrgang(String jahrgang) {
		// Trimmed because the delete and the assignments compare Jahrgang exactly. A null year
		// throws NullPointerException.
		this.jahrgang = jahrgang.trim();
	}

	public void importKurse(String fileName) throws IOException {
		importKursFile(fileName);
	}

	/** Replaces the course assignments of the year by those of the file. */
	public void importKurszuordnung(String fileName) throws IOException, SQLException {
		// Only the assignments of this year are removed; other years stay. The year must be set
		// first, since "= null" matches no row in SQL.
		try (PreparedStatement statement = dataObjectConstructionDetails.getConnection().prepareStatement("delete from LeserKurse where Jahrgang = ?")) {
			statement.setString(1, jahrgang);
			statement.executeUpdate();
		}
		importZuordnungFile(fileName);
	}
}
