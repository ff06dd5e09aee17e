package lib.data;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.CharAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.dataobj.DateAttribute;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.Index;
import de.lorvatra.dataobj.IndexItem;
import de.lorvatra.dataobj.VarcharAttribute;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;

import java.sql.Connection;
import java.sql.Date;

import lib.common.Global;

/**
 * Table "Medien": the media items (copies) of the catalogue entries; Zustand counts their loans.
 */
public class DoMedien extends DataObject {

	public static final String TABLE_NAME = "Medien";

	public static final AbstractAttribute[] attributes = { A.MEDIEN_NI, A.KATALOG_NI, A.MEDIENETIK, A.NICHTVF_NI, A.ZUSTAND,
			A.STORTNI, A.RAUMBEZ, new VarcharAttribute("Beschaedigung", "Beschaed", 254), A.KAUF_DAT, A.PREIS,
			new CharAttribute("Waehrung", "Waehrung", 3), new DateAttribute("Inventurdatum", "InventDat"), A.ERFASS_DAT,
			A.ERFASS_ANW };

	public static final Index[] indices = { new Index(new IndexItem[] { new IndexItem(A.MEDIENETIK) }, 0),
			new Index(new IndexItem[] { new IndexItem(A.MEDIEN_NI) }, 1) };

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public Index[] getIndices() {
		return indices;
	}

	public DoMedien() {
		this(Global.getInstance());
	}

	public DoMedien(DataObjectConstructionDetails dataObjectConstructionDetails) {
		super(dataObjectConstructionDetails);
	}

	public DoMedien(Connection con) {
		super(con);
	}

	/** Loads the media item with the barcode. */
	public boolean loadByBarcode(String barcode) {
		// A null barcode throws. A blank barcode returns false without a query. The check and the
		// search both use the trimmed text, so " 123 " finds "123".
		return !barcode.trim().isEmpty() && loadFirst(Sql.where(A.MEDIENETIK, barcode.trim()));
	}

	/** Notes today as the day the item was last seen. */
	public void setInventoryToday() {
		// The date comes from the system clock. save() stores it at once, so the caller needs no
		// further save.
		setDate("InventDat", new Date(System.currentTimeMillis()));
		save();
	}

	/** Stores the location (StOrtNi) of the item. */
	public void setLocation(int location) {
		// This is saved at once, like setInventoryToday.
		setInt(A.STORTNI, location);
		save();
	}

	/** the number of loans of the item, "" for none */
	public String getLendingSumInfo() {
		return getIntAsStringZeroSuppressed(A.ZUSTAND.getFieldName());
	}

	/** An item may be deleted while it is not lent. */
	public boolean isDeletionAllowed(Identifier medienNi) {
		// This counts Ausleihe rows for the number passed in, not for the loaded row. Any such row
		// forbids deletion.
		return Sql.number(getConnection(), "select count(*) from Ausleihe where MedienNi = ?", medienNi.getIntIdentifier()) == 0;
	}

	/** the short title (RAKkurz) of the item's catalogue entry */
	public String getTitle() {
		// The catalogue number is taken from the loaded item.
		return Sql.joined(getConnection(), "select RAKkurz from Katalog where KatalogNi = ?", getInt(A.KATALOG_NI));
	}

	/** Deletes the item and keeps its number, catalogue entry and barcode in the trash (MedienAbg), dated today. */
	@Override
	public boolean delete() {
		// These values are read before the delete, so the trash row keeps the values the item had.
		// Today's date comes from the system clock.
		Object[] abgang = { getIdentifyValueInt(), getInt(A.KATALOG_NI), getText(A.MEDIENETIK), new Date(System.currentTimeMillis()) };
		// A refused delete returns false before the insert, so the trash gets no row.
		if (!super.delete()) {
			return false;
		}
		Sql.update(getConnection(), "insert into MedienAbg (MedienNi, KatalogNi, MedienEtik, AbgDatum) values (?, ?, ?, ?)", abgang);
		return true;
	}

	/** the number of items that fit the condition */
	public int getNbrOfFittingItems(WhereConditionForPrepStmts where) {
		return count(A.MEDIEN_NI.getFieldName(), where);
	}
}
