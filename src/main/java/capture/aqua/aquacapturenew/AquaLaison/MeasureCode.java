/*
 * Decodes a meter's one-byte measure control code into decimal places, a billing mode and an
 * auto-clear flag. The getters return only the defaults until parse has been called.
 */
package capture.aqua.aquacapturenew.AquaLaison;

import capture.aqua.aquacapturenew.CommonBLL.CommonCompute;

//计量控制码
public class MeasureCode {
    //计量小数位数
    private double measureDecimalRate = 0d;
    private int measureDecimalPlaces = 0;
    //计费方式
    private int measureMode = 0;

    /**
     * These are the values that DecimalParameter and both parsers compare billing modes against.
     */
    public static final int calculateMode_ByVolume = 0; //计费方式按量
    public static final int calculateMode_ByCurrency = 1; //计费方式按金额

    //是否允许自动清零
    private boolean enableAutoClean = false;

    public double getMeasureDecimalRate() {
        return measureDecimalRate;
    }

    public void setMeasureDecimalRate(double measureDecimalRate) {
        this.measureDecimalRate = measureDecimalRate;
    }

    public int getMeasureDecimalPlaces() {
        return measureDecimalPlaces;
    }

    public void setMeasureDecimalPlaces(int measureDecimalPlaces) {
        this.measureDecimalPlaces = measureDecimalPlaces;
    }

    public int getMeasureMode() {
        return measureMode;
    }

    public void setMeasureMode(int measureMode) {
        this.measureMode = measureMode;
    }

    public boolean isEnableAutoClean() {
        return enableAutoClean;
    }

    public void setEnableAutoClean(boolean enableAutoClean) {
        this.enableAutoClean = enableAutoClean;
    }

    /**
     * Reads each field from the byte through CommonCompute. A place count above 3 gets a rate of 1
     * because getRateByPlaces maps only 0 to 3. The flag at position 4 selects money billing when
     * set and volume billing when clear. Always returns true, for any byte.
     */
    public boolean parse(byte code)
    {
        //解析计量小数位数
        measureDecimalPlaces = CommonCompute.bitArrayToInt(code, 1, 3);
        this.measureDecimalRate = DecimalParameter.getRateByPlaces(this.measureDecimalPlaces);

        //计费方式
        boolean bl = CommonCompute.getBitValue_Boolean(code,4);
        measureMode = bl ? MeasureCode.calculateMode_ByCurrency : MeasureCode.calculateMode_ByVolume;

        //是否允许自动清零
        enableAutoClean = CommonCompute.getBitValue_Boolean(code, 6);

        return  true;
    }

}
