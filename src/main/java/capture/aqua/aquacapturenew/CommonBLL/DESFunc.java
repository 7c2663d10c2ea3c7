package capture.aqua.aquacapturenew.CommonBLL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Single DES on one 8-byte block (ECB, no padding): the meter key from the root key.
 */
public class DESFunc {

    /** null on failure. */
    public static byte[] encrypt(byte[] key8, byte[] data8) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key8, "DES"));
            return cipher.doFinal(data8);
        } catch (Exception e) {
            return null;
        }
    }
}
