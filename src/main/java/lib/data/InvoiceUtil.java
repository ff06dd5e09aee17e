package lib.data;

import de.lorvatra.middle.Exemptible;
import de.lorvatra.util.Miscellaneous;
import de.lorvatra.util.MustCalendar;

import java.sql.Date;

import lib.common.Parameter;

/**
 * determinates prices and residual values of media
 */
public class InvoiceUtil implements Exemptible {

	private Date today = new Date(System.currentTimeMillis());
	private DoKata doKata;

	/**
	 * takes a DoMedien as input and returns the residual price
	 * if residual values are configured (Parameter.RESTWERT_1), the price is multiplied with the matching residual value factor,
	 * otherwise the price is depreciated over the years set in Parameter.DEPRICATION_YEARS
	 * 
	 * @param medien a medien data object
	 * @return double residual price
	 */
	public double getResidualPrice(DoMedien medien) {
		// Falls back to the catalog's NormPreis when the medium has no own price, so a zero here
		// means neither record carries a price.
		double price = getPrice(medien);
		// Any positive first residual value switches to the factor table; otherwise straight-line
		// depreciation by purchase date applies.
		if (Parameter.getInstance().getValueAsInt(Parameter.RESTWERT_1) > 0)
			return Miscellaneous.getRoundedProduct(price, getResidualValueFactor(medien));
		else
			return Miscellaneous.round(getResidualPrice(price, medien.getDate("KaufDat")));
	}

	/**
	 * returns the price of a book
	 * by default, the price on the medium itself is used
	 * when it is not set, the price of its catalog is used
	 * 
	 * @param medien the book to get the price from
	 * @return 0 if no price could be determinated, the book price otherwise
	 */
	public double getPrice(DoMedien medien) {
		double price = medien.getDouble("Preis");
		if (price == 0) {
			// Created once and reused for every later lookup; free() releases it.
			if (doKata == null) {
				doKata = new DoKata(medien.getConnection());
			}
			doKata.load(medien.getInt(A.KATALOG_NI));
			price = doKata.getDouble("NormPreis");
		}
		return price;
	}

	private double getResidualPrice(double price, Date kaufdat) {
		int deprYears = Parameter.getInstance().getValueAsInt(Parameter.DEPRICATION_YEARS);
		double deprPrice = price;
		if (kaufdat != null) {
			int years = MustCalendar.getDiffYears(kaufdat, today);
			if (years >= deprYears) {
				// Once the depreciation period is reached the value stays at one share of the
				// price, e.g. 30.0 over 5 years gives 6.0.
				deprPrice = price * 1.0 / deprYears; // the min residual price
			} else {
				// Example: price 30.0, 5 depreciation years, 2 years old gives 30.0 * 3 / 5 =
				// 18.0.
				deprPrice = price * (deprYears - years) / deprYears;
			}
		}
		return deprPrice;
	}

	private double getResidualValueFactor(DoMedien medien) {
		int index = 0;
		double factor = 1.0;
		int amountOfResidualValues = -1;
		int years = 0;
		String evalMethod = Parameter.getInstance().getValue(Parameter.RESTWERT_ENTWICKLUNGSMETHODE);
		int[] values = Parameter.getInstance().getResidualValues();

		// index of the last configured residual value
		for (index = 0; index < values.length; index++) {
			if (values[index] > 0) {
				amountOfResidualValues = index;
			}
		}

		Date kaufdat = null;
		// Method "A" ages by purchase date, falling back to the entry date; any other method uses
		// the stored condition as the year count.
		if ("A".equals(evalMethod)) {
			kaufdat = medien.getDate(A.KAUF_DAT);
			if (kaufdat == null)
				kaufdat = medien.getDate(A.ERFASS_DAT);
			years = MustCalendar.getDiffYears(kaufdat, today);
		}
		else{		
			years = medien.getInt("Zustand");
		}
		// Year 1 maps to index 0; ages beyond the table reuse its last configured value, e.g. 7
		// years with 4 values uses index 3.
		index = years - 1;
		if (index > amountOfResidualValues)
			index = amountOfResidualValues;
		// With no positive value, or an age below 1, the index stays negative and the factor
		// remains 1.0, keeping the full price.
		if (index >= 0 && index < values.length)
			factor = 0.01 * values[index];

		return factor;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void free(){
		if ( doKata != null){
			doKata.free();
		}
	}
}
