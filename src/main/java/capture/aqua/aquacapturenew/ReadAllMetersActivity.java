/*
 * Scans for Bluetooth LE devices, lists each one as "name\naddress" and connects to the entry the
 * user taps through the shared BluetoothLeService singleton. onCreate sets up the list, registers
 * mGattUpdateReceiver and starts a ten-second scan; a delayed runnable stops the scan and another
 * closes the progress dialog. Service broadcasts then drive the flow: a connect triggers service
 * discovery, discovery finishes the activity, and a disconnect reconnects to the stored name and
 * address. Notification bytes collect in a fixed buffer until AquaProtocol finds a frame, which is
 * parsed into a MeterReadingResult when it reports operate mode 0 and no error.
 */
package capture.aqua.aquacapturenew;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.AquaLaison.AquaDataControlCode;
import capture.aqua.aquacapturenew.AquaLaison.AquaFrame;
import capture.aqua.aquacapturenew.AquaLaison.AquaProtocol;
import capture.aqua.aquacapturenew.AquaLaison.LS645ProcMeterReading;
import capture.aqua.aquacapturenew.BLEManager.BluetoothLeService;
import capture.aqua.aquacapturenew.BLEManager.DecimalParameter;
import capture.aqua.aquacapturenew.BLEManager.MeterReadingResult;
import capture.aqua.aquacapturenew.BLEManager.Utils;
import capture.aqua.aquacapturenew.CommonBLL.CommonCompute;
import capture.aqua.aquacapturenew.CommonBLL.UIFunc;

import java.util.ArrayList;
import java.util.List;

public class ReadAllMetersActivity extends AppCompatActivity {

    private BluetoothLeService mBlueService;
    /**
     * Created in onCreate and dismissed by dismssDialogRunnable; none of the code here shows it.
     */
    private static ProgressDialog pd;
    /**
     * Replaced by a new dialog on each showProgressDialog call, so only the most recent dialog is
     * reachable for dismissal.
     */
    private MaterialDialog progressDialog;
    private LinearLayout mImgBtnBack;
    private Button mbtnSearch;
    private ListView mlistDevice;
    private BluetoothLeScanner mbleScanner;
    /**
     * Delay in milliseconds for both the stop-scan runnable and dismssDialogRunnable, so the
     * dialog and the scan end together.
     */
    private static final long SCAN_PERIOD = 10000;  // 10s
    private boolean mScanning;
    /**
     * Set from the tapped list entry and reused by the disconnect branch of mGattUpdateReceiver to
     * reconnect; d_address keeps the leading newline of the entry text.
     */
    private String d_name, d_address;
    /**
     * Stays null when the device has no BLE support or no adapter, and startScan then returns
     * without scanning.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    private Handler mhandler;
    private ArrayAdapter m_devicelistadapter;
    private MeterReadingResult mReadingResult;
    private String mCurMeterAddr;

    int connection_tries = 0;

    /**
     * Counts only registrations made through registerBlueReceiver; the registration in onCreate
     * leaves it false.
     */
    private boolean isRegisterReceiver = false;

