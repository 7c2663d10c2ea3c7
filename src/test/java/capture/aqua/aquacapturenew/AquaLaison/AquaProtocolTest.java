package capture.aqua.aquacapturenew.AquaLaison;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Environment;

import capture.aqua.aquacapturenew.BLEManager.DecimalParameter;
import capture.aqua.aquacapturenew.BLEManager.MeterReadingResult;
import capture.aqua.aquacapturenew.BLEManager.SetTokenResult;
import capture.aqua.aquacapturenew.BluetoothBLL.BluetoothManager;
import capture.aqua.aquacapturenew.BluetoothBLL.OnNotifyBlueCommunicationCallBack;
import capture.aqua.aquacapturenew.CommonBLL.CommonCompute;
import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;
import capture.aqua.aquacapturenew.CommunicationTask.MeterKeyManager;
import capture.aqua.aquacapturenew.CommunicationTask.RootKeyInfo;
import capture.aqua.aquacapturenew.CommunicationTask.RootKeyProcessor;
import capture.aqua.aquacapturenew.RunParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.MeterDevice;

@RunWith(RobolectricTestRunner.class)
public class AquaProtocolTest {
    private static final String METER = "012016050006";
    private static final String READ_REPLY = "68 06 00 05 16 20 01 68 1E 09 00 01 00 00 00 00 14 00 08 39 30 00 00 00 50 C3 00 00 00 17 93 00 00 39 30 00 00 CF 96 4A 16";
    private static final String TOKEN_REPLY = "68 06 00 05 16 20 01 68 10 09 03 01 00 00 00 06 06 01 01 E8 03 00 00 86 5A 08 16";

    private static byte[] hex(String spaced) {
        return DataFormatProcessor.hexStringToBytes(spaced.replace(" ", ""), false);
    }

    private static MeterReadingResult totals(byte[] frame) {
        return LS645ProcMeterReading.parseTotalUse(AquaProtocol.parseFrame(frame).getDataArea());
    }

    @Test
    public void buildsTheReadAndSetTokenRequests() {
        assertArrayEquals(hex("00 00 FE FE 68 06 00 05 16 20 01 68 0A 00 00 01 00 00 00 00 14 01 C5 F7 16"), AquaProtocol.buildFrame_ReadData(METER));
        assertArrayEquals(hex("00 00 FE FE 68 06 00 05 16 20 01 68 14 00 03 01 00 00 00 06 0A 90 78 56 34 12 90 78 56 34 12 0F 08 99 16"),
                AquaProtocol.buildFrame_SetToken(METER, "12345678901234567890"));
        assertNull(AquaProtocol.buildFrame_SetToken(METER, "1234567890123456789"));
        assertArrayEquals(AquaProtocol.buildFrame_ReadData(METER), AquaProtocol.buildFrame_ReadData2(METER));
    }

    @Test
    public void parsesTheReadReplyAfterStrayBytesAndTheSetTokenReply() {
        byte[] stream = hex("FE FE FE " + READ_REPLY);
        byte[] frame = AquaProtocol.findFrame(stream, 0, stream.length);
        assertArrayEquals(hex(READ_REPLY), frame);
        AquaFrame parsed = AquaProtocol.parseFrame(frame);
        assertEquals(METER, parsed.getMeterAddress());
        MeterReadingResult result = totals(frame);
        assertEquals(123.45, result.getTotalUsed(), 1e-9);
        assertEquals(500.0, result.getTotalPurchase(), 1e-9);
        assertEquals(376.55, result.getResidueValue(), 1e-9);

        SetTokenResult token = AquaProtocol.parseData_SetTokenResult(AquaProtocol.parseFrame(hex(TOKEN_REPLY)).getDataArea(), new DecimalParameter(0, 2, 1, false));
        assertEquals(SetTokenResult.SetTokenErrorCode_OK, token.getSetTokenErrorCode());
        assertEquals(SetTokenResult.SetTokenType_WaterVolume, token.getSetTokenType());
        assertEquals("100.00", token.getValueInTokenString());
    }

    @Test
    public void refusesABadChecksumABadCrcAndATruncatedFrame() {
        byte[] badSum = hex(READ_REPLY);
        badSum[39]++;
        assertNull(AquaProtocol.findFrame(badSum, 0, badSum.length));

        byte[] badCrc = hex(READ_REPLY);
        badCrc[37]++;
        badCrc[39]++;
        assertNotNull(AquaProtocol.findFrame(badCrc, 0, badCrc.length));
        assertNull(AquaProtocol.parseFrame(badCrc));

        byte[] truncated = Arrays.copyOf(hex(READ_REPLY), 30);
        assertNull(AquaProtocol.findFrame(truncated, 0, truncated.length));

        byte[] headAtTheEnd = hex("00 00 00 00 00 00 00 00 00 00 00 00 00 00 68 00");
        assertNull(AquaProtocol.findFrame(headAtTheEnd, 0, headAtTheEnd.length));
    }

