/*
 * Bridges an activity's lifecycle to NFC. The activity calls onActivityCreate, then
 * onActivityResume and onActivityPause, and passes each new intent to onActivityNewIntent. That
 * intent is either written to, when writeText has armed a text, or read, with its first record
 * decoded by text() and handed to the read listener. Write outcomes go to the write or error
 * listener. On a device with no NFC adapter, resume and pause do nothing.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * NFC tags for an activity, on the platform's NfcAdapter: while the activity is in front, tags
 * come to it (foreground dispatch) and each tag's first NDEF text record is read out; a text armed
 * with writeText is written to the next tag instead.
 */
public class PillowNfcManager {

    public interface TagReadListener {
        void onTagRead(String tagRead);
    }

    public interface TagWriteListener {
        void onTagWritten();
    }

    public interface TagWriteErrorListener {
        void onTagWriteError(NFCWriteException exception);
    }

    private final Activity activity;
    /**
     * Null until onActivityCreate runs, and stays null on a device without NFC; resume and pause
     * check for it.
     */
    private NfcAdapter adapter;
    private TagReadListener readListener;
    private TagWriteListener writeListener;
    private TagWriteErrorListener writeErrorListener;
    /**
     * A non-null value means the next tag is written instead of read. write() clears it before
     * attempting, so each arming is spent on one tag whether the write succeeds or fails.
     */
    private String textToWrite;

    public PillowNfcManager(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        adapter = NfcAdapter.getDefaultAdapter(activity);
    }

    public void onActivityResume() {
        if (adapter != null) {
            // SINGLE_TOP makes the tag intent reach the running activity's onNewIntent instead of
            // creating a new instance. Null filters and tech lists send every tag to this
            // activity.
            Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            adapter.enableForegroundDispatch(activity, PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE), null, null);
        }
    }

    public void onActivityPause() {
        if (adapter != null) {
            // Foreground dispatch has to be switched off before the activity leaves the front,
            // which is why this pairs with onActivityResume.
            adapter.disableForegroundDispatch(activity);
        }
    }

    public void onActivityNewIntent(Intent intent) {
        if (textToWrite != null) {
            write(intent.<Tag>getParcelableExtra(NfcAdapter.EXTRA_TAG));
            return;
        }
        // Only the first record of the first message is read. An intent without NDEF messages, or
        // a missing read listener, means nothing is reported.
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null && messages.length > 0 && readListener != null) {
            NdefRecord record = ((NdefMessage) messages[0]).getRecords()[0];
            readListener.onTagRead(text(record));
        }
    }

    /** The text of an NDEF text record: after its status byte and language code. */
    private static String text(NdefRecord record) {
        byte[] payload = record.getPayload();
        // In an NDEF text record, bit 7 of the status byte selects UTF-16 over UTF-8, and the low
        // six bits give the language code's length. For example, status 0x02 with "en" puts the
        // text at offset 1 + 2 = 3, running payload.length − 3 bytes.
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            int language = payload[0] & 0x3F;
            return new String(payload, 1 + language, payload.length - 1 - language,
                    (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16);
        }
        // Any other kind of record is decoded whole as UTF-8.
        return new String(payload, StandardCharsets.UTF_8);
    }

    /** Arms the text to write on the next tag. */
    public void writeText(String text) {
        textToWrite = text;
    }

    private void write(Tag tag) {
        String text = textToWrite;
        textToWrite = null;
        // A null tag and a tag without NDEF support both lead to the NFCWriteException below.
        Ndef ndef = tag == null ? null : Ndef.get(tag);
        try {
            if (ndef == null) {
                throw new NFCWriteException("The tag holds no NDEF data");
            }
            ndef.connect();
            // Writes one text record tagged "en", as the tag's whole NDEF message.
            ndef.writeNdefMessage(new NdefMessage(NdefRecord.createTextRecord("en", text)));
            ndef.close();
            if (writeListener != null) {
                writeListener.onTagWritten();
            }
        } catch (Exception e) {
            if (writeErrorListener != null) {
                // Other failures, such as I/O errors during connect or write, are wrapped so the
                // error listener always receives an NFCWriteException carrying the original
                // message.
                writeErrorListener.onTagWriteError(e instanceof NFCWriteException ? (NFCWriteException) e : new NFCWriteException(e.getMessage()));
            }
        }
    }

    public void setOnTagReadListener(TagReadListener listener) {
        readListener = listener;
    }

    public void setOnTagWriteListener(TagWriteListener listener) {
        writeListener = listener;
    }

    public void setOnTagWriteErrorListener(TagWriteErrorListener listener) {
        writeErrorListener = listener;
    }
}
