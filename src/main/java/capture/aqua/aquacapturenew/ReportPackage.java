/*
 * Shows a date-range report of meter installations or meter readings from the local SQLite
 * database in a table, and prints a summary of it to a paired Bluetooth printer. Picking the To
 * date builds the table from the datefrom and dateto strings, and stores the row count in tots and
 * the chosen type in tyyy. The print button needs a non-empty totals box; it then either finds and
 * connects a printer through findBT and openBT, which sends once connected, or calls sendData over
 * the open socket. sendData reads the same fields plus the newest login email, writes text and
 * control bytes to mmOutputStream, and finishes with closeBT, which sets mmSocket1 back to null.
 */
package capture.aqua.aquacapturenew;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.Set;
import java.util.UUID;

public class ReportPackage extends AppCompatActivity {
    /**
     * Set by the To picker as zero-padded year-month-day text; stays empty until a To date is
     * picked and is read by both the table queries and sendData.
     */
    String dateto = "";
    TableLayout table_layout1;
    Button from, to;
    EditText totals;
    /**
     * Replaced in onCreate by the type column of the newest settings row, and keeps this default
     * only when that query gives no first row.
     */
    String type = "no mapping";
    /**
     * Number of rows in the settings table, read once in onCreate.
     */
    int res = 0;
    /**
     * Count from the most recent report build; shown in the totals box and printed as the total
     * line, so screen and paper agree until another report is built.
     */
    int tots = 0;
    /**
     * Stays null until the From date is picked; it is not cleared when the type field is touched.
     */
    String datefrom;
    DatabaseHelper dbOpenHelper;
    SQLiteDatabase database;
    AutoCompleteTextView at_type;
    /**
     * Type text captured at the moment the report was built; sendData branches on it, so changing
     * the field without picking a new To date leaves printing on the old type.
     */
    String tyyy;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Null means no connection; the print button uses this to choose between connecting first and
     * sending straight away, and closeBT sets it back to null.
     */
    BluetoothSocket mmSocket1;
    BluetoothDevice mmDevice;
    /**
     * Filled only after a successful connect; sendData writes every printed byte here.
     */
    OutputStream mmOutputStream = null;
    InputStream mmInputStream = null;
    private ProgressDialog progress;
    private static final int LOCATION_PERMISSIONS_REQUEST = 1;
    /**
     * Meter number of the line being printed, overwritten for each row in sendData.
     */
    String nf;
    /**
     * Email of the newest loginaudit row, set by sendData and printed as the installer or reader.
     */
    String us;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dailyreport);

        // Passing the activity's context ...
        dbOpenHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DB_NAME);
        // This handle is replaced and closed by the report build, so later code reopens the
        // database rather than reusing it.
        database = dbOpenHelper.openDataBase();
        at_type = (AutoCompleteTextView)findViewById(R.id.typeselect);
        table_layout1 = (TableLayout)findViewById(R.id.tableLayout1);
        totals = (EditText)findViewById(R.id.total);
        // Getting records from the sqlite database ...
        String selectcount = "select max(_id),type from settings";
        Cursor countcoursor =database.rawQuery(selectcount, null);
        if (countcoursor != null && countcoursor.moveToFirst()) {
            do {
                type = (countcoursor.getString(1));
            } while (countcoursor.moveToNext());
        }

        // Single-row count; res is 0 for an empty settings table.
        String selectcounts = "select count(*)from settings";
        Cursor countcoursors =database.rawQuery(selectcounts, null);
        if (countcoursors != null && countcoursors.moveToFirst()) {
            do {
                res = (countcoursors.getInt(0));
                // Printing the Log ...
                Log.w("***Record Count", "" + type);
            } while (countcoursors.moveToNext());
        }
        from = (Button)findViewById(R.id.fromdate);
        to = (Button)findViewById(R.id.todate);

        // we need to create an ArrayAdapter that takes three parameters like
        // Current ,list of items, and the format in which the items are displayed
        // pass the current context
        ArrayAdapter < CharSequence > adapter = ArrayAdapter.createFromResource(this, R.array.filterby,
                android.R.layout.simple_list_item_1);

        // Setting the adapter
        at_type.setAdapter(adapter);
        // Displaying the autoCompleteTextView in DropDown when request comes ..
        at_type.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                at_type.showDropDown();
                // Threshold 1 lets the list filter after one typed character.
                at_type.setThreshold(1);
                from.setText("FROM");
                to.setText("TO");
                table_layout1.removeAllViews();
                totals.setText("");
                // Returning false leaves the touch to the field's normal handling, so it still
                // gains focus and accepts typing.
                return false;
            }

        });
        // Setting the 'From' to click listener ....
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Getting the current calender for setting the date in the textView ....
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // Initializing the date picker dialog ....
                DatePickerDialog dpd = new DatePickerDialog(ReportPackage.this,
                        new DatePickerDialog.OnDateSetListener()

                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // The slash form is for display only; the queries use datefrom.
                                from.setText( year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                                // monthOfYear is 0-based, hence the +1. Month and day are
                                // zero-padded, as these strings are compared as text against
                                // regdate and checkdate in the report queries.
                                datefrom = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);

                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
            }
        });

        // Setting the 'To' to click listener ....
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Getting the current calender for setting the date in the textView ....
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // Initializing the date picker dialog ....
                DatePickerDialog dpd = new DatePickerDialog(ReportPackage.this,
                        new DatePickerDialog.OnDateSetListener()

                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                to.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);

                                // Example: picking the third month (monthOfYear 2) and day 5 gives
                                // a string ending "-03-05", which sorts correctly as text against
                                // another zero-padded date.
                                dateto = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);

                                // The report is built only when the To date is picked. It uses
                                // datefrom from an earlier From pick and the type text as it
                                // stands at that moment, in place of any earlier report.
                                tyyy = at_type.getText().toString();
                                // Clears the previous report so rows from two builds never mix.
                                table_layout1.removeAllViews();
                                totals.setText("");
                                // Creating the fields for the tableLayout with their identifiers ....
                                TableRow rowHeader = new TableRow(getApplicationContext());
                                rowHeader.setBackgroundColor(Color.parseColor("#ffffff"));
                                rowHeader.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                                        TableLayout.LayoutParams.WRAP_CONTENT));
                                if(tyyy.equals("Installation")){
                                    if (res > 0) {
                                        if(type.equals("mapping")) {

                                        }
                                    }
                                    try{
                                        // Column headers ....
                                        String[] headerText = {"METER NO","INSTALLED ON", "STATUS"};
                                        for (String c : headerText) {
                                            TextView tv = new TextView(getApplicationContext());
                                            tv.setLayoutParams(new TableRow.LayoutParams(
                                                    TableRow.LayoutParams.WRAP_CONTENT,
                                                    TableRow.LayoutParams.WRAP_CONTENT));
                                            tv.setGravity(Gravity.CENTER);
                                            tv.setTextSize(15);
                                            tv.setPadding(0, 10, 10, 10);
                                            tv.setTextColor(Color.BLUE);

                                            tv.setText(c);
                                            rowHeader.addView(tv); }
                                        //adding the header row ...
                                        table_layout1.addView(rowHeader);

                                        // Getting the readable database ..
                                        database = dbOpenHelper.getReadableDatabase();
                                        database.beginTransaction();
                                        try {
                                            // Counts consumer rows whose regdate falls in the
                                            // inclusive text range; only the count column is read,
                                            // and the aggregate returns one row, so tots is 0 when
                                            // nothing matches.
                                            String selectcc = "SELECT Count(_id),meterid from consumer where regdate >= '"+datefrom+"' AND regdate <= '"+dateto+"'";
                                            Cursor cursors =database.rawQuery(selectcc, null);
                                            if (cursors.getCount() > 0) {
                                                while (cursors.moveToNext()) {
                                                    tots =(cursors.getInt(0));

                                                    Log.e("ni ngapi", "ni ngapi" + tots);
                                                }

                                            }
                                            cursors.close();

                                            // Returns every consumer row in range, so a meter id
                                            // stored on more than one row is visited once per row.
                                            String selectQuery = "SELECT meterid from consumer where regdate >= '"+datefrom+"' AND regdate <= '"+dateto+"'";
                                            Cursor cursor = database.rawQuery(selectQuery, null);
                                            if (cursor.getCount() > 0) {
                                                while (cursor.moveToNext()) {
                                                    String outlet_id = cursor.getString(cursor.getColumnIndex("meterid"));
                                                    // Looks up regdate again by meter id, over all
                                                    // consumer rows, not just those in range; each
                                                    // matching row adds its own table row.
                                                    String selectQ = "SELECT regdate FROM consumer where meterid=?";
                                                    Cursor cu = database.rawQuery(selectQ, new String[]{String.valueOf(outlet_id)});
                                                    if (cu.getCount() > 0) {
                                                        while (cu.moveToNext()) {

                                                            String outlet_date = cu.getString(cu.getColumnIndex("regdate"));

                                                            //  Getting the activated status ....
                                                            String selectQw = "SELECT MAX(_id),activated FROM meterreading where meternumber=?";
                                                            Cursor cuw = database.rawQuery(selectQw, new String[]{String.valueOf(outlet_id)});
                                                            if (cuw.getCount() > 0) {
                                                                while (cuw.moveToNext()) {
                                                                    String outlet_read = cuw.getString(cuw.getColumnIndex("activated"));
                                                                    // Adding into the row ......
                                                                    TableRow row = new TableRow(getApplicationContext());
                                                                    row.setLayoutParams(new TableLayout.LayoutParams(
                                                                            TableLayout.LayoutParams.FILL_PARENT,
                                                                            TableLayout.LayoutParams.WRAP_CONTENT));
                                                                    String[] colText = {outlet_id,outlet_date, outlet_read};
                                                                    for(String text: colText) {
                                                                        TextView tv = new TextView(getApplicationContext());
                                                                        tv.setLayoutParams(new TableRow.LayoutParams(
                                                                                TableRow.LayoutParams.WRAP_CONTENT,
                                                                                TableRow.LayoutParams.WRAP_CONTENT));
                                                                        tv.setGravity(Gravity.CENTER);
                                                                        tv.setTextSize(17);
                                                                        tv.setPadding(3, 5, 5, 5);
                                                                        tv.setText(text);
                                                                        tv.setTextColor(Color.parseColor("#000000"));
                                                                        row.addView(tv);
                                                                    }
                                                                    table_layout1.addView(row);
                                                                    // Set only when a data row is added, so a range with
                                                                    // no matches leaves totals empty and the print
                                                                    // button refuses.
                                                                    totals.setText(tots+" INSTALLED");
                                                                }
                                                            }
                                                            cuw.close();
                                                        }

                                                    }
                                                    cu.close();
                                                }
                                            }
                                            cursor.close();
                                            // Only reads happen inside this transaction; marking
                                            // it successful lets endTransaction finish without
                                            // rollback.
                                            database.setTransactionSuccessful();
                                        }
                                        catch (SQLiteException e){ e.printStackTrace(); }
                                        finally {
                                            // Runs even after an SQLiteException, so the
                                            // transaction always ends and the database is closed.
                                            database.endTransaction();
                                            database.close();
                                        }

                                    }catch(Exception e){}
                                }else if(tyyy.equals("Read Meter")){
                                    try{
                                        // Column headers ....
                                        String[] headerText = {"METER NO","CHECKED ON", "READING"};
                                        for (String c : headerText) {
                                            TextView tv = new TextView(getApplicationContext());
                                            tv.setLayoutParams(new TableRow.LayoutParams(
                                                    TableRow.LayoutParams.WRAP_CONTENT,
                                                    TableRow.LayoutParams.WRAP_CONTENT));
                                            tv.setGravity(Gravity.CENTER);
                                            tv.setTextSize(15);
                                            tv.setPadding(0, 10, 10, 10);
                                            tv.setTextColor(Color.BLUE);

                                            tv.setText(c);
                                            rowHeader.addView(tv); }
                                        //adding the header row ...
                                        table_layout1.addView(rowHeader);

                                        // Getting the readable database ..
                                        database = dbOpenHelper.getReadableDatabase();
                                        database.beginTransaction();
                                        try {
                                            // Counts readings, not meters: a meter read twice in
                                            // the range adds 2 to tots while appearing once in the
                                            // table, which lists distinct meter numbers.
                                            String selectcc = "SELECT Count(_id),meternumber from readmeter where checkdate >= '"+datefrom+"' AND checkdate <= '"+dateto+"'";
                                            Cursor cursors =database.rawQuery(selectcc, null);
                                            if (cursors.getCount() > 0) {
                                                while (cursors.moveToNext()) {
                                                    tots =(cursors.getInt(0));

                                                    Log.e("ni ngapi", "ni ngapi" + tots);
                                                }

                                            }
                                            cursors.close();

                                            // Distinct meter numbers that have at least one
                                            // reading in the range.
                                            String selectQuery = "SELECT distinct meternumber from readmeter where checkdate >='"+datefrom+"' AND checkdate <='"+dateto+"'";
                                            Cursor cursor = database.rawQuery(selectQuery, null);
                                            if (cursor.getCount() > 0) {
                                                while (cursor.moveToNext()) {
                                                    String outlet_id = cursor.getString(cursor.getColumnIndex("meternumber"));
                                                    // The newest reading for the meter is taken over all
                                                    // its readings, not only those in the range, so the
                                                    // date shown can be later than dateto.
                                                    String selectQ = "SELECT Max(_id), checkdate FROM readmeter where meternumber=?";
                                                    Cursor cu = database.rawQuery(selectQ, new String[]{String.valueOf(outlet_id)});
                                                    if (cu.getCount() > 0) {
                                                        while (cu.moveToNext()) {

                                                            String outlet_date = cu.getString(cu.getColumnIndex("checkdate"));

                                                            //  Getting the current reading ....
                                                            String selectQw = "SELECT MAX(_id),currentreading FROM readmeter where meternumber=?";
                                                            Cursor cuw = database.rawQuery(selectQw, new String[]{String.valueOf(outlet_id)});
                                                            if (cuw.getCount() > 0) {
                                                                while (cuw.moveToNext()) {
                                                                    String outlet_read = cuw.getString(cuw.getColumnIndex("currentreading"));
                                                                    // Adding into the row ......
                                                                    TableRow row = new TableRow(getApplicationContext());
                                                                    row.setLayoutParams(new TableLayout.LayoutParams(
                                                                            TableLayout.LayoutParams.FILL_PARENT,
                                                                            TableLayout.LayoutParams.WRAP_CONTENT));
                                                                    String[] colText = {outlet_id,outlet_date, outlet_read};
                                                                    for(String text: colText) {
                                                                        TextView tv = new TextView(getApplicationContext());
                                                                        tv.setLayoutParams(new TableRow.LayoutParams(
                                                                                TableRow.LayoutParams.WRAP_CONTENT,
                                                                                TableRow.LayoutParams.WRAP_CONTENT));
                                                                        tv.setGravity(Gravity.CENTER);
                                                                        tv.setTextSize(17);
                                                                        tv.setPadding(3, 5, 5, 5);
                                                                        tv.setText(text);
                                                                        tv.setTextColor(Color.parseColor("#000000"));
                                                                        row.addView(tv);
                                                                    }
                                                                    table_layout1.addView(row);
                                                                    // As with installations, totals is only filled when
                                                                    // at least one row is added.
                                                                    totals.setText(tots+" READ");
                                                                }
                                                            }
                                                            cuw.close();
                                                        }

                                                    }
                                                    cu.close();
                                                }
                                            }
                                            cursor.close();
                                            database.setTransactionSuccessful();
                                        }
                                        catch (SQLiteException e){ e.printStackTrace(); }
                                        finally {
                                            database.endTransaction();
                                            database.close();
                                        }

                                    }catch(Exception e){}
                                }
                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
            }
        });
        // Execution of the print button ..
        Button btn_print = (Button)findViewById(R.id.print);
        // An empty totals box means no report has rows yet, so nothing is sent.
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // printing the report from the database ...

                if(totals.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "Select Month to view", Toast.LENGTH_LONG).show();
                }else {

                    try {
                        // Opening Bluetooth for later communications (connections, printing etc) ...
                        if (mmSocket1 == null) {
                            findBT();
                            openBT();
                        } else {
                            // send data to printer .......... afte bluetooth.
                            sendData();
                        }
                    }catch (Exception ex){
                        // informing us on the error
                        Log.v("####", "" + ex);
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    public void getPermissionToReadUserContacts() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

            }

            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent in = new Intent(this, HistoryGPS.class);
                    startActivity(in);

                } else {
                    Toast.makeText(this, "Location permission denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }

            // Request codes other than the location one go to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Takes the default adapter, asks the user to enable Bluetooth if it is off, then picks the
     * first bonded device whose name matches the expected printer name. The enable request returns
     * at once without waiting for the user, and mmDevice keeps its old value when no name matches.
     * Exceptions are printed, never passed on.
     */
    void findBT() {

        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {

                Log.e("Bluetooth Adapter", "Adapter UnAvailable");
            }

            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    Log.e("Paired device", device.getName());
                    // Comparison ignores case; the loop stops at the first match, so only one
                    // device is chosen even if several share the name.
                    if (device.getName().equalsIgnoreCase("T10 BT Printer")) {
                        mmDevice = device;
                        break;
                    }
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Connects an RFCOMM socket to mmDevice, opens its streams and prints. A NullPointerException
     * switches to a second attempt on channel 1, and every other failure, IOException from connect
     * included, shows the restart-printer dialog.
     */
    void openBT() throws IOException {
        try {

            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket1 = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect blocks until connected or throws, so the streams are only fetched from a
            // connected socket.
            mmSocket1.connect();

            mmOutputStream = mmSocket1.getOutputStream();
            mmInputStream = mmSocket1.getInputStream();

            try {
                // sendData handles its own errors and closes the socket, so this catch only sees
                // what escapes it.
                sendData();
            } catch (IOException e) {

                e.printStackTrace();
            }
        } catch (NullPointerException e1) {
            try {

                // createRfcommSocket is fetched by reflection and invoked with channel 1 as the
                // argument.
                mmSocket1 = (BluetoothSocket) mmDevice.getClass()
                        .getMethod("createRfcommSocket", new Class[]{int.class})
                        .invoke(mmDevice, 1);
                mmSocket1.connect();

                mmOutputStream = mmSocket1.getOutputStream();
                mmInputStream = mmSocket1.getInputStream();

                // This path connects but doesn't print; mmSocket1 is now set, so the next press of
                // the print button goes straight to sendData.
                Log.e("Connected", "To Bluetooth");

            } catch (Exception e) {
                Log.e("aaaa", "mmmmmmm");
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setCancelable(true);
                alert.setMessage("Please Turn Off Your Printer And Put It On, Then Click On The Printer Image Shown.");
                alert.setInverseBackgroundForced(true);
                // OK runs closeBT, which nulls mmSocket1, so the next print attempt goes through
                // findBT and openBT again.
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            closeBT();

                        } catch (IOException e) {

                            Log.e("connection failure", e.getMessage());

                        }

                        dialog.dismiss();

                    }
                });

                AlertDialog alert11 = alert.create();
                alert11.show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e("aaaa", "wwwwwwww");
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setCancelable(true);
            alert.setMessage("Please Turn Off Your Printer And Put It On, Then Click On The Printer Image Shown.");
            alert.setInverseBackgroundForced(true);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        closeBT();

                    } catch (IOException e) {

                        Log.v("connection failure", e.getMessage());

                    }

                    dialog.dismiss();

                }
            });

            AlertDialog alert11 = alert.create();
            alert11.show();
        }
    }


    /**
     * Closes the socket and clears the field; a null socket gives a NullPointerException that is
     * caught and printed, so calling this twice is harmless.
     */
    void closeBT() throws IOException {
        try {
            Log.v("$$$$$$$$$$$", "Am Closing");
            mmSocket1.close();

            mmSocket1 = null;
            this.safeClose(mmSocket1);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls close on each of three passes whether or not the previous one succeeded, waiting 100
     * ms after each failed attempt; a null argument does nothing.
     */
    private void safeClose(Closeable c) {
        if (c != null) {
            int retries = 3;
            while (retries > 0) {
                try {
                    c.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                retries--;
            }
        }
    }

    /**
     * Prints the current report over mmOutputStream: header, column titles, one line per meter
     * with its address, a total from tots, who did the work, then signature lines. It depends on
     * tyyy, datefrom, dateto and tots from the last report build, and on an open socket. Every
     * outcome, success or failure, ends in closeBT.
     */
    void sendData() throws IOException {
        try {
            Double tot_lit;

            Double line_totaL;
            tot_lit = 0.00;
            line_totaL = 0.00;
            // Opens its own database because the report build closed the shared one.
            dbOpenHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DB_NAME);
            database = dbOpenHelper.openDataBase();

            // Getting the e-mail of the latest logged in user from the database ..
            String selectcss = "Select MAX(_id),useremail from loginaudit";
            Cursor cursork = database.rawQuery(selectcss, null);
            if (cursork != null && cursork.moveToFirst()) {
                do {
                    us = cursork.getString(cursork.getColumnIndex("useremail"));
                } while (cursork.moveToNext());
            }
            dbOpenHelper = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DB_NAME);
            database = dbOpenHelper.openDataBase();

            // Installed meters with their addresses ...
            String header_preview1 = "";
            if(tyyy.equals("Installation")) {
                String selectCount = "SELECT meterid,consumer_add from consumer where regdate >= '" + datefrom + "' AND regdate <= '" + dateto + "'";
                Cursor curm = database.rawQuery(selectCount, null);
                if (curm != null && curm.moveToFirst()) {
                    do {
                        header_preview1 = header_preview1 + ""+curm.getString(0) + curm.getString(1);
                    } while (curm.moveToNext());
                }
            }
            Calendar c1 = Calendar.getInstance();
            int mYear1 = c1.get(Calendar.YEAR);
            int mMonth1 = c1.get(Calendar.MONTH);
            int mDay1 = c1.get(Calendar.DAY_OF_MONTH);
            Double size = 0.00;

            String received_by = mDay1+"-"+mMonth1+"-"+mYear1;

            //Dashed line ....
            String divider = "-------------------------------";

            String Supplier_name = "Meter Number  |  \t\t\tLocation";
            String CRLF = "\n";
            TimeConvertion  myTime = new TimeConvertion();
            String myEpoch1 = myTime.Epoch2DateString(System.currentTimeMillis() / 1000L, "dd/MM/yyyy HH:mm");
            Long tsLong1 = System.currentTimeMillis() / 1000L;

            Calendar cal = Calendar.getInstance();
            // Print time shown in the header, formatted with the device clock and default locale.
            SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String Date1 = dateformat.format(cal.getTime());

            // Fixed header lines, then the print time, the report title and a divider.
            String header = "AQUACAPTURE OP.\n"+"Sample Municipal Utility\n"+"Services Board (SMUB)\n"+"Enquiries call +000-00-0000000, +000-00-0000001\n"+
                    "Email Us www.utility.example\n"+"Date: "+Date1+"\n"+"Daily Report\n "+divider;

            String weight = "Weight: 10Kgs\n " + divider + "\n ";
            String body_preview = divider;

            String comments = "Supervisor Sign:................\n";
            String sign = "Agent Sign:....................\n";

            // Header text and styling
            byte[] initformat = {27, 97, 49};
            byte[] justify = {27, 97, 48};
            byte[] heading_new = {27, 33, 2};
            byte[] normal = {0x1B,0x61,0x32};

            // Order matters: control bytes go out before the header text so they apply to the
            // lines that follow.
            mmOutputStream.write(heading_new);
            mmOutputStream.write(justify);
            // CRLF is a single newline character despite the name.
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(justify);

            mmOutputStream.write(header.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(Supplier_name.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(body_preview.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(CRLF.getBytes());

            if(tyyy.equals("Installation")) {
                String details = "      Installed By:\n     "+us;
                // Same rows as the installation table: each consumer row in range gives one
                // printed line, duplicates included.
                Cursor cursor1 = database.rawQuery("SELECT meterid,consumer_add from consumer where regdate >= '"+datefrom+"' AND regdate <= '"+dateto+"'", null);
                cursor1.moveToFirst();
                // moveToFirst on an empty cursor leaves it after the last row, so an empty range
                // prints no meter lines.
                if (!cursor1.isAfterLast()) {
                    do {
                        nf = cursor1.getString(0);

                        // Padding the meter number to 15 characters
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
                        String qqcard = "   "+qqty;
                        Log.e("aaaa", "sss" + nf+qqty);
                        String sururu = nf + "" + nff;

                        // getBytes uses the platform default charset, so non-ASCII addresses are
                        // sent in that encoding.
                        mmOutputStream.write(sururu.getBytes());
                        mmOutputStream.write(qqcard.getBytes());
                        mmOutputStream.write(CRLF.getBytes());
                    } while (cursor1.moveToNext());
                }
                cursor1.close();
                mmOutputStream.write(divider.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(CRLF.getBytes());

                // Uses tots from the last report build, not the number of lines just printed.
                String totals = "      Total "+tots+" Installed";

                mmOutputStream.write(totals.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(CRLF.getBytes());

                mmOutputStream.flush();
                mmOutputStream.write(CRLF.getBytes());

                mmOutputStream.flush();
                mmOutputStream.write(details.getBytes());
                mmOutputStream.write(CRLF.getBytes());

            }else if(tyyy.equals("Read Meter")){
                String details = "Read By: "+us;
                // Joins readings to consumers on meter id; a meter with no consumer row is left
                // off the printout though its readings still count in tots, and a meter with two
                // addresses prints twice.
                Cursor cursor1 =database.rawQuery("SELECT distinct readmeter.meternumber,consumer.consumer_add from readmeter,consumer where readmeter.checkdate >='"+datefrom+"' AND readmeter.checkdate <='"+dateto+"'" +
                        " AND readmeter.meternumber=consumer.meterid", null);
                cursor1.moveToFirst();
                if (!cursor1.isAfterLast()) {
                    do {
                        nf = cursor1.getString(0);

                        // Padding the meter number to 15 characters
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
                        String qqcard = "   "+qqty;
                        Log.e("aaaa", "sss" + nf+qqty);
                        String sururu = nf + "" + nff;

                        mmOutputStream.write(sururu.getBytes());
                        mmOutputStream.write(qqcard.getBytes());
                        mmOutputStream.write(CRLF.getBytes());
                    } while (cursor1.moveToNext());
                }
                cursor1.close();
                mmOutputStream.write(divider.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(CRLF.getBytes());

                String totals = "      Total "+tots+" Read";

                mmOutputStream.write(totals.getBytes());
                mmOutputStream.flush();
                mmOutputStream.write(CRLF.getBytes());

                mmOutputStream.flush();

                mmOutputStream.write(details.getBytes());
                mmOutputStream.write(CRLF.getBytes());
            }

            // Footer common to both types: divider, justification bytes, then blank lines around
            // the supervisor and agent signature lines.
            mmOutputStream.write(divider.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());

                mmOutputStream.flush();
                mmOutputStream.write(justify);
                mmOutputStream.write(CRLF.getBytes());
                mmOutputStream.write(CRLF.getBytes());

                mmOutputStream.write(comments.getBytes());
                mmOutputStream.write(CRLF.getBytes());
                mmOutputStream.write(CRLF.getBytes());

                mmOutputStream.write(sign.getBytes());
                mmOutputStream.write(CRLF.getBytes());
                mmOutputStream.write(CRLF.getBytes());
                mmOutputStream.write(CRLF.getBytes());
                mmOutputStream.write(CRLF.getBytes());

            } catch (NullPointerException n) {
            Log.i(" &&&&&&&& ","" + n);
            closeBT();
            return;
        } catch (Exception ex) {
            // Logging Exception ...
            Log.i(" iiiiiii ", "" + ex);
            closeBT();
            return;
        }
        // Closing after every print, failed ones included, nulls mmSocket1, so the next press of
        // the print button goes through findBT and openBT again.
        try{
            closeBT();
        }catch (Exception e){

        }
    }

    /* method to convert a Hex string to a byte array  */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len/2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
