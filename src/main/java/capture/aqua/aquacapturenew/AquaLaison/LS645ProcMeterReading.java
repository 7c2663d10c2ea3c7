/*
 * Builds the request for a meter's totals block and decodes the reply into a MeterReadingResult.
 * buildReadTotalUse emits one identifier with its expected length. parseTotalUse checks the echoed
 * count, identifier and length, and decodes the two control-code bytes into a DecimalParameter. It
 * then scales the little-endian totals through parseItem_Hex_BillData. The remaining balance is
 * computed as total purchase minus total used rather than read from its bytes, and the trailing
 * volume total is decoded only when the reply is long enough to hold it.
 */
package capture.aqua.aquacapturenew.AquaLaison;

import capture.aqua.aquacapturenew.BLEManager.MeterReadingResult;
import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;

public class LS645ProcMeterReading {
    private static final int constLength_DI = 4;

    private static final int constDataLen_MeasureCtrlCode = 1;
    private static final String constAddress_MeasureCtrlCode = "00000000";
    private static final int constDataLen_CalculateCtrlCode = 1;
    private static final int constDataLen_TotalUsed = 5; //总用量
    private static final int constDataLen_TotalPurchase = 5; //总购量
    private static final int constDataLen_ResidueValue = 4; //剩余量
    private static final int constDataLen_TotalUsedVolume = 4; //总用量（体积）

    /**
     * Layout is a count byte of 1, the 4-byte identifier, then a length byte. 0x14 is 20, the sum
     * of the six item lengths the reply is expected to carry. Returns null if the identifier
     * string does not convert to exactly 4 bytes.
     */
    public static byte[] buildReadTotalUse()
    {
        byte[] readrealdatabytes = new byte[6];
        int startidx = 0;
        readrealdatabytes[startidx] = 0x01;
        startidx += 1;

        byte[] tempbytes = DataFormatProcessor.hexStringToBytes(constAddress_MeasureCtrlCode, true);
        if(tempbytes != null && tempbytes.length == 4)
        {
            System.arraycopy(tempbytes,0, readrealdatabytes, startidx, 4);
        }
        else{
            return null;
        }
        startidx += 4;
        readrealdatabytes[startidx] = 0x14;

        return readrealdatabytes;
    }

