/*
 * Decodes one settings byte into display and scaling options. Bits 0 and 1 give the price decimal
 * places, bits 2 and 3 the calculate decimal places, bit 4 whether a dollar sign is shown and bit
 * 5 whether a K sign is shown. Each count of decimal places is turned into a multiplier with
 * DecimalParameter.getRateByPlaces. Bits 6 and 7 are not read. Until parse runs, both rates are
 * 0.00 and both flags are false.
 */
package capture.aqua.aquacapturenew.AquaLaison;

import capture.aqua.aquacapturenew.CommonBLL.CommonCompute;

public class CalculateCode
{
    private double priceDecimalRate = 0.00;
    public double getPriceDecimalRate()
    {
        return priceDecimalRate;
    }

    public void setPriceDecimalRate(double priceDecimalRate)
    {
        this.priceDecimalRate = priceDecimalRate;
    }

    private int priceDecimalPlaces = 0;
    public int getPriceDecimalPlaces()
    {
        return priceDecimalPlaces;
    }

    public void setPriceDecimalPlaces(int priceDecimalPlaces)
    {
        this.priceDecimalPlaces = priceDecimalPlaces;
    }

    private double calculateDecimalRate = 0.00;

    public double getCalculateDecimalRate()
    {
        return calculateDecimalRate;
    }

    public void setCalculateDecimalRate(double calculateDecimalRate)
    {
        this.calculateDecimalRate = calculateDecimalRate;
    }

    private int calculateDecimalPlaces = 0;

    public int getCalculateDecimalPlaces()
    {
        return calculateDecimalPlaces;
    }

    public void setCalculateDecimalPlaces(int calculateDecimalPlaces)
    {
        this.calculateDecimalPlaces = calculateDecimalPlaces;
    }

    private boolean displayDollorSign = false;

    public boolean isDisplayDollorSign()
    {
        return displayDollorSign;
    }

    public void setDisplayDollorSign(boolean displayDollorSign)
    {
        this.displayDollorSign = displayDollorSign;
    }

    private boolean displayKSign = false;
    public boolean isDisplayKSign()
    {
        return displayKSign;
    }

    public void setDisplayKSign(boolean displayKSign)
    {
        this.displayKSign = displayKSign;
    }

    public boolean parse(byte code)
    {
        // A two-bit field, so the count of places is always 0 to 3; the rate is then looked up
        // from it.
        priceDecimalPlaces = CommonCompute.bitArrayToInt(code, 0, 2);
        priceDecimalRate = DecimalParameter.getRateByPlaces(priceDecimalPlaces);

        // Bits 2 and 3 are read the same way as the price field, so this count is also 0 to 3.
        calculateDecimalPlaces = CommonCompute.bitArrayToInt(code, 2, 2);
        calculateDecimalRate = DecimalParameter.getRateByPlaces(calculateDecimalPlaces);

        displayDollorSign = CommonCompute.getBitValue_Boolean(code, 4);

        displayKSign = CommonCompute.getBitValue_Boolean(code, 5);

        // Every byte value decodes, so the result is always true.
        return true;
    }
}
