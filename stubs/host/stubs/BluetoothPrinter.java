/*
 * Stand-in for a Bluetooth receipt printer (a device), on Robolectric's Bluetooth shadows: it is
 * paired with the phone under its name and keeps every byte the app sends over its serial-port
 * socket, so a run can read what was printed.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BluetoothPrinter {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public BluetoothPrinter(String name, String mac) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> paired = new HashSet<>(adapter.getBondedDevices());
        paired.add(device);
        shadowOf(adapter).setBondedDevices(paired);
        InputStream sent = shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        Thread paper = new Thread(() -> {
            byte[] chunk = new byte[512];
            try {
                for (int n; (n = sent.read(chunk)) > 0; ) {
                    synchronized (printed) {
                        printed.write(chunk, 0, n);
                    }
                }
            } catch (IOException e) {
                // the app closed the link
            }
        }, "printer " + name);
        paper.setDaemon(true);
        paper.start();
    }

    /** What has been printed so far, as text. */
    public String printed() {
        synchronized (printed) {
            return new String(printed.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
