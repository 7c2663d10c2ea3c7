package capture.aqua.aquacapturenew;

/**
 * Why writing text to an NFC tag failed.
 */
public class NFCWriteException extends Exception {

    public NFCWriteException(String message) {
        super(message);
    }
}
