package capture.aqua.aquacapturenew;

import capture.aqua.aquacapturenew.AquaLaison.DecimalParameter;

public class MeasureCode {
	public double MeasureDecimalRate=0;
	public int MeasureDecimalPlaces=0;// 0-7
	public int MeasureMode=0;
	public boolean EnableAutoClean=false;
	
	public static final int CalculateMode_ByVolume=0;//按气量计费
	public static final int CalculateMode_ByCurrency=1;//按金额计费

	/**
	 * Bits 1–3 of mc give the decimal places and bit 4 the billing mode, set meaning currency. Bit
	 * 6 gives auto clean. Always returns true.
	 */
	public boolean Parse(byte mc)
	{
		MeasureDecimalPlaces=DataFormatProcessor.BitArrayToInt(mc, 1,3);
		MeasureDecimalRate=DecimalParameter.getRateByPlaces(MeasureDecimalPlaces);
		MeasureMode=DataFormatProcessor.GetBitValue(mc, 4)?CalculateMode_ByCurrency:CalculateMode_ByVolume;
		EnableAutoClean=DataFormatProcessor.GetBitValue(mc, 6);
		
		return true;
	}

}
