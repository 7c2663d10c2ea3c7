/*
 * Holds one meter's live billing figures and fills them from a two-identifier reply.
 * buildReadRealDataBytes asks for the control-code and totals block and then the alarm block, and
 * parseRealData walks the reply in that same order, checking each identifier and length byte
 * before decoding. Both control codes are parsed first because the DecimalParameter built from
 * them scales every later figure, alarm and overdraft included. Results land in instance fields,
 * which the getters and String getters read back.
 */
package capture.aqua.aquacapturenew.AquaLaison;

import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;

public class LS645RealDataInfo {
    private static final int constLength_DI = 4;
    /**
     * Replaced early in each parse, before the later checks, so it reflects the latest reply even
     * when that parse then fails.
     */
    private MeasureCode measureCtrlCode;
    private static final int constDataLen_MeasureCtrlCode = 1;
    private static final String constAddress_MeasureCtrlCode = "00000000";
    private CalculateCode calculateCtrlCode;
    private static final int constDataLen_CalculateCtrlCode = 1;
    private static final String constAddress_CalculateCtrlCode = "00000001";

    /**
     * Scaled by the reply's own decimal settings; residueValue is computed from these two totals,
     * not read from the meter.
     */
    private double totalUsed; //总用量
    private double totalPurchase; //总购量
    private double residueValue; //剩余量
    private static final int constDataLen_TotalUsed = 5; //总用量
    private static final String constAddress_TotalUsed = "00000002"; //总用量
    private static final int constDataLen_TotalPurchase = 5; //总购量
    private static final String constAddress_TotalPurchase = "00000007"; ///总购量地址


    /**
     * Read from the second identifier block and scaled with the same DecimalParameter as the
     * totals. In money mode with the K flag it is therefore multiplied by 1000 as well.
     */
    private double alarmValue; //报警值
    private static final int constDataLen_AlarmValue = 4; //报警值
    private static final String constAddress_AlarmValue = "00000205"; //报警值地址

    /**
     * Not requested under its own address: it is the 4 bytes right after the alarm value inside
     * the 8-byte second block.
     */
    private double overdraftValue; //透支值
    private static final int constDataLen_OverdraftValue = 4; //透支值
    private static final String constAddress_OverdraftValue = "00000209"; ///透支值地址

    /**
     * Layout is a count byte of 2, the first identifier, a length of 0x0C (12 = 1 + 1 + 5 + 5),
     * the second identifier, and a length of 0x08 (8 = 4 + 4), 11 bytes in all. Returns null if
     * either identifier string does not convert to exactly 4 bytes.
     */
    public static byte[] buildReadRealDataBytes()
    {
        byte[] readrealdatabytes = new byte[11];
        int startidx = 0;
        readrealdatabytes[startidx] = 0x02;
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
        readrealdatabytes[startidx] = 0x0C;

        startidx += 1;
        tempbytes = DataFormatProcessor.hexStringToBytes(constAddress_AlarmValue, true);
        if(tempbytes != null && tempbytes.length == 4)
        {
            System.arraycopy(tempbytes,0, readrealdatabytes, startidx, 4);
        }
        else{
            return null;
        }
        startidx += 4;
        readrealdatabytes[startidx] = 0x08;

        return readrealdatabytes;
    }

