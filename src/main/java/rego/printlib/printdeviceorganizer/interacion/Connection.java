package rego.printlib.printdeviceorganizer.interacion;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A link to a printer. A subclass opens its streams in connect (1 on success, 0 otherwise); read,
 * write2, isOpen and disconnect then work on those streams.
 */
public abstract class Connection {
    protected boolean connected;
    protected InputStream inputStream;
    protected OutputStream outputStream;
    protected Closeable channel;

    public abstract int connect(String connectionString);

    /** Reads up to datalen bytes; returns how many came before the stream ended or timed out. */
    public int read(byte[] data, int datalen) {
        int size = 0;
        try {
            while (size < datalen) {
                int n = inputStream.read(data, size, datalen - size);
                if (n < 0) {
                    break;
                }
                size += n;
            }
        } catch (IOException e) {
            // a timeout or a closed link ends the read
        }
        return size;
    }

    /** Writes count bytes from offset; returns count, or -1 when the link fails. */
    public int write2(byte[] data, int offset, int count) {
        if (!connected) {
            return -1;
        }
        try {
            outputStream.write(data, offset, count);
            outputStream.flush();
            return count;
        } catch (IOException e) {
            return -1;
        }
    }

    public boolean isOpen() {
        return connected;
    }

    public int disconnect() {
        connected = false;
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            return 0;
        }
        return 1;
    }
}
