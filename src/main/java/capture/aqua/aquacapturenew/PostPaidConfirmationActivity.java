/*
 * Shows a read-only payment receipt once a payment amount and meter number have been stored in
 * GlobalVariables. onCreate stamps the current date, works out a 10% commission on the paid
 * amount, and appends five label/value rows (customer, date, total paid, commission, service type)
 * to a TableLayout from the layout. Both the Finish button and the back key close this screen and
 * open MenuActivity. It also opens a writable database through DBHelper and keeps the handle in a
 * static field.
 */
package capture.aqua.aquacapturenew;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import capture.aqua.aquacapturenew.DOA.DBHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class PostPaidConfirmationActivity extends AppCompatActivity {
    Button btnretry, btnFinish, btnsms;
    TextView txtexplanation, txttoken;

    TextView header;

    private DBHelper dbHelper;
    /**
     * Static, so other classes can reach the handle through the class name; each new instance's
     * onCreate replaces it with a freshly opened one.
     */
    public static SQLiteDatabase database;

    TableLayout table_layout1;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_paid_confirmation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dbHelper = new DBHelper(PostPaidConfirmationActivity.this);
        // Opens, or first creates, the database before the try blocks, so a failure here is not
        // caught by the handlers below.
        database = dbHelper.getWritableDatabase();

        header = (TextView) findViewById(R.id.header);
        btnFinish = (Button) findViewById(R.id.btnFinish);

        long date = System.currentTimeMillis();

        header.setText(getResources().getString(R.string.pay_ment_confirmation));
        table_layout1 = (TableLayout) findViewById(R.id.tableLayout1);

        // Uses the device's default time zone and locale, so a payment made at 23:30 on 5 March
        // displays as "05/03/yyyy" for that local day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);

        btnFinish.setVisibility(View.VISIBLE);
        Double received_commission = 0.00;
        // paying_amount must already hold a decimal string; it is parsed before the try blocks, so
        // null or non-numeric text throws out of onCreate.
        Double amount = Double.parseDouble(GlobalVariables.paying_amount);
        // Commission is a flat 10% of the amount paid: "250" gives 25.0.
        Double commissionAmt  = 0.10 * amount;

        // At most two decimals and no trailing zeros: 25.0 prints as "25", 12.5 as "12.5", and
        // 1.2345 rounds (half-even) to "1.23".
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        try {
            try {
                String rowone = getResources().getString(R.string.customer);
                String rowonedata = GlobalVariables.meter_number;

                String rowtwo = getResources().getString(R.string.date);
                String rowtwodata = dateString;

                String rowthree = getResources().getString(R.string.Total_paid);
                // Shows the amount string exactly as stored, not run through twoDForm, so it may
                // differ in format from the commission row.
                String rowthreedata =GlobalVariables.currency_symbol + " " + GlobalVariables.paying_amount;

                // These two labels are literal English, while the first three come from string
                // resources and follow the device language.
                String rowfour = "Commission";
                String rowfourdata =GlobalVariables.currency_symbol + " " + twoDForm.format(commissionAmt);

                String rowfive = "Service Type";
                String rowfivedata ="Water Payment";

                // Each of the five blocks below builds the same kind of row: two left-aligned
                // black 17sp cells, label then value, added to the table in order.
                TableRow row = new TableRow(getApplicationContext());
                row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                String[] colText = {rowone, rowonedata};
                for (String text : colText) {

                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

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


                TableRow rows = new TableRow(getApplicationContext());
                rows.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                String[] colTexts = {rowtwo, rowtwodata};
                for (String text : colTexts) {

                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

                    tv.setGravity(Gravity.LEFT);
                    tv.setTextSize(17);
                    tv.setPadding(3, 5, 5, 5);
                    tv.setText(text);
                    tv.setTextColor(Color.parseColor("#000000"));
                    rows.addView(tv);
                }
                table_layout1.addView(rows);


                TableRow rowsthr = new TableRow(getApplicationContext());
                rowsthr.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                String[] colTextsthr = {rowthree, rowthreedata};
                for (String text : colTextsthr) {

                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

                    tv.setGravity(Gravity.LEFT);
                    tv.setTextSize(17);
                    tv.setPadding(3, 5, 5, 5);
                    tv.setText(text);
                    tv.setTextColor(Color.parseColor("#000000"));
                    rowsthr.addView(tv);
                }
                table_layout1.addView(rowsthr);

                TableRow rowsfour = new TableRow(getApplicationContext());
                rowsfour.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                String[] colTextsfour = {rowfour, rowfourdata};
                for (String text : colTextsfour) {

                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

                    tv.setGravity(Gravity.LEFT);
                    tv.setTextSize(17);
                    tv.setPadding(3, 5, 5, 5);
                    tv.setText(text);
                    tv.setTextColor(Color.parseColor("#000000"));
                    rowsfour.addView(tv);
                }
                table_layout1.addView(rowsfour);
                TableRow rowsfive = new TableRow(getApplicationContext());
                rowsfive.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                String[] colTextsfive = {rowfive, rowfivedata};
                for (String text : colTextsfive) {

                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

                    tv.setGravity(Gravity.LEFT);
                    tv.setTextSize(17);
                    tv.setPadding(3, 5, 5, 5);
                    tv.setText(text);
                    tv.setTextColor(Color.parseColor("#000000"));
                    rowsfive.addView(tv);
                }
                table_layout1.addView(rowsfive);

            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {

        }


        // finish() only schedules this activity to close, so startActivity on the next line still
        // runs, and the menu opens without this receipt left beneath it on the back stack.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent x = new Intent(getApplicationContext(), MenuActivity.class);
                finish();
                startActivity(x);
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent x = new Intent(getApplicationContext(), MenuActivity.class);
        finish();
        startActivity(x);
    }
}
