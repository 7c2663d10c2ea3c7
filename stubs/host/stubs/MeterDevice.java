/*
 * Stand-in for a prepaid water meter (a device). It keeps its own consumed and purchased totals
 * and answers the meter frames addressed to it: a read request with its totals, a set-token request by
 * crediting the token's volume (result code 1). It builds its replies itself, so it checks the
 * app's frames rather than echoing them. Stand-in convention: the last six digits of a token are
 * the volume in tenths of a cubic metre (the meter server stand-in issues tokens that way).
 * serve() attaches it to the classic Bluetooth socket of Robolectric's shadows.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MeterDevice {
    public final String number;
    /** Totals in hundredths of a cubic metre. */
    public long consumed;
    public long purchased;

    public MeterDevice(String number, long consumed, long purchased) {
        this.number = number;
        this.consumed = consumed;
        this.purchased = purchased;
    }

    /** The reply to one request frame (wake-up bytes allowed in front), or null when there is none. */
    public synchronized byte[] answer(byte[] request) {
        int at = 0;
        while (at < request.length && (request[at] & 0xFF) != 0x68) {
            at++;
        }
        if (request.length - at < 15 || (request[at + 7] & 0xFF) != 0x68) {
            return null;
        }
        StringBuilder address = new StringBuilder();
        for (int i = at + 6; i > at; i--) {
            address.append(String.format("%02X", request[i] & 0xFF));
        }
        if (!address.toString().equals(number)) {
            return null;
        }
        int mode = request[at + 10] & 0x0F;
        if (mode == 0) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(new byte[]{0x01, 0, 0, 0, 0, 0x14, 0x00, 0x08}, 0, 8);
            little(data, consumed, 5);
            little(data, purchased, 5);
            little(data, purchased - consumed, 4);
            little(data, consumed, 4);
            return frame(0x00, data.toByteArray());
        }
        if (mode == 3) {
            StringBuilder token = new StringBuilder();
            // data area: 01, DI 00 00 00 06, length 0A, then the token's 10 bytes last byte first
            for (int i = at + 26; i >= at + 17; i--) {
                token.append(String.format("%02X", request[i] & 0xFF));
            }
            long tenths = Long.parseLong(token.substring(token.length() - 6));
            purchased += tenths * 10;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(new byte[]{0x01, 0, 0, 0, 0x06, 0x06, 0x01, 0x01}, 0, 8);
            little(data, tenths, 4);
            return frame(0x03, data.toByteArray());
        }
        return null;
    }

    private static void little(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >> (8 * i)));
        }
    }

    private byte[] frame(int dataControl, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x68);
        for (int i = 10; i >= 0; i -= 2) {
            out.write(Integer.parseInt(number.substring(i, i + 2), 16));
        }
        out.write(0x68);
        out.write(data.length + 4);
        out.write(0x09);
        out.write(dataControl);
        out.write(data, 0, data.length);
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        out.write(crc);
        out.write(crc >> 8);
        int sum = 0;
        for (byte b : out.toByteArray()) {
            sum += b;
        }
        out.write(sum);
        out.write(0x16);
        return out.toByteArray();
    }

    /** Answers, on its own thread, every frame written to the classic Bluetooth socket. */
    public void serve(BluetoothSocket socket) {
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        OutputStream replies = shadowOf(socket).getInputStreamFeeder();
        Thread thread = new Thread(() -> {
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            byte[] chunk = new byte[256];
            try {
                for (int n; (n = sent.read(chunk)) > 0; ) {
                    pending.write(chunk, 0, n);
                    byte[] reply = complete(pending.toByteArray()) ? answer(pending.toByteArray()) : null;
                    if (reply != null) {
                        pending.reset();
                        replies.write(reply);
                        replies.flush();
                    }
                }
            } catch (IOException e) {
                // the link was closed
            }
        }, "meter " + number);
        thread.setDaemon(true);
        thread.start();
    }

    /** Whether the bytes hold a whole frame: its length byte is met and the tail is there. */
    static boolean complete(byte[] bytes) {
        int at = 0;
        while (at < bytes.length && (bytes[at] & 0xFF) != 0x68) {
            at++;
        }
        return bytes.length - at >= 12 && bytes.length - at >= 11 + (bytes[at + 8] & 0xFF);
    }
}
