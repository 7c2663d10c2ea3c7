/*
 * Stand-in for the CloudPOS built-in printer's JNI interface (a device, not served by any
 * registry): only the members the app calls. It keeps the bytes it is sent, as a printer would
 * print them.
 */
package com.cloudpos.apidemo.jniinterface;

import java.io.ByteArrayOutputStream;

public class PrinterInterface {
    public static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public static int PrinterOpen() {
        return 0;
    }

    public static int PrinterBegin() {
        return 0;
    }

    public static int PrinterWrite(byte[] data, int length) {
        printed.write(data, 0, length);
        return length;
    }
}
