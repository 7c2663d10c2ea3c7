package capture.aqua.aquacapturenew.CommonBLL;

import java.util.Locale;

/**
 * Hex, byte and text conversions of the meter protocol. The order flags mean what the callers
 * show: hexStringToBytes with true reverses the bytes (meter addresses and DIs travel last byte
 * first), bytesToHexString with true keeps them in order and with false reverses them back.
 */
public class DataFormatProcessor {

    /** null for a null, odd-length or non-hex string. */
    public static byte[] hexStringToBytes(String hex, boolean reverse) {
        if (hex == null || hex.length() % 2 != 0 || !checkIsHexString(hex)) {
            return null;
        }
        int n = hex.length() / 2;
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[reverse ? n - 1 - i : i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes, boolean inOrder) {
        return bytesToHexString(bytes, 0, bytes.length, inOrder);
    }

    public static String bytesToHexString(byte[] bytes, int start, int len, boolean inOrder) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < len; i++) {
            hex.append(String.format("%02X", bytes[inOrder ? start + i : start + len - 1 - i] & 0xFF));
        }
        return hex.toString();
    }

    public static boolean checkIsHexString(String text) {
        return text != null && text.matches("[0-9a-fA-F]*");
    }

    /** The index of the first b at or after start and before buflen, or -1. */
    public static int indexOfByte(byte[] buffer, int buflen, int start, byte b) {
        for (int i = Math.max(start, 0); i < buflen && i < buffer.length; i++) {
            if (buffer[i] == b) {
                return i;
            }
        }
        return -1;
    }

    public static String padLeftString(String text, int length, char pad) {
        StringBuilder padded = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            padded.append(pad);
        }
        return padded.append(text).toString();
    }

    /** The low 16 bits of value as two bytes in dest at offset (a new array when dest is null): high byte first when highFirst. */
    public static byte[] int16ToBytes(int value, byte[] dest, int offset, boolean highFirst) {
        if (dest == null) {
            dest = new byte[2];
            offset = 0;
        }
        dest[offset] = (byte) (highFirst ? value >> 8 : value);
        dest[offset + 1] = (byte) (highFirst ? value : value >> 8);
        return dest;
    }

    public static String doubleToString(double value, int places) {
        return String.format(Locale.US, "%." + places + "f", value);
    }

    public static String bytesToASCIIString(byte[] bytes, int start, int len) {
        return new String(bytes, start, len, java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** The text after the first sep in line, trimmed; "" when there is none. */
    public static String getStringPairValue(String sep, String line) {
        int at = line.indexOf(sep);
        return at < 0 ? "" : line.substring(at + sep.length()).trim();
    }
}
