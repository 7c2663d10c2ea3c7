/*
 * Builds the IntentFilter that a broadcast receiver uses to hear Bluetooth connection, service
 * discovery, data and characteristic events.
 */
package capture.aqua.aquacapturenew.BLEManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

public  class Utils{

    /**
     * Returns a new filter on each call that joins custom GATT action strings with the system
     * adapter-state, ACL-disconnect and bond-state broadcasts. The custom strings must equal those
     * the sending side broadcasts, since IntentFilter matches actions as exact strings.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.usr.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.usr.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.usr.bluetooth.le.ACTION_GATT_DISCONNECTED_CAROUSEL");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.usr.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.usr.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction("com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR");
        intentFilter.addAction("com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_SUCCESS");
        intentFilter.addAction("com.usr.bluetooth.le.ACTION_GATT_DESCRIPTORWRITE_RESULT");
        return intentFilter;
    }
}
