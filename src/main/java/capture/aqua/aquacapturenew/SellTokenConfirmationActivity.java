/*
 * Shows the outcome of a token sale and prints a receipt for it over Bluetooth. onCreate reads the
 * "msg" extra and shows any value other than "000" as a failure row. On success, unless the
 * service is Operator, it marks the transaction paid, fills a label/value table from
 * GlobalVariables, splits the recharge token into groups of four, records a PENDING
 * reseller_deduct row and starts SellTokenService. Tapping Finish either finds and connects to the
 * paired device named in printer_settings, or writes straight away when a socket is already held;
 * a full write then closes the socket and returns to ReselerMenuActivity, as the Back key does. A
 * second connection route through BluetoothService reports its progress to mHandler, which enables
 * or disables Finish, and printDateItem sends the same receipt text through PrinterInterface
 * instead of the socket.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.BLEManager.BluetoothLeService;
import capture.aqua.aquacapturenew.BLEManager.DecimalParameter;
import capture.aqua.aquacapturenew.InstallPackage.TimeConvertion;
import capture.aqua.aquacapturenew.Services.SellTokenService;

import com.cloudpos.apidemo.jniinterface.PrinterInterface;
import com.zj.btsdk.BluetoothService;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

import rego.printlib.export.regoPrinter;

/**
 * Keeps the receipt socket and its streams between taps: mmSocket1 is null until openBT assigns it
 * and is set back to null by closeBT, and the Finish listener uses that to choose between
 * connecting and writing.
 */
public class SellTokenConfirmationActivity extends AppCompatActivity {
    Button btnFinish,btnretry,btnrecharge,btnconprinter,btnsms;
    TableLayout table_layout1;
    TextView header,txttoken,txtexplanation;
    private Toolbar toolbar;
    private BluetoothLeService mBlueService;
    /**
     * Assigned only after mmSocket1.connect returns in openBT; sendData writes every receipt byte
     * through it.
     */
    OutputStream mmOutputStream = null;
    InputStream mmInputStream = null;
    private BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mmDevice;
    private regoPrinter rgprinter;
    private BluetoothSocket mmSocket1;
    /**
     * Token split into space-separated groups without markup; it is built only on the successful
     * non-Operator path of onCreate and is written by both printing routes.
     */
    String sourceString2;
    /**
     * Second Bluetooth route, created in onCreate with mHandler as its callback; it connects only
     * to a device picked in DeviceListActivity.
     */
    BluetoothService mService = null;
    BluetoothDevice con_dev = null;
    private boolean isRegisterReceiver = false;
    private byte[] mReciveBuffer = new byte[2 * 1024];
    private int mBuffLen = 0;
    boolean flog = true;
    private DecimalParameter mDecimalParameter = null;
    private SharedPreferences preferences;

