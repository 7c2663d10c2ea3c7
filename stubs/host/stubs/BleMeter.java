/*
 * Stand-in for a prepaid water meter's Bluetooth LE side (a device), on Robolectric's Bluetooth
 * shadows. It shows up in LE scans under its meter number, accepts a GATT connection, offers
 * service ff12 with the write characteristic ff01 and the notify characteristic ff02, and answers
 * each whole frame written to ff01 with notifications of at most 20 bytes carrying MeterDevice's
 * reply, once the app has enabled notifications. A meter that does not answer refuses the writes.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class BleMeter {
    private static final UUID SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final MeterDevice meter;
    public final BluetoothDevice device;
    private final boolean answering;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final Handler air = new Handler(Looper.getMainLooper());

    public BleMeter(MeterDevice meter, String mac, boolean answering) {
        this.meter = meter;
        this.answering = answering;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(meter.number);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Shows up in every LE scan that is running. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            // The signal strength is fixed at -60 and the advertisement record is empty, unlike a
            // real LE scan, which reports the measured strength and the record the device
            // broadcast.
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    private void accept(final BluetoothGatt gatt) {
        final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        if (!answering) {
            shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        }
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                app.onCharacteristicWrite(g, written, status);
                pending.write(written.getValue(), 0, written.getValue().length);
                if (MeterDevice.complete(pending.toByteArray())) {
                    byte[] reply = meter.answer(pending.toByteArray());
                    pending.reset();
                    if (reply != null && Arrays.equals(notify.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        for (int at = 0; at < reply.length; at += 20) {
                            final byte[] chunk = Arrays.copyOfRange(reply, at, Math.min(at + 20, reply.length));
                            air.post(() -> {
                                notify.setValue(chunk);
                                app.onCharacteristicChanged(g, notify);
                            });
                        }
                    }
                }
            }
        });
        air.post(() -> shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }
}
