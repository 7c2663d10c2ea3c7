/*
 * Shows the phone's paired Bluetooth devices in a plain list. Tapping one saves it as the active
 * receipt printer and returns its address to the caller. Each row's text is the only place the
 * device is kept, so the tap handler splits the row back into name and MAC address. The printer
 * row goes into the database that ConsumerMainActivity holds statically, which must already be
 * open.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the paired Bluetooth devices as "name\nMAC". The one tapped becomes the receipt printer:
 * it is stored in printer_settings and its address returned under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a Bluetooth adapter the list stays empty and nothing can be chosen.
        final ArrayAdapter<String> devices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device.getName() + "\n" + device.getAddress());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(devices);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Undoes the "name\nMAC" format built above: index 0 is the name and index 1 is
                // the address.
                String[] device = devices.getItem(position).split("\n");
                ContentValues printer = new ContentValues();
                printer.put("printer_name", device[0]);
                printer.put("printer_address", device[1]);
                printer.put("status", "active");
                // Every tap inserts a new active row; earlier printer rows are left as they are.
                ConsumerMainActivity.database.insert("printer_settings", null, printer);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, device[1]));
                finish();
            }
        });
        setContentView(list);
    }
}