    @Test
    public void theVolumeOfAMeterBillingByAmountIsScaledAsAVolume() {
        // measure code 0x10: billing by amount; calculate code 0x09: one price place, two calculate places
        byte[] area = hex("01 00 00 00 00 14 10 09 39 30 00 00 00 50 C3 00 00 00 17 93 00 00 39 30 00 00 00 00");
        int crc = CommonCompute.calculateCRC16(area, 0, area.length - 2, 0xFFFF);
        area[area.length - 2] = (byte) crc;
        area[area.length - 1] = (byte) (crc >> 8);
        byte[] frame = new byte[11 + area.length + 2];
        System.arraycopy(hex("68 06 00 05 16 20 01 68 1E 09 00"), 0, frame, 0, 11);
        System.arraycopy(area, 0, frame, 11, area.length);
        frame[frame.length - 2] = CommonCompute.calculateBytesSum(frame, 0, frame.length - 2);
        frame[frame.length - 1] = 0x16;
        assertEquals(123.45, totals(frame).getTotalUsedVolume(), 1e-9);
    }

    @Test
    public void staleBytesOfAnEarlierReplyDoNotCompleteANewOne() {
        byte[] buffer = new byte[2048];
        byte[] old = hex(READ_REPLY);
        System.arraycopy(old, 0, buffer, 0, old.length);
        byte[] fresh = hex(TOKEN_REPLY);
        System.arraycopy(fresh, 0, buffer, 0, 20);
        assertNull(AquaProtocol.findFrame(buffer, 0, 20));
        System.arraycopy(fresh, 0, buffer, 0, fresh.length);
        assertArrayEquals(fresh, AquaProtocol.findFrame(buffer, 0, fresh.length));
    }

    @Test
    public void aLengthOf0x80OrMoreIsReadUnsigned() {
        byte[] area = new byte[0x80];
        area[0] = 0x01;
        int crc = CommonCompute.calculateCRC16(area, 0, area.length - 2, 0xFFFF);
        area[area.length - 2] = (byte) crc;
        area[area.length - 1] = (byte) (crc >> 8);
        byte[] frame = new byte[11 + area.length + 2];
        System.arraycopy(hex("68 06 00 05 16 20 01 68 82 09 00"), 0, frame, 0, 11);
        System.arraycopy(area, 0, frame, 11, area.length);
        frame[frame.length - 2] = CommonCompute.calculateBytesSum(frame, 0, frame.length - 2);
        frame[frame.length - 1] = 0x16;
        assertArrayEquals(frame, AquaProtocol.findFrame(frame, 0, frame.length));
        assertEquals(0x80, AquaProtocol.parseFrame(frame).getDataArea().length);
    }

    @Test
    public void derivesTheMeterKeyFromARootKeyFileAndRefusesABadRootKey() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String encrypted = RootKeyProcessor.EncryptRootKey("0123456789ABCDEF", "123456");
        assertEquals("90263E0BDA0901E23E61D8CEB2393259", encrypted);
        assertEquals("0123456789ABCDEF", RootKeyProcessor.DecryptRootKey(encrypted, "123456"));

        assertTrue(RootKeyInfo.SaveToFile("0123456789ABCDEF", "123456", 1, "/keys", "meter.LKF"));
        RootKeyInfo file = new RootKeyInfo();
        assertTrue(file.LoadFromFile("/keys", "meter.LKF"));
        String key = RootKeyProcessor.BuildMeterKey(METER, file);
        assertEquals("BC0195DC8715EF6F", key);

        MeterKeyManager manager = new MeterKeyManager();
        manager.Init(encrypted, "123456");
        assertEquals(key, manager.GetMeterKeyString(METER));
        manager.Init(encrypted.substring(1), "123456");
        assertEquals("0ABC12DEF3456789", manager.GetMeterKeyString(METER));
        assertEquals("", RootKeyProcessor.DecryptRootKey(encrypted + "0", "123456"));
    }

    @Test
    public void theClassicLinkSendsAFrameAndHandsTheReplyToTheCallback() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MeterDevice(METER, 12345, 50000).serve(adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(RunParameter.Const_BlueUUID));

        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        BluetoothManager link = BluetoothManager.getInstance();
        assertTrue(link.openBluetooth(activity));
        link.SelectedBlueDeviceAddress = "00:11:22:33:44:55";
        link.connectBlueDevice(new OnNotifyBlueCommunicationCallBack() {
            public void onNotifyDeviceDisconnected() {
            }

            public void onNotifyDeviceConnState(boolean connected) {
                heard.add(connected);
            }

            public void onNotifyAvailableDatas(byte[] frame) {
                heard.add(frame);
            }

            public void onNotifyWriteDataState(boolean success) {
            }
        });
        assertEquals(true, heard.poll(5, TimeUnit.SECONDS));
        assertTrue(link.sendData(AquaProtocol.buildFrame_ReadData(METER)));
        byte[] reply = (byte[]) heard.poll(5, TimeUnit.SECONDS);
        assertEquals(500.0, totals(reply).getTotalPurchase(), 1e-9);
        link.closeBluetoothCommumication();
    }
}
