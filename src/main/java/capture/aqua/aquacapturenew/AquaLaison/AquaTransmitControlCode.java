/*
 * Packs and unpacks the transmit control byte: bits 0 to 2 hold the sender type, bit 3 the
 * response flag, bit 4 the continuation flag and bits 5 to 7 the encryption mode. The defaults
 * (master, not a response, no continuation, no encryption) are what buildFrame uses for outgoing
 * requests. parse reads each field back with the same bit layout that build writes.
 */
package capture.aqua.aquacapturenew.AquaLaison;

import capture.aqua.aquacapturenew.CommonBLL.CommonCompute;

public class AquaTransmitControlCode
{
    public final static byte SenderType_Master = 0;
    public final static byte SenderType_Meter = 1;
    public final static byte SenderType_CIU = 2;

    private byte senderType = SenderType_Master;
    public byte getSenderType()
    {
        return senderType;
    }

    public void setSenderType(byte senderType)
    {
        this.senderType = senderType;
    }

    private boolean isResponse = false;
    public boolean isResponse()
    {
        return isResponse;
    }

    public void setResponse(boolean response)
    {
        this.isResponse = response;
    }

    private boolean hasContinue = false;
    public boolean isHasContinue()
    {
        return hasContinue;
    }

    public void setHasContinue(boolean hasContinue)
    {
        this.hasContinue = hasContinue;
    }

    private byte encryptMode = LS645EncryptMode_None;

    public final static byte LS645EncryptMode_None =0b000;
    public final static byte LS645EncryptMode_STS = 0b001;
    public final static byte LS645EncryptMode_LaisonSetParam = 0b010;
    public byte getEncryptMode()
    {
        return encryptMode;
    }

    public void setEncryptMode(byte encryptMode)
    {
        this.encryptMode = encryptMode;
    }

    public byte build()
    {
        byte ret = senderType;

        ret = CommonCompute.setBitValue_Boolean(ret,3, isResponse);
        ret = CommonCompute.setBitValue_Boolean(ret,4, hasContinue);
        // Adding the shifted mode equals setting bits 5 to 7 as long as those bits are still
        // clear, which holds for the sender types 0 to 2. For example, a meter response with STS
        // encryption gives 0x01 + 0x08 + 0x20 = 0x29.
        ret = (byte)(ret + ((encryptMode & 0b111) << 5));

        return ret;
    }

    public boolean parse(byte ctrlcode)
    {
        senderType = (byte)(ctrlcode & 0b111);
        isResponse = CommonCompute.getBitValue_Boolean(ctrlcode, 3);
        hasContinue = CommonCompute.getBitValue_Boolean(ctrlcode, 4);
        // The byte is sign-extended when shifted as an int, but the 0b111 mask keeps only the
        // original bits 5 to 7.
        encryptMode =(byte)((ctrlcode >> 5)& 0b111);
        return true;
    }

}
