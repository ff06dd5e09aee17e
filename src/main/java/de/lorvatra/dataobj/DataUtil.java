package de.lorvatra.dataobj;

/**
 * Helpers working on two data objects.
 */
public class DataUtil {

	/** Copies every column of the target that the source's current row holds too. */
	public static void moveCorr(DataObject source, DataObject target) {
		for (AbstractAttribute attribute : target.getAttributes()) {
			String column = attribute.getFieldName();
			// hasValue, so a null held by the source is copied too; columns the source lacks are
			// left as they are.
			if (source.hasValue(column)) {
				target.setValue(column, source.getValue(column));
			}
		}
	}
}
