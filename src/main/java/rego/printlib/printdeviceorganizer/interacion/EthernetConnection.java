package rego.printlib.printdeviceorganizer.interacion;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A network printer: a plain TCP socket to "host:port". Reads wait at most two seconds.
 */
public class EthernetConnection extends Connection {

    @Override
    public int connect(String connectionString) {
        connected = false;
        int colon = connectionString.lastIndexOf(':');
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(connectionString.substring(0, colon),
                    Integer.parseInt(connectionString.substring(colon + 1).trim())), 5000);
            socket.setSoTimeout(2000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            return 0;
        } catch (RuntimeException e) {
            return 0;
        }
        channel = socket;
        connected = true;
        return 1;
    }
}
