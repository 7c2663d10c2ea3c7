/*
 * Turns a meter's price and calculation decimal-place counts into scale factors that convert raw
 * integer readings into decimal values. The constructor derives each rate from its place count
 * with getRateByPlaces. It multiplies the price and calculation rates into a total rate and
 * recovers that rate's place count with getPlacesByRate. It then picks the billing pair from
 * either the total pair or the calculation pair, by billing mode. Parsers build one instance per
 * reading from the meter's control codes and read the rates back through the getters. The setters
 * store their value only and never recompute the fields derived from it.
 */
package capture.aqua.aquacapturenew.AquaLaison;

//小数参数
public class DecimalParameter {
    /**
     * Compared against MeasureCode's constants, where 1 is billing by money and 0 is billing by
     * volume; the constructor always overwrites this default.
     */
    private int calculateMode = 1; //计费方式：0-按量计费；1-按金额计费

    //单价小数位数
    private double priceDecimalRate = 0d;
    private int priceDecimalPlaces = 0;

    //计算小数位数
    private double calculateDecimalRate = 0d;
    private int calculateDecimalPlaces = 0;

    //单价计算小数
    private double totalDecimalRate = 0d;
    private int totalDecimalPlaces = 0;

    //计费金额小数
    private double billingDecimalRate = 0d;
    private int billingDecimalPlaces = 0;

    private boolean displaySign_K = false;

    /**
     * Example: mode 1 with 2 price places and 2 calculation places gives rates 0.01 and 0.01, a
     * total rate of 0.0001 and total places of 4, and billing takes that total pair. Any mode
     * other than the money constant bills with the calculation pair instead.
     */
    public DecimalParameter(int calculatemode, int pricedecimalplace, int calculatedecimalplace, boolean dispK)
    {
        this.calculateMode = calculatemode;

        this.priceDecimalPlaces = pricedecimalplace;
        this.priceDecimalRate = getRateByPlaces(this.priceDecimalPlaces);

        this.calculateDecimalPlaces = calculatedecimalplace;
        this.calculateDecimalRate = getRateByPlaces(this.calculateDecimalPlaces);

        this.totalDecimalRate = this.priceDecimalRate * this.calculateDecimalRate;
        this.totalDecimalPlaces = getPlacesByRate(this.totalDecimalRate);

        //计费单位，默认是按金额计费
        if(calculatemode == MeasureCode.calculateMode_ByCurrency)
        {
            this.billingDecimalPlaces = this.totalDecimalPlaces;
            this.billingDecimalRate = this.totalDecimalRate;
        }
        else{
            this.billingDecimalPlaces = this.calculateDecimalPlaces;
            this.billingDecimalRate = this.calculateDecimalRate;
        }

        this.displaySign_K = dispK;
    }

    public int getCalculateMode() {
        return calculateMode;
    }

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
     * Only 0 to 3 places are mapped, to 1, 0.1, 0.01 and 0.001. Any other count, negative or above
     * 3, leaves the rate at 1, so the value is not scaled.
     */
    public static double getRateByPlaces(int places)
    {
        double rate = 1d;
        switch(places)
        {
            case 0:
                rate = 1d;
                break;
            case 1:
                rate = 1d / 10d;
                break;
            case 2:
                rate = 1d / 100d;
                break;
            case 3:
                rate = 1d / 1000d;
                break;
        }
        return rate;
    }

    /**
     * Inverts a power-of-ten rate by testing it against thresholds set at 0.9 of each power. This
     * absorbs floating-point error in products such as 0.01 * 0.001, which is about 1.0E-5, above
     * 9.0E-6, and so gives 5 places. A rate that passes no threshold stays at 0 places.
     */
    public static int getPlacesByRate(double rate)
    {
        int places = 0;
        if(rate > 9d / 10d)
        {
            places = 0;
        }
        else if(rate > 9d / 100d)
        {
            places = 1;
        }
        else if(rate > 9d / 1000d)
        {
            places = 2;
        }
        else if(rate > 9d / 10000d)
        {
            places = 3;
        }
        else if(rate > 9d / 100000d)
        {
            places = 4;
        }
        else if(rate > 9d / 1000000d)
        {
            places = 5;
        }
        return places;
    }

}
