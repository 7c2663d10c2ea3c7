/*
 * Decodes one measure-code byte into decimal places, the rate DecimalParameter gives for them, a
 * billing mode and an auto-clean flag. Parse must run before the fields are read.
 */
package capture.aqua.aquacapturenew;

import capture.aqua.aquacapturenew.AquaLaison.DecimalParameter;
import capture.aqua.aquacapturenew.CommonBLL.CommonCompute;

public class MeasureCode {
	public double MeasureDecimalRate=0;
	public int MeasureDecimalPlaces=0;// 0-7
	public int MeasureMode=0;
	public boolean EnableAutoClean=false;
	
	public static final int CalculateMode_ByVolume=0;//按气量计费
	public static final int CalculateMode_ByCurrency=1;//按金额计费

	public boolean Parse(byte mc)
	{
		// Places come from CommonCompute reading the byte with 1 and 3, and the rate is looked up
		// from them.
		MeasureDecimalPlaces=CommonCompute.bitArrayToInt(mc, 1,3);
		MeasureDecimalRate=DecimalParameter.getRateByPlaces(MeasureDecimalPlaces);
		// A true result for bit 4 picks currency billing, and false picks volume. Parse returns
		// true for every byte.
		MeasureMode=CommonCompute.getBitValue_Boolean(mc, 4)?CalculateMode_ByCurrency:CalculateMode_ByVolume;
		EnableAutoClean=CommonCompute.getBitValue_Boolean(mc, 6);
		
		return true;
	}

}