    /**
     * Holds notification chunks from index 0 up to mBuffLen until a complete frame can be found;
     * mBuffLen is the count of valid bytes.
     */
    private byte[] mReciveBuffer = new byte[2048];
    private int mBuffLen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_all_meters);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mhandler = new Handler();
        // The service is a shared singleton, so its connection state outlives this activity.
        mBlueService = BluetoothLeService.getInstance();

        initView();
        initEvent();

        pd = new ProgressDialog(this);

        // Must run before startScan, which needs mBluetoothAdapter and returns early while it is
        // null.
        checkBleSupportAndInitialize();
        registerReceiver(mGattUpdateReceiver, Utils.makeGattUpdateIntentFilter());

        if (m_devicelistadapter != null){
            m_devicelistadapter.clear();
            m_devicelistadapter.notifyDataSetChanged();
        }

        // The scan starts right after this request without waiting for the user's answer.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                100);

        startScan();
    }

    /**
     * Posted SCAN_PERIOD after each scan starts; the services-discovered branch removes it before
     * finishing the activity.
     */
    private Runnable dismssDialogRunnable = new Runnable() {
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            pd.dismiss();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Drops any connection the shared service holds whenever the activity comes to the
        // foreground, including the first time after onCreate.
        disconnectDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        unregisterReceiver(mGattUpdateReceiver);
    }

    private void initView(){
        mbtnSearch = (Button) findViewById(R.id.id_btn_searchbluemeter);
        mlistDevice = (ListView) findViewById(R.id.id_lv_meterlist);

        List<String> devicelist = new ArrayList<>();

        // Entries are plain strings of the form name, newline, address; the click handler and
        // duplicate checks rely on this exact format.
        m_devicelistadapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devicelist);

        mlistDevice.setAdapter(m_devicelistadapter);
    }

    private void initEvent(){

        mbtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before rescanning lets devices seen earlier appear again; each new scan
                // posts its own stop and dismiss runnables.
                if (m_devicelistadapter != null){
                    m_devicelistadapter.clear();
                    m_devicelistadapter.notifyDataSetChanged();
                }
                startScan();
            }
        });

        mlistDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry is split at its first newline: for "M1\nXX" splitidx is 2, the name is
                // "M1" and the address is "\nXX", newline included.
                String devicemsg = m_devicelistadapter.getItem(position).toString();
                int splitidx = devicemsg.indexOf("\n");
                // indexOf gives -1 when no newline exists, so such entries are ignored; the upper
                // bound always holds.
                if (splitidx >= 0 && splitidx <= devicemsg.length()) {
                    String devicename = devicemsg.substring(0, splitidx);
                    d_name = devicemsg.substring(0, splitidx);
                    d_address = devicemsg.substring(splitidx);
                    // Publishes the chosen device name through GlobalVariables for other screens.
                    GlobalVariables.meter_reading_value = devicename;
                    String deviceaddress = devicemsg.substring(splitidx);
                    showProgressDialog();
                    boolean bl = connectDevice(devicename, deviceaddress);
                    Log.v("KKKKKK", "KKKKK " + bl);
                    // When connect reports failure the dialog is closed and a fresh scan begins.
                    if ( !bl) {
                        progressDialog.dismiss();
                        startScan();
                    }
                }
            }
        });

    }

    /**
     * Shows a message and leaves mBluetoothAdapter null when BLE is missing; otherwise switches
     * the adapter on if needed and hands it to the service.
     */
    private void checkBleSupportAndInitialize(){
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            UIFunc.showMessage(ReadAllMetersActivity.this, R.string.BLENotSupport);
        }
        else {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                UIFunc.showMessage(ReadAllMetersActivity.this, R.string.BLENotSupport);
            }
            else {
                if (!mBluetoothAdapter.isEnabled()){
                    // enable() only requests the switch-on and returns at once, so the adapter may
                    // still be off when scanning starts.
                    mBluetoothAdapter.enable();
                }
                mBlueService.initialize(mBluetoothAdapter);
            }
        }
    }

    private void showProgressDialog(){
        progressDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
        progressDialog.setView(view).show();
    }

    /**
     * Disconnects first unless the service is already disconnected, so the service holds one
     * connection at a time; the boolean comes straight from the service's connect.
     */
    private boolean connectDevice(String deviceName, String deviceaddr){
        /* disconnect */
        if (mBlueService.getConnectionState() != BluetoothLeService.STATE_DISCONNECTED)
            mBlueService.disconnect();

        /* connect */
        return mBlueService.connect(deviceaddr, deviceName, this);
    }

    private void disconnectDevice(){
        mBlueService.disconnect();
    }

    /**
     * Both branches call scanLeDevice(true), so the LeScanCallback API is used on every SDK level.
     */
    private void startScan(){
        if (mBluetoothAdapter == null) {
            return;
        }

        Log.v("SSSSSSSSSSSS", "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSsss " + Build.VERSION.SDK_INT);
        if ( Build.VERSION.SDK_INT < 21 ){
            scanLeDevice(true);
        }
        else {
            scanLeDevice(true );
        }
    }

    /**
     * Same timing as scanLeDevice, but also disables the search button for SCAN_PERIOD and
     * re-enables it when the scan stops.
     */
    private void scanPrevious21Version(){
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                mbtnSearch.setEnabled(true);
            }
        }, SCAN_PERIOD);

        mBluetoothAdapter.startLeScan(mLeScanCallback);
        mbtnSearch.setEnabled(false);
        showProgressDialog();
        mhandler.postDelayed(dismssDialogRunnable, SCAN_PERIOD);
    }


    /* Above Version 21 */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scanAfter21Version(){
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mbleScanner.stopScan(new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                    }
                });
            }
        }, SCAN_PERIOD);

        // The scanner is fetched once, on the first call, and reused afterwards.
        if (mbleScanner == null){
            mbleScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        mbleScanner.startScan(new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                BluetoothDevice device = result.getDevice();
                if (device != null){
                    // Only new entries are logged, but the add below runs for every result, even
                    // when the entry is already listed or the name is null.
                    if (m_devicelistadapter.getPosition(device.getName() + "\n" + device.getAddress()) == -1){
                        Log.v("PPPPPPPPPPPPPPP", device.getName() + "===========" + device.getAddress() +
                                "========meter number " + GlobalVariables.meter_number);
                    }
                    m_devicelistadapter.add(device.getName() + "\n" + device.getAddress());
                }
            }
        });
    }

    /**
     * With true, posts a stop after SCAN_PERIOD, shows the dialog, starts the scan and posts the
     * dismissal; with false, stops the scan at once; mScanning mirrors the state.
     */
    private void scanLeDevice(final boolean enable) {

        if (enable) {
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);

            /*Show load dialog*/
            showProgressDialog();

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            mhandler.postDelayed(dismssDialogRunnable, SCAN_PERIOD);
        }
        else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getPosition compares the exact "name\naddress" text, so a device is
                            // listed once; devices reporting no name are skipped.
                            if (m_devicelistadapter.getPosition(device.getName() + "\n" + device.getAddress()) == -1){
                                Log.v("TTTTTTTTTTTTTT", device.getName() + "============" + device.getAddress() + "---------meter number "
                                + GlobalVariables.meter_number);
                                if (device.getName() != null){
                                    m_devicelistadapter.add(device.getName() + "\n" + device.getAddress());
                                }
                            }
                        }
                    });
                }
            };

    public void closeBle(){

    }

    /**
     * The flag keeps the receiver from being registered twice; the service is told to prepare data
     * notifications after registration.
     */
    private void registerBlueReceiver(){
        if (!isRegisterReceiver){
            registerReceiver(mGattUpdateReceiver, Utils.makeGattUpdateIntentFilter());
            isRegisterReceiver = true;
            mBlueService.prepareBroadcastDataNotify();
        }
    }

    /**
     * Stops the service's notifications before unregistering, the reverse of registerBlueReceiver.
     */
    private void unregisterBlueReceiver(){
        if (isRegisterReceiver){
            mBlueService.stopBroadcastDataNotify();
            unregisterReceiver(mGattUpdateReceiver);
            isRegisterReceiver = false;
        }
    }

    private void notifyBlueConnDisconned(){
        Log.v("KKKKKK", "BBBBBBBBBBBBBBBB ,,,,,,,///////");
        Toast.makeText(getApplicationContext(), R.string.Conndisconnected, Toast.LENGTH_LONG).show();
        unregisterBlueReceiver();
    }

    /**
     * Handles every service broadcast; several if blocks can match one action, so a disconnect
     * both reconnects and, further down, shows the disconnect toast.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            // The returned characteristic is not used in this receiver.
            mBlueService.getNotifyGattCharacteristic();

            if ("com.usr.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                System.out.println("--------------------->Connection successful");
                // Discovery is started only after a connected broadcast; its completion arrives as
                // ACTION_GATT_SERVICES_DISCOVERED.
                mBlueService.discoverServices();
            } else if ("com.usr.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Cancels the pending dismissal so it does not fire after the activity has
                // finished.
                mhandler.removeCallbacks(dismssDialogRunnable);
                mBlueService.SetBlueGattService(mBlueService.getSupportedGattServices());

                Log.v("Finished Connect", "<><><><<><><><><><><><><><><><><>Finisehd connecting");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Ends the activity once services are known; onStop then runs its disconnect
                // steps.
                finish();
            }
            else if (action.equals("com.usr.bluetooth.le.ACTION_GATT_DISCONNECTED")){
                Log.v("GGGGGGGGGGG", "DDDDDDDDDDDDDDDDDDD DISCONNECTED");
                // Reconnects with the name and address stored on the last list tap.
                connectDevice(d_name, d_address);

            }

            if ("com.usr.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)){
                if (extras.containsKey("backgroundservices.EXTRA_BYTE_VALUE") &&
                        extras.containsKey("backgroundservices.EXTRA_BYTE_UUID_VALUE")) {

                    byte[] btvals = intent.getByteArrayExtra("backgroundservices.EXTRA_BYTE_VALUE");
                    if (btvals == null || btvals.length < 1) {
                        return;
                    }

                    // If the chunk would reach or pass the buffer end, everything held is dropped
                    // and the chunk is written from index 0: with mBuffLen 2040 and 8 new bytes,
                    // 2048 >= 2048, so mBuffLen becomes 8.
                    if (mBuffLen + btvals.length >= mReciveBuffer.length){
                        mBuffLen = 0;
                    }

                    System.arraycopy(btvals, 0, mReciveBuffer, mBuffLen, btvals.length);
                    mBuffLen = mBuffLen + btvals.length;

                    /* search valid frame */
                    byte[] byteframe = AquaProtocol.findFrame(mReciveBuffer, 0, mBuffLen);
                    if (byteframe == null || byteframe.length < 1){
                        return;
                    }

                    /* process data receive */
                    ProcReceiveData(byteframe);
                    // After one frame is handled the whole buffer is reset, so any bytes received
                    // past that frame are dropped with it.
                    mBuffLen = 0;
                }

            }

            if (action.equals("com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR")) {
                if (extras.containsKey("backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE")) {
                    String errMsg = extras.getString("backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE");
                    System.out.println("GattDetailActivity---------------------->err:" + errMsg);
                    // Forwards the service's error text from the extras.
                    showDialog(errMsg);
                }
            }

            if (action.equals("com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_SUCCESS")) {
                Toast.makeText(getApplicationContext(), R.string.SendSucceed, Toast.LENGTH_LONG).show();
            }

            if (action.equals("com.usr.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                Log.v("KKKKKKKK","JJJJJJJJ DISCONNECTED");
                notifyBlueConnDisconned();


            }
        }
    };

    private void showDialog(String msg){
    }

    /**
     * Repeats the data, error, success and disconnect handling of mGattUpdateReceiver, but only
     * while the service has a notify characteristic, and without connect, discovery or reconnect
     * handling.
     */
    private BroadcastReceiver mGattUpdateReceiverANOTHER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            BluetoothGattCharacteristic curCharacteristic = mBlueService.getNotifyGattCharacteristic();

            if (curCharacteristic != null) {
                if ("com.usr.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)){
                    if (extras.containsKey("backgroundservices.EXTRA_BYTE_VALUE") &&
                            extras.containsKey("backgroundservices.EXTRA_BYTE_UUID_VALUE")) {

                        byte[] btvals = intent.getByteArrayExtra("backgroundservices.EXTRA_BYTE_VALUE");
                        if (btvals == null || btvals.length < 1) {
                            return;
                        }

                        if (mBuffLen + btvals.length >= mReciveBuffer.length){
                            mBuffLen = 0;
                        }

                        System.arraycopy(btvals, 0, mReciveBuffer, mBuffLen, btvals.length);
                        mBuffLen = mBuffLen + btvals.length;

                        /* search valid frame */
                        byte[] byteframe = AquaProtocol.findFrame(mReciveBuffer, 0, mBuffLen);
                        if (byteframe == null || byteframe.length < 1){
                            return;
                        }

                        /* process data receive */
                        ProcReceiveData(byteframe);
                        mBuffLen = 0;
                    }

                }

                if (action.equals("com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR")) {
                    if (extras.containsKey("backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE")) {
                        String errMsg = extras.getString("backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE");
                        System.out.println("GattDetailActivity---------------------->err:" + errMsg);
                        showDialog(errMsg);
                    }
                }

                if (action.equals("com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_SUCCESS")) {
                    Toast.makeText(getApplicationContext(), R.string.SendSucceed, Toast.LENGTH_LONG).show();
                }

                if (action.equals("com.usr.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
                    notifyBlueConnDisconned();
                }
            }
        }
    };

    /**
     * Parses the frame and passes it on only when its data control reports operate mode 0 without
     * an error; any other mode or an errored frame is ignored.
     */
    private void ProcReceiveData(byte[] byterec){

        AquaFrame frame = AquaProtocol.parseFrame(byterec);

        if (frame != null && frame.getControlCode() != null) {
            AquaDataControlCode datactrl = frame.getDataControl();
            boolean bHasError = datactrl.isHasError();
            int opmode = datactrl.getOperateMode();
            switch (opmode) {
                case 0:
                    if (!bHasError) {
                        parseAndSaveCurData(frame);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Unregisters through the flag, then closes the connection and the GATT client of the shared
     * service.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterBlueReceiver();
        mBlueService.disconnect();
        mBlueService.disconnectGatt(this);
        Log.v("FFFFFF", "FFFFFFFFFF");
    }

    /**
     * Turns the frame's data area into totals; a null result leaves the previous display
     * untouched.
     */
    private void parseAndSaveCurData(AquaFrame frame) {
        Log.v("TTTTTTTTTT", "TTTTTTTTTTTTTTTTTTTTTTTTTTTT " + mReadingResult);

        mReadingResult = LS645ProcMeterReading.parseTotalUse(frame.getDataArea());

        if (mReadingResult != null){
            // refreshUI runs before the meter number, date and state are set and disconnects the
            // service itself, so these fields are filled after the connection is closed.
            refreshUI(mReadingResult);

            mReadingResult.setMeterNumber(frame.getMeterAddress());
            RunParameter.getInstance();
            // The timestamp pattern gives 14 digits: year, month, day, hour, minute and second.
            mReadingResult.setReadDate(CommonCompute.GetCurDateTime("yyyyMMddHHmmss"));
            mReadingResult.setReadState(MeterReadingResult.readState_Successful);
            Log.v("TTTTTTTTTT", "TTTTTTTTTTTTTTTTTTTTTTTTTTTT " + mReadingResult);

        }
    }

    /**
     * Posts logging of the used, purchased and residue totals to the UI thread, then disconnects
     * at once on the calling thread, possibly before that logging runs.
     */
    private void refreshUI(MeterReadingResult result){
        if (result != null){
            final MeterReadingResult dispresult = result;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int measureMode = dispresult.getMeasureMode();
                    if (measureMode == DecimalParameter.CalculateMode_ByCurrency){
                    }

                    Log.v("iiiiiiiiii", "iiiiiii " + dispresult.getTotalUsedString() + " Cubic Meters");
                    Log.v("iiiiiiiiii", "iiiiiii " + dispresult.getTotalPurchaseString() + " Cubic Meters");
                    Log.v("iiiiiiiiii", "iiiiiii " + dispresult.getResidueValueString() + " Cubic Meters");
                }
            });

            mBlueService.disconnect();
            mBlueService.disconnectGatt(this);
        }
    }

}
