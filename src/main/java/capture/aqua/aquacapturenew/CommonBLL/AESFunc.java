package capture.aqua.aquacapturenew.CommonBLL;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 on whole 16-byte blocks (ECB, no padding), as the root-key files are stored. Each
 * method answers null on failure.
 */
public class AESFunc {
    private final SecretKeySpec key;

    public AESFunc(byte[] key16) {
        key = new SecretKeySpec(key16, "AES");
    }

    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
