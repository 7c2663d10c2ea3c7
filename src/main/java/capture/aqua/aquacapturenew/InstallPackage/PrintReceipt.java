/*
 * Final step of a meter installation: it shows the installation values and prints a plain-text
 * receipt to a paired Bluetooth printer when the print label is tapped. onCreate fills the fields
 * from intent extras, or from fixed demo values when none are passed. A tap runs findBT, which
 * picks the device, and then openBT, which opens the RFCOMM socket and streams. sendData writes
 * the receipt, and closeBT drops the socket. These calls share mmDevice, mmSocket1 and
 * mmOutputStream. findBT must run before openBT, which needs mmDevice, and sendData needs the
 * stream that openBT opens.
 */
package capture.aqua.aquacapturenew.InstallPackage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.R;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class PrintReceipt extends AppCompatActivity {
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mmSocket1;
    private ProgressDialog progress;
    BluetoothDevice mmDevice;
    // needed for communication to bluetooth device
    int progressBarValue = 4;
    /**
     * Set by openBT on a successful connect and written only by sendData; closeBT does not reset
     * it.
     */
    OutputStream mmOutputStream = null;
    InputStream mmInputStream = null;
    TextView se;
    DatabaseHelper databaseHelper;
    SQLiteDatabase database;
    /**
     * us holds the email read by sendData from loginaudit, and it is printed as the installer.
     */
    String us,custtype="";
    String currval,prevval,meterno,instfee,regunder,instby;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stepfour);

        // This first connection serves onCreate only; sendData opens its own.
        this.databaseHelper = new DatabaseHelper(this, DatabaseHelper.DB_NAME);

        try {
            this.database = this.databaseHelper.openDataBase();
        } catch (Exception sqle) {
            throw sqle;
        }

        ProgressBar pd = (ProgressBar) findViewById(R.id.steps);
       se = (TextView) findViewById(R.id.textView5);

        TextView tt = (TextView) findViewById(R.id.status);
        pd.setProgress(progressBarValue);
        tt.setText("Step 4 of 4");
        se.setBackgroundColor(Color.parseColor("#ff29549f"));

        // This refers to the same view as se, the label that acts as the print button.
        final TextView fin =(TextView) findViewById(R.id.textView5);
        fin.setText(getResources().getString(R.string.print));
        fin.setTextSize(13);
        ImageView pi=(ImageView) findViewById(R.id.nexticon);
        pi.setImageResource(R.drawable.donnnne);
        progress = new ProgressDialog(this);

        Bundle extras = getIntent().getExtras();
        // Without extras, the screen shows fixed demo values so it can still render and print.
        if (extras == null) {
            currval= "New Meter";
            prevval= "demo";
            meterno="1111";
            instfee="123456";
            regunder = "Muthaiga,Kenya";
            instby="demo";
            custtype="Domestic_Consumer";

        } else {
            // Bundle.getString returns null for a missing key, so an absent extra leaves that
            // field null.
            currval= extras.getString("CURRENTVAL");
            prevval = extras.getString("PREVIOUSVAL");
            meterno = extras.getString("METERNO");
            instfee = extras.getString("INSTFEE");
            regunder = extras.getString("REGUNDER");
            instby = extras.getString("INSTALLEDBY");
            custtype=extras.getString("CUSTOMERTYPE");
        }

        // Each field shows the value passed to its setText, not what its view id suggests. The
        // installation fee and installer extras are stored but not shown.
        EditText et_current= (EditText) findViewById(R.id.farmid);
        et_current.setText(currval);

        EditText et_previous= (EditText) findViewById(R.id.farmername);
        et_previous.setText(prevval);

        EditText et_meter= (EditText) findViewById(R.id.groupname);
        et_meter.setText(meterno);

        EditText et_instfee= (EditText) findViewById(R.id.custtyp);
        et_instfee.setText(custtype);

        EditText et_regunder= (EditText) findViewById(R.id.plotnum);
        et_regunder.setText(regunder);


        fin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                        // A null socket means not connected: the first tap finds and connects, and
                        // openBT prints if the normal connect works. If only the fallback connect
                        // works, nothing is printed, and the next tap sends. sendData finishes the
                        // screen once the receipt is written, and drops the link when it fails.
                        if (mmSocket1 == null) {
                            findBT();
                            openBT();
                        } else {
                            sendData();
                        }



                } catch (Exception ex) {
                    Log.v("####", "" + ex);
                }
            }
        });

    }






    void findBT() {
        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                Log.v("Bluetooth Adapter","Adapter UnAvailable");
            }

            // The enable request is only started, not awaited. If Bluetooth is off,
            // getBondedDevices returns an empty set, and mmDevice keeps its earlier value, which
            // is null on the first tap.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    Log.v("Paired device",device.getName());
                    // The first bonded device whose name matches this string, ignoring case, is
                    // used, and the rest are skipped. A device with a null name throws here, and
                    // the catch below ends the search.
                    if (device.getName().equalsIgnoreCase("MP300")) {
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

    void openBT() throws IOException {
        try {

            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Standard SerialPortService ID
            // When findBT found no device, mmDevice is null, so this throws and control goes to
            // the fallback branch. There mmDevice.getClass() throws again, and the printer-off
            // dialog is shown.
            mmSocket1 = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks until it connects or fails. An IOException skips the
            // NullPointerException branch and reaches the last catch, which shows the same dialog.
            mmSocket1.connect();
            mmOutputStream = mmSocket1.getOutputStream();
            mmInputStream = mmSocket1.getInputStream();
            progress.dismiss();
            try {
                // Printing starts right after a normal connect.
                sendData();
            } catch (IOException ex) {
                ex.printStackTrace();

            }
        } catch (NullPointerException e1) {
            try {
                // Reflection calls createRfcommSocket on channel 1, which the public Bluetooth API
                // does not expose, to get a socket without an SDP service lookup.
                mmSocket1 = (BluetoothSocket) mmDevice.getClass()
                        .getMethod("createRfcommSocket", new Class[]{int.class})
                        .invoke(mmDevice, 1);
                mmSocket1.connect();
                mmOutputStream = mmSocket1.getOutputStream();
                mmInputStream = mmSocket1.getInputStream();

                Log.v("Connected","To Bluetooth");
            } catch (Exception ex) {

                // The OK button closes whatever socket was created and clears mmSocket1, so the
                // next tap searches and connects again.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder
                        .setMessage(getResources().getString(R.string.turn_printer_on_message));
                alertDialogBuilder.setInverseBackgroundForced(true);
                alertDialogBuilder.setPositiveButton(
                        getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    closeBT();
                                } catch (IOException e) {
                                    Log.v("unable to close(",e.getMessage());
                                }
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = alertDialogBuilder.create();
                alert.show();

            }
        }

        catch (Exception ex) {

            ex.printStackTrace();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder
                    .setMessage(getResources().getString(R.string.turn_printer_on_message));
            alertDialogBuilder.setInverseBackgroundForced(true);
            alertDialogBuilder.setPositiveButton(
                    getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            try {
                                closeBT();
                            } catch (IOException e) {
                                Log.v("unable to close()",e.getMessage());
                            }
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();

        }

    }

    /**
     * Each pair of hex digits becomes one byte, with the high digit shifted left four bits. For
     * example, "1F" gives (1 << 4) + 15 = 31. The input needs even length, since an odd length
     * throws on reading the missing second digit. A non-hex character makes Character.digit return
     * -1.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                    .digit(s.charAt(i + 1), 16));
        }
        return data;
    }


    /**
     * Clearing mmSocket1 makes the print listener take the connect path on the next tap. If no
     * socket exists, close() throws a NullPointerException, which is only logged.
     */
    void closeBT() throws IOException {

        try {

            Log.v("$$$$$$$$$$$$","Am Closing");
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
     * close() is called three times, whether each call succeeds or fails. After each IOException
     * the thread sleeps 100 ms before the next try.
     */
    private void safeClose(Closeable objectToClose) {
        if (objectToClose != null) {
            // Try 3 times
            for (int x = 3; x > 0; x--) {
                try {
                    objectToClose.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * The receipt is written as a series of text pieces, each flushed to the socket. Only a
     * complete write closes the link and finishes the activity.
     */
    void sendData() throws IOException {
        try {
            databaseHelper = new DatabaseHelper(getApplicationContext(),DatabaseHelper.DB_NAME);
            // A fresh helper and connection are made on every print.
            database =databaseHelper.openDataBase();

            // In SQLite, a bare column next to MAX() takes its value from the row with the
            // maximum, so useremail comes from the row with the highest _id. On an empty table the
            // aggregate still returns one row with nulls, so us becomes null and prints as "null".
            Cursor cc = database.rawQuery("Select MAX(_id),useremail from loginaudit", null);
            if (cc != null) {
                if (cc.moveToFirst()) {
                    do {
                        us= cc.getString(cc.getColumnIndex("useremail"));
                    } while (cc.moveToNext());
                }
            }

            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            Double llit=0.0;
            String date=""+((mDay + "-")+ mMonth+ "-")+ mYear;


            String divider="-------------------------------";
            // Labels come from string resources so they follow the device language. The values are
            // appended after them.
            String Supplier_name = getResources().getString(R.string.meter_no) + ": " + meterno;
            String CRLF="\n";

            String amm = getResources().getString(R.string.cust_type) + ": " + custtype;
            String ColectionTitle = getResources().getString(R.string.registred_under) + ": " + regunder;
            // The installer shown is the logged-in email in us, not the instby value from the
            // extras.
            String clerk=getResources().getString(R.string.installed_by) +" :\n   "+us+"\n\n";
            String product_name = "SERVICE: METER INSTALLATION";


            Calendar cal = Calendar.getInstance();
            // This timestamp is the one printed in the header. It uses the device's local time
            // zone.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String Date1 = (dateformat.format(cal.getTime()));

            String header="EXAMPLE CO.\n" +
                    "Example Utility Company\n"+
                    "Customer Services Desk (EUC)\n" +
                    "Enquiries call +000-00-0000001, +000-00-0000002\nEmail Us www.utility.example\nDate: "+Date1+"\n "+divider;
            String rec_date="Weight: 10Kgs\n "+divider+"\n ";
            String body1=divider+"\n";
            String total="Credited 5m2 of water to \nyour meter\nTo add please send via mpesa or\napp's payment portal to account\n";
            String sign="Sign:...................\n";
            hexStringToByteArray("1B6131");
            // These two byte sequences are written before any text.
            byte[] btLeftText = hexStringToByteArray("1B6130");
            byte[] btBoldText = hexStringToByteArray("1B2102");
            mmOutputStream.write(btBoldText);
            mmOutputStream.write(btLeftText);
            // getBytes() uses the platform default charset, which on Android is UTF-8, so
            // non-ASCII characters in values become multi-byte sequences.
            mmOutputStream.write(header.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.write(amm.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(Supplier_name.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(product_name.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();
            String pp="Current Reading: "+currval;
            mmOutputStream.write(pp.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(divider.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(ColectionTitle.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(body1.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(total.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.write(divider.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());

            mmOutputStream.write(sign.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write(CRLF.getBytes());
            mmOutputStream.write(clerk.getBytes());
            mmOutputStream.flush();

            // Close errors are ignored so that finish() still runs after a complete receipt.
            try {
                closeBT();
            } catch (Exception pp11) {

            }

            finish();

        } catch (NullPointerException e) {

            Log.i(" &&&&&&&& ", "" + e);
            closeBT();

        } catch (Exception e) {
            Log.i(" iiiiiii ", "" + e);
            closeBT();
        }
    }

}
