package capture.aqua.aquacapturenew.BluetoothBLL;

/**
 * What the classic Bluetooth link reports to its user.
 */
public interface OnNotifyBlueCommunicationCallBack {
    void onNotifyDeviceDisconnected();

    void onNotifyDeviceConnState(boolean connected);

    void onNotifyAvailableDatas(byte[] frame);

    void onNotifyWriteDataState(boolean success);
}
