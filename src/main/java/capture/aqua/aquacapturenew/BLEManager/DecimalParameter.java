/*
 * Holds decimal scaling for prices, calculated quantities and their product; each is kept both as
 * a rate (a power of ten) and as a count of decimal places. The two constructors accept either
 * form and derive the other. The total is price rate times calculate rate, and billing copies the
 * total in currency mode or the calculate values otherwise. Static helpers map rate-type codes,
 * rates and place counts, and format a double. The setters change one field each and do not
 * re-derive the others.
 */
package capture.aqua.aquacapturenew.BLEManager;

import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;

public class DecimalParameter
{
    public static final int Rate_0_001 = 0;
    public static final int Rate_0_01 = 1;
    public static final int Rate_0_1 = 2;
    public static final int Rate_1 = 3;
    public static final int Rate_10 = 4;
    public static final int Rate_100 = 5;
    public static final int Rate_1000 = 6;

    public static final int CalculateMode_ByVolume = 0;
    public static final int CalculateMode_ByCurrency = 1;

    private int calculateMode = CalculateMode_ByCurrency;// value 0 -- volume mode, value 1 -- currency mode.
    private int priceDecimalPlaces;
    private double priceDecimalRate;
    private int calculateDecimalPlaces;
    private double calculateDecimalRate;
    private int totalDecimalPlaces;
    private double totalDecimalRate;
    private int billingDecimalPlaces;
    private double billingDecimalRate;
    private boolean displaySign_K = false;

    /**
     * Example: rates 0.01 and 0.1 give 2 and 1 places, and a total of about 0.001, which
     * getPlacesByRate maps to 3. In currency mode billing is then 0.001 with 3 places; in volume
     * mode it is 0.1 with 1.
     */
    public DecimalParameter(int calculatemode, double pricedecimal, double calculatedecimal, boolean dispK)
    {
        calculateMode = calculatemode;
        priceDecimalRate = pricedecimal;
		priceDecimalPlaces = getPlacesByRate(priceDecimalRate);
        calculateDecimalRate = calculatedecimal;
		calculateDecimalPlaces = getPlacesByRate(calculatedecimal);
        totalDecimalRate = priceDecimalRate * calculateDecimalRate;
		totalDecimalPlaces = getPlacesByRate(totalDecimalRate);
        if(calculatemode == CalculateMode_ByCurrency){
            billingDecimalPlaces = totalDecimalPlaces;
            billingDecimalRate = totalDecimalRate;
        }else{
            billingDecimalPlaces = calculateDecimalPlaces;
            billingDecimalRate = calculateDecimalRate;
        }
        displaySign_K = dispK;
    }

    /**
     * Example: 2 and 3 places give rates 0.01 and 0.001, a total of about 0.00001, and 5 total
     * places. Any place count outside 1..3 becomes rate 1.0, so 4 places is treated as whole
     * units.
     */
    public DecimalParameter(int calculatemode, int pricedecimalplace, int calculatedecimalplace, boolean dispK)
    {
        calculateMode = calculatemode;
        priceDecimalPlaces =  pricedecimalplace;
        priceDecimalRate = getRateByPlaces(priceDecimalPlaces);
        calculateDecimalPlaces = calculatedecimalplace;
        calculateDecimalRate = getRateByPlaces(calculateDecimalPlaces);
        totalDecimalRate = priceDecimalRate * calculateDecimalRate;
        totalDecimalPlaces = getPlacesByRate(totalDecimalRate);
        if(calculatemode == CalculateMode_ByCurrency){
            billingDecimalPlaces = totalDecimalPlaces;
            billingDecimalRate = totalDecimalRate;
        }else{
            billingDecimalPlaces = calculateDecimalPlaces;
            billingDecimalRate = calculateDecimalRate;
        }
        displaySign_K = dispK;
    }

	/**
	 * Only 1, 2 and 3 are mapped; 0, negatives and anything above 3 return 1.0.
	 */
	public static double getRateByPlaces(int places){
		switch (places){
			case 1:
				return 0.1;
			case 2:
				return 0.01;
			case 3:
				return 0.001;
		}
		return 1.0;
	}

