/*
 * Serial-port transport that opens a device node through native code and wraps the returned file
 * descriptor in input and output streams. connect parses "device:baud", falls back to changing the
 * node's permissions through su when it cannot be both read and written, and sets the inherited
 * connected flag on success. write2 sends one byte at a time and pauses when the device sends an
 * XOFF byte, using read and readAvailable to poll the inherited inputStream. The native library is
 * loaded when the class initializes.
 */
package rego.printlib.printdeviceorganizer.interacion;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPort extends Connection {

    private OutputStream outputStream;

    /**
     * Native open of the device at the given baud rate; a null result makes connect return 0.
     */
    private static native FileDescriptor open(String dev, int baudrate,
                                              int flags);

    private static native void close();

    /**
     * Wraps value in single quotes and turns each embedded quote into '\'' so the path stays one
     * shell word, e.g. a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Reads whatever is already buffered into dat without waiting for more. It sleeps 1 ms and
     * returns 0 when nothing is available, otherwise returns the count read; an I/O error is
     * printed and yields 0.
     */
    private int readAvailable(byte[] dat) {
        int size = 0;
        try {
            int available = inputStream.available();

            if (0 == available)
                Thread.sleep(1);

            if (0 != available) {
                int available1 = inputStream.read(dat, 0, dat.length);
                size += available1;
                if (size != available1)
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        return size;
    }

    /**
     * Expects "device:baud", e.g. "/dev/ttyS1:9600" opens /dev/ttyS1 at 9600. Returns 1 on success
     * and 0 on any failure.
     */
    @Override
    public final int connect(String connect) {
        connected = false;
        String ipaddress = connect;
        String[] deviceStr = ipaddress.split(":");
        FileDescriptor fd = null;
        if (deviceStr != null) {
            File device = new File(deviceStr[0]);
            int br = Integer.parseInt(deviceStr[1].trim());
            if (!device.canRead() || !device.canWrite()) {
                // Requires su to exit with 0 and the node to be both readable and writable
                // afterwards.
                try {
                    Process p = Runtime.getRuntime().exec("/system/bin/su");
                    String cmd = "chmod 777 " + shellQuote(device.getAbsolutePath())
                            + "\n" + "exit\n";

                    p.getOutputStream().write(cmd.getBytes());
                    if (p.waitFor() != 0) {
                        return 0;
                    }
                    if (!device.canRead()) {
                        return 0;
                    }
                    if (!device.canWrite()) {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            fd = open(device.getAbsolutePath(), br, 0);
            if (fd != null) {
                inputStream = new FileInputStream(fd);
                outputStream = new FileOutputStream(fd);
                connected = true;
                return 1;
            }
        }
        return 0;
    }

    /**
     * Polls available up to 10 times at 100 ms intervals, about one second in all. Once data
     * arrives it returns after the first read, which may be fewer than datalen bytes; it returns 0
     * on timeout or an I/O error.
     */
    @Override
    public final int read(byte[] data, int datalen) {
        int size = 0;
        try {
            int i = 0;
            while (true) {
                int available = inputStream.available();
                if (available == 0 && i < 10) {
                    i += 1;
                    Thread.sleep(100);
                } else {
                    if (00 == available)
                        break;
                    int read = inputStream.read(data, size, datalen - size);
                    size += read;
                    if (size == read)
                        return size;
                }
            }
        } catch (IOException e) {
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        return size;
    }

    @Override
    public final int write2(byte[] data, int offset, int count) {
        int size = 0;
        byte[] ret = new byte[1];
        if (connected) {
            // Starts at -1 and is advanced before each write, so offset + size indexes the byte
            // being sent: offset, offset + 1 and so on. A full write returns count, and a count of 0 returns -1.
            size = -1;
            int i = 0;
            int bufferSize = count;
            int tmpCount = 0;
            try {
                ret[0] = 0;
                // Consumes at most one pending byte before the loop starts.
                readAvailable(ret);
                // data is written one byte at a time
                while (count > 0) {
                    tmpCount = (bufferSize > 1 ? 1 : bufferSize);
                    bufferSize -= tmpCount;
                    size += tmpCount;
                    ret[0] = 0;
                    readAvailable(ret);
                    // 0x13 (XOFF): wait until the printer sends more data before writing
                    if (ret[0] == 0x13) {
                        ret[0] = 0;
                        // Waits for any byte after XOFF. The 20-try budget in i is shared by all
                        // pauses in this call, and when it runs out the number of bytes already
                        // written is returned.
                        while (read(ret, 1) == 0) {
                            if (i == 20) {
                                return size;
                            }
                            Thread.sleep(100);
                            i++;
                        }
                    }
                    outputStream.write(data, offset + size, tmpCount);
                    outputStream.flush();
                    count = bufferSize;
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            size += tmpCount;
        }
        return size;
    }

    @Override
    public final boolean isOpen() {
        return connected;
    }

    /**
     * Always returns 1 after the native close.
     */
    @Override
    public final int disconnect() {
        close();
        connected = false;
        return 1;
    }

    static {
        // Must load before any native open or close call, so it runs at class initialization.
        System.loadLibrary("serialportprinter");
    }
}
