/*
 * Collects the consumer, meter and fee details for a new install and passes them to the map
 * screen. The customer type choices come from the distinct values in customertypes. Choosing the
 * old-meter option shows the fields for the old meter's readings. Next copies each text field,
 * trimmed, into an extra of the same position in a fixed key list, and adds the meter condition
 * and the chosen type.
 */
package capture.aqua.aquacapturenew.InstallPackage;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.R;

/**
 * Install flow, step 1 of 4: the consumer, the meter and the fees, for a new meter or one that
 * replaces an old meter (with the old meter's last reading and the new meter's first one). Next
 * opens the map (step 2) with them.
 */
public class NewConsumer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_consumer);
        SQLiteDatabase database = new DatabaseHelper(this, DatabaseHelper.DB_NAME).openDataBase();
        ArrayAdapter<String> types = new ArrayAdapter<String>(this, R.layout.spinner_item);
        // DISTINCT removes repeated types; if the table is empty, the spinner stays empty.
        Cursor cursor = database.rawQuery("SELECT DISTINCT customer_type FROM customertypes", null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            types.add(cursor.getString(0));
        }
        cursor.close();
        final Spinner customerType = (Spinner) findViewById(R.id.spncustomertype);
        customerType.setAdapter(types);
        final RadioButton oldMeter = (RadioButton) findViewById(R.id.rboldmeter);
        final View oldReadings = findViewById(R.id.oldreadings);
        oldMeter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The old readings can be hidden, but they are still read and sent on Next.
                oldReadings.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.btnnext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(NewConsumer.this, gpslocationActivity.class);
                // "oldmeter" or "newmeter"; Installnew checks for "oldmeter" to build the receipt
                // for a replaced meter.
                next.putExtra("CONTIDIT", oldMeter.isChecked() ? "oldmeter" : "newmeter");
                // extras and fields are paired by index, so both arrays must keep the same length
                // and order. For example, index 4 sends edtmeter under "METER".
                String[] extras = {"CONSNAME", "NAT", "TEL", "ADDRESS", "METER", "HOUSE", "PLOT", "INSTALLATIONFEES", "PAYABLE", "PREVIOUSVALUE", "PRVIOUSREADING", "NEWREADING"};
                int[] fields = {R.id.edtname, R.id.edtnat, R.id.edttel, R.id.edtaddress, R.id.edtmeter, R.id.edthouse, R.id.edtplot, R.id.edtfees, R.id.edtpayable,
                        R.id.edtprevious, R.id.edtoldreading, R.id.edtnewreading};
                for (int i = 0; i < extras.length; i++) {
                    next.putExtra(extras[i], ((EditText) findViewById(fields[i])).getText().toString().trim());
                }
                // getSelectedItem is null when no type exists, so CUSTOMERTYPE is then null.
                next.putExtra("CUSTOMERTYPE", (String) customerType.getSelectedItem());
                startActivity(next);
            }
        });
    }
}