    /**
     * Builds the whole screen in one pass and reads its sale data from GlobalVariables and the
     * static ConsumerMainActivity database, so those must hold the current sale when the activity
     * starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_token_confirmation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        header= (TextView) findViewById(R.id.header);
        btnretry= (Button) findViewById(R.id.btnretry);
        btnFinish= (Button) findViewById(R.id.btnFinish);
        txttoken= (TextView) findViewById(R.id.txttoken);
        table_layout1 = (TableLayout) findViewById(R.id.tableLayout1);
        mBlueService = BluetoothLeService.getInstance();

        btnrecharge= (Button) findViewById(R.id.btnrecharge);
        btnconprinter= (Button) findViewById(R.id.btnconprinter);

        // Finish starts hidden, and only the successful non-Operator branch below shows it; that
        // branch also sets sourceString2, so sendData is reached from this screen only with a
        // token to print.
        btnFinish.setVisibility(View.INVISIBLE);

        // Keeps the soft keyboard from opening when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        preferences = getSharedPreferences("printer", Context.MODE_PRIVATE);
        preferences.getString("first", "yes");

        btnFinish.setVisibility(View.INVISIBLE);

        // The caller passes a status code in "msg": "000", compared ignoring case, means the sale
        // succeeded, and any other text is itself shown as the failure reason.
        String errormsg=getIntent().getStringExtra("msg");
        if(!errormsg.equalsIgnoreCase("000")){
            header.setText("FAILED");
            // Failure view: one row holding the message in a single 17sp black cell, with the
            // header set to FAILED and the Retry button made visible.
            TableRow rowz = new TableRow(getApplicationContext());
            rowz.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
            String[] colTextz={errormsg};

            for(String text:colTextz) {
                TextView tv = new TextView(getApplicationContext());
                tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.LEFT);
                tv.setTextSize(17);
                tv.setPadding(3, 5, 5, 5);
                tv.setText(text);
                tv.setTextColor(Color.parseColor("#000000"));
                rowz.addView(tv);
            }
            table_layout1.addView(rowz);
            btnretry.setVisibility(View.VISIBLE);

        }else{

            // Operator sales succeed without any of the work below: no paid update, no table, no
            // token and no Finish button.
            if(!GlobalVariables.service_to_run.equalsIgnoreCase("Operator")){

                // The Date row uses the current clock formatted day first, so the fifth of March
                // shows as 05/03 followed by the four-digit year.
                long date = System.currentTimeMillis();
                Double.valueOf(GlobalVariables.rechargeToken).longValue();
                SimpleDateFormat sdff = new SimpleDateFormat("dd/MM/yyyy");
                String dateString = sdff.format(date);

                btnFinish.setVisibility(View.VISIBLE);

                try {

                    // active_token selects the trans_confirmation row; if no row matches, the
                    // update changes nothing and raises no error, and any exception is only logged
                    // so the receipt still displays.
                    String tkentoupdate=GlobalVariables.active_token;
                    //Mark the transaction with this token as paid
                    String whereClause = "trans_token=?";
                    ContentValues cvc = new ContentValues();
                    cvc.put("status", "Transaction Paid");
                    ConsumerMainActivity.database.update("trans_confirmation", cvc, whereClause, new String[]{tkentoupdate});

                }catch (Exception e){
                    Log.v("Failed @@@@@@@@",e.getMessage());
                }

                try {
                    // Replaces the shared static handle with one taken from the helper; the
                    // p_tokens query and the reseller_deduct insert later in this method use this
                    // same handle.
                    ConsumerMainActivity.database = ConsumerMainActivity.dbHelper.getReadableDatabase();
                    // start a transaction, commit or rollback
                    ConsumerMainActivity.database.beginTransaction();
                    try {

                        // Each row pairs a localized label with a value from GlobalVariables; the
                        // Service Type, Additional Fee and Recharge Amount labels are fixed
                        // English text, and Service Type always shows Water Payment.
                        String rowone = getResources().getString(R.string.customer);
                        String rowonedata = GlobalVariables.no_to_sms;

                        String rowtwo = getResources().getString(R.string.date);
                        String rowtwodata = dateString;

                        String rowthree = getResources().getString(R.string.Total_paid);
                        String rowthreedata = GlobalVariables.currency_symbol + " " + GlobalVariables.paying_amount;

                        String rowfour = "Service Type";
                        String rowfourdata = "Water Payment";

                        String rowfive = getResources().getString(R.string.meter_no);
                        String rowfivedata = GlobalVariables.meter_number;

                        String rowsix = getResources().getString(R.string.volume);
                        String rowsixdata = GlobalVariables.chargevolume+" cubic meters";

                        String rowseven = "Additional Fee";
                        String rowsevendata = GlobalVariables.additional_fee;

                        String rowseight = "Recharge Amount";
                        String rowseightdata = GlobalVariables.recharge_curreny;

                        String[] colText;

                        // Rows are added in this order: customer, date, total paid, additional
                        // fee, recharge amount, service type, meter number, volume. The variable
                        // numbering does not follow that order, so reorder rows by moving whole
                        // blocks. Every row holds two left-aligned 13sp black cells, label then
                        // value.
                        TableRow row = new TableRow(getApplicationContext());
                        row.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        colText = new String[]{rowone, rowonedata};
                        for (String text : colText) {
                            TextView tv = new TextView(getApplicationContext());
                            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            tv.setGravity(Gravity.LEFT);
                            tv.setTextSize(13);
                            tv.setPadding(3, 5, 5, 5);
                            tv.setText(text);
                            tv.setTextColor(Color.parseColor("#000000"));
                            row.addView(tv);
                        }
                        table_layout1.addView(row);

                        TableRow rows = new TableRow(getApplicationContext());
                        rows.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        colText = new String[]{rowtwo, rowtwodata};
                        for (String text : colText) {
                            TextView tv = new TextView(getApplicationContext());
                            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            tv.setGravity(Gravity.LEFT);
                            tv.setTextSize(13);
                            tv.setPadding(3, 5, 5, 5);
                            tv.setText(text);
                            tv.setTextColor(Color.parseColor("#000000"));
                            rows.addView(tv);
                        }
                        table_layout1.addView(rows);
                        //END DATE

                        TableRow rowsthr = new TableRow(getApplicationContext());
                        rowsthr.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        colText = new String[]{rowthree, rowthreedata};
                        for (String text : colText) {
                            TextView tv = new TextView(getApplicationContext());
                            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            tv.setGravity(Gravity.LEFT);
                            tv.setTextSize(13);
                            tv.setPadding(3, 5, 5, 5);
                            tv.setText(text);
                            tv.setTextColor(Color.parseColor("#000000"));
                            rowsthr.addView(tv);
                        }
                        table_layout1.addView(rowsthr);
                        //END TOTAL PAID


                        TableRow rowsfoureth = new TableRow(getApplicationContext());
                        rowsfoureth.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        colText = new String[]{rowseven, rowsevendata};
                        for (String text : colText) {
                            TextView tv = new TextView(getApplicationContext());
                            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            tv.setGravity(Gravity.LEFT);
                            tv.setTextSize(13);
                            tv.setPadding(3, 5, 5, 5);
                            tv.setText(text);
                            tv.setTextColor(Color.parseColor("#000000"));
                            rowsfoureth.addView(tv);
                        }
                        table_layout1.addView(rowsfoureth);
                        //END FEE

                        TableRow rowsnext = new TableRow(getApplicationContext());
                        rowsnext.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        colText = new String[]{rowseight, rowseightdata};
                        for (String text : colText) {
                            TextView tv = new TextView(getApplicationContext());
                            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            tv.setGravity(Gravity.LEFT);
                            tv.setTextSize(13);
                            tv.setPadding(3, 5, 5, 5);
                            tv.setText(text);
                            tv.setTextColor(Color.parseColor("#000000"));
                            rowsnext.addView(tv);
                        }
                        table_layout1.addView(rowsnext);
                        //END RECHARGE AMOUNT

                        TableRow rowsfour = new TableRow(getApplicationContext());
                        rowsfour.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        colText = new String[]{rowfour, rowfourdata};
                        for (String text : colText) {
                            TextView tv = new TextView(getApplicationContext());
                            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            tv.setGravity(Gravity.LEFT);
                            tv.setTextSize(13);
                            tv.setPadding(3, 5, 5, 5);
                            tv.setText(text);
                            tv.setTextColor(Color.parseColor("#000000"));
                            rowsfour.addView(tv);
                        }
                        table_layout1.addView(rowsfour);
                        //END SERVICE TYPE

                        TableRow rowsfive = new TableRow(getApplicationContext());
                        rowsfive.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        colText = new String[]{rowfive, rowfivedata};
                        for (String text : colText) {
                            TextView tv = new TextView(getApplicationContext());
                            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            tv.setGravity(Gravity.LEFT);
                            tv.setTextSize(13);
                            tv.setPadding(3, 5, 5, 5);
                            tv.setText(text);
                            tv.setTextColor(Color.parseColor("#000000"));
                            rowsfive.addView(tv);
                        }
                        table_layout1.addView(rowsfive);
                        //END METER

                        TableRow rowssix = new TableRow(getApplicationContext());
                        rowssix.setLayoutParams(new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        colText = new String[]{rowsix, rowsixdata};
                        for (String text : colText) {
                            TextView tv = new TextView(getApplicationContext());
                            tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                            tv.setGravity(Gravity.LEFT);
                            tv.setTextSize(13);
                            tv.setPadding(3, 5, 5, 5);
                            tv.setText(text);
                            tv.setTextColor(Color.parseColor("#000000"));
                            rowssix.addView(tv);
                        }
                        table_layout1.addView(rowssix);
                        //END VOL
                        ConsumerMainActivity.database.setTransactionSuccessful();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    } finally {
                        // endTransaction commits only if setTransactionSuccessful was reached; an
                        // exception other than SQLiteException skips that call, rolls back, and is
                        // dropped by the empty outer catch, leaving only the rows added before it.
                        ConsumerMainActivity.database.endTransaction();
                    }

                }catch (Exception e){}

                // The token must have at least 16 characters: it is cut into four groups of four
                // plus the remainder, so 12345678901234567890 becomes 1234 5678 9012 3456 7890.
                String x=GlobalVariables.rechargeToken;
                String x1=x.substring (0,4);
                String x2=x.substring (4,8);
                String x3=x.substring (8,12);
                String x4=x.substring (12,16);
                String x5=x.substring (16);

                // COUNT(*) always yields exactly one row, so the loop runs once and co ends as the
                // number of p_tokens rows holding this exact ungrouped token.
                int co = 0;
                Cursor cursors = ConsumerMainActivity.database.rawQuery("SELECT COUNT(*) FROM p_tokens WHERE token = ?", new String[] {x});
                cursors.moveToFirst();
                if (!cursors.isAfterLast() ) {
                    do {
                        co = cursors.getInt(0);
                    } while (cursors.moveToNext());
                }
                cursors.close();

                // The screen shows the groups in bold through Html.fromHtml, while sourceString2
                // keeps the same spacing without tags for the printers.
                String sourceString = "<b>" + x1+" " +x2+" " +x3+" " +x4+" " +x5 + "</b>";
                sourceString2= x1+" " +x2+" " +x3+" " +x4+" " +x5;
                txttoken.setText(Html.fromHtml(sourceString));
                Calendar cal = Calendar.getInstance();
                // sync_date is stored year first with a 24-hour clock, a different pattern from
                // the dd/MM/yyyy Date row.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                String Date1 = dateformat.format(cal.getTime());

                SmsManager.getDefault();

                try {
                    // Queues a PENDING reseller_deduct row for this sale, storing the bold-tagged
                    // token string, then starts SellTokenService. insert reports failure by
                    // returning -1 rather than throwing, so only other errors reach the log below.
                    ContentValues collect = new ContentValues();
                    collect.put("amount",GlobalVariables.paying_amount);
                    collect.put("sync_date",Date1);
                    collect.put("Status","PENDING");
                    collect.put("token",sourceString);
                    collect.put("meter_number",GlobalVariables.meter_number);
                    ConsumerMainActivity.database.insert("reseller_deduct", null, collect);
                    Intent xx = new Intent(getApplicationContext(), SellTokenService.class);
                    startService(xx);
                }
                catch (Exception e) {Log.v("Failed @@@@@@@@",e.getMessage());}
            }
        }

        // Creating BluetoothService here with mHandler lets a device chosen later in
        // DeviceListActivity be connected; if Bluetooth is off the user is asked to enable it, and
        // a refusal finishes the activity in onActivityResult.
        mService = new BluetoothService(this, mHandler);
        if (!mService.isBTopen()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }

        // Finish prints. With no socket yet, it looks up the paired printer and connects, and
        // openBT writes the receipt when the first connection route works; with a socket already
        // held, it writes straight away. Errors are only logged, so the screen stays open.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (mmSocket1 == null) {
                        findBT();
                        openBT();
                    } else {
                        sendData();
                    }

                } catch (Exception e) {
                    Log.v("####", "" + e);
                }
            }
        });
        // The printer-connection button is hidden, but its listener still opens DeviceListActivity
        // and hands the chosen address to onActivityResult.
        btnconprinter.setVisibility(View.INVISIBLE);
        btnconprinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent serverIntent = new Intent(SellTokenConfirmationActivity.this, DeviceListActivity.class);
                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            }
        });

        mDecimalParameter = new DecimalParameter(0, 2,1,false);
    }

    /**
     * Handles two keys itself and passes every other key to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Consumes the A key so it does nothing on this screen.
            case KeyEvent.KEYCODE_A:
                return true;

            case KeyEvent.KEYCODE_BACK:
                // Closes any open printer socket before leaving; errors are ignored so navigation
                // always happens.
                try {
                    closeBT();
                } catch (Exception e) {
                }
                // CLEAR_TOP returns to an existing ReselerMenuActivity by removing the activities
                // above it, and finish removes this screen as well.
                Intent i = new Intent(getApplicationContext(), ReselerMenuActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                // falls through to the default handling

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns the name from the printer_settings row with the highest id, because SQLite takes the
     * bare printer_name and printer_address columns from the row that supplied MAX(id). The
     * aggregate always returns one row, so the loop runs once, and an empty table gives a null
     * name.
     */
    public String printername() {
        Cursor cursor1;
        String devicename = null;
        cursor1 = ConsumerMainActivity.database.rawQuery("SELECT MAX(id),printer_name,printer_address FROM printer_settings", null);
        cursor1.moveToFirst();
        if (!cursor1.isAfterLast()) {
            do {
                devicename = cursor1.getString(1);
                cursor1.getString(2);
            } while (cursor1.moveToNext());
        }

        cursor1.close();

        return devicename;
    }

