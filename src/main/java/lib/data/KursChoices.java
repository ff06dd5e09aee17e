package lib.data;

/**
 * The courses chosen for a list, with the class level (Jahrgang) they are taken in.
 */
public class KursChoices {

	private final String jahrgang;
	private final String[] kursKbs;

	public KursChoices(String jahrgang, String[] kursKbs) {
		this.jahrgang = jahrgang;
		this.kursKbs = kursKbs;
	}

	public String getJahrgang() {
		return jahrgang;
	}

	public String[] getKursKbs() {
		return kursKbs;
	}

	/** e.g. "10 Chor, Theater" */
	public String toString() {
		// With no courses the trailing space is trimmed away, so "10 " becomes "10".
		return (jahrgang + " " + String.join(", ", kursKbs)).trim();
	}
}
