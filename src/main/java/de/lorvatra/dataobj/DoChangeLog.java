package de.lorvatra.dataobj;

/**
 * Table "ChangeLog" recording every change made through data objects: a running number, the
 * table, the key of the row, the kind of change (I, U, D), the user and the day. It is itself
 * silent, so its own rows are not recorded.
 */
public class DoChangeLog extends DataObject implements DataChangeListener {

	public static final String TABLE_NAME = "ChangeLog";

	/**
	 * Callers reach columns by position, e.g. indices below uses attributes[0], so the order must
	 * stay.
	 */
	public static final AbstractAttribute[] attributes = { new NumericAttribute("Änderung, interne Nummer", "ChangeNi"),
			new VarcharAttribute("Tabelle", "Entity", 128), new VarcharAttribute("Schlüssel", "KeyValue", 255),
			new CharAttribute("Art der Änderung", "ChangeType", 1), new VarcharAttribute("Anwender", "ChangeUser", 255),
			new DateAttribute("Änderungsdatum", "ChangeDat") };

	/**
	 * The one unique index is on ChangeNi, the running number.
	 */
	public static final Index[] indices = { new Index(new IndexItem[] { new IndexItem(attributes[0]) }, 1) };

	public DoChangeLog(DataObjectConstructionDetails details) {
		super(details);
		// Its own rows are not recorded, so writing a log entry does not set off another one.
		setSilentUpdate(true);
	}

	public String getTableName() {
		return TABLE_NAME;
	}

	public AbstractAttribute[] getAttributes() {
		return attributes;
	}

	public Index[] getIndices() {
		return indices;
	}

	/** Adds a row for the change. */
	public synchronized void dataChangePerformed(DataChangedEvent event) {
		// All fields are set on this one object between the new row and insert, so the method is
		// synchronized to keep two events from mixing their values.
		newRowWithNextIdentifierAllocation();
		setText("Entity", event.getEntityName());
		setText("KeyValue", String.valueOf(event.getIdentifier()));
		setText("ChangeType", String.valueOf(event.getChangeType()));
		setText("ChangeUser", event.getUserName());
		setDate("ChangeDat", new java.util.Date());
		insert();
	}
}
