/*
 * Describes the Benutzer table to the DataObject base: besides the name and columns it returns one
 * index through getIndices. loadById finds a user by login id. The no-argument constructor takes
 * its construction details from the program's Global instance.
 */
package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.BooleanAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.Index;
import de.lorvatra.dataobj.IndexItem;
import de.lorvatra.dataobj.VarcharAttribute;

import lib.common.Global;

/**
 * Table "Benutzer": the users of the program, their group (ApplConst.USER_GROUPS) and password.
 */
public class DoUser extends DataObject {

	public static final String TABLE_NAME = "Benutzer";

	public static final AbstractAttribute[] attributes = { A.BENUTZER_NI, A.BENUTZER_ID,
			new VarcharAttribute("Bezeichnung", "BenBezeich", 60), new VarcharAttribute("Passwort", "BnPasswort", 255),
			new VarcharAttribute("Benutzergruppe", "GruppenId", 2),
			new BooleanAttribute("Keine individuelle Terminbestimmung", "VerlaeFix"), A.MANDANT_NI, A.STORTNI };

	/**
	 * One index over the login id column, the one loadById filters on; the second argument is
	 * passed to Index as it stands.
	 */
	public static final Index[] indices = { new Index(new IndexItem[] { new IndexItem(A.BENUTZER_ID) }, 1) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public Index[] getIndices() {
		return indices;
	}

	public DoUser() {
		this(Global.getInstance());
	}

	public DoUser(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	/** Loads the user with the id (login name). */
	public boolean loadById(String benutzerId) {
		// Returns the result of loadFirst for the condition on the login id, so with several rows
		// of one id it takes whichever loadFirst reads first.
		return loadFirst(Sql.where(A.BENUTZER_ID, benutzerId));
	}
}