    /**
     * Decodes exactly as parseRealData does and sets the same fields. On success it returns the
     * raw 5-byte total purchase field instead of true, and on any failed check it returns null.
     */
    public byte[] parseRealDataTest(byte[] dataarea)
    {
        if(dataarea == null || dataarea.length < 33)
        {
            return null;
        }
        int diidx = 0;

        int dicnt = dataarea[diidx];//查询了2项数据标识符
        diidx += 1;

        //第一个DI0：00 00 00 00
        String di1 = DataFormatProcessor.bytesToHexString(dataarea, diidx, 4, false);
        if(dicnt != 0x02 || !di1.equals(constAddress_MeasureCtrlCode))
        {
            return null;
        }
        diidx += 4;

        int di1len = dataarea[diidx];
        if(di1len != (constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase))//长度
        {
            return  null;
        }
        //起始地址
        int di1DataIdx = diidx + 1;

        measureCtrlCode = new MeasureCode();
        byte measurecodebyte = dataarea[di1DataIdx];
        boolean bl = measureCtrlCode.parse(measurecodebyte);
        if(!bl){
            return null;
        }
        di1DataIdx ++;

        calculateCtrlCode = new CalculateCode();
        byte calculatecodebyte = dataarea[di1DataIdx];
        bl = calculateCtrlCode.parse(calculatecodebyte);
        if(!bl){
            return null;
        }

        di1DataIdx ++;

        //解析小数位数
        DecimalParameter decparam = new DecimalParameter(measureCtrlCode.getMeasureMode(), calculateCtrlCode.getPriceDecimalPlaces(), calculateCtrlCode.getCalculateDecimalPlaces(), calculateCtrlCode.isDisplayKSign());

        //总用量
        byte[] totaluseddata = new byte[constDataLen_TotalUsed];
        System.arraycopy(dataarea, di1DataIdx, totaluseddata, 0, constDataLen_TotalUsed);
        totalUsed = parseItem_Hex_BillData(decparam, totaluseddata);
        di1DataIdx += constDataLen_TotalUsed;

        //总购量
        byte[] totoalpurchasedata = new byte[constDataLen_TotalPurchase];
        System.arraycopy(dataarea, di1DataIdx, totoalpurchasedata,0, constDataLen_TotalPurchase);
        totalPurchase = parseItem_Hex_BillData(decparam, totoalpurchasedata);
        di1DataIdx += constDataLen_TotalPurchase;

        //剩余量
        residueValue = totalPurchase - totalUsed;

        diidx = di1DataIdx;

        //第二个DI0：05 02 00 00
        String di2 = DataFormatProcessor.bytesToHexString(dataarea, diidx, 4, false);
        if(!di2.equals(constAddress_AlarmValue))
        {
            return null;
        }
        diidx += 4;

        int di2len = dataarea[diidx];
        if(di2len != (constDataLen_AlarmValue + constDataLen_OverdraftValue))//长度
        {
            return  null;
        }
        //起始地址
        int di2DataIdx = diidx + 1;

        //报警值
        byte[] salealarmdata = new byte[constDataLen_AlarmValue];
        System.arraycopy(dataarea, di2DataIdx, salealarmdata, 0, constDataLen_AlarmValue);
        alarmValue = parseItem_Hex_BillData(decparam, salealarmdata);
        di2DataIdx += constDataLen_AlarmValue;

        //透支金额
        byte[] saleoverdrawndata = new byte[constDataLen_OverdraftValue];
        System.arraycopy(dataarea, di2DataIdx, saleoverdrawndata,0, constDataLen_OverdraftValue);
        overdraftValue = parseItem_Hex_BillData(decparam, saleoverdrawndata);

        return totoalpurchasedata;
    }

    /**
     * Returns false for null input, fewer than 33 bytes, a count other than 2, a wrong identifier
     * or length byte, or a control code that fails to parse. Fields are written as decoding goes.
     * A failure in the second block therefore leaves this reply's control codes and totals in
     * place, while the alarm and overdraft values keep whatever they held before.
     */
    public boolean parseRealData(byte[] dataarea)
    {
        if(dataarea == null || dataarea.length < 33)
        {
            return false;
        }
        int diidx = 0;

        // Read as a signed byte; since two identifiers were queried, exactly 2 must come back, and
        // this is checked together with the first identifier below.
        int dicnt = dataarea[diidx];//查询了2项数据标识符
        diidx += 1;

        //第一个DI0：00 00 00 00
        String di1 = DataFormatProcessor.bytesToHexString(dataarea, diidx, 4, false);
        if(dicnt != 0x02 || !di1.equals(constAddress_MeasureCtrlCode))
        {
            return false;
        }
        diidx += 4;

        int di1len = dataarea[diidx];
        // 12 bytes: measure code, calculate code, total used and total purchase. The residue is
        // not part of this block.
        if(di1len != (constDataLen_MeasureCtrlCode + constDataLen_CalculateCtrlCode + constDataLen_TotalUsed + constDataLen_TotalPurchase))//长度
        {
            return  false;
        }

        //起始地址
        int di1DataIdx = diidx + 1;

        measureCtrlCode = new MeasureCode();
        byte measurecodebyte = dataarea[di1DataIdx];
        boolean bl = measureCtrlCode.parse(measurecodebyte);
        // Unlike parseTotalUse, a failed control-code parse ends decoding here.
        if(!bl){
            return false;
        }
        di1DataIdx ++;

        calculateCtrlCode = new CalculateCode();
        byte calculatecodebyte = dataarea[di1DataIdx];
        bl = calculateCtrlCode.parse(calculatecodebyte);
        if(!bl){
            return false;
        }

        // Both control codes must be decoded before the DecimalParameter below, because it carries
        // the billing mode and decimal places used for all four scaled values.
        di1DataIdx ++;

        //解析小数位数
        DecimalParameter decparam = new DecimalParameter(measureCtrlCode.getMeasureMode(), calculateCtrlCode.getPriceDecimalPlaces(), calculateCtrlCode.getCalculateDecimalPlaces(), calculateCtrlCode.isDisplayKSign());

        //总用量
        byte[] totaluseddata = new byte[constDataLen_TotalUsed];
        System.arraycopy(dataarea, di1DataIdx, totaluseddata, 0, constDataLen_TotalUsed);
        totalUsed = parseItem_Hex_BillData(decparam, totaluseddata);
        di1DataIdx += constDataLen_TotalUsed;

        //总购量
        byte[] totoalpurchasedata = new byte[constDataLen_TotalPurchase];
        System.arraycopy(dataarea, di1DataIdx, totoalpurchasedata,0, constDataLen_TotalPurchase);
        totalPurchase = parseItem_Hex_BillData(decparam, totoalpurchasedata);
        di1DataIdx += constDataLen_TotalPurchase;

        //剩余量
        residueValue = totalPurchase - totalUsed;

        // The balance just computed can go negative when usage exceeds purchases. The second block
        // follows the first block's data directly, with no count byte of its own.
        diidx = di1DataIdx;

        //第二个DI0：05 02 00 00
        String di2 = DataFormatProcessor.bytesToHexString(dataarea, diidx, 4, false);
        if(!di2.equals(constAddress_AlarmValue))
        {
            return false;
        }
        diidx += 4;

        int di2len = dataarea[diidx];
        // 8 bytes: the alarm value, then the overdraft value, 4 bytes each.
        if(di2len != (constDataLen_AlarmValue + constDataLen_OverdraftValue))//长度
        {
            return  false;
        }
        //起始地址
        int di2DataIdx = diidx + 1;

        //报警值
        byte[] salealarmdata = new byte[constDataLen_AlarmValue];
        System.arraycopy(dataarea, di2DataIdx, salealarmdata, 0, constDataLen_AlarmValue);
        alarmValue = parseItem_Hex_BillData(decparam, salealarmdata);
        di2DataIdx += constDataLen_AlarmValue;

        //透支金额
        byte[] saleoverdrawndata = new byte[constDataLen_OverdraftValue];
        System.arraycopy(dataarea, di2DataIdx, saleoverdrawndata,0, constDataLen_OverdraftValue);
        overdraftValue = parseItem_Hex_BillData(decparam, saleoverdrawndata);

        return true;
    }

