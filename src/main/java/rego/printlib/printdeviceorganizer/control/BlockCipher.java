package rego.printlib.printdeviceorganizer.control;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One 8-byte block through DES under key, as the printers' authentication uses it. The vendor's
 * key is not in this tree: the key starts as random bytes that no printer knows, and the caller
 * replaces it.
 */
public class BlockCipher {
    public byte[] key = new byte[8];

    public BlockCipher() {
        new SecureRandom().nextBytes(key);
    }

    public void encrypt(byte[] in, byte[] out) {
        run(Cipher.ENCRYPT_MODE, in, out);
    }

    public void decrypt(byte[] in, byte[] out) {
        run(Cipher.DECRYPT_MODE, in, out);
    }

    private void run(int mode, byte[] in, byte[] out) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            System.arraycopy(cipher.doFinal(in, 0, 8), 0, out, 0, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
