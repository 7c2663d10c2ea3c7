/*
 * Collects the consumer and meter data passed from the earlier steps and shows a summary. On
 * Confirm it starts VerifyMeter and polls VerifyMeter.received every half second until the service
 * writes an answer. The answer "fungapoa" stores the installation and opens PrintReceipt with the
 * receipt fields. Any other answer shows a refusal and re-enables Confirm. VerifyMeter reads the
 * public static fields, so they must be filled in onCreate before Confirm can start the service.
 */
package capture.aqua.aquacapturenew.InstallPackage;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.R;
import capture.aqua.aquacapturenew.Services.VerifyMeter;

import java.util.Calendar;

/**
 * Install flow, step 3 of 4: Confirm registers the consumer and the meter on the meter server
 * (VerifyMeter, which reads the statics below) and waits for its answer. A registered meter is
 * stored as an installation (consumer and meterreading rows) and the receipt (step 4) opens; a
 * meter code the server does not know, or one already in use, is refused and nothing is stored.
 */
public class Installnew extends AppCompatActivity {
    /**
     * Shared with VerifyMeter; each new Installnew overwrites them, so only one install can be in
     * progress at a time.
     */
    public static String name, natid, tele, addr, mit;
    private final Handler handler = new Handler();
    private Bundle extras;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installnew);
        // The extras are kept for later, because checkAnswer and store read more keys from them
        // after the answer arrives.
        extras = getIntent().getExtras();
        name = extras.getString("CONSNAME");
        natid = extras.getString("NAT");
        tele = extras.getString("TEL");
        addr = extras.getString("ADDRESS");
        mit = extras.getString("METER");
        status = (TextView) findViewById(R.id.status);
        status.setText("Step 3 of 4");
        ((TextView) findViewById(R.id.summary)).setText(name + "\n" + addr + "\nMeter " + mit + "\n" + extras.getDouble("LAT") + ", " + extras.getDouble("LON"));
        findViewById(R.id.btnconfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier answer before the service starts, so the poll cannot act on a
                // stale result.
                VerifyMeter.received = null;
                startService(new Intent(Installnew.this, VerifyMeter.class));
                // Disabling Confirm stops a second service start while an answer is still pending.
                v.setEnabled(false);
                handler.postDelayed(checkAnswer, 500);
            }
        });
    }

    private final Runnable checkAnswer = new Runnable() {
        @Override
        public void run() {
            checkAnswer();
        }
    };

    private void checkAnswer() {
        // Nothing has arrived yet, so the check is scheduled again in 500 ms; it repeats until
        // VerifyMeter sets an answer.
        if (VerifyMeter.received == null) {
            handler.postDelayed(checkAnswer, 500);
        } else if (VerifyMeter.received.equals("fungapoa")) {
            // The installation rows are written before the receipt opens.
            store();
            String newReading = extras.getString("PREVMETER");
            // A replaced meter shows its first reading as current and the old meter's last reading
            // as previous; a new meter shows PREVIOUSVALUE as current and "None" as previous.
            boolean replaced = "oldmeter".equals(extras.getString("CONTIDIT"));
            SQLiteDatabase database = new DatabaseHelper(this, DatabaseHelper.DB_NAME).openDataBase();
            Intent receipt = new Intent(this, PrintReceipt.class);
            receipt.putExtra("CURRENTVAL", replaced ? newReading : extras.getString("PREVIOUSVALUE"));
            receipt.putExtra("PREVIOUSVAL", replaced ? extras.getString("PREVVALUE") : "None");
            receipt.putExtra("METERNO", mit);
            receipt.putExtra("INSTFEE", extras.getString("INSTALLATIONFEES"));
            receipt.putExtra("REGUNDER", addr);
            // Reads the email on the newest loginaudit row; ifnull turns an empty table into "".
            receipt.putExtra("INSTALLEDBY", DatabaseUtils.stringForQuery(database, "SELECT ifnull((SELECT useremail FROM loginaudit ORDER BY _id DESC LIMIT 1), '')", null));
            receipt.putExtra("CUSTOMERTYPE", extras.getString("CUSTOMERTYPE"));
            startActivity(receipt);
            finish();
        } else {
            // Only the exact answer "funga" gives "Meter not valid"; every other answer gives
            // "Meter already in Use".
            status.setText(VerifyMeter.received.equals("funga") ? "Meter not valid" : "Meter already in Use");
            findViewById(R.id.btnconfirm).setEnabled(true);
        }
    }

    /** The installation: the consumer with the meter and the meter's place on the map. */
    private void store() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January gives 1; %02d then pads it, so 3 becomes "03".
        int month = now.get(Calendar.MONTH) + 1;
        SQLiteDatabase database = new DatabaseHelper(this, DatabaseHelper.DB_NAME).openDataBase();
        ContentValues consumer = new ContentValues();
        consumer.put("meterid", mit);
        consumer.put("regdate", String.format("%d-%02d-%02d", now.get(Calendar.YEAR), month, now.get(Calendar.DAY_OF_MONTH)));
        consumer.put("months", String.valueOf(month));
        consumer.put("consumer_name", name);
        consumer.put("consumer_nat", natid);
        consumer.put("consumer_tel", tele);
        consumer.put("consumer_add", addr);
        consumer.put("consumer_meterno", mit);
        consumer.put("houseno", extras.getString("HOUSE"));
        consumer.put("plotno", extras.getString("PLOT"));
        consumer.put("meterimage", "");
        consumer.put("meterdescription", "House " + extras.getString("HOUSE") + ", plot " + extras.getString("PLOT"));
        consumer.put("customer_type", extras.getString("CUSTOMERTYPE"));
        database.insert("consumer", null, consumer);
        ContentValues reading = new ContentValues();
        reading.put("meternumber", mit);
        reading.put("oldreading", extras.getString("PREVVALUE"));
        reading.put("newreading", extras.getString("PREVMETER"));
        // The consumer is linked by name here, not by the new consumer row's _id.
        reading.put("consumerid", name);
        reading.put("latitude", String.valueOf(extras.getDouble("LAT")));
        reading.put("longitude", String.valueOf(extras.getDouble("LON")));
        reading.put("condition", extras.getString("CONTIDIT"));
        reading.put("activated", "Activated");
        database.insert("meterreading", null, reading);
    }
}
