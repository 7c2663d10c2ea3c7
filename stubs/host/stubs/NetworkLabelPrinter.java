/*
 * Stand-in for a network label printer (a device): a TCP server on a free local port that keeps
 * every byte it is sent and answers the status request (10 04 01) with "online" (12). It knows no
 * vendor key, so it cannot answer a v2 printer's authentication.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetworkLabelPrinter {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public NetworkLabelPrinter() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "label printer");
        thread.setDaemon(true);
        thread.start();
    }

    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public synchronized byte[] received() {
        return received.toByteArray();
    }

    private void serve() {
        try {
            while (true) {
                try (Socket client = server.accept()) {
                    InputStream in = client.getInputStream();
                    int last2 = -1, last1 = -1;
                    for (int b; (b = in.read()) >= 0; last2 = last1, last1 = b) {
                        synchronized (this) {
                            received.write(b);
                        }
                        if (last2 == 0x10 && last1 == 0x04 && b == 0x01) {
                            client.getOutputStream().write(0x12);
                        }
                    }
                } catch (IOException e) {
                    // the client went away; wait for the next one
                }
            }
        } catch (RuntimeException e) {
            // stopped
        }
    }
}
