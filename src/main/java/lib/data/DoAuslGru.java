package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.BooleanAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.common.Global;

/**
 * Table "AuslGrupp": the loan groups (school classes) with their following class, class level and location.
 */
public class DoAuslGru extends DataObject {

	public static final String TABLE_NAME = "AuslGrupp";

	public static final AbstractAttribute[] attributes = { A.AUSLGRUNI, A.AUSLGRUBZ, A.SORTPOS, A.AUSLGRUBZF,
			new BooleanAttribute("Archiv", "AuslGruIstArchiv"), A.KLASSENSTU, A.STORTNI };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public DoAuslGru() {
		this(Global.getInstance());
	}

	public DoAuslGru(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/** the name of the reader's loan group, "" when he has none */
	public String getAuslGruBz(DoLeser doLeser) {
		// A group number of 0 or less means no group, so no load is tried.
		return doLeser.getInt(A.AUSLGRUNI) > 0 && load(doLeser.getInt(A.AUSLGRUNI)) ? getText(A.AUSLGRUBZ) : "";
	}

	/** the class level as a number, 0 when it is none */
	public int getKlassenStufe() {
		return getInt(A.KLASSENSTU);
	}

	/**
	 * Loads the group following the named one: its AuslGruBzF, else the name with its leading class
	 * number raised by one ("5a" gives "6a").
	 */
	public boolean loadNachfolgeKlasseFuer(String auslGruBz) {
		// An explicit following class (AuslGruBzF) takes precedence; an unknown group gives "".
		String next = loadFirst(Sql.where(A.AUSLGRUBZ, auslGruBz)) ? getText(A.AUSLGRUBZF) : "";
		// The trimmed name must start with digits: "10b" gives "11b", while "a5" matches nothing.
		// A null name throws.
		Matcher matcher = Pattern.compile("(\\d+)(.*)").matcher(auslGruBz.trim());
		if (next.isEmpty() && matcher.matches()) {
			// A digit run too long for int makes parseInt throw.
			next = (Integer.parseInt(matcher.group(1)) + 1) + matcher.group(2);
		}
		// This is false when no name results or when no group of that name exists.
		return !next.isEmpty() && loadFirst(Sql.where(A.AUSLGRUBZ, next));
	}
}
