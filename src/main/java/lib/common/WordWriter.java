package lib.common;

import de.lorvatra.util.AbstractWordProcessing;

import java.text.SimpleDateFormat;
import java.util.Date;

import lib.data.DoAuslGru;
import lib.data.DoLeser;
import lib.data.LetterData;

import org.docx4j.openpackaging.exceptions.Docx4JException;

/**
 * Fills a Word template for a letter to a reader at its bookmarks: Datum, Anrede, Name, Adresse,
 * Ausleihgruppe and Medien (one line per medium: title, label, due date, price).
 */
public class WordWriter {
	/** whether the letter goes to the guardian where there is one */
	protected boolean toGuardian;

	public void prepareDocument(LetterData letterData, AbstractWordProcessing wp, String template) {
		try {
			wp.openTemplate(template);
		} catch (Docx4JException e) {
			// Made unchecked, with the template name as the message.
			throw new IllegalStateException(template, e);
		}
		// Two-digit day and month, four-digit year, separated by dots.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		DoLeser doLeser = new DoLeser();
		doLeser.load(letterData.leserNi);
		DoAuslGru doAuslGru = new DoAuslGru();
		// The loan group is the reader's AuslGruNi.
		doAuslGru.load(doLeser.getInt("AuslGruNi"));
		wp.setBookmark("Datum", dateFormat.format(new Date()));
		// toGuardian changes the salutation and the address; the name is always the reader's own.
		wp.setBookmark("Anrede", doLeser.getSalutation(toGuardian));
		wp.setBookmark("Name", doLeser.getTitledFullName());
		wp.setBookmark("Adresse", String.join("\n", doLeser.getAdresslines(toGuardian)));
		wp.setBookmark("Ausleihgruppe", doAuslGru.getText("AuslGruBz"));
		StringBuilder media = new StringBuilder();
		for (LetterData.Media medium : letterData.mediaVector) {
			// A line break comes before every medium but the first.
			media.append(media.length() > 0 ? "\n" : "").append(medium.rakzei);
			if (!medium.label.isEmpty()) {
				media.append(" (").append(medium.label).append(")");
			}
			if (medium.dueDate != null) {
				media.append(", ").append(dateFormat.format(medium.dueDate));
			}
			if (medium.price > 0) {
				// The price is shown only when it is above zero. Without a locale, %.2f uses the
				// default one, so 12.5 may print as "12,50 EUR".
				media.append(", ").append(String.format("%.2f EUR", medium.price));
			}
		}
		wp.setBookmark("Medien", media.toString());
		// Freed only after every bookmark is set.
		doLeser.free();
		doAuslGru.free();
	}
}
