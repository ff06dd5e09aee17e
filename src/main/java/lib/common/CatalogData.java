package lib.common;

/**
 * Catalogue data of one title that is not (yet) in the catalogue, e.g. from an outside source,
 * for presentation; every field starts empty, never null.
 */
public class CatalogData {
	/**
	 * Every field starts as "", so callers may test isEmpty() or concatenate without a null check.
	 */
	public String ISBN = "", ISSN = "", titel = "", autor = "", nebenEintr = "", abwTitel1 = "", abwTitel2 = "",
			untTitel = "", zeitsTitel = "", erschWeise = "", heft = "", erschLand = "", sprache = "", fachnota = "",
			medArtKb = "", bandangabe = "", herausgeb = "", verlagsort = "", verlag = "", systemId = "", auflage = "",
			erschBem = "", erschJahr = "", bestNr = "", schlagwort = "", koerpers = "", einhSaTit = "", uebersetzt = "",
			reihe = "", umfang = "", illust = "", beilagen = "", fussnote = "", annotation = "";
}
