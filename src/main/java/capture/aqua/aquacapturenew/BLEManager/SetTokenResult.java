/*
 * Carries a meter's reply to an applied token: the token type, the result code and the value the
 * token carried. The byte constants name the codes that setSetTokenErrorCode and setSetTokenType
 * are expected to receive, while the fields hold them as int.
 */
package capture.aqua.aquacapturenew.BLEManager;

import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;

public class SetTokenResult {

    /**
     * Every code here is at most 0x7F, so a code byte widened to int keeps its value and compares
     * equal to these constants.
     */
    public static final byte SetTokenErrorCode_OK =0x01;
    public static final byte SetTokenErrorCode_CRCError=0x04;
    public static final byte SetTokenErrorCode_ManufacturerCodeError= 0x05;
    public static final byte SetTokenErrorCode_OldTID = 0x06;
    public static final byte SetTokenErrorCode_UsedBefore=0x07;
    public static final byte SetTokenErrorCode_RechargeTooMuch=0x10;
    public static final byte SetTokenErrorCode_InvalidKeyType= 0x11;
    public static final byte SetTokenErrorCode_DataOutofRange=0x13;
    public static final byte SetTokenErrorCode_RechargeTypeError=0x14;
    public static final byte SetTokenErrorCode_UnsupportExponent=0x15;
    public static final byte SetTokenErrorCode_TotalCurrencyLessThan0=0x17;
    public static final byte SetTokenErrorCode_InvalidTokenType=0x7F;


    //Token 类型
    public static final byte SetTokenType_ElectricVolume = 0x00;
    public static final byte SetTokenType_WaterVolume = 0x01;
    public static final byte SetTokenType_GasVolume = 0x02;
    public static final byte SetTokenType_TimeVolume = 0x03;
    public static final byte SetTokenType_ElectricCurrency = 0x04;
    public static final byte SetTokenType_WaterCurrency = 0x05;
    public static final byte SetTokenType_GasCurrency = 0x06;
    public static final byte SetTokenType_TimeCurrency = 0x07;
    public static final byte SetTokenType_Test = 0x11;
    public static final byte SetTokenType_ResetParameter = 0x21;
    public static final byte SetTokenType_NewKeyPart1 = 0x23;
    public static final byte SetTokenType_NewKeyPart2 = 0x24;
    public static final byte SetTokenType_ClearEventState = 0x25;
    public static final byte SetTokenType_SetAlarm =  0x2B;
    public static final byte SetTokenType_SetOverdraft = 0x2C;





    /**
     * Both int fields start at 1, which equals SetTokenErrorCode_OK and SetTokenType_WaterVolume,
     * so a fresh object reports a successful water-volume token until a setter changes it.
     */
    private int setTokenType=1;
    private int setTokenErrorCode=1;
    private double valueInToken=0.0;//以token量的形式



    public int getSetTokenType() {
        return setTokenType;
    }

    public void setSetTokenType(int setTokenType) {
        this.setTokenType = setTokenType;
    }

    public int getSetTokenErrorCode() {
        return setTokenErrorCode;
    }

    public void setSetTokenErrorCode(int setTokenErrorCode) {
        this.setTokenErrorCode = setTokenErrorCode;
    }

    public double getValueInToken() {
        return valueInToken;
    }
    /**
     * Passes 2 as the second argument of DataFormatProcessor.doubleToString, unlike the 4 used for
     * the amounts in MeterReadingResult.
     */
    public String getValueInTokenString() {
        String ret= DataFormatProcessor.doubleToString(valueInToken,2);
        return  ret;
    }


    public void setValueInToken(double valueInToken) {
        this.valueInToken = valueInToken;
    }
}
