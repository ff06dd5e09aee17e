package lib.common;

/**
 * The session resources of a background thread: the thread's own connection together with the
 * texts and user of the session that started it.
 */
public interface ExtendedDataObjectConstructionDetails extends ExtendedSessionResources {
}
