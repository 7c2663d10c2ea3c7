/*
 * Robolectric tests of LabelPrinter's links and page bytes. Each test makes a printer for a model
 * name and connects it with a string whose form picks the link. It then starts a page, prints, and
 * checks the bytes that reach the NetworkLabelPrinter stub or a temporary file written over the
 * USB link. connect and printJob return 1 for success and 0 for refusal.
 */
package rego.printlib.printdeviceorganizer.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import rego.printlib.export.TransmitDataType;
import stubs.NetworkLabelPrinter;

@RunWith(RobolectricTestRunner.class)
public class LabelPrinterTest {

    /**
     * Slides a window over all and compares each slice with part; an empty part matches at once,
     * and a part longer than all never matches.
     */
    private static boolean contains(byte[] all, byte[] part) {
        for (int i = 0; i + part.length <= all.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(all, i, i + part.length), part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An array shorter than three bytes gives false instead of an invalid range.
     */
    private static boolean endsWithEndOfPage(byte[] sent) {
        return sent.length >= 3 && Arrays.equals(Arrays.copyOfRange(sent, sent.length - 3, sent.length), new byte[]{0x1A, 0x5D, 0x00});
    }

    @Test
    public void printsALabelPageOverTheNetworkAndReadsTheStatus() throws Exception {
        NetworkLabelPrinter device = new NetworkLabelPrinter();
        LabelPrinter printer = new LabelPrinter("RG-LP80");
        assertEquals(1, printer.connect(device.address()));
        assertEquals(0, printer.queryStatus());
        printer.startPage(false, 50, 30);
        assertEquals(1, printer.addIntCommand("text", new Integer[]{16, 8}, "24", "Meter 012016050006"));
        assertEquals(1, printer.printJob(TransmitDataType.TM_NONE));
        assertEquals(1, printer.disconnect());
        // The device gets the bytes asynchronously, so the test polls for up to five seconds;
        // after that, the checks run on whatever has arrived.
        long end = System.currentTimeMillis() + 5000;
        // the bytes come in one at a time: wait for the end-of-page command
        while (!endsWithEndOfPage(device.received()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        byte[] sent = device.received();
        assertTrue(contains(sent, new byte[]{0x1A, 0x5B, 0x01, 50, 0, 30, 0}));
        assertTrue(contains(sent, "Meter 012016050006".getBytes(StandardCharsets.US_ASCII)));
        assertArrayEquals(new byte[]{0x1A, 0x5D, 0x00}, Arrays.copyOfRange(sent, sent.length - 3, sent.length));
    }

    @Test
    public void theConnectionStringPicksTheLinkAndAnUnsupportedOneIsRefused() throws Exception {
        // The model decides which links connect accepts: RG-MLP58A takes a Bluetooth address but
        // not a network one, and RG-LP80 refuses the Bluetooth address.
        assertEquals(1, new LabelPrinter("RG-MLP58A").connect("00:11:22:33:44:55"));
        assertEquals(0, new LabelPrinter("RG-LP80").connect("00:11:22:33:44:55"));
        assertEquals(0, new LabelPrinter("RG-MLP58A").connect("127.0.0.1:9100"));

        File node = File.createTempFile("lp0", ".usb");
        LabelPrinter usb = new LabelPrinter("RG-MLP58A");
        assertEquals(1, usb.connect("usb:" + node.getPath()));
        usb.startPage(false, 50, 30);
        assertEquals(1, usb.printJob(TransmitDataType.TM_NONE));
        // Over USB the file holds only the page start and end-of-page; the start carries the
        // little-endian values 20, 0, 400 and 240, where 400 = 50 × 8 and 240 = 30 × 8.
        assertArrayEquals(new byte[]{0x1A, 0x5B, 0x01, 0x14, 0, 0, 0, (byte) 144, 1, (byte) 240, 0, 0x1A, 0x5D, 0x00}, Files.readAllBytes(node.toPath()));

        try {
            // The serial form needs a native library, and the test expects connect to throw
            // UnsatisfiedLinkError naming that library rather than return 0.
            new LabelPrinter("RG-MLP58A").connect("/dev/ttyS1:9600");
            fail("the serial link needs its native library");
        } catch (UnsatisfiedLinkError expected) {
            assertTrue(expected.getMessage().contains("serialportprinter"));
        }
    }

    @Test
    public void aSliceIsWrittenFromItsOffsetAndAJobWithoutALinkIsRefused() throws Exception {
        File node = File.createTempFile("lp0", ".usb");
        LabelPrinter usb = new LabelPrinter("RG-MLP58A");
        assertEquals(1, usb.connect("usb:" + node.getPath()));
        // Offset 2 and length 2 of {1, 2, 3, 4} write {3, 4}.
        usb.writeBytes(new byte[]{1, 2, 3, 4}, 2, 2);
        assertArrayEquals(new byte[]{3, 4}, Files.readAllBytes(node.toPath()));

        LabelPrinter unconnected = new LabelPrinter("RG-MLP58A");
        unconnected.startPage(false, 50, 30);
        assertEquals(0, unconnected.printJob(TransmitDataType.TM_NONE));
    }

    @Test
    public void aV2PrinterThatCannotAnswerTheAuthenticationIsDisconnected() throws Exception {
        NetworkLabelPrinter device = new NetworkLabelPrinter();
        LabelPrinter printer = new LabelPrinter("RG-LP80V2");
        // While connecting, RG-LP80V2 sends the bytes checked below; the device never answers
        // them, so connect gives 0 and the later job is refused.
        assertEquals(0, printer.connect(device.address()));
        assertTrue(contains(device.received(), new byte[]{0x1F, 0x0C, 0x1D, 0x2F, 0x3E}));
        printer.startPage(false, 50, 30);
        assertEquals(0, printer.printJob(TransmitDataType.TM_NONE));
    }
}
