/*
 * Lets a user pick a report type and a month, lists the matching meters from the local SQLite
 * database in an on-screen table, and prints the same list over Bluetooth. The flow is: pick a
 * month (sets numb and clears the total), press Generate (sets tyyy, tots and the totals field),
 * then press Print, which runs findBT, openBT and sendData, or sendData alone when a socket is
 * already open. numb, tyyy and tots are the state that carries one screen's choices into the
 * printout, so the printed month and type are those of the last Generate. Each printing path in
 * sendData ends in closeBT, which drops the socket so the next Print reconnects. A separate pair
 * of methods requests location permission and opens a GPS history screen once it is granted.
 */
package capture.aqua.aquacapturenew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.InstallPackage.TimeConvertion;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class MonthlyReport extends AppCompatActivity {
    /**
     * Rebound several times: onCreate opens it with openDataBase, Generate swaps in the helper's
     * readable handle and closes it in a finally block, and sendData opens a fresh one before
     * querying. Code that queries it must first make sure it is open.
     */
    SQLiteDatabase database;
    DatabaseHelper dbOpenHelper;
    AutoCompleteTextView at_type,at_month;
    private static final int LOCATION_PERMISSIONS_REQUEST = 1;
    TableLayout table_layout1;
    EditText totals;
    /**
     * Set in onCreate from the settings row with the highest _id; the initial text stays only if
     * that query returns no row.
     */
    String type="no mapping";
    /**
     * res is the settings row count from onCreate. tots is the count from the last Generate and is
     * reused as the printed total in sendData.
     */
    int res=0,tots=0;
    Button to;
    private ProgressDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthlyreport);
        dbOpenHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DB_NAME);
        database = dbOpenHelper.openDataBase();
        at_type = (AutoCompleteTextView) findViewById(R.id.typeselect);
        at_month = (AutoCompleteTextView) findViewById(R.id.typeselectm);

        table_layout1=(TableLayout)findViewById(R.id.tableLayout1);
        totals = (EditText) findViewById(R.id.total);

        // In SQLite a bare column next to max() takes its value from the row holding the maximum,
        // so type comes from the newest settings row. The aggregate yields one row, so the loop
        // body runs once.
        Cursor countcoursor = database.rawQuery("select max(_id),type from settings", null);
        if (countcoursor != null  ) {
            if  (countcoursor.moveToFirst()) {
                do {
                    type=countcoursor.getString(1);
                } while(countcoursor.moveToNext());
            }
        }
        // count(*) also yields exactly one row, so res ends as the number of settings rows.
        Cursor countcoursors = database.rawQuery("select count(*)from settings", null);
        if (countcoursors != null  ) {
            if  (countcoursors.moveToFirst()) {
                do {
                    res=countcoursors.getInt(0);
                    Log.w("***Record Count",""+type);
                } while(countcoursors.moveToNext());
            }
        }


        to = (Button) findViewById(R.id.todate);

        // Generate compares this field's text with "Installation" and "Read Meter". Any other text
        // builds no table and leaves tots and the totals field unchanged.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.filterby,
                android.R.layout.simple_list_item_1);
        at_type.setAdapter(adapter);
        // Generate never clears the table itself, so this handler and the month handler are what
        // stop a new report from stacking under the old one. Touching the field opens the list and
        // wipes the table.
        at_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                at_type.showDropDown();
                at_type.setThreshold(1);
                to.setText("GENERATE REPORT");

                table_layout1.removeAllViews();
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // lets the user type.
                return false;
            }
        });


        ArrayAdapter<CharSequence> adapterw = ArrayAdapter.createFromResource(this, R.array.monthS,
                android.R.layout.simple_list_item_1);
        at_month.setAdapter(adapterw);
        at_month.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                at_month.showDropDown();
                at_month.setThreshold(1);
                to.setText("GENERATE REPORT");

                table_layout1.removeAllViews();
                return false;
            }
        });
        // Only afterTextChanged does work. It runs on every edit, including each typed character,
        // not just on a pick from the list.
        at_month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Maps the month name to numb, 1 to 12, which every query below matches against
                // the months or month column. Example: picking "MARCH" sets numb to 3, and
                // Generate then queries months='3'.
                String ss = at_month.getText().toString();
                // A new month needs a new report before it prints, so the old total goes.
                totals.setText("");
                // "Month" and any text not listed here leave numb unchanged. It keeps the previous
                // month, or 0 before the first pick, and a query for 0 finds no rows.
                if (ss.equals("Month")) {

                } else if (ss.equals("JANUARY")) {
                    numb=1;
                } else if (ss.equals("FEBUARY")) {
                    numb=2;
                } else if (ss.equals("MARCH")) {
                    numb=3;
                } else if (ss.equals("APRIL")) {
                    numb=4;
                } else if (ss.equals("MAY")) {
                    numb=5;
                } else if (ss.equals("JUNE")) {
                    numb=6;
                } else if (ss.equals("JULY")) {
                    numb=7;
                } else if (ss.equals("AUGUST")) {
                    numb=8;
                } else if (ss.equals("SEPTEMBER")) {
                    numb=9;
                } else if (ss.equals("OCTOBER")) {
                    numb=10;
                } else if (ss.equals("NOVEMBER")) {
                    numb=11;
                } else if (ss.equals("DECEMBER")) {
                    numb=12;
                }
            }
        });

        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured at Generate time and kept in a field, because sendData branches on it
                // later. Changing the type field without pressing Generate again does not change
                // what prints.
                tyyy = at_type.getText().toString();
                // A new header row is built on every press, and only the Installation and Read
                // Meter branches attach it to the table.
                final TableRow rowHeader = new TableRow(getApplicationContext());
                rowHeader.setBackgroundColor(Color.parseColor("#ffffff"));
                rowHeader.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));



                if (tyyy.equals("Installation")) {

                    if (res > 0 && type.equals("mapping")) {

                    }
                        try {
                            String[] headerText = {"METER NO", "INSTALLED ON", "STATUS"};
                            for (String c : headerText) {
                                TextView tv = new TextView(getApplicationContext());
                                tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                                tv.setGravity(Gravity.CENTER);
                                tv.setTextSize(15);
                                tv.setPadding(0, 10, 10, 10);
                                tv.setTextColor(Color.BLUE);
                                tv.setText(c);
                                rowHeader.addView(tv);
                            }
                            table_layout1.addView(rowHeader);

                            // Replaces the handle opened in onCreate. The finally block below
                            // closes this one.
                            database = dbOpenHelper.getReadableDatabase();
                            // The transaction only groups the reads. setTransactionSuccessful is
                            // reached only if no SQLiteException escapes, and endTransaction runs
                            // either way.
                            database.beginTransaction();
                            try {
                                // Count(_id) is an aggregate, so the cursor holds exactly one row
                                // even when nothing matches. Example: three consumer rows with
                                // months='3' give tots = 3 and the text "3 INSTALLED".
                                String selectcc = "SELECT Count(_id),meterid from consumer where months='" + numb+ "'";
                                Cursor cursors = database.rawQuery(selectcc, null);
                                if (cursors.getCount() > 0) {
                                    while (cursors.moveToNext()) {

                                        tots = cursors.getInt(0);
                                        Log.e("ni ngapi", "ni ngapi" + tots);
                                    }
                                }
                                // A non-empty totals field is what unlocks the Print button.
                                totals.setText(tots+" INSTALLED");

                                // One table row comes from each meterid returned here. The nested
                                // queries below fill in its date and status.
                                String selectQuery = "SELECT meterid from consumer where months='" + numb+ "'";
                                Cursor cursor = database.rawQuery(selectQuery, null);
                                if (cursor.getCount() > 0) {
                                    while (cursor.moveToNext()) {
                                        String outlet_id = cursor.getString(cursor.getColumnIndex("meterid"));


                                    // Looks up the registration date for this meter. Each consumer
                                    // row that carries the meterid produces its own table row.
                                    String selectQ = "SELECT regdate FROM consumer where meterid=?";
                                    Cursor cu = database.rawQuery(selectQ, new String[]{String.valueOf(outlet_id)});
                                    if (cu.getCount() > 0) {
                                        while (cu.moveToNext()) {
                                            String outlet_date = cu.getString(cu.getColumnIndex("regdate"));

                                            // The aggregate gives one row with activated from the
                                            // meter's highest-_id reading. A meter with no
                                            // readings still gives a row, with a null status.
                                            String selectQw = "SELECT MAX(_id),activated FROM meterreading where meternumber=?";
                                            Cursor cuw = database.rawQuery(selectQw, new String[]{String.valueOf(outlet_id)});
                                            if (cuw.getCount() > 0) {
                                                while (cuw.moveToNext()) {
                                                    String outlet_read = cuw.getString(cuw.getColumnIndex("activated"));

                                                    TableRow row = new TableRow(getApplicationContext());
                                                    row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                                                    // Column order must match headerText above: meter,
                                                    // date, status.
                                                    String[] colText = {outlet_id, outlet_date, outlet_read};
                                                    for (String text : colText) {

                                                        TextView tv = new TextView(getApplicationContext());
                                                        tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                                                        tv.setGravity(Gravity.CENTER);
                                                        tv.setTextSize(17);
                                                        tv.setPadding(3, 5, 5, 5);
                                                        tv.setText(text);
                                                        tv.setTextColor(Color.parseColor("#000000"));
                                                        row.addView(tv);
                                                    }
                                                    table_layout1.addView(row);
                                                }
                                            }

                                            }
                                        }
                                    }
                                }

                                database.setTransactionSuccessful();

                            } catch (SQLiteException e) {
                                e.printStackTrace();
                            } finally {
                                database.endTransaction();
                                // Closing here means the next Generate or sendData must reopen the
                                // database before querying.
                                database.close();
                            }


                        } catch (Exception e) {

                    }

                }else if(tyyy.equals("Read Meter")) {

                    try {
                        String[] headerText = {"METER NO","CHECKED ON", "READING"};
                        for (String c : headerText) {
                            TextView tv = new TextView(getApplicationContext());
                            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            tv.setGravity(Gravity.CENTER);
                            tv.setTextSize(15);
                            tv.setPadding(0, 10, 10, 10);
                            tv.setTextColor(Color.BLUE);
                            tv.setText(c);
                            rowHeader.addView(tv);
                        }
                        table_layout1.addView(rowHeader);

                        database = dbOpenHelper.getReadableDatabase();
                        database.beginTransaction();
                        try {
                            // Counts readings, not meters. Example: meter A read twice and meter B
                            // once in the month give tots = 3 and "3 READ", while the table below
                            // shows two rows because it lists distinct meters.
                            String selectcc = "SELECT Count(_id),meternumber from readmeter where month='" + numb+ "'";
                            Cursor cursors = database.rawQuery(selectcc, null);
                            if (cursors.getCount() > 0) {
                                while (cursors.moveToNext()) {

                                    tots = cursors.getInt(0);
                                    Log.e("ni ngapi", "ni ngapi" + tots);
                                }
                            }
                            totals.setText(tots+" READ");

                            // distinct keeps a meter read several times in the month to a single
                            // table row.
                            String selectQuery = "SELECT distinct meternumber from readmeter where month='" + numb+ "'";
                            Cursor cursor = database.rawQuery(selectQuery, null);
                            if (cursor.getCount() > 0) {
                                while (cursor.moveToNext()) {
                                    String outlet_id = cursor.getString(cursor.getColumnIndex("meternumber"));


                                    // The date of the meter's latest reading in the selected
                                    // month. The reading below is taken the same way.
                                    String selectQ = "SELECT Max(_id), checkdate FROM readmeter where meternumber=? AND month=?";
                                    Cursor cu = database.rawQuery(selectQ, new String[]{String.valueOf(outlet_id), String.valueOf(numb)});
                                    if (cu.getCount() > 0) {
                                        while (cu.moveToNext()) {
                                            String outlet_date = cu.getString(cu.getColumnIndex("checkdate"));

                                            String selectQw = "SELECT MAX(_id),currentreading FROM readmeter where meternumber=? AND month=?";
                                            Cursor cuw = database.rawQuery(selectQw, new String[]{String.valueOf(outlet_id), String.valueOf(numb)});
                                            if (cuw.getCount() > 0) {
                                                while (cuw.moveToNext()) {
                                                    String outlet_read = cuw.getString(cuw.getColumnIndex("currentreading"));

                                                    TableRow row = new TableRow(getApplicationContext());
                                                    row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                                                    String[] colText = {outlet_id, outlet_date, outlet_read};
                                                    for (String text : colText) {

                                                        TextView tv = new TextView(getApplicationContext());
                                                        tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                                                        tv.setGravity(Gravity.CENTER);
                                                        tv.setTextSize(17);
                                                        tv.setPadding(3, 5, 5, 5);
                                                        tv.setText(text);
                                                        tv.setTextColor(Color.parseColor("#000000"));
                                                        row.addView(tv);
                                                    }
                                                    table_layout1.addView(row);
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                            database.setTransactionSuccessful();

                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        } finally {
                            database.endTransaction();
                            database.close();
                        }


                    } catch (Exception e) {

                    }

                }
            }
        });


        // Print needs a prior Generate for the current month, since the totals field is empty
        // until then.
        Button btn_print = (Button) findViewById(R.id.print);
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(totals.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"Select the Month to view",Toast.LENGTH_LONG).show();
                }else {
                    try {

                        // After every print, closeBT sets mmSocket1 to null, so this branch
                        // normally reconnects. openBT then prints through its own call to
                        // sendData.
                        if (mmSocket1 == null) {

                            findBT();
                            openBT();
                        } else {
                            // Reached after openBT's fallback path: that path connects without
                            // printing, so the next press sends here over the open socket.
                            sendData();
                        }
                    } catch (Exception ex) {
                        Log.v("####", "" + ex);
                    }



                }
            }
        });
    }

    /**
     * Despite the name, this checks and requests fine location permission. The answer arrives in
     * onRequestPermissionsResult under LOCATION_PERMISSIONS_REQUEST.
     */
    @SuppressLint("NewApi")
    public void getPermissionToReadUserContacts()
    {
        if(ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

            if(shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
            }
            requestPermissions(new String[] {"android.permission.ACCESS_FINE_LOCATION"}, LOCATION_PERMISSIONS_REQUEST);   //function to request permission from user
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only the request code sent above is handled here. Other codes go to the superclass.
        if(requestCode == LOCATION_PERMISSIONS_REQUEST)
        {
            // Exactly one permission was requested, so one granted result is required. An empty
            // result array, as when the request is cancelled, counts as denied.
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Intent in = new Intent(this,HistoryGPS.class);
                startActivity(in);
            }
            else
            {
                Toast.makeText(this,"Location permission denied",Toast.LENGTH_SHORT).show();
                // Denial closes this screen, not just the GPS view.
                finish();
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }






    /**
     * tyyy holds the report type from the last Generate. us holds the user email from the latest
     * login audit row, read in sendData. nf holds the current meter number while printing.
     */
    String dateto = "",us,nf,tyyy,datefrom;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Non-null only between a successful connect and the next closeBT. The Print button uses it to
     * choose between connecting and sending.
     */
    BluetoothSocket mmSocket1;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream = null;
    InputStream mmInputStream = null;
    /**
     * Month number 1 to 12 set by the month field's watcher. It stays 0 until a listed month is
     * chosen.
     */
    int numb=0;

    /**
     * Picks the first bonded device whose name matches the fixed printer name, ignoring case. If
     * none matches, mmDevice keeps its earlier value, null on first use, and openBT's failure path
     * then shows the restart-printer dialog.
     */
    void findBT() {

        try{

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if(mBluetoothAdapter == null) {
                Log.e("Bluetooth Adapter","Adapter UnAvailable");
            }

            // startActivityForResult returns at once, so the bonded-device scan below runs against
            // the adapter as it is now, without waiting for the user's answer.
            if(!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if(pairedDevices.size() > 0) {
                for(BluetoothDevice device : pairedDevices) {
                    Log.e("Paired device",device.getName());
                    // The loop stops at the first match, so with several matching devices the one
                    // earlier in the set is used.
                    if(device.getName().equalsIgnoreCase("T10 BT Printer")) {
                        mmDevice = device;
                        break;
                    }
                }
            }

        }catch (NullPointerException e)
        { e.printStackTrace();}
        catch (Exception e)
        { e.printStackTrace();
        } // here im trying to find the bluetooth device they paired
    }
    /**
     * Connects to mmDevice, opens both streams and prints at once. A NullPointerException switches
     * to a channel-based socket that connects but does not print. Every other failure, such as
     * connect throwing IOException, shows the dialog from the last catch block.
     */
    void openBT() throws IOException {

        try {
            // A fixed service UUID passed to createRfcommSocketToServiceRecord. The printer must
            // offer a matching service record for connect to succeed.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

            mmSocket1= mmDevice.createRfcommSocketToServiceRecord(uuid);

            // connect blocks the calling thread, here the UI thread, until it connects or throws.
            mmSocket1.connect();

            mmOutputStream = mmSocket1.getOutputStream();
            mmInputStream = mmSocket1.getInputStream();
            try {

                // This is what makes the first Print press both connect and print.
                sendData();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch(NullPointerException e2){

            // The reflected call needs mmDevice itself. When mmDevice is null this throws too, and
            // control falls to the dialog below.
            try{
                // fall back to the hidden channel-based socket factory
                mmSocket1=(BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mmDevice, 1);
                mmSocket1.connect();

                mmOutputStream = mmSocket1.getOutputStream();
                mmInputStream = mmSocket1.getInputStream();

                Log.e("Connected","To Bluetooth");

            }catch(Exception e1){
                Log.e("aaaa","mmmmmmm");
                // The dialog's OK button runs closeBT so the next Print press starts a fresh
                // connection.
                AlertDialog.Builder builder = new AlertDialog.Builder(MonthlyReport.this);
                builder.setCancelable(true);
                builder.setMessage("Please Turn Off Your Printer And Put It On, Then Click On The Printer Image Shown.");
                builder.setInverseBackgroundForced(true);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {


                            closeBT();



                        } catch (IOException ex) {
                            Log.e("connection failure",ex.getMessage());
                        }
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }}
        catch(Exception e5) {

            // Also catches connect failures of the first socket, which show the same dialog as the
            // fallback path.
            e5.printStackTrace();

            Log.e("aaaa","wwwwwwww");
            AlertDialog.Builder builder = new AlertDialog.Builder(MonthlyReport.this);
            builder.setCancelable(true);
            builder.setMessage("Please Turn Off Your Printer And Put It On, Then Click On The Printer Image Shown.");
            builder.setInverseBackgroundForced(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    try {

                        closeBT();

                    } catch (IOException ex) {
                        Log.v("connection failure",ex.getMessage());
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }}




    /**
     * Closes the socket and clears mmSocket1, which makes the next Print press call findBT and
     * openBT. Called with no socket, the NullPointerException is caught and logged, so it can run
     * when nothing is open.
     */
    void closeBT() throws IOException {
        try {
            Log.v("$$$$$$$$$$$","Am Closing");
            mmSocket1.close();
            mmSocket1=null;
            safeClose(mmSocket1);

        }
        catch (NullPointerException e2)
        {e2.printStackTrace();}
        catch(Exception e3)
        {e3.printStackTrace();}
    }
    /**
     * Calls close three times, with no early exit on success, and waits 100 ms after each attempt
     * that throws IOException. A null argument does nothing.
     */
    private void safeClose(Closeable c) {
        if (c != null) {
            for (int i = 3; i > 0; i--) {
                try {
                    c.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException iex) {
                        iex.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Writes the report to mmOutputStream, which openBT must have set. It re-queries the rows with
     * numb and tyyy rather than reading the on-screen table. Every path, success or failure, ends
     * by calling closeBT.
     */
    void sendData() throws IOException
    {
        try
        {
            Double final_amount = Double.valueOf(0);


            Double Ccards = Double.valueOf(0);


            dbOpenHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DB_NAME);
            database = dbOpenHelper.openDataBase();
            // The bare useremail comes from the loginaudit row with the highest _id, so us names
            // the most recently logged-in user, who appears under the total.
            Cursor cursor = database.rawQuery("Select MAX(_id),useremail from loginaudit", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        us = cursor.getString(cursor.getColumnIndex("useremail"));
                    } while (cursor.moveToNext());
                }
            }

            dbOpenHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DB_NAME);
            database = dbOpenHelper.openDataBase();
            String errord="";
            if (tyyy.equals("Installation")) {


                Cursor curm = database.rawQuery("SELECT meterid,consumer_add from consumer where months='"+numb + "'", null);
                if (curm != null) {
                    if (curm.moveToFirst()) {
                        do {
                            errord = (errord + "" + curm.getString(0) + curm.getString(1));

                        } while (curm.moveToNext());
                    }
                }
            }


            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            Double finalt = Double.valueOf(0);
            String customer = mDay + "-" + mMonth + "-" + mYear + "";
            String divider = "-------------------------------";
            String Supplier_name = "Meter Number  |  \t\t\tLocation";

            String CRLF = "\n";

            TimeConvertion tc = new TimeConvertion();
            String Datetimes = TimeConvertion.Epoch2DateString(System.currentTimeMillis() / 1000L, "dd/MM/yyyy HH:mm");
            Long Epoch_Timestamp = System.currentTimeMillis() / 1000;
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            // Date1 is the only timestamp that reaches the printout, inside the header.
            String Date1 = dateformat.format(cal.getTime());


            String header = ("AQUACAPTURE OP.\n" +
                    "Lakeview Municipal Utility\n" +
                    "Services Office (LMUSO)\n" +
                    "Enquiries call +1-555-0100, +1-555-0101\n" +
                    "Email Us www.utility.example\n" +
                    "Date: " + Date1 + "\n" +
                    "Monthly Report\n " +
                    "" + divider + "");

            String footer = ("Weight: 10Kgs\n " +
                    "" + divider + "\n " +
                    "");

            String body1 = divider;

            String comments = "Supervisor Sign:................\n";

            String sign = "Agent Sign:....................\n";


            // ESC/POS commands for alignment and bold text
            byte[] btCenterText = hexStringToByteArray("1B6131");
            byte[] btLeftText = hexStringToByteArray("1B6130");
            byte[] btBoldText = hexStringToByteArray("1B2102");
            byte[] btRightText = hexStringToByteArray("1B6132");
            // The bold command goes out once at the start and is not reset later in this method.
            // The left-align command is sent again before the header and before the signature
            // block.
            mmOutputStream.write(btBoldText);
            mmOutputStream.write(btLeftText);
            mmOutputStream.write(CRLF.getBytes());

            mmOutputStream.flush();
            mmOutputStream.write(btLeftText);

            // Each header line already ends in "\n", so the header needs no separate CRLF writes.
            mmOutputStream.write(header.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(Supplier_name.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(body1.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());

            if (tyyy.equals("Installation")) {
                // us may be null if loginaudit has no rows, in which case the concatenation prints
                // the word null.
                String title = ("      Installed By:\n     " + us);

                // Reads meter and address pairs for the month straight from consumer. It does not
                // pass through meterreading, unlike the on-screen table.
                Cursor cursor1 = database.rawQuery("SELECT meterid,consumer_add from consumer where months='"+numb + "'", null);
                cursor1.moveToFirst();

                while (!cursor1.isAfterLast())

                {
                    nf = cursor1.getString(0);

                    // Pads the meter number with spaces to a 15-character column. Example:
                    // "MTR123" has length 6, so m = 9 spaces, then three more spaces and the
                    // address. Numbers of 15 characters or more get no padding and push the
                    // address right.
                    int p = nf.length();
                    int k = 15;
                    int m = k - p;
                    String nff = "";

                    if (m > 0) {
                        for (int z = 0; z < m; z++) {
                            nff = nff + " ";
                        }

                    }

                    // Column 1 is consumer_add, printed as the location column under the header
                    // text.
                    String qqty = cursor1.getString(1);
                    String qqcard = ("   " + qqty);
                    Log.e("aaaa", "sss" + nf + ""+qqty);


                    String sururu = (nf + "" + nff);

                    mmOutputStream.write(sururu.getBytes());
                    mmOutputStream.write(qqcard.getBytes());
                    mmOutputStream.write(CRLF.getBytes());
                    cursor1.moveToNext();

                }
                cursor1.close();
                mmOutputStream.write(divider.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(CRLF.getBytes());
                // tots is the value from the last report generated on screen. Picking another month
                // clears the total, so printing waits for that month's report.
                String totals = ("      Total "+tots+" Installed");
                mmOutputStream.write(totals.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(CRLF.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(CRLF.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(title.getBytes());
                mmOutputStream.write(CRLF.getBytes());

            }
            else if (tyyy.equals("Read Meter")) {



                String title = ("Read By: " + us);

                // Joins readmeter with consumer so each meter prints with its address. distinct
                // collapses repeat readings, and meters with no consumer row drop out. The printed
                // list can therefore be shorter than the reading count in tots.
                Cursor cursor1 = database.rawQuery("SELECT distinct readmeter.meternumber,consumer.consumer_add from readmeter,consumer where readmeter.month ='"+numb + "'  AND readmeter.meternumber=consumer.meterid", null);
                cursor1.moveToFirst();

                while (!cursor1.isAfterLast())

                {
                    // Same 15-column padding as the Installation branch, for example an
                    // 8-character number gets 7 spaces.
                    nf = cursor1.getString(0);

                    int p = nf.length();
                    int k = 15;
                    int m = k - p;
                    String nff = "";

                    if (m > 0) {
                        for (int z = 0; z < m; z++) {
                            nff = nff + " ";
                        }

                    }

                    String qqty = cursor1.getString(1);
                    String qqcard = ("   " + qqty);
                    Log.e("aaaa", "sss" + nf + ""+qqty);


                    String sururu = (nf + "" + nff);

                    mmOutputStream.write(sururu.getBytes());
                    mmOutputStream.write(qqcard.getBytes());
                    mmOutputStream.write(CRLF.getBytes());
                    cursor1.moveToNext();

                }
                cursor1.close();
                mmOutputStream.write(divider.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(CRLF.getBytes());
                // tots here counts readings, as set by Generate, so it can exceed the number of
                // lines printed above.
                String totals = ("      Total "+tots+" Read");
                mmOutputStream.write(totals.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(CRLF.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(title.getBytes());
                mmOutputStream.write(CRLF.getBytes());
            }

            // Both report types share this closing block of a divider, signature lines and
            // trailing blank lines.
            mmOutputStream.write(divider.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(btLeftText);
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.write(comments.getBytes());
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.write(sign.getBytes());
            mmOutputStream.write(CRLF.getBytes());
            // The trailing newlines feed paper past the last signature line before the connection
            // is closed.
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.write(CRLF.getBytes());

        }

        // on failure the connection is closed too, so the next Print press connects again
        catch ( NullPointerException e1)
        {Log.i(" &&&&&&&& ",""+e1);
            closeBT();
            return;
        }

        catch (Exception e2)
        {Log.i(" iiiiiii ",""+e2);
            closeBT();
            return;
        }

        // Closing after a successful print is why the next Print press connects again through
        // findBT and openBT.
        try{

            closeBT();
        }

        catch ( NullPointerException e1) {
            Log.i(" &&&&&&&& ", "" + e1);
        }
        catch (Exception e2)
        {}
    }


    /**
     * Turns each pair of hex digits into one byte, high digit first. Example: "A5" gives (10 << 4)
     * + 5 = 165, stored as byte -91. The string must have even length: an odd length makes
     * charAt(i + 1) throw on the last pair.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit returns -1 for a non-hex character, which silently yields a wrong
            // byte rather than an error.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