    /**
     * Same scaling as the copy in LS645ProcMeterReading: the little-endian unsigned value times
     * the calculation rate by volume or the total rate otherwise, times 1000 in money mode with
     * the K flag. Null, empty or zero input gives 0. Example: bytes E8 03 00 00 are 1000, which by
     * volume with 1 calculation place is 100.
     */
    private double parseItem_Hex_BillData(DecimalParameter decparam, byte[] divalbytes)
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
     * Weights byte idx by 256 to the power idx, with each byte masked to 0..255. The 4- and 5-byte
     * fields read here fit well within a long.
     */
    private long parseItem_BytesToInt(byte[] bytes)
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

    public double getOverdraftValue() {
        return overdraftValue;
    }

    /**
     * Double.toString formats the scaled value, so magnitudes below 0.001 come out in scientific
     * form, for example 0.0001 as 1.0E-4.
     */
    public String getOverdraftValueString() {
        return Double.toString(overdraftValue);
    }

    public void setOverdraftValue(double overdraftValue) {
        this.overdraftValue = overdraftValue;
    }

    public MeasureCode getMeasureCtrlCode() {
        return measureCtrlCode;
    }

    public void setMeasureCtrlCode(MeasureCode measureCtrlCode) {
        this.measureCtrlCode = measureCtrlCode;
    }

    public CalculateCode getCalculateCtrlCode() {
        return calculateCtrlCode;
    }

    public void setCalculateCtrlCode(CalculateCode calculateCtrlCode) {
        this.calculateCtrlCode = calculateCtrlCode;
    }

    public double getTotalUsed() {
        return totalUsed;
    }

    public String getTotalUsedString() {
        return Double.toString(totalUsed);
    }

    public void setTotalUsed(double totalUsed) {
        this.totalUsed = totalUsed;
    }

    public double getTotalPurchase() {
        return totalPurchase;
    }

    public String getTotalPurchaseString() {
        return Double.toString(totalPurchase);
    }

    public void setTotalPurchase(double totalPurchase) {
        this.totalPurchase = totalPurchase;
    }

    public double getResidueValue() {
        return residueValue;
    }

    /**
     * Uses the same Double.toString formatting, so a negative balance keeps its minus sign.
     */
    public String getResidueValueString() {
        return Double.toString(residueValue);
    }

    public void setResidueValue(double residueValue) {
        this.residueValue = residueValue;
    }

    public double getAlarmValue() {
        return alarmValue;
    }

    public String getAlarmValueString() {
        return Double.toString(alarmValue);
    }

    public void setAlarmValue(double alarmValue) {
        this.alarmValue = alarmValue;
    }
}
