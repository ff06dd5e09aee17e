package lib.dto;

import de.lorvatra.dataobj.Identifier;

/** A reader with the name of the loan group and the number of loans. */
public class ReaderLoanCountDto {

	public final String nachname;
	public final String vorname;
	public final String akademGrad;
	public final Identifier auslGruNi;
	public final String auslGruBz;
	public final int loanCount;

	/**
	 * All fields are final, so a row is fixed once built. Any of the texts may be null.
	 */
	public ReaderLoanCountDto(String nachname, String vorname, String akademGrad, Identifier auslGruNi, String auslGruBz, int loanCount) {
		this.nachname = nachname;
		this.vorname = vorname;
		this.akademGrad = akademGrad;
		this.auslGruNi = auslGruNi;
		this.auslGruBz = auslGruBz;
		this.loanCount = loanCount;
	}
}