    /**
     * Finds the printer among bonded devices by comparing each device name, ignoring case, with
     * printername(), which queries the database again for every device. The first match is kept in
     * mmDevice; with no match mmDevice keeps its previous value, which is null on the first tap.
     * The enable request only opens a system prompt and does not wait, and onActivityResult
     * ignores its request code 0.
     */
    void findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Log.v("Bluetooth Adapter", "Adapter UnAvailable");
            }

            if(!mBluetoothAdapter.isEnabled())
            {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    Log.v("Paired device", device.getName());
                    if (device.getName().equalsIgnoreCase(printername())) {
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
     * Connects to mmDevice and, when the service-record socket works, prints at once through
     * sendData. Streams are taken only after connect returns, since they belong to the connected
     * socket. A NullPointerException, including one from a null mmDevice, leads to the reflective
     * fallback below; any other failure ends in a dialog whose OK closes and clears the socket, so
     * the next Finish tap starts over.
     */
    void openBT() throws IOException {
        try {

            // The record-based socket connects to whichever RFCOMM channel the device advertises
            // for this UUID.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket1 = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket1.connect();
            mmOutputStream = mmSocket1.getOutputStream();
            mmInputStream = mmSocket1.getInputStream();

            try {
                sendData();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (NullPointerException e) {
            // Fall back to the hidden createRfcommSocket method on channel 1
            try {

                // This route connects but does not call sendData, so the receipt prints on the
                // next Finish tap, which then finds mmSocket1 set and writes directly.
                mmSocket1 =(BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mmDevice,1);
                mmSocket1.connect();
                mmOutputStream = mmSocket1.getOutputStream();
                mmInputStream = mmSocket1.getInputStream();

                Log.v("Connected","To Bluetooth");
            }catch (Exception e2) {

                // Reached when the fallback fails too, for example when no paired device matched
                // and mmDevice is null; the dialog asks for the printer to be switched on, and OK
                // closes the socket and sets it to null.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.turn_printer_on_message));
                builder.setInverseBackgroundForced(true);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            closeBT();

                        } catch (IOException e) {
                            Log.v(" connection failure", e.getMessage());
                        }
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e) {

            e.printStackTrace();
            // Any other failure, such as connect throwing IOException, shows a dialog whose OK
            // likewise closes and clears mmSocket1, so the next tap repeats discovery.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(getResources().getString(R.string.ok));
            builder.setInverseBackgroundForced(true);
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    try {
                        closeBT();

                    } catch (IOException e) {
                        Log.v("unable to failure", e.getMessage());
                    }
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Writes the receipt as plain bytes to mmOutputStream, so a connection must already be open.
     * Output goes in this order: mode bytes, the header with the current date, two blank lines,
     * the grouped token, quantity, amount, a signature line, a divider and trailing blank lines.
     * After the last write it closes the socket and returns to ReselerMenuActivity. Any exception
     * is only logged, which skips that navigation and leaves the activity open.
     */
    void sendData() throws IOException {


        try {
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            Double subamount=0.00 ;
            String date = "" + mDay + "-" + mMonth + "-" + mYear;
            String divider="-------------------------------";
            String CRLF = "\n";

            //HEADER

            TimeConvertion datex = new TimeConvertion();
            // DTX is the current time in seconds, formatted by TimeConvertion with a day-first
            // 24-hour pattern, and it is the only date printed.
            String DTX = datex.Epoch2DateString(System.currentTimeMillis() / 1000, "dd/MM/yyyy HH:mm");
            Long dater=(System.currentTimeMillis() / 1000);

            String header="Sample Water LTD"+"\n"+"P.O Box 0000 Sampletown"+"\n"+"Enquiries call 0700000000"+"\n"+"Receipt No: R122"+"\n"+"Date: "+DTX+"\n "+divider+"\n ";
            String weight_report="Weight: 10Kgs"+"\n"+"Meter No:"+GlobalVariables.meter_number+"\n "+divider+"\n ";
            String billedvsusage=divider+"\n ";

            String sign="Sign:........................"+"\n";

            // ESC/POS commands: centre alignment, left alignment, font mode
            byte[] bt_aligncenter = hexStringToByteArray("1B6131");
            byte[] bt_alignleft = hexStringToByteArray("1B6130");
            byte[] bt_bold = hexStringToByteArray("1B2102");

            // Mode bytes go out before any text so they apply to every following line; each piece
            // is flushed so the printer receives it at once.
            mmOutputStream.write(bt_bold);
            mmOutputStream.write(bt_alignleft);
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(bt_alignleft);
            mmOutputStream.write(header.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();



            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();

            // sourceString2 is set whenever Finish is visible, because onCreate sets both only on
            // its successful non-Operator path; getBytes uses the platform default charset.
            mmOutputStream.write(sourceString2.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();

            String vol="Quantity: "+GlobalVariables.chargevolume+" cubic meters";
            mmOutputStream.write(vol.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();

            String am="Amount: Ksh"+GlobalVariables.paying_amount;
            mmOutputStream.write(am.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(sign.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(divider.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(CRLF.getBytes());

            mmOutputStream.write(CRLF.getBytes());

            mmOutputStream.write(CRLF.getBytes());
            // The receipt is complete here: closing clears mmSocket1, and the CLEAR_TOP intent
            // plus finish return to the menu without leaving this screen on the back stack.
            try {
                closeBT();
            } catch (Exception e) {
            }
            Intent i = new Intent(getApplicationContext(), ReselerMenuActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

        } catch (NullPointerException e) {
           Log.i(" &&&&&&&& ",""+e);
        } catch (Exception e) {
           Log.i(" iiiiiii ",""+e);
        }

    }

    /**
     * Turns each pair of hex digits into one byte, high digit first: for "0A2F", '0' and 'A' give
     * (0 << 4) + 10 = 0x0A, and '2' and 'F' give (2 << 4) + 15 = 0x2F. The string must have even
     * length, since an odd length reads past the end at i + 1 and throws
     * StringIndexOutOfBoundsException, and Character.digit returns -1 for any non-hex character.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Closes the printer socket and sets mmSocket1 to null so the Finish listener reconnects next
     * time. With no socket open, close throws NullPointerException, which is caught and printed,
     * so callers such as the Back key can call it without checking first.
     */
    void closeBT() throws IOException {
        try {
            Log.v("$$$$$$$$$$$$", "Am Closing");
            mmSocket1.close();
            mmSocket1 = null;

            safeClose(mmSocket1);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the given resource, calling close three times and pausing after a failed attempt.
     *
     * @param c the resource to close, ignored when null
     */
    private void safeClose(Closeable c) {
        if (c != null) {
            int retries = 3;
            while (retries > 0) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The pause follows only a failed close; an interrupt is printed, not raised
                    // again, and the remaining attempts still run.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                retries--;
            }
        }
    }


    /**
     * Request codes that onActivityResult tells apart: device picking in DeviceListActivity and
     * the Bluetooth enable prompt opened in onCreate.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Receives BluetoothService status messages. It is created while the activity is constructed
     * on the main thread, so handleMessage runs there and may touch views directly; only what
     * values 1, 5 and 6 are handled, and others are ignored.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // connection state changed
                case 1: {

                    // arg1 gives the new state: 0 to 2 are only logged, and 3 confirms the
                    // connection and enables Finish.
                    switch (msg.arg1) {
                        case 0:
                        case 1: {
                            Log.d("\u00c0\u00b6\u00d1\u00c0\u00b5\u00f7\u00ca\u00d4", "\u00b5\u00c8\u00b4\u00fd\u00c1\u00ac\u00bd\u00d3.....");
                            break;
                        }
                        case 2: {
                            Log.d("\u00c0\u00b6\u00d1\u00c0\u00b5\u00f7\u00ca\u00d4", "\u00d5\u00fd\u00d4\u00da\u00c1\u00ac\u00bd\u00d3.....");
                            break;
                        }
                        case 3: {

                            Toast.makeText(getApplicationContext(), "Connect successful", Toast.LENGTH_SHORT).show();
                            btnFinish.setEnabled(true);
                            break;
                        }
                    }
                    break;
                }

                // connection lost
                case 5: {

                    // Losing the link disables Finish until a later state-3 message enables it
                    // again.
                    Toast.makeText(getApplicationContext(), "Device connection was lost",
                            Toast.LENGTH_SHORT).show();
                    btnFinish.setEnabled(false);
                    break;

                }

                // unable to connect
                case 6: {
                    // A failed connect only shows a message; Finish keeps its current enabled
                    // state.
                    Toast.makeText(getApplicationContext(), "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

    };

    /**
     * Handles the two request codes this activity defines; results for any other code, such as 0
     * from findBT's enable prompt, match no case and are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case REQUEST_CONNECT_DEVICE: {

                if (resultCode == Activity.RESULT_OK) {

                    // DeviceListActivity returns the chosen MAC address, and BluetoothService
                    // resolves it to a device and connects; progress arrives later in mHandler
                    // rather than here.
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    con_dev = mService.getDevByMac(address);

                    mService.connect(con_dev);

                }
                break;
            }
            case REQUEST_ENABLE_BT: {
                // Refusing the enable prompt closes this screen; accepting only shows a
                // confirmation.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Prints the same receipt text as sendData through PrinterInterface instead of a Bluetooth
     * socket: the printer is opened and begun first, then each piece is written by printNormalFont
     * in the same order sendData uses. It then calls closeBT, ignoring its errors, and returns to
     * ReselerMenuActivity in the same way.
     */
    public void printDateItem() {
        PrinterInterface.PrinterOpen();
        PrinterInterface.PrinterBegin();

        //HEADER

        TimeConvertion datex = new TimeConvertion();
        String DTX = datex.Epoch2DateString(System.currentTimeMillis() / 1000, "dd/MM/yyyy HH:mm");
        Long dater=(System.currentTimeMillis() / 1000);

        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        Double subamount=0.00 ;
        String date = "" + mDay + "-" + mMonth + "-" + mYear;
        String divider="-------------------------------";
        String CRLF = "\n";

        String header="Sample Water LTD"+"\n"+"P.O Box 0000 Sampletown"+"\n"+"Enquiries call 0700000000"+"\n"+"Receipt No: R122"+"\n"+"Date: "+DTX+"\n "+divider+"\n ";
        String weight_report="Weight: 10Kgs"+"\n"+"Meter No:"+GlobalVariables.meter_number+"\n "+divider+"\n ";
        String billedvsusage=divider+"\n ";

        String sign="Sign:........................"+"\n";
        //END HEADER

        byte[] bt_aligncenter = hexStringToByteArray("1B6131");
        byte[] bt_alignleft = hexStringToByteArray("1B6130");
        byte[] bt_bold = hexStringToByteArray("1B2102");

        printNormalFont(CRLF);
        printNormalFont(header);

        printNormalFont(CRLF);
        printNormalFont(CRLF);
        printNormalFont(sourceString2);

        printNormalFont(CRLF);
        printNormalFont(CRLF);

        String vol="Quantity: "+GlobalVariables.chargevolume+" cubic meters";
        printNormalFont(vol);

        printNormalFont(CRLF);

        String am="Amount: Ksh"+GlobalVariables.paying_amount;
        printNormalFont(am);

        printNormalFont(CRLF);
        printNormalFont(CRLF);
        printNormalFont(sign);

        printNormalFont(divider);
        printNormalFont(CRLF);
        printNormalFont(CRLF);
        printNormalFont(CRLF);
        printNormalFont(CRLF);
        try {
            closeBT();
        } catch (Exception e) {
        }
        Intent i = new Intent(getApplicationContext(), ReselerMenuActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Sends the same three command bytes before every piece of text, so each line starts from that
     * one mode whatever was written before; the text itself is encoded with the platform default
     * charset.
     */
    private void printNormalFont(String msg) {
        byte[] cmds = { 0x1b, 0x21, 0x00 };
        PrinterInterface.PrinterWrite(cmds, cmds.length);
        byte[] contentbytes = msg.getBytes();
        PrinterInterface.PrinterWrite(contentbytes, contentbytes.length);
    }
}