    public static MeterReadingResult parseTotalUse(byte[] dataarea)
    {
        // Rejects null or anything shorter than 20 bytes, which is the DI width plus the first
        // five item lengths. Null is also returned when the count, identifier or length byte below
        // does not match.
        if(dataarea == null || dataarea.length < (constLength_DI + constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase + constDataLen_ResidueValue))
        {
            return null;
        }

        MeterReadingResult result = null;

        int diidx = 0;
        // The count byte is read as a signed byte, and only a value of exactly 1 proceeds; any
        // other count leaves the result null.
        int dicnt = dataarea[diidx];//DI列表
        if(dicnt == 0x01) {//有一项数据标识符

            //第一个DI0：00 00 00 00
            diidx += 1;
            String di1 = DataFormatProcessor.bytesToHexString(dataarea, diidx, 4, false);
            if(di1.equals(constAddress_MeasureCtrlCode))
            {
                diidx += 4;
                int di1len = dataarea[diidx];
                // The length byte must equal 20, covering all six items. On a mismatch, null is
                // returned before any result object is created.
                if(di1len != (constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase + constDataLen_ResidueValue + constDataLen_TotalUsedVolume))//长度
                {
                    return  result;
                }
                result = new MeterReadingResult();

                //起始地址
                int di1DataIdx = diidx + 1;

                MeasureCode measureCtrlCode = new MeasureCode();
                byte measurecodebyte = dataarea[di1DataIdx];
                // The return value of parse is not checked here; MeasureCode.parse returns true
                // for every byte.
                measureCtrlCode.parse(measurecodebyte);
                result.setMeasureMode(measureCtrlCode.getMeasureMode());
                di1DataIdx ++;

                CalculateCode calculateCtrlCode = new CalculateCode();
                byte calculatecodebyte = dataarea[di1DataIdx];
                calculateCtrlCode.parse(calculatecodebyte);
                di1DataIdx ++;

                //解析小数位数
                DecimalParameter decparam = new DecimalParameter(measureCtrlCode.getMeasureMode(), calculateCtrlCode.getPriceDecimalPlaces(), calculateCtrlCode.getCalculateDecimalPlaces(), calculateCtrlCode.isDisplayKSign());

                //总用量
                byte[] totaluseddata = new byte[constDataLen_TotalUsed];
                // Every item is scaled through decparam. It is built from the measure code's
                // billing mode and from the calculate code's decimal places and K flag, so both
                // codes must be decoded first.
                System.arraycopy(dataarea, di1DataIdx, totaluseddata, 0, constDataLen_TotalUsed);
                double totalUsed = parseItem_Hex_BillData(decparam, totaluseddata);
                result.setTotalUsed(totalUsed);
                di1DataIdx += constDataLen_TotalUsed;

                //总购量
                byte[] totoalpurchasedata = new byte[constDataLen_TotalPurchase];
                System.arraycopy(dataarea, di1DataIdx, totoalpurchasedata,0, constDataLen_TotalPurchase);
                double totalPurchase = parseItem_Hex_BillData(decparam, totoalpurchasedata);
                result.setTotalPurchase(totalPurchase);
                di1DataIdx += constDataLen_TotalPurchase;
                //剩余量
                double residueValue = totalPurchase - totalUsed;
                // The balance is derived, so it can be negative when usage exceeds purchases.
                result.setResidueValue(residueValue);

                //总用量（体积），仅在整帧（DI计数、DI、长度加全部数据）都在时解析
                if(dataarea.length >= (1 + constLength_DI + 1 + constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase + constDataLen_ResidueValue + constDataLen_TotalUsedVolume)) {
                    // The 4 residue bytes are skipped here, moving the index onto the volume
                    // field. Reaching this point needs 26 bytes: 1 count, 4 DI, 1 length and 20
                    // data bytes.
                    di1DataIdx += constDataLen_ResidueValue;

                    byte[] totalusedvolumedata = new byte[constDataLen_TotalUsedVolume];
                    System.arraycopy(dataarea, di1DataIdx, totalusedvolumedata, 0, constDataLen_TotalUsedVolume);
                    // A volume, so it is scaled as in volume billing, whatever the meter's billing mode.
                    double totalusedvolume = parseItem_Hex_BillData(new DecimalParameter(MeasureCode.calculateMode_ByVolume, calculateCtrlCode.getPriceDecimalPlaces(), calculateCtrlCode.getCalculateDecimalPlaces(), false), totalusedvolumedata);
                    result.setTotalUsedVolume(totalusedvolume);
                }
            }
        }

        return result;
    }

    /**
     * Converts a little-endian unsigned field and scales it. Volume mode multiplies by the
     * calculation rate and any other mode by the total rate; with the K flag in money mode, the
     * result is also multiplied by 1000. Null, empty or zero input yields 0. Example: bytes 10 27
     * 00 00 00 are 10000, which with 2 and 2 places is 100 by volume, about 1 by money, or about
     * 1000 by money with K set.
     */
    private static double parseItem_Hex_BillData(DecimalParameter decparam, byte[] divalbytes)
    {
        double dbval = 0d;
        if(decparam == null || divalbytes == null || divalbytes.length < 1)
        {
            return dbval;
        }

        long tempval = parseItem_BytesToInt(divalbytes);
        if(tempval < 1)
        {
            return dbval;
        }

        if(decparam.getCalculateMode() == MeasureCode.calculateMode_ByVolume) //按量计费
        {
            dbval = tempval * decparam.getCalculateDecimalRate();
        }
        else {
            dbval = tempval * decparam.getTotalDecimalRate();
        }
        if(decparam.isDisplaySign_K() && decparam.getCalculateMode() == MeasureCode.calculateMode_ByCurrency) { //按金额
            dbval = dbval * 1000;
        }

        return dbval;
    }

    /**
     * Byte idx is weighted by 256 to the power idx, so the first byte is least significant. Each
     * byte is masked with 0xff to read it unsigned, so 0xFF counts as 255, not -1. Null or empty
     * input gives 0.
     */
    private static long parseItem_BytesToInt(byte[] bytes)
    {
        long ret = 0;
        long temp;
        if(bytes != null && bytes.length >= 1) {
            for (int idx = 0; idx < bytes.length; idx++) {
                long rate = (long)Math.pow(256, idx);
                temp = ((long)bytes[idx] & 0xff) * rate;
                ret += temp;
            }
        }

        return  ret;
    }
}
