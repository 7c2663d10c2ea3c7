/*
 * Handles NFC tags for a meter flow chosen by the "write" extra. In "read" mode the text before
 * the first '|' of a tag becomes the meter number passed to PostPaidActivity. In "write" mode a
 * button writes the current date text through WriteTagHelper. Success and failure of a write both
 * return to PostPaidActivity. nfcManager receives the activity's create, resume, pause and
 * new-intent events.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Date;

public class NFCWriteActivity1 extends AppCompatActivity {

	Button writeButton;
	PillowNfcManager nfcManager;
	WriteTagHelper writeHelper;
	Activity act;

	double lati, loni;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sample);
		nfcManager = new PillowNfcManager(this);
		nfcManager.onActivityCreate();
		act = this;

		final Bundle extras2 = getIntent().getExtras();

		Bundle extras = getIntent().getExtras();
		// An "xxx" extra equal to 2 sets GlobalVariables.Read to 2. A missing key reads as 0, and
		// a missing extras bundle throws into the empty catch.
		try {
			int sts0 = extras.getInt("xxx");

			if (sts0 == 2) {
				GlobalVariables.Read = 2;
			}
		} catch (Exception e) {
		}

		// read tags
		nfcManager.setOnTagReadListener(new PillowNfcManager.TagReadListener() {

			@Override
			public void onTagRead(String tagRead) {
				// Branches on the "write" extra, ignoring case. "write" and "confirm" do nothing
				// when a tag is read, and any other value falls to the last branch.
				if (extras2.getString("write").equalsIgnoreCase("write")) {

				} else if (extras2.getString("write").equalsIgnoreCase("confirm"))

				{

				} else if (extras2.getString("write").equalsIgnoreCase("read")) {

					// Tag text is expected as "meter|…|…", and the meter number is everything
					// before the first '|'. Text without '|' is not a meter tag and is ignored.
					if (tagRead.indexOf("|") < 0) {
						return;
					}
					// For "M123|a|b" the meter number is "M123".
					String metno = tagRead.substring(0, tagRead.indexOf("|"));

					Toast.makeText(NFCWriteActivity1.this, metno + "", Toast.LENGTH_LONG)
							.show();

					GlobalVariables.meter_number = metno;

					Intent intt = new Intent(getApplicationContext(),
							PostPaidActivity.class);
					intt.putExtra("nfc_scanned", "yes");
					intt.putExtra("meter_no", metno);
					finish();
					startActivity(intt);
				} else {

					// A meter tag holds two '|' separators; any other text is ignored.
					if (tagRead.indexOf("|") == tagRead.lastIndexOf("|")) {
						return;
					}
					GlobalVariables.Read = 2;

					tagRead.substring(
							tagRead.indexOf("|") + 1,
							tagRead.lastIndexOf("|"));
					tagRead.substring(
							tagRead.lastIndexOf("|") + 1, tagRead.length());

					String meter = tagRead.substring(0, tagRead.indexOf("|"));

					Log.e("On resume =>", "meter " + meter);

					finish();

				}

			}
		});

		writeButton = (Button) findViewById(R.id.write_button);
		writeHelper = new WriteTagHelper(this, nfcManager);

		nfcManager.setOnTagWriteErrorListener(writeHelper);
		nfcManager.setOnTagWriteListener(writeHelper);
		nfcManager.setOnTagWriteListener(new PillowNfcManager.TagWriteListener() {

			@Override
			public void onTagWritten() {
				Intent i = new Intent(NFCWriteActivity1.this,
						PostPaidActivity.class);
				startActivity(i);
				finish();
				writeButton.setVisibility(View.GONE);
			}
		});

		nfcManager
				.setOnTagWriteErrorListener(new PillowNfcManager.TagWriteErrorListener() {

					@Override
					public void onTagWriteError(NFCWriteException exception) {
						// Every write error shows the same message, re-enables the button and
						// returns to PostPaidActivity.
						Toast.makeText(NFCWriteActivity1.this,
								"NFC already registered", Toast.LENGTH_LONG).show();
						writeButton.setEnabled(true);
						writeButton.setVisibility(View.VISIBLE);

						Intent i = new Intent(NFCWriteActivity1.this,
								PostPaidActivity.class);

						startActivity(i);

						finish();
					}
				});

		// Only on first creation: the button is hidden unless the mode is "write", and it stays
		// visible when there are no extras.
		if (savedInstanceState == null) {

			if (extras2 != null) {
				if (!extras2.getString("write").equalsIgnoreCase("write")) {
					writeButton.setEnabled(false);
					writeButton.setVisibility(View.GONE);
				}
			}
		}

		writeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag receives the current time as Date.toString text.
				String text = new Date().toString();
				NFCWriteActivity1.this.writeHelper.writeText(text);
			}
		});
	}

	/**
	 * Shows msg with one Close button; the listener does nothing for either button, so closing is
	 * left to the dialog.
	 */
	void showdialog(String msg) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					break;

				case DialogInterface.BUTTON_NEGATIVE:
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(msg)
				.setPositiveButton("Close", dialogClickListener).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		nfcManager.onActivityResume();
	}

	@Override
	protected void onPause() {
		// Pausing is forwarded before super.onPause, while resuming is forwarded after
		// super.onResume.
		nfcManager.onActivityPause();
		super.onPause();
	}

	@Override
	public void onNewIntent(Intent intent) {
		nfcManager.onActivityNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_A is consumed. BACK opens PostPaidActivity with CLEAR_TOP and finishes; since it
		// has no return, it then also reaches super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_A:
			return true;
		case KeyEvent.KEYCODE_BACK:
			Intent i = new Intent(getApplicationContext(),
					PostPaidActivity.class);

			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
