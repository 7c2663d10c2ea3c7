/*
 * Packs and unpacks the data control byte of a frame. The low four bits hold an operate mode:
 * read, write, active report or set token. Bit 4 holds an error flag. build turns the two fields
 * into one byte, parse does the reverse, and copyFrom takes both fields from another instance and
 * does nothing when given null.
 */
package capture.aqua.aquacapturenew.AquaLaison;

import capture.aqua.aquacapturenew.CommonBLL.CommonCompute;

public class AquaDataControlCode
{
    public final static int LS645ErrorCode_OK = 0;
    public final static int LS645ErrorCode_InvalidDI = 1;
    public final static int LS645ErrorCode_LengthError = 2;
    public final static int LS645ErrorCode_ReadForbidden = 3;
    public final static int LS645ErrorCode_EncryptError = 10;
    public final static int LS645ErrorCode_DataFormatError = 11;
    public final static int LS645ErrorCode_DataError = 12;
    public final static int LS645ErrorCode_WorkModeError = 20;
    public final static int LS645ErrorCode_StateError = 21;
    public final static int LS645ErrorCode_TokenUsed = 30;
    public final static int LS645ErrorCode_InvalidToken = 31;
    public final static int LS645ErrorCode_CurrencyTooMuch = 32;
    public final static int LS645ErrorCode_CurrencyTooLittle = 33;
    public final static int LS645ErrorCode_InvalidTID = 34;
    public final static int LS645ErrorCode_DecryptTokenError = 35;

    public final static int LS645OperateMode_Read = 0;
    public final static int LS645OperateMode_Write = 1;
    public final static int LS645OperateMode_ActiveReportData = 2;
    public final static int LS645OperateMode_SetToken = 3;

    /**
     * Read is the default, so a frame built without setting a mode asks for a read.
     */
    private int operateMode = LS645OperateMode_Read;
    private boolean hasError = false;

    public void copyFrom(AquaDataControlCode src)
    {
        if (src != null)
        {
            this.operateMode = src.getOperateMode();
            this.hasError = src.isHasError();
        }
    }

    public int getOperateMode()
    {
        return operateMode;
    }

    public void setOperateMode(int operateMode)
    {
        this.operateMode = operateMode;
    }

    public boolean isHasError()
    {
        return hasError;
    }

    public void setHasError(boolean hasError)
    {
        this.hasError = hasError;
    }

    public byte build()
    {
        // The cast keeps the low eight bits of the mode. The modes 0 to 3 fit in the low nibble,
        // and bit 4 is then set or cleared to match the error flag; for example, SetToken with an
        // error gives mode 3 with bit 4 set.
        byte ret = (byte)operateMode;

        ret = CommonCompute.setBitValue_Boolean(ret, 4, hasError);

        return ret;
    }

    public boolean parse(byte ctrlcode)
    {
        // The 0x0F mask keeps only the low nibble, so the error bit and the upper three bits never
        // leak into the mode.
        operateMode = ctrlcode & 0x0F;

        hasError = CommonCompute.getBitValue_Boolean(ctrlcode, 4);

        // No byte is rejected, so the result is always true.
        return true;
    }
}