    /**
     * Each threshold sits at 0.9 of a power of ten, so a product that is not exactly 0.001 in
     * floating point still maps to 3. Rates of 1 or more, such as 10, return 0. So do rates at or
     * below 0.000009, including zero and negatives.
     */
    public static int getPlacesByRate(double rate){
        if(rate>0.9){
            return 0;
        }else if(rate > 0.09){
            return 1;
        }else if(rate > 0.009){
            return 2;
        }else if(rate > 0.0009){
            return 3;
        }else if(rate > 0.00009){
            return 4;
        }else if(rate > 0.000009){
            return 5;
        }else{
            return 0;
        }
    }

    /**
     * Maps the Rate_ codes 0..6 to their multipliers; Rate_1 and any unknown code return 1.0.
     */
    public static double getRateByteRateType(int ratetype)
    {
        switch (ratetype)
        {
            case DecimalParameter.Rate_0_001:
                return 0.001;
            case DecimalParameter.Rate_0_01:
                return 0.01;
            case DecimalParameter.Rate_0_1:
                return 0.1;
            case DecimalParameter.Rate_10:
                return 10;
            case DecimalParameter.Rate_100:
                return 100;
            case DecimalParameter.Rate_1000:
                return 1000;
            default:
                return 1.0;
        }
    }

    /**
     * Only the fractional codes give places; Rate_1, the multipliers 10 to 1000 and unknown codes
     * all return 0.
     */
    public static int getDecimalByRateType(int ratetype)
    {
        switch (ratetype)
        {
            case DecimalParameter.Rate_0_001:
                return 3;
            case DecimalParameter.Rate_0_01:
                return 2;
            case DecimalParameter.Rate_0_1:
                return 1;
            default:
                return 0;
        }
    }

    public int getCalculateMode() {
        return calculateMode;
    }

    /**
     * Like every setter here, this does not recompute the derived fields; changing a mode or a
     * rate leaves the place counts, total and billing values as the constructor left them.
     */
    public void setCalculateMode(int calculateMode) {
        this.calculateMode = calculateMode;
    }

    public double getPriceDecimalRate() {
        return priceDecimalRate;
    }

    public void setPriceDecimalRate(double priceDecimalRate) {
        this.priceDecimalRate = priceDecimalRate;
    }

    public int getPriceDecimalPlaces() {
        return priceDecimalPlaces;
    }

    public void setPriceDecimalPlaces(int priceDecimalPlaces) {
        this.priceDecimalPlaces = priceDecimalPlaces;
    }

    public double getCalculateDecimalRate() {
        return calculateDecimalRate;
    }

    public void setCalculateDecimalRate(double calculateDecimalRate) {
        this.calculateDecimalRate = calculateDecimalRate;
    }

    public int getCalculateDecimalPlaces() {
        return calculateDecimalPlaces;
    }

    public void setCalculateDecimalPlaces(int calculateDecimalPlaces) {
        this.calculateDecimalPlaces = calculateDecimalPlaces;
    }

    public double getTotalDecimalRate() {
        return totalDecimalRate;
    }

    public void setTotalDecimalRate(double totalDecimalRate) {
        this.totalDecimalRate = totalDecimalRate;
    }

    public int getTotalDecimalPlaces() {
        return totalDecimalPlaces;
    }

    public void setTotalDecimalPlaces(int totalDecimalPlaces) {
        this.totalDecimalPlaces = totalDecimalPlaces;
    }

    public double getBillingDecimalRate() {
        return billingDecimalRate;
    }

    public void setBillingDecimalRate(double billingDecimalRate) {
        this.billingDecimalRate = billingDecimalRate;
    }

    public int getBillingDecimalPlaces() {
        return billingDecimalPlaces;
    }

    public void setBillingDecimalPlaces(int billingDecimalPlaces) {
        this.billingDecimalPlaces = billingDecimalPlaces;
    }

    public boolean isDisplaySign_K() {
        return displaySign_K;
    }

    public void setDisplaySign_K(boolean displaySign_K) {
        this.displaySign_K = displaySign_K;
    }

    /**
     * A place count below 1 is replaced by 2, so (3.5, 0) is formatted with 2 decimals; formatting
     * is delegated to DataFormatProcessor.doubleToString.
     */
    public static String getString(double val, int decimalplaces)
    {
        int decimalplace=decimalplaces<1?2:decimalplaces;
        String divalstr=DataFormatProcessor.doubleToString(val, decimalplace);
        return divalstr;
    }
}
