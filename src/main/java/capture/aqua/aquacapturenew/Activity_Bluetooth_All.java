/*
 * Scans for Bluetooth LE devices for a fixed period and lists each one as its name and address
 * separated by a newline. Tapping an entry connects to that device through the shared
 * BluetoothLeService instance. Scan results reach the list adapter on the UI thread while a
 * progress dialog shows, and delayed runnables stop the scan and close the dialog after
 * SCAN_PERIOD. Connection progress comes back as broadcasts: on connect the service is asked to
 * discover services, and on discovery the services are stored and the activity finishes. On
 * disconnect the same device is retried until six connect calls have been made.
 */
package capture.aqua.aquacapturenew;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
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

import capture.aqua.aquacapturenew.BLEManager.BluetoothLeService;
import capture.aqua.aquacapturenew.BLEManager.Utils;
import capture.aqua.aquacapturenew.CommonBLL.UIFunc;

import java.util.ArrayList;
import java.util.List;

public class Activity_Bluetooth_All extends AppCompatActivity {
	private Button mbtnSearch;
	private ListView mlistDevice;
	/**
	 * Reset to 0 on each tap and raised by connectDevice, so a tap gives 1 and the disconnect
	 * handler retries while it is 1 to 5, making six connect calls in all.
	 */
	int connect_times = 0;
	private Handler mhandler;
	private LinearLayout mImgBtnBack;
	/**
	 * Set only by checkBleSupportAndInitialize; it stays null when BLE is missing, and startScan
	 * then returns without scanning.
	 */
	private static BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;

	private ArrayAdapter m_devicelistadapter;
	/**
	 * Scan length and dialog lifetime in milliseconds: 10000 ms is ten seconds.
	 */
	private final static long SCAN_PERIOD = 10000;
	private static ProgressDialog pd;
	/**
	 * Replaced on each showProgressDialog call, so only the latest dialog can be dismissed through
	 * this field.
	 */
	private MaterialDialog progressDialog;
	/**
	 * Name and address of the last tapped entry, kept so the disconnect handler can retry the same
	 * device.
	 */
	private String d_name;
	private String d_address;

