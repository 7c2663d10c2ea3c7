/*
 * Stand-in for an NFC tag on a meter (a device): holding it to the phone delivers the tag intent,
 * carrying one NDEF text record, to the screen in front, as the phone's foreground dispatch does.
 */
package stubs;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import org.robolectric.android.controller.ActivityController;

public class NfcTag {
    private final String text;

    public NfcTag(String text) {
        this.text = text;
    }

    public void holdTo(ActivityController<?> front) {
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", text));
        front.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message}));
    }
}
