package lib.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan groups of a query kept in memory, to look up the groups of many readers.
 */
public class AuslGruBuffer {

	/** One loan group. */
	public static class AuslGru {
		public int auslGruNi;
		public String AuslGruBz;
		public boolean archive;
	}

	private final List<AuslGru> groups = new ArrayList<>();

	/** Reads the rows of the data object's current query. */
	public AuslGruBuffer(DoAuslGru doAuslGru) {
		// This consumes the rows of the query already selected on the data object; a data object
		// with no open query yields an empty buffer.
		while (doAuslGru.nextRow()) {
			AuslGru group = new AuslGru();
			group.auslGruNi = doAuslGru.getIdentifyValueInt();
			group.AuslGruBz = doAuslGru.getText(A.AUSLGRUBZ);
			group.archive = doAuslGru.getBoolean("AuslGruIstArchiv");
			groups.add(group);
		}
	}

	/**
	 * This is a linear search per reader. The first group with the reader's AuslGruNi wins, and
	 * null comes back when none matches.
	 */
	private AuslGru find(DoLeser doLeser) {
		return groups.stream().filter(group -> group.auslGruNi == doLeser.getInt(A.AUSLGRUNI)).findFirst().orElse(null);
	}

	/** the name of the reader's loan group, "" when he has none */
	public String getAuslGruBz(DoLeser doLeser) {
		AuslGru group = find(doLeser);
		return group == null ? "" : group.AuslGruBz;
	}

	/** whether the reader's loan group is an archive group */
	public boolean getAuslGruIsArchive(DoLeser doLeser) {
		AuslGru group = find(doLeser);
		return group != null && group.archive;
	}

	/** the archive group "name_ehemalige" of the named group, else the first archive group; null when there is none */
	public AuslGru FindArchive(String auslGruBz) {
		AuslGru first = null;
		for (AuslGru group : groups) {
			// An exact "_ehemalige" match returns at once, even if another archive group came
			// earlier.
			if (group.archive && group.AuslGruBz.equals(auslGruBz + "_ehemalige")) {
				return group;
			}
			// Only the first archive group in list order is kept as the fallback.
			first = first == null && group.archive ? group : first;
		}
		return first;
	}
}
