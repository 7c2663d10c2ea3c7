package capture.aqua.aquacapturenew.BluetoothBLL;

/**
 * What a Bluetooth discovery reports: each device found, then the end of the scan.
 */
public interface OnScanDeviceCallBack {
    void onScanDevice(String name, String address);

    void onScanFinished();
}
