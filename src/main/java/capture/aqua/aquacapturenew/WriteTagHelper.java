/*
 * Arms a PillowNfcManager with a text and reports each step as a toast: the prompt to hold the
 * tag, success, or the error's message.
 */
package capture.aqua.aquacapturenew;

import android.content.Context;
import android.widget.Toast;

/**
 * Writes a text to the next NFC tag through a PillowNfcManager and tells the user how it went.
 */
public class WriteTagHelper implements PillowNfcManager.TagWriteListener, PillowNfcManager.TagWriteErrorListener {
    private final Context context;
    /**
     * The callbacks below fire only after the caller registers this helper through
     * setOnTagWriteListener and setOnTagWriteErrorListener; the constructor does not register it.
     */
    private final PillowNfcManager manager;

    public WriteTagHelper(Context context, PillowNfcManager manager) {
        this.context = context;
        this.manager = manager;
    }

    public void writeText(String text) {
        manager.writeText(text);
        Toast.makeText(context, "Hold the tag to the phone", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTagWritten() {
        Toast.makeText(context, "Tag written", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTagWriteError(NFCWriteException exception) {
        Toast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG).show();
    }
}
