package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.util.MustCalendar;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The loans joined with their reader, media item and catalogue entry, for the overdue list; the
 * rows come ordered by group (loan group, or all chosen courses as one group) and reader.
 */
public class DoAuslLeserKata extends DataObject {

	/**
	 * This is null when no course is chosen. Otherwise nextRow filters readers against it, because
	 * the SQL does not join the courses.
	 */
	private Set<Integer> courseReaders;
	private boolean byCourse;
	private boolean newGroup;
	private boolean newReader;
	/**
	 * -1 matches no real number, so the first row always starts a group and a reader.
	 */
	private int lastGroup;
	private int lastReader;

	public DoAuslLeserKata(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public String getTableName() {
		return DoAusl.TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return DoAusl.attributes;
	}

	/**
	 * Selects the loans due before today plus the preview days; a group number of 0 and no chosen
	 * course select all.
	 */
	public boolean selectSlow(int auslGruNi, KursChoices kursChoices, int leserGruNi, int previewDays) {
		// An empty course list counts as no course filter.
		byCourse = kursChoices != null && kursChoices.getKursKbs().length > 0;
		courseReaders = byCourse ? loadCourseReaders(kursChoices) : null;
		lastGroup = -1;
		lastReader = -1;
		// The cutoff is today plus max(previewDays, 0) × 86,400,000 ms. On the 10th, a preview of
		// 3 selects loans due before the 13th, and a negative preview acts as 0.
		WhereConditionForPrepStmts where = new WhereConditionForPrepStmts(this);
		where.append("a.Rueckgabe", "<", new Date(MustCalendar.getTodaySqlDate().getTime() + 86400000L * Math.max(previewDays, 0)));
		// A value of 0 or less skips the group and reader-group filters.
		if (auslGruNi > 0) {
			where.append("l.AuslGruNi", "=", auslGruNi);
		}
		if (leserGruNi > 0) {
			where.append("l.LeserGruNi", "=", leserGruNi);
		}
		// The rows are sorted by group only when no course is chosen, because course mode treats
		// all readers as one group. LeserNi after the names keeps namesakes apart, so their loans
		// stay together.
		return select("a.*, l.Nachname, l.Vorname, l.AkademGrad, l.FonPrivat, l.FonGesch, l.AuslGruNi, m.MedienEtik, m.Preis, m.Waehrung,"
				+ " m.KaufDat, m.Beschaed, k.RAKkurz, k.ISBN, k.MedArtKb, k.NormPreis",
				"Ausleihe a join Leser l on l.LeserNi = a.LeserNi join Medien m on m.MedienNi = a.MedienNi"
						+ " join Katalog k on k.KatalogNi = m.KatalogNi",
				where, (byCourse ? "" : "l.AuslGruNi, ") + "l.Nachname, l.Vorname, a.LeserNi, a.Rueckgabe");
	}

	/** the readers attending one of the chosen courses, in the chosen class level if one is given */
	private Set<Integer> loadCourseReaders(KursChoices kursChoices) {
		// KursKbs is non-empty here, because selectSlow calls this only then.
		List<Object> parameters = new ArrayList<>(List.of((Object[]) kursChoices.getKursKbs()));
		// size - 1 repeats plus one final "?" give one placeholder per course; 3 courses give "?,
		// ?, ?".
		String sql = "select LeserNi from LeserKurse where KursKb in (" + "?, ".repeat(parameters.size() - 1) + "?)";
		// A null or empty Jahrgang means all class levels.
		if (kursChoices.getJahrgang() != null && !kursChoices.getJahrgang().isEmpty()) {
			sql += " and Jahrgang = ?";
			parameters.add(kursChoices.getJahrgang());
		}
		Set<Integer> readers = new HashSet<>();
		for (Object leserNi : Sql.column(getConnection(), sql, parameters.toArray())) {
			// Number covers drivers that return Integer, Long or BigDecimal.
			readers.add(((Number) leserNi).intValue());
		}
		return readers;
	}

	/** Moves to the next loan, skipping readers outside the chosen courses. */
	public boolean nextRow() {
		// Skipped rows leave lastGroup and lastReader untouched, so the group and reader flags
		// compare only rows that are returned.
		while (super.nextRow()) {
			if (courseReaders == null || courseReaders.contains(getInt(A.LESER_NI))) {
				int group = byCourse ? 0 : getInt(A.AUSLGRUNI);
				newGroup = group != lastGroup;
				// A new group always starts a new reader, even when the same reader continues.
				newReader = newGroup || getInt(A.LESER_NI) != lastReader;
				lastGroup = group;
				lastReader = getInt(A.LESER_NI);
				return true;
			}
		}
		return false;
	}

	/** whether the current row begins a new group */
	public boolean isNewGroup() {
		return newGroup;
	}

	/** whether the current row begins a new reader */
	public boolean isNewReader() {
		return newReader;
	}

	/** the price of the media item, else that of its catalogue entry */
	public double getPrice() {
		// A Preis of 0 or less falls back to NormPreis.
		return getDouble("Preis") > 0 ? getDouble("Preis") : getDouble("NormPreis");
	}
}
