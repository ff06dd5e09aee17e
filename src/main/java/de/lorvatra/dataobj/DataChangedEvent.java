package de.lorvatra.dataobj;

/**
 * One changed row: its table (entity), key, kind of change and user.
 */
public class DataChangedEvent {
	/** kinds of change */
	public static final char INSERT = 'I', UPDATE = 'U', DELETE = 'D';

	private final String entityName;
	/**
	 * May be null when an inserted row holds no unique key value.
	 */
	private final Identifier identifier;
	/**
	 * One of INSERT, UPDATE or DELETE; the constructor does not check it.
	 */
	private final char changeType;
	/**
	 * The recording user at the time of the change.
	 */
	private final String userName;

	public DataChangedEvent(String entityName, Identifier identifier, char changeType, String userName) {
		this.entityName = entityName;
		this.identifier = identifier;
		this.changeType = changeType;
		this.userName = userName;
	}

	public String getEntityName() {
		return entityName;
	}

	public Identifier getIdentifier() {
		return identifier;
	}

	/** INSERT, UPDATE or DELETE */
	public char getChangeType() {
		return changeType;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * 0 for a change that stands alone, 1 for one inside a running sequence of changes that is
	 * reported as a whole later; a data object reports each row on its own, so always 0.
	 */
	public int getSequenceType() {
		return 0;
	}
}
