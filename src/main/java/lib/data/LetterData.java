package lib.data;

import java.sql.Date;
import java.util.Vector;

/**
 * What a letter to a reader lists: the reader and media items with due date, title, barcode,
 * signature and price.
 */
public class LetterData {

	public int leserNi;
	public Vector<Media> mediaVector = new Vector<>();

	/** One media item of the letter. */
	public static class Media {
		public int katalogNi;
		public int medienNi;
		public Date dueDate;
		public Date lastReminder;
		public String rakzei = "";
		public String label = "";
		public String signature = "";
		/**
		 * This is the price charged. ReminderBuffer fills it with catalogPrice whenever the item's
		 * own price is not above 0.
		 */
		public double price;
		public double catalogPrice;
		public double originalPrice;
	}
}
