/*
 * Shows a payment confirmation table built from global payment values, records a pending reseller
 * amount that includes a commission, starts BuyTokenService and marks the matching transaction as
 * paid. onCreate does all of this once. It parses GlobalVariables.paying_amount, computes a 10%
 * commission and adds five label and value rows to the table. It then inserts a row into the
 * reseller table and updates trans_confirmation by the stored transaction token. Both the Finish
 * button and the back key close this screen and open ReselerMenuActivity.
 */
package capture.aqua.aquacapturenew;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import capture.aqua.aquacapturenew.DOA.DBHelper;
import capture.aqua.aquacapturenew.Services.BuyTokenService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BulkConfirmationActivity extends AppCompatActivity {

    Button btnsms;
    Button btnretry;
    private DBHelper dbHelper;
    Button btnFinish;
    TableLayout table_layout1;
    private Toolbar toolbar;
    TextView txtexplanation;
    TextView txttoken;
    TextView header;
    /**
     * Opened writable here, then reassigned to the readable handle before the transaction; the
     * later insert and update use whichever handle was last assigned.
     */
    public static SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_confirmation);


        dbHelper = new DBHelper(this);
        database = dbHelper.getWritableDatabase();


        header = (TextView) findViewById(R.id.header);
        btnFinish = (Button) findViewById(R.id.btnFinish);

        long date = System.currentTimeMillis();

        header.setText(getResources().getString(R.string.pay_ment_confirmation));

        table_layout1 = (TableLayout) findViewById(R.id.tableLayout1);
        // The day/month/four-digit-year pattern is applied to the current time for the date row.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);


        btnFinish.setVisibility(View.VISIBLE);

        Double commision = 0.0;
        // paying_amount must be a numeric string; the parse is outside any try, so a null or
        // non-numeric value ends onCreate with an exception.
        Double comm = Double.parseDouble(GlobalVariables.paying_amount);

        // Commission is 10% of the paid amount, so 125 gives 12.5.
        Double bonus = ((0.1) * comm);


        // "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 prints as "12.5" and
        // 25.0 as "25".
        DecimalFormat twoDForm = new DecimalFormat("#.##");

        try {
            database = dbHelper.getReadableDatabase();
            // The transaction encloses only the building of the table rows; no database writes
            // happen inside it.
            database.beginTransaction();
            try {

                //Row labels and values
                String rowone = getResources().getString(R.string.customer);
                String rowonedata = GlobalVariables.FirstName;

                String rowtwo =getResources().getString(R.string.date);
                String rowtwodata = dateString;

                String rowthree =getResources().getString(R.string.Total_paid);
                // Adding the char ' ' to a String inserts a space between the symbol and the
                // amount.
                String rowthreedata = GlobalVariables.currency_symbol + ' ' + GlobalVariables.paying_amount;

                String rowfour = "Commission";
                String rowfourdata = GlobalVariables.currency_symbol + ' ' + (twoDForm.format(bonus));

                String rowfive = "Service Type";
                String rowfivedata ="Water Payment";
                //Row one
                TableRow row = new TableRow(getApplicationContext());
                // Each of the five rows repeats this pattern: a full-width row holding a label
                // TextView and a value TextView, both left-aligned, black, 17 in size and with the
                // same padding.
                row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                String[] colText = {rowone, rowonedata};
                for (String text : colText) {
                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    tv.setGravity(Gravity.LEFT);
                    tv.setTextSize(17);
                    tv.setPadding(3, 5, 5, 5);
                    tv.setText(text);

                    tv.setTextColor(Color.parseColor("#000000"));
                    row.addView(tv);
                }
                // Rows appear in the order they are added: customer, date, total paid, commission,
                // service type.
                table_layout1.addView(row);

                //Row two
                TableRow rows = new TableRow(getApplicationContext());
                rows.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                String[] colTexts = {rowtwo, rowtwodata};
                for (String text : colTexts) {
                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    tv.setGravity(Gravity.LEFT);
                    tv.setTextSize(17);
                    tv.setPadding(3, 5, 5, 5);
                    tv.setText(text);

                    tv.setTextColor(Color.parseColor("#000000"));
                    rows.addView(tv);
                }
                table_layout1.addView(rows);

                //Row three
                TableRow rowsthr = new TableRow(getApplicationContext());
                rowsthr.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                String[] colTextsthr = {rowthree, rowthreedata};
                for (String text : colTextsthr) {
                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    tv.setGravity(Gravity.LEFT);
                    tv.setTextSize(17);
                    tv.setPadding(3, 5, 5, 5);
                    tv.setText(text);

                    tv.setTextColor(Color.parseColor("#000000"));
                    rowsthr.addView(tv);
                }
                table_layout1.addView(rowsthr);

                //Row four
                TableRow rowsfour = new TableRow(getApplicationContext());
                rowsfour.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                String[] colTextsfour = {rowfour, rowfourdata};
                for (String text : colTextsfour) {
                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    tv.setGravity(Gravity.LEFT);
                    tv.setTextSize(17);
                    tv.setPadding(3, 5, 5, 5);
                    tv.setText(text);

                    tv.setTextColor(Color.parseColor("#000000"));
                    rowsfour.addView(tv);
                }
                table_layout1.addView(rowsfour);

                //Row five
                TableRow rowsfive = new TableRow(getApplicationContext());
                rowsfive.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                String[] colTextsfive = {rowfive, rowfivedata};
                for (String text : colTextsfive) {
                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    tv.setGravity(Gravity.LEFT);
                    tv.setTextSize(17);
                    tv.setPadding(3, 5, 5, 5);
                    tv.setText(text);

                    tv.setTextColor(Color.parseColor("#000000"));
                    rowsfive.addView(tv);
                }
                table_layout1.addView(rowsfive);

                database.setTransactionSuccessful();
            } catch (SQLiteException e) {
                e.printStackTrace();

            } finally {
                // endTransaction always runs here and commits only when setTransactionSuccessful
                // was reached.
                database.endTransaction();
            }


        } catch (Exception e) {

        }


        try {

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // Timestamp with 24-hour time, stored as sync_date.
            String Date1 = dateformat.format(cal.getTime());

            ContentValues collect = new ContentValues();
            // Stores the amount plus commission: 125 paid gives 125 + 12.5 = 137.5.
            collect.put("amount", comm + bonus);
            collect.put("sync_date", Date1);
            collect.put("Status","PENDING");

            // insert reports failure by returning -1, not by throwing, so a failed insert goes
            // unnoticed here.
            database.insert("reseller", null, collect);


            // The service is started only after the pending row has been written.
            Intent x = new Intent(getApplicationContext(), BuyTokenService.class);
            startService(x);
            try
            {
                String tkentoupdate = GlobalVariables.transTicketReseller;
                // The token is passed as a bound argument, not spliced into the SQL text.
                String whereClause = "trans_token = ?";
                ContentValues cv = new ContentValues();
                cv.put("status", "Transaction Paid");
                Log.v("IIIIIIIIIIIII","IIIIIIIIIIIIIIIIIIII "+GlobalVariables.transTicketReseller);
                // Every row whose trans_token equals the stored token is marked paid; with no
                // match nothing changes.
                database.update("trans_confirmation", cv,whereClause,new String[]{tkentoupdate});
            }catch (Exception f)
            {
                Log.v("Failed @@@@@@@@", f.getMessage());
            }


        }catch (Exception fsa)
        {
            Log.v("Failed @@@@@@@@", fsa.getMessage());
        }


        // finish() only marks this activity to close, so startActivity still runs and the menu
        // opens in its place.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent x = new Intent(getApplicationContext(), ReselerMenuActivity.class);
                finish();
                startActivity(x);
            }
        });


    }


    @Override
    public void onBackPressed() {

        // The default back handling closes this screen, and the menu is then started just as
        // Finish does.
        super.onBackPressed();


        Intent x = new Intent(getApplicationContext(), ReselerMenuActivity.class);
        finish();
        startActivity(x);

    }
}
