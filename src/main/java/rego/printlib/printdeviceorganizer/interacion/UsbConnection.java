package rego.printlib.printdeviceorganizer.interacion;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * A USB printer through its printer-class device node: "usb:<node>", by default /dev/usb/lp0.
 */
public class UsbConnection extends Connection {

    @Override
    public int connect(String connectionString) {
        connected = false;
        int colon = connectionString.indexOf(':');
        String node = colon < 0 ? "/dev/usb/lp0" : connectionString.substring(colon + 1).trim();
        try {
            RandomAccessFile file = new RandomAccessFile(node, "rw");
            inputStream = Channels.newInputStream(file.getChannel());
            outputStream = Channels.newOutputStream(file.getChannel());
            channel = file;
        } catch (IOException e) {
            return 0;
        }
        connected = true;
        return 1;
    }
}
