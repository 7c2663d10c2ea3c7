package capture.aqua.aquacapturenew.CommonBLL;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bit, checksum and date helpers of the meter protocol.
 */
public class CommonCompute {

    public static boolean getBitValue_Boolean(byte value, int bit) {
        return ((value >> bit) & 1) == 1;
    }

    public static byte setBitValue_Boolean(byte value, int bit, boolean set) {
        return (byte) (set ? value | (1 << bit) : value & ~(1 << bit));
    }

    /** The count bits of value starting at bit start, as a number. */
    public static int bitArrayToInt(byte value, int start, int count) {
        return ((value & 0xFF) >> start) & ((1 << count) - 1);
    }

    /** The 8-bit sum of len bytes from start (the frame's CS byte). */
    public static byte calculateBytesSum(byte[] bytes, int start, int len) {
        int sum = 0;
        for (int i = start; i < start + len; i++) {
            sum += bytes[i];
        }
        return (byte) sum;
    }

    /**
     * CRC16 of len bytes from start. The tree gives only the seed (0xFFFF); the polynomial is
     * CRC-16/MODBUS's (0x8005, reflected 0xA001), the standard one with that seed for this kind of
     * meter frame.
     */
    public static int calculateCRC16(byte[] bytes, int start, int len, int seed) {
        int crc = seed & 0xFFFF;
        for (int i = start; i < start + len; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    public static String GetCurDateTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
