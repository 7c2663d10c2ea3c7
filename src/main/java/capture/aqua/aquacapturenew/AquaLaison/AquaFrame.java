/*
 * Holds the parts of one meter frame while AquaProtocol builds or parses it: the meter address as
 * hex text, the raw frame bytes, the data area and the two control-code objects. The constructor
 * creates fresh control-code objects, so the builders and parseFrame can call getControlCode and
 * getDataControl without a null check. Getters return the stored arrays and objects themselves, so
 * changes made through them show up in the frame.
 */
package capture.aqua.aquacapturenew.AquaLaison;

public class AquaFrame {
    private int protocolType = 0;
    /**
     * parseFrame stores the raw transmit control byte here, beside its decoded form in
     * controlCode.
     */
    private byte controlByte = 0x00;
    /**
     * Starts empty; buildFrame then falls back to the all-0xAA default address.
     */
    private String meterAddress = "";
    private byte[] frameBytes = null;
    private byte[] dataArea = null;

    private AquaTransmitControlCode controlCode = null;

    private AquaDataControlCode dataControl = null;

    public AquaFrame() {
        controlCode = new AquaTransmitControlCode();
        dataControl = new AquaDataControlCode();
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public byte getControlByte() {
        return controlByte;
    }

    public void setControlByte(byte controlByte) {
        this.controlByte = controlByte;
    }

    public String getMeterAddress() {
        return meterAddress;
    }

    public void setMeterAddress(String meterAddress) {
        this.meterAddress = meterAddress;
    }

    public byte[] getFrameBytes() {
        return frameBytes;
    }

    public void setFrameBytes(byte[] frameBytes) {
        this.frameBytes = frameBytes;
    }

    public byte[] getDataArea() {
        return dataArea;
    }

    /**
     * Gives 0 when no data area is set, which buildFrame treats as a frame without data.
     */
    public int getDataAreaLength() {
        return dataArea == null ? 0 : dataArea.length;
    }

    public void setDataArea(byte[] dataArea) {
        this.dataArea = dataArea;
    }

    public AquaTransmitControlCode getControlCode() {
        return controlCode;
    }

    public void setControlCode(AquaTransmitControlCode controlCode) {
        this.controlCode = controlCode;
    }

    public AquaDataControlCode getDataControl() {
        return dataControl;
    }

    public void setDataControl(AquaDataControlCode dataControl) {
        this.dataControl = dataControl;
    }
}
