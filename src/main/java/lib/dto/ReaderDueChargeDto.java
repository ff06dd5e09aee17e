package lib.dto;

import de.lorvatra.dataobj.Identifier;

/** Due charge of one reader, a row of the due charge details. */
public class ReaderDueChargeDto {

	public final Identifier id;
	public final String readerName;
	/**
	 * The amount is a double, so round it before showing or comparing sums.
	 */
	public final double charge;

	public ReaderDueChargeDto(Identifier id, String readerName, double charge) {
		this.id = id;
		this.readerName = readerName;
		this.charge = charge;
	}
}