	/**
	 * Posted with a SCAN_PERIOD delay when a scan starts, so the dialogs close when the scan ends
	 * unless service discovery removes it first.
	 */
	private Runnable dismssDialogRunnable = new Runnable() {

		@Override
		public void run() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			pd.dismiss();
		}
	};

	private BluetoothLeService mBlueService;

	/**
	 * Registered in onCreate with the filter from Utils and unregistered in onDestroy, so
	 * broadcasts are handled only while this activity exists.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.usr.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				System.out
						.println("--------------------->Connection successful");
				// Services can only be discovered on a connected link; the result comes back as
				// the services-discovered action.
				mBlueService.discoverServices();
			} else if ("com.usr.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {

				// Cancels the pending scan-end dismissal so it does not run after this activity
				// has finished.
				mhandler.removeCallbacks(dismssDialogRunnable);
				mBlueService.SetBlueGattService(mBlueService
						.getSupportedGattServices());

				Log.v("Finished Connect",
						"<><><><<><><><><><><><><><><><><>Finisehd connecting");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				finish();

			} else if (action.equals("com.usr.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
				Log.v("GGGGGGGGGGG","DDDDDDDDDDDDDDDDDDD DISCONNECTED "+ connect_times);
				// At 6 the retries stop, the user is told and the dialog is closed.
				if(connect_times<6)
				{

					connectDevice(d_name, d_address);
				}
				else
				{
					Toast.makeText(getApplicationContext(),"REFUSED TO CONNECT AFTER 5 TRIES",Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
				}

			}
		}
	};
	private BluetoothLeScanner mbleScanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__bluetooth__all);
		android.support.v7.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Created on the main thread, so the delayed scan stops and dialog dismissals run on the
		// UI thread.
		mhandler = new Handler();
		mBlueService= BluetoothLeService.getInstance();

		initView();
		initEvent();

		pd = new ProgressDialog(this);

		// Must run before startScan, because it sets mBluetoothAdapter and initializes the service
		// with it.
		checkBleSupportAndInitialize();
		registerReceiver(mGattUpdateReceiver, Utils.makeGattUpdateIntentFilter());

		if (m_devicelistadapter != null) {
			m_devicelistadapter.clear();
			m_devicelistadapter.notifyDataSetChanged();
		}

		// The permission request returns at once; the scan below starts without waiting for its
		// result.
		ActivityCompat.requestPermissions(this, new String[]{
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION
		}, 100);
		startScan();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the service is disconnected each time this
		// screen comes to the front.
		disconnectDevice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mGattUpdateReceiver);
	}

	private void initView() {
		mbtnSearch = (Button) findViewById(R.id.id_btn_searchbluemeter);

		mlistDevice = (ListView) findViewById(R.id.id_lv_meterlist);

		// Entries are "name\naddress" strings; the click handler splits them at that newline.
		List<String> devicelist = new ArrayList<String>();
		m_devicelistadapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, devicelist);
		mlistDevice.setAdapter(m_devicelistadapter);
	}


	private void initEvent() {

		mbtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first makes the duplicate check in the scan callback start from an
				// empty list.
				if (m_devicelistadapter != null) {
					m_devicelistadapter.clear();
					m_devicelistadapter.notifyDataSetChanged();
				}
				startScan();
			}
		});

		mlistDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				connect_times = 0;
				String devicemsg = m_devicelistadapter.getItem(position).toString();
				int splitidx = devicemsg.indexOf("\n");
				// An entry with no newline cannot be split, so the tap is ignored. Each tap starts
				// the count of tries again.
				if (splitidx < 0 || splitidx > devicemsg.length()) {
					return;
				}
				String devicename = devicemsg.substring(0, splitidx);
				d_name = devicemsg.substring(0, splitidx);
				// substring(splitidx) starts at the newline, so for "Meter\nAA:BB" the name is
				// "Meter" and the address is "\nAA:BB".
				d_address = String.valueOf(devicemsg.substring(splitidx));
				GlobalVariables.meter_reading_value = devicename;
				String deviceaddress = devicemsg.substring(splitidx);
				showProgressDialog();
				boolean bl = connectDevice(devicename, deviceaddress);

				// When connect returns false, the dialog closes and a fresh scan starts.
				if (!bl) {
					progressDialog.dismiss();
					startScan();
				}
			}
		});
	}

	private void checkBleSupportAndInitialize() {
		// Without the BLE feature or an adapter, a message is shown and mBluetoothAdapter stays
		// null.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			UIFunc.showMessage(this, R.string.BLENotSupport);
		} else {

			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();

			if (mBluetoothAdapter == null) {
				UIFunc.showMessage(this, R.string.BLENotSupport);
			} else {
				if (!mBluetoothAdapter.isEnabled()) {
					// enable() only requests the radio on and returns before it is on.
					mBluetoothAdapter.enable();
				}
				mBlueService.initialize(mBluetoothAdapter);
			}
		}
	}

	private void showProgressDialog() {

		progressDialog = new MaterialDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.progressbar_item, null);
		progressDialog.setView(view).show();
	}

	private boolean connectDevice(String deviceName, String deviceaddr) {
		// Drops any existing or pending connection before connecting again.
		if (mBlueService.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
			mBlueService.disconnect();

		}
		connect_times++;
		boolean bl = mBlueService.connect(deviceaddr, deviceName, this);

		return bl;
	}

	private void disconnectDevice() {
		mBlueService.disconnect();
	}


	public void closeBle() {
	}

	// BlueScanner


	//Start Scanning devices

	private void startScan() {
		if (mBluetoothAdapter == null) {
			return;
		}

		Log.v("SSSSSSSSSSSS","SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSsss "+Build.VERSION.SDK_INT);
		// Both SDK levels go through scanLeDevice, which uses the startLeScan API.
		if (Build.VERSION.SDK_INT < 21) {
			scanLeDevice(true);
		} else {
			scanLeDevice(true);
		}
	}

	/**
	 * Same timed sequence as scanLeDevice, but it also disables the search button for the scan and
	 * enables it again at the stop.
	 */
	private void scanPrevious21Version() {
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


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void scanAfter21Version() {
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
		// The LE scanner is fetched on first use and then reused.
		if (mbleScanner == null) {
			mbleScanner = mBluetoothAdapter.getBluetoothLeScanner();
		}
		mbleScanner.startScan(new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				super.onScanResult(callbackType, result);
				BluetoothDevice dev = result.getDevice();
				if (dev != null) {
					if (m_devicelistadapter.getPosition(dev.getName() + "\n"
							+ dev.getAddress()) == -1) {
						Log.v("PPPPPPPPPPPPPPP", "" + dev.getName() + "==========="
								+ dev.getAddress()+"========meter number "+GlobalVariables.meter_number);
					}

					m_devicelistadapter.add(dev.getName() + "\n" + dev.getAddress());
				}
			}
		});
	}


	//Adds each newly found Bluetooth LE device to the list once

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

			// Scan callbacks can arrive off the main thread, and the ArrayAdapter must be changed
			// on the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// getPosition compares whole strings, so a device already listed with the same
					// name and address is skipped.
					if (m_devicelistadapter.getPosition(device.getName() + "\n"
							+ device.getAddress()) == -1) {
						Log.v("TTTTTTTTTTTTTT", "" + device.getName() + "============"
								+ device.getAddress()+"---------meter number "+GlobalVariables.meter_number);

						m_devicelistadapter.add(device.getName() + "\n" + device.getAddress());
					}
				}
			});
		}
	};


	// SCANNING METHOS


	private void scanLeDevice(final boolean enable) {

		// true starts a scan that stops itself after SCAN_PERIOD; false stops the scan at once.
		if (enable) {
			//stop scanning after SCAN_PERIOD
			mhandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}, SCAN_PERIOD);

			// The dialog is shown before scanning begins and is closed after SCAN_PERIOD by
			// dismssDialogRunnable.
			showProgressDialog();
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			mhandler.postDelayed(dismssDialogRunnable, SCAN_PERIOD);

		} else {
			//stop scanning immediately
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}

	}

}
