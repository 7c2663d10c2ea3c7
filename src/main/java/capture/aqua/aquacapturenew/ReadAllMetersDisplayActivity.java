/*
 * Reads one water meter's totals over a BLE link and shows them on screen. The spinner is filled
 * from the local meters table, and its choice goes into GlobalVariables. The read button copies
 * that choice into meter_number and opens Activity_Bluetooth_All to connect. When the shared
 * BluetoothLeService reports connected in onResume, the activity registers mGattUpdateReceiver and
 * sends a read frame 1500 ms later. Notification chunks collect in mReciveBuffer until
 * AquaProtocol finds a frame, which ProcReceiveData parses and refreshUI displays before dropping
 * the link; onStop unregisters the receiver and disconnects.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.AquaLaison.AquaDataControlCode;
import capture.aqua.aquacapturenew.AquaLaison.AquaFrame;
import capture.aqua.aquacapturenew.AquaLaison.AquaProtocol;
import capture.aqua.aquacapturenew.AquaLaison.LS645ProcMeterReading;
import capture.aqua.aquacapturenew.BLEManager.BluetoothLeService;
import capture.aqua.aquacapturenew.BLEManager.DecimalParameter;
import capture.aqua.aquacapturenew.BLEManager.MeterReadingResult;
import capture.aqua.aquacapturenew.BLEManager.Utils;
import capture.aqua.aquacapturenew.BluetoothBLL.BluetoothManager;
import capture.aqua.aquacapturenew.CommonBLL.CommonCompute;
import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;
import capture.aqua.aquacapturenew.DOA.DBHelper;

public class ReadAllMetersDisplayActivity extends AppCompatActivity {
    /**
     * Static fields, so they keep whichever instance last ran onCreate.
     */
    private static Context mContext;
    private static Activity activity = null;
    TextView txt_totalconsume, txt_totalpurchase, txt_balance;
    Spinner  spnmeter;
    EditText edtmeterNo;

    /**
     * Opened writable in onCreate before loadMeters runs, because loadMeters queries it.
     */
    static SQLiteDatabase database;
    private DBHelper dbHelper;
    private ArrayAdapter<String> adapterForMeters;
    private Button btn_readcurdata, connect;
    private final String constKey_DispMessage = "diplaymessage";
    private BluetoothManager mBlueManager = null;
    private BluetoothLeService mBlueService;
    private long mLastsendtime = 0;
    private boolean isRegisterReceiver = false;
    private DecimalParameter mDecimalParameter;
    private String mCurMeterAddr;
    /**
     * Holds notification chunks until a whole frame is found. mBuffLen counts the valid bytes from
     * index 0, and the receiver starts over at 0 when a chunk would reach the end of the buffer.
     */
    private byte[] mReciveBuffer = new byte[2048];
    private int mBuffLen = 0;
    private MeterReadingResult mReadingResult;
    /**
     * Counts send attempts in ReadMeterValues. Only the delayed task in onResume resets it to 0,
     * so presses of the connect button add to the same count.
     */
    int retry_read = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_data);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        mContext = this;
        activity = this;
        txt_totalconsume = (TextView) findViewById(R.id.txt_totalconsume);
        txt_totalpurchase = (TextView) findViewById(R.id.txt_totalpurchase);
        txt_balance = (TextView) findViewById(R.id.txt_balance);
        edtmeterNo= (EditText) findViewById(R.id.edtmeterNo);

        //create a database
        dbHelper = new DBHelper(mContext);
        database = dbHelper.getWritableDatabase();

        spnmeter = (Spinner) findViewById(R.id.spnmeter);
        loadMeters();


        //get bluethooth service
        mBlueService = BluetoothLeService.getInstance();


        // The ids are crossed: this field holds btn_readconect, which opens the connect screen,
        // while connect below holds btn_readcurdata, which sends the read.
        btn_readcurdata = (Button) findViewById(R.id.btn_readconect);
        btn_readcurdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // GetMeterCommuAddress later reads meter_number, so the spinner's choice must
                    // be copied before the connect screen runs.
                    GlobalVariables.meter_number=GlobalVariables.meter_reading_value;
                Intent intent = new Intent(getApplicationContext(), Activity_Bluetooth_All.class);
                // Labels are reset so the previous meter's totals are not left showing during the
                // next read.
                txt_totalconsume.setText("Total Consumed  :");
                txt_totalpurchase.setText("Total Purchase :");
                txt_balance.setText("Current Balance :");
                startActivity(intent);
            }
        });

        connect = (Button) findViewById(R.id.btn_readcurdata);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadMeterValues();
            }
        });


        spnmeter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The Demo entry still sets a fixed address, yet it also asks the user to pick a
                // real meter.
                if(((TextView) view).getText().toString().equalsIgnoreCase("Demo"))
                {
                    GlobalVariables.meter_reading_value ="012016050006";
                    Toast.makeText(getApplicationContext(), "Please select meter", Toast.LENGTH_LONG).show();

                }else {
                    // Takes the first 12 characters as the meter number, so every other label must
                    // be at least 12 characters long; a 20-character label keeps only its first
                    // 12.
                    String name = ((TextView) view).getText().toString().substring(0, 12);
                    GlobalVariables.meter_reading_value=name;
                }

            }
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "Please select Meter", Toast.LENGTH_SHORT).show();
            }
        });




    }


    private String GetMeterCommuAddress() {
        // The meter picked in the spinner (copied to meter_number before connecting); the
        // connect screen puts the BLE device's name in meter_reading_value.
        String addrtmp = GlobalVariables.meter_number;
        // Pads on the left with '0' to 12 characters; for example, an 8-digit number gains four
        // leading zeros.
        String addr = DataFormatProcessor.padLeftString(addrtmp,12, '0');

        return addr;
    }


    //READ THE METER VALUES
    public void ReadMeterValues() {
        // Trace from onResume: calls with retry_read 0 through 10 each send, for 11 attempts. The
        // 12th call sees 11 and gives up by disconnecting, without scheduling another try.
        if(retry_read>10)
        {
            Toast.makeText(getApplicationContext(), "Unable to read meter, Try again", Toast.LENGTH_LONG).show();
            mBlueService.disconnect();
            mBlueService.disconnectGatt(ReadAllMetersDisplayActivity.this);
        }else {
            retry_read++;
        String metercommaddr = GetMeterCommuAddress();
        // A null or empty address returns without sending and without scheduling a retry.
        if (metercommaddr == null || metercommaddr.length() < 1){
            return;
        }
        else {
            byte[] senddata = AquaProtocol.buildFrame_ReadData(metercommaddr);
            DataFormatProcessor.bytesToHexString(senddata, false);
            if (senddata == null || senddata.length < 1) {
                return;
            } else {
                // The write result picks the path. On false, the receiver is registered (a no-op
                // if already done) and the read is tried again after 1500 ms. On true, only a
                // toast is shown, and the reply arrives later through mGattUpdateReceiver.
                boolean suc = mBlueService.writeCharacteristicGattDb(senddata);
                if(suc==false)
                {
                    Log.v("KKKKKKKKK", "KKKKKKKKKKK SENDING FAILED RETRY");
                    registerBlueReceiver();
                    // retry the read after a short delay
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           ReadMeterValues();
                        }
                    }, 1500);
                }else{
                    Toast.makeText(getApplicationContext(), R.string.SendSucceed, Toast.LENGTH_LONG).show();
                }

            }
        }
    }
    }

    //PARSE THE READING AND UPDATE THE DISPLAY
    private void parseAndSaveCurData(AquaFrame recvframe) {
        Log.v("TTTTTTTTTT","TTTTTTTTTTTTTTTTTTTTTTTTTTTT "+ mReadingResult);
        // A null parse result skips refreshUI, so the screen stays unchanged and the link stays
        // open.
        mReadingResult = LS645ProcMeterReading.parseTotalUse(recvframe.getDataArea());
        if (mReadingResult == null){

        }else {
            // refreshUI uses only the total strings. The meter number, the 14-digit yyyyMMddHHmmss
            // timestamp and the state set after it are kept only in mReadingResult.
            refreshUI(mReadingResult);
            mReadingResult.setMeterNumber(recvframe.getMeterAddress());
            RunParameter.getInstance();
            mReadingResult.setReadDate(CommonCompute.GetCurDateTime("yyyyMMddHHmmss"));
            mReadingResult.setReadState(MeterReadingResult.readState_Successful);
            Log.v("TTTTTTTTTT","TTTTTTTTTTTTTTTTTTTTTTTTTTTT "+ mReadingResult);
        }

    }

    private void refreshUI(final MeterReadingResult dispresult) {
        if(dispresult!=null) {
            // The label update is queued on the UI thread, while the disconnect below runs at
            // once, so the link drops as soon as one reading is parsed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dispresult.getMeasureMode() == DecimalParameter.CalculateMode_ByCurrency) {
                    }
                    txt_totalconsume.setText("Total Consumed  :" + dispresult.getTotalUsedString() +" m3");
                    txt_totalpurchase.setText("Total Purchase  "+ dispresult.getTotalPurchaseString() +" m3");
                    txt_balance.setText("Current Balance :" + dispresult.getResidueValueString() +" m3");
                }
            });

            mBlueService.disconnect();
            mBlueService.disconnectGatt(ReadAllMetersDisplayActivity.this);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A read is started only if the connect screen left the shared service connected;
        // otherwise the screen waits for the user.
        int deviceconnstate = mBlueService.getConnectionState();
        mBlueService.getmBluetoothDeviceName();
        if (deviceconnstate == BluetoothLeService.STATE_CONNECTED) {
            registerBlueReceiver();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The counter is reset inside the delayed task, so each resume gets a full set
                    // of attempts.
                    retry_read=0;
                    ReadMeterValues();
                }
            }, 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("OOOOOOOOOO","OOOOOOOOO");
        mBlueService.disconnectGatt(ReadAllMetersDisplayActivity.this);
    }

    private void registerBlueReceiver() {
        // The flag stops a second registerReceiver call, since ReadMeterValues may call this on
        // every failed send.
        if (!isRegisterReceiver) {
            registerReceiver(mGattUpdateReceiver, Utils.makeGattUpdateIntentFilter());
            isRegisterReceiver = true;
            // Notifications are enabled after the receiver is in place, so the first data
            // broadcast has a listener.
            mBlueService.prepareBroadcastDataNotify();
        }
    }
    private void unregisterBlueReceiver() {
        if (isRegisterReceiver) {
            // Reverse order of registration: notifications stop before the receiver goes away.
            mBlueService.stopBroadcastDataNotify();
            unregisterReceiver(mGattUpdateReceiver);
            isRegisterReceiver = false;
        }
    }
    private void notifyBlueConnDisconned() {
        Toast.makeText(getApplicationContext(), R.string.Conndisconnected, Toast.LENGTH_LONG).show();
        unregisterBlueReceiver();
    }




    private void showDialog(String err) {
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            final BluetoothGattCharacteristic cc = mBlueService.getNotifyGattCharacteristic();
            // With no notify characteristic, every broadcast is ignored, including the disconnect
            // action.
            if (cc == null) {
                return;
            }
            if ("com.usr.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action) && bundle.containsKey("backgroundservices.EXTRA_BYTE_VALUE") && bundle.containsKey("backgroundservices.EXTRA_BYTE_UUID_VALUE")) {
                byte[] value = intent.getByteArrayExtra("backgroundservices.EXTRA_BYTE_VALUE");
                if (value != null && value.length >= 1) {

                    // accumulate incoming chunks until a complete frame is found
                    if (mBuffLen + value.length >= mReciveBuffer.length) {
                        mBuffLen = 0;
                    }
                    System.arraycopy(value, 0, mReciveBuffer, mBuffLen, value.length);
                    mBuffLen += value.length;
                    byte[] framedata = AquaProtocol.findFrame(mReciveBuffer, 0, mBuffLen);
                    // No complete frame yet: the bytes stay buffered and the next chunk is
                    // appended.
                    if(framedata ==null || framedata.length < 1) {

                        return;
                    }
                    ProcReceiveData(framedata);

                    // Reset after a frame is handled, so any bytes that followed that frame in the
                    // buffer are discarded.
                    mBuffLen = 0;
                }
            }
            // Characteristic errors are printed to standard output only.
            if (action.equals("com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR")) {
                if (bundle.containsKey("backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE")) {
                    String err = bundle.getString("backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE");
                    System.out.println("GattDetailActivity---------------------->err:" + err);
                    showDialog(err);
                }
            }
            if (action.equals("com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_SUCCESS")) {
                Toast.makeText(getApplicationContext(), R.string.SendSucceed, Toast.LENGTH_LONG).show();
            }
            if (action.equals("com.usr.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                // Shows a toast and unregisters, so no further data is handled until
                // registerBlueReceiver runs again.
                notifyBlueConnDisconned();
            }
        }
    };

    private void ProcReceiveData(final byte[] data) {
        final AquaFrame recvframe = AquaProtocol.parseFrame(data);
        // Unparseable frames, or frames with no control code, are dropped silently.
        if(recvframe == null || recvframe.getControlCode() == null){
            return;
        }
        AquaDataControlCode datacontrol = recvframe.getDataControl();
        boolean hasError = datacontrol.isHasError();
        int mode = datacontrol.getOperateMode();
        // Only operate mode 0 without the error flag is treated as a reading reply; all other
        // modes are ignored.
        switch (mode){
            case 0:
                    if (!hasError) {
                        parseAndSaveCurData(recvframe);
                    }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The receiver is unregistered before disconnecting, so the disconnect that follows does
        // not reach this screen's receiver or show its toast.
        unregisterBlueReceiver();
        mBlueService.disconnect();
        mBlueService.disconnectGatt(ReadAllMetersDisplayActivity.this);
        Log.v("FFFFFF","FFFFFFFFFF");
    }

    private void loadMeters() {
        try {
            adapterForMeters = new ArrayAdapter<String>(this,
                    R.layout.spinner_item);
            adapterForMeters
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Ordered by id descending, so the newest meter is first and is selected by default.
            Cursor cursor = database.rawQuery(
                    "SELECT id,meter_no FROM meters ORDER BY id desc", null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    // Column index 1 is meter_no from the SELECT list.
                    adapterForMeters.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
            spnmeter.setAdapter(adapterForMeters);
        } catch (Exception e) {
            // Any failure is only logged, and the spinner may be left without an adapter.
            Log.v("@@@@", e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // The A key is consumed after logging; every other key goes to the default handling.
            case KeyEvent.KEYCODE_A:
                Log.i("KA", "KA");
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
