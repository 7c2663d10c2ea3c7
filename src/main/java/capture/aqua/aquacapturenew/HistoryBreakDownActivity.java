/*
 * Shows the breakdown of one stored recharge. onCreate takes the token from the intent's "token"
 * extra and reads its p_tokens row through ConsumerMainActivity's static database, which must
 * already be open. It then builds a two-column label/value table: customer, meter, date, total
 * paid, one row per stored extra charge, and volume in cubic meters and in gallons. The token is
 * shown in bold groups. Finish sets GlobalVariables.manual_token and moves to UserProfileActivity.
 * All the work runs once, in onCreate.
 */
package capture.aqua.aquacapturenew;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import capture.aqua.aquacapturenew.DOA.DBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryBreakDownActivity extends AppCompatActivity {
    private Toolbar toolbar;
    TextView txtexplanation,header,txttoken;
    Button btnFinish,btnsms,btnretry,btnrecharge;
    int recharged=0;
    private boolean isRegisterReceiver;// 广播是否注册
    private byte[] mReciveBuffer = new byte[2048];
    private int mBuffLen = 0;
    String meter_number;
    private DBHelper dbHelper;
    /**
     * Static, so it is shared with any code that refers to HistoryBreakDownActivity.database.
     * onCreate first assigns a writable handle here, then a readable one.
     */
    public static SQLiteDatabase database;
    TableLayout table_layout1;
    /**
     * Stays null if no row matches or the charges column fails to parse. In that case
     * charges.length() in the table-building block throws, and the outer catch stops the table
     * before the charge and volume rows.
     */
    JSONArray other_charges=null;
    String paying_amount;

    String chargevolume;

    /**
     * TextView.setTextSize with a bare float uses scaled pixels (sp), so every cell is 14sp.
     */
    int textsize=14;
    String currency_symbol;
    String rechargeToken;
    String rechargeDate;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_break_down);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dbHelper = new DBHelper(HistoryBreakDownActivity.this);
        database = dbHelper.getWritableDatabase();

        String token="";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            token = extras.getString("token");
        }
        // The query reads ConsumerMainActivity.database rather than the handle opened just above.
        // The columns come back in this order: 1 token, 2 datetime, 3 meter, 4 amount, 5
        // amount_currency, 6 volume, 7 charges.
        Cursor c = ConsumerMainActivity.database.rawQuery("SELECT id,token,datetime,meter, amount, amount_currency,volume,charges FROM p_tokens WHERE token = ? order by id DESC", new String[]{token});

        // On an empty result moveToFirst leaves the cursor after the last row, so the check below
        // skips the loop.
        c.moveToFirst();

        // With no matching row every field stays null, and the token shows blank.
        if (!c.isAfterLast()) {
            // Each pass overwrites the same fields. With duplicate tokens, the rows are ordered by
            // id DESC, so the row with the lowest id is the one left displayed.
            do {

                 meter_number = (c.getString(3));
                 currency_symbol = (c.getString(5));
                 paying_amount = (c.getString(4));
                 chargevolume= (c.getString(6));
                 String others=(c.getString(7));
                 rechargeToken = (c.getString(1));
                 rechargeDate = (c.getString(2));
                try {
                    // On a parse failure other_charges keeps its previous value, which is null on
                    // the first row.
                    other_charges = new JSONArray(others);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            while (c.moveToNext());
        }

        c.close();

        header=(TextView) findViewById(R.id.header);
        btnFinish=(Button) findViewById(R.id.btnfinish);
        txttoken=(TextView)findViewById(R.id.txttoken);
        table_layout1 = (TableLayout) findViewById(R.id.tableLayout1);
        getWindow().setSoftInputMode(WindowManager.LayoutParams. SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        header.setText(getResources().getString(R.string.pay_ment_confirmation));


            btnFinish.setVisibility(View.VISIBLE);

        try {
            // The transaction encloses only view building, because no SQL runs inside it.
            // setTransactionSuccessful is reached only when every row has been added.
            database = dbHelper.getReadableDatabase();
            database.beginTransaction();
            try {

                    String rowone = getResources().getString(R.string.customer);
                    // Taken from the shared global, not from the p_tokens row, so it reflects
                    // whatever customer an earlier screen stored.
                    String rowonedata = GlobalVariables.FirstName;

                    String rowoneinsert = getResources().getString(R.string.meter_no_no);
                    String rowonedatainsert = meter_number;

                    String rowtwo = getResources().getString(R.string.date);
                    // The stored datetime of the recharge read above.
                    String rowtwodata = rechargeDate;

                    String rowthree = getResources().getString(R.string.Total_paid);
                    // Currency before amount, separated by a space: amount_currency "USD" and
                    // amount "10" give "USD 10".
                    String rowthreedata = currency_symbol+ " " +paying_amount;


                    String rowfive = getResources().getString(R.string.volume);
                    // Both volume rows use the same label; only their values differ.
                    String rowsix = getResources().getString(R.string.volume);
                    String rowfivedata=chargevolume + " cubic meters";
                    // Multiplies the stored volume by 220, so "2.5" gives 550.0 and the row reads
                    // "550.0 gallons". A null or non-numeric volume throws here, before any row is
                    // added, and the outer catch leaves the table empty.
                    Double amtgallons = Double.valueOf(chargevolume) * 220;

                    String rowsixdata=amtgallons+ " gallons";



                    // Every row is built the same way: a full-width TableRow holding a label cell
                    // and a value cell, each left-aligned, black and padded.
                    TableRow row = new TableRow(getApplicationContext());
                    TableLayout.LayoutParams rowlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(rowlp);

                    String[] colText = new String[]{rowone, rowonedata};
                    for (String text : colText) {

                        TextView tv = new TextView(getApplicationContext());
                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));

                        row.addView(tv);
                    }

                    table_layout1.addView(row);

                    TableRow rowin = new TableRow(getApplicationContext());
                    TableLayout.LayoutParams rowlpin = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    rowin.setLayoutParams(rowlpin);

                    String[] colTextin = new String[]{rowoneinsert, rowonedatainsert};
                    for (String text : colTextin) {

                        TextView tv = new TextView(getApplicationContext());
                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));

                        rowin.addView(tv);
                    }

                    table_layout1.addView(rowin);


                    TableRow rows = new TableRow(getApplicationContext());
                    TableLayout.LayoutParams rowlps = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    rows.setLayoutParams(rowlps);

                    String[] colTexts = new String[]{rowtwo, rowtwodata};
                    for (String text : colTexts) {

                        TextView tv = new TextView(getApplicationContext());
                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));

                        rows.addView(tv);
                    }
                    table_layout1.addView(rows);



                    TableRow rowsthr = new TableRow(getApplicationContext());
                    TableLayout.LayoutParams rowlpsthr = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    rowsthr.setLayoutParams(rowlpsthr);
                    String[] colTextsthr = new String[]{rowthree, rowthreedata};
                    for (String text : colTextsthr) {

                        TextView tv = new TextView(getApplicationContext());
                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));

                        rowsthr.addView(tv);
                    }
                    table_layout1.addView(rowsthr);

                            // Each charge object needs string-readable "Item" and "Amount" keys.
                            // For example, [{"Item":"Service fee","Amount":"2.00"}] adds one row
                            // "Service fee | 2.00". A missing key throws JSONException, which the
                            // inner catch does not handle. The rows already added stay on screen,
                            // and the later charge rows and the volume rows are not added.
                            JSONArray charges=other_charges;
                            for (int x = 0; x < charges.length(); x++) {
                                JSONObject j = charges.getJSONObject(x);
                                String item = j.getString("Item");
                                String amount = j.getString("Amount");

                                Log.v("CHARGES ", item + " --------------- "+amount);

                                TableRow item_name = new TableRow(getApplicationContext());
                                TableLayout.LayoutParams rowlpsitem = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                                item_name.setLayoutParams(rowlpsitem);

                                String[] colTextsitem = new String[]{item, amount};
                                for (String text : colTextsitem) {

                                    TextView tv = new TextView(getApplicationContext());
                                    TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                                    tv.setLayoutParams(params);
                                    tv.setGravity(Gravity.LEFT);
                                    tv.setTextSize(textsize);
                                    tv.setPadding(3, 5, 5, 5);
                                    tv.setText(text);
                                    tv.setTextColor(Color.parseColor("#000000"));

                                    item_name.addView(tv);
                                }

                                table_layout1.addView(item_name);
                            }





                    TableRow rowsfive = new TableRow(getApplicationContext());
                    TableLayout.LayoutParams rowlpsfive = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    rowsfive.setLayoutParams(rowlpsfive);
                    String[] colTextsfive = new String[]{rowfive, rowfivedata};
                    for (String text : colTextsfive) {

                        TextView tv = new TextView(getApplicationContext());
                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));

                        rowsfive.addView(tv);
                    }
                    table_layout1.addView(rowsfive);


                    // The gallons row is added last, after any charge rows.
                    TableRow rowssix = new TableRow(getApplicationContext());
                    TableLayout.LayoutParams rowlpssix = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    rowssix.setLayoutParams(rowlpssix);
                    String[] colTextssix = new String[]{rowsix, rowsixdata};
                    for (String text : colTextssix) {

                        TextView tv = new TextView(getApplicationContext());
                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));

                        rowssix.addView(tv);
                    }
                    table_layout1.addView(rowssix);

                database.setTransactionSuccessful();

            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, so the transaction opened above is always closed, whether
                // committed or not.
                database.endTransaction();
            }

        }catch (Exception e){}


        // A missing or short token is padded with spaces to 16 characters. It
        // is shown as four 4-character groups plus the rest, so a 20-character token
        // ABCDEFGHIJKLMNOPQRST displays as ABCD EFGH IJKL MNOP QRST in bold.
        String x=String.format("%-16s", rechargeToken == null ? "" : rechargeToken);
        String x1=x.substring(0, 4);
        String x2=x.substring(4, 8);
        String x3=x.substring(8, 12);
        String x4=x.substring(12, 16);
        // Holds everything past the sixteenth character. For a token of exactly 16 characters this
        // is empty, which leaves a trailing space inside the bold text.
        String x5=x.substring(16);

        String sourceString=  "<b>" + x1+" "+x2+" "+x3+" "+x4+" "+x5 + "</b>";
        Log.v("FFFFFFFFFFFFFFF", "FFFF "+sourceString);

        // Html.fromHtml renders the <b> tags, so the token appears bold and without the tags.
        txttoken.setText(Html.fromHtml(sourceString));

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets the global before starting the profile screen, so the next screen already
                // sees "Auto".
                Intent k = new Intent(getApplicationContext(), UserProfileActivity.class);
                GlobalVariables.manual_token="Auto";
                // finish() only schedules removal of this screen, so startActivity still runs, and
                // back from the profile screen does not return here.
                finish();
                startActivity(k);
            }
        });
    }

}
