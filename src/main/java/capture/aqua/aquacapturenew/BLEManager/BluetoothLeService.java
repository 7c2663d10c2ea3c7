/*
 * Wraps one Android Bluetooth LE GATT client as a process-wide singleton. connect opens the link,
 * and the GATT callback turns connection, discovery, read, write, descriptor and notification
 * events into broadcast Intents sent through the Context given to connect. After discovery,
 * SetBlueGattService picks the write and notify characteristics. The null guards mean calls only
 * take effect in this order: initialize, connect, discoverServices after ACTION_GATT_CONNECTED,
 * SetBlueGattService after ACTION_GATT_SERVICES_DISCOVERED, prepareBroadcastDataNotify, then
 * writes. mBluetoothGatt, mContext and the two characteristic fields are shared by all methods,
 * and the disconnect methods close the client and drop it.
 */
package capture.aqua.aquacapturenew.BLEManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import capture.aqua.aquacapturenew.CommonBLL.UIFunc;

import java.util.List;
import java.util.UUID;

public class BluetoothLeService
{
	//singleton start
	private volatile static BluetoothLeService mInstance;
	private BluetoothLeService()
	{
	}
	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * volatile field lets other threads see a fully built instance.
	 */
	public static BluetoothLeService getInstance()
	{
		if (mInstance == null)
		{
			synchronized (BluetoothLeService.class)
			{
				// Checked again inside the lock so two threads that both passed the outer test
				// still create only one instance.
				if (mInstance == null)
				{
					mInstance = new BluetoothLeService();
				}
			}
		}
		return mInstance;
	}
	//singleton end

	public BluetoothAdapter mBluetoothAdapter;

	/**
	 * Set only by connect and returned by getmBluetoothDeviceName; the GATT calls never use it.
	 */
	private String mBluetoothDeviceName;
	/**
	 * Both characteristic fields stay null until SetBlueGattService finds them, and the write,
	 * read and notify methods test them before use.
	 */
	private BluetoothGattCharacteristic mBlueGattCharac_Write;
	private BluetoothGattCharacteristic mBlueGattCharac_Notify;

    /**
     * Used by every broadcast, so connect or disconnectGatt(Context) must have set it before any
     * callback fires.
     */
    private Context mContext;
    public final static String ACTION_GATT_CHARACTERISTIC_ERROR = "com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR";
	public final static String ACTION_GATT_DESCRIPTORWRITE_RESULT = "com.usr.bluetooth.le.ACTION_GATT_DESCRIPTORWRITE_RESULT";
    public final static String ACTION_GATT_CHARACTERISTIC_WRITE_SUCCESS = "com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_SUCCESS";
    public final static String ACTION_GATT_DISCONNECTED = "com.usr.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_DISCONNECTED_CAROUSEL = "com.usr.bluetooth.le.ACTION_GATT_DISCONNECTED_CAROUSEL";
	public final static String ACTION_GATT_CONNECTED = "com.usr.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.usr.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.usr.bluetooth.le.ACTION_DATA_AVAILABLE";

    public final static String EXTRA_BYTE_VALUE = "backgroundservices.EXTRA_BYTE_VALUE";
    public final static String EXTRA_BYTE_UUID_VALUE = "backgroundservices.EXTRA_BYTE_UUID_VALUE";
	public final static String EXTRA_DESCRIPTOR_WRITE_RESULT = "backgroundservices.descriptor_write_result";
    public final static String EXTRA_CHARACTERISTIC_ERROR_MESSAGE = "backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE";
	public final static String EXTRA_DESCRIPTOR_BYTE_VALUE = "backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE";
	public final static String EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID = "backgroundservices.EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID";

    /**
     * Holds one of the STATE_ constants. connect sets CONNECTING, the callback sets CONNECTED or
     * DISCONNECTED, and only disconnectGatt(Context) resets it without a callback; disconnect()
     * leaves it unchanged.
     */
    private int mConnectionState = STATE_DISCONNECTED;
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	public BluetoothGatt mBluetoothGatt;

	/**
	 * Every handler reports through mContext broadcasts, so receivers registered for the ACTION_
	 * strings are the only way callers learn the results.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
    {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
			String intentAction = "";
			// The status argument is ignored, so a failed connect attempt reported as disconnected
			// gives a plain ACTION_GATT_DISCONNECTED. Intermediate states broadcast nothing.
			if (newState == BluetoothProfile.STATE_CONNECTED)
			{
				System.out.println("---------------------------->Connected");
				intentAction = ACTION_GATT_CONNECTED;
				mConnectionState = STATE_CONNECTED;

				broadcastConnectionUpdate(intentAction);
			}
			else if (newState == BluetoothProfile.STATE_DISCONNECTED)
			{
				System.out.println("---------------------------->STATE_DISCONNECTED");
				intentAction = ACTION_GATT_DISCONNECTED;
				mConnectionState = STATE_DISCONNECTED;
				
				broadcastConnectionUpdate(intentAction);
			}
		}
		
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
			// A failed discovery broadcasts nothing, so a caller waiting for
			// ACTION_GATT_SERVICES_DISCOVERED gets no signal.
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				System.out.println("---------------------------->GATT_SUCCESS");
				broadcastConnectionUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}
		
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            // Success is only logged, not broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                System.out.println("onDescriptorWrite GATT_SUCCESS------------------->" + "SUCCESS");
            }
			else
			{
				// Only GATT_FAILURE is broadcast; any other non-success status passes silently.
				if (status == BluetoothGatt.GATT_FAILURE) {
					System.out.println("onDescriptorWrite GATT_FAIL------------------->" + "FAIL");
					Intent intent = new Intent(ACTION_GATT_DESCRIPTORWRITE_RESULT);
					intent.putExtra(EXTRA_DESCRIPTOR_WRITE_RESULT, status);
					mContext.sendBroadcast(intent);
				}
			}
		}
		
		@Override

        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            System.out.println("onDescriptorRead ------------------->" + "GATT_SUCC");
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				// Descriptor reads reuse ACTION_DATA_AVAILABLE but put the bytes under the
				// descriptor extra keys. Receivers tell them apart from characteristic data by
				// which key is present.
				Intent intent = new Intent(ACTION_DATA_AVAILABLE);
				Bundle mBundle = new Bundle();
				mBundle.putByteArray(EXTRA_DESCRIPTOR_BYTE_VALUE, descriptor.getValue());
				mBundle.putString(EXTRA_DESCRIPTOR_BYTE_VALUE_CHARACTERISTIC_UUID, descriptor.getCharacteristic().getUuid().toString());
				intent.putExtras(mBundle);
				mContext.sendBroadcast(intent);
			}
			else
			{
                System.out.println("onDescriptorRead ------------------->" + "GATT_FAIL");
			}
		}
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
                System.out.println("onCharacteristicWrite ------------------->write success");
				Intent intent = new Intent(ACTION_GATT_CHARACTERISTIC_WRITE_SUCCESS);
				
				mContext.sendBroadcast(intent);
			}
			else
			{
				Intent intent = new Intent(ACTION_GATT_CHARACTERISTIC_ERROR);
                // The status is sent as its decimal text; a status of 5 arrives as "5".
                intent.putExtra(EXTRA_CHARACTERISTIC_ERROR_MESSAGE,status+"");
				
				mContext.sendBroadcast(intent);
			}
		}
		
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            System.out.println("onCharacteristicWrite ------------------->read" );
            // A failed read broadcasts nothing.
            if (status == BluetoothGatt.GATT_SUCCESS)
			{
				Intent intent = new Intent(ACTION_DATA_AVAILABLE);
				Bundle mBundle = new Bundle();
				mBundle.putByteArray(EXTRA_BYTE_VALUE, characteristic.getValue());
				mBundle.putString(EXTRA_BYTE_UUID_VALUE, characteristic.getUuid().toString());
				
				System.out.println("onCharacteristicRead------------------->" + "GATT_SUCC");
				
				intent.putExtras(mBundle);
				mContext.sendBroadcast(intent);
			}
		}
		
		/* Remote notification */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {

			System.out.println("onCharacteristicChanged -------------------> " + "changed");
			// Notifications reach receivers under the same keys as a characteristic read, so both
			// look the same to a listener.
			broadcastNotifyUpdate(characteristic);
		}
	};

	/**
	 * Must run before connect, since connect and the GATT methods return early while the adapter
	 * is null.
	 */
	public void initialize(BluetoothAdapter blueadapter)
	{
		System.out.println("BLEService----------------->initialize"); 
		mBluetoothAdapter = blueadapter;
	}

    public List<BluetoothGattService> getSupportedGattServices()
    {
       // Null before connect and after any disconnect, since those clear mBluetoothGatt.
       return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

	public int getConnectionState()
	{
		return mConnectionState;
	}
	
	public void discoverServices()
    {
		if (mBluetoothAdapter == null || mBluetoothGatt == null)
		{
            return;
        }
		mBluetoothGatt.discoverServices();
	}

	/**
	 * Returns true once connectGatt has been requested, not once the link is up; the real outcome
	 * arrives later as ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED. autoConnect is false, so
	 * this is a direct connection attempt. The Context is stored even when the call returns false.
	 */
	public boolean connect(String address, String devicename, Context context)
	{
		mContext = context;
		boolean result = false;
		if (mBluetoothAdapter != null && address != null)
		{
			String blueaddress = address.trim();
			BluetoothDevice device = null;
			try
			{
				// getRemoteDevice throws IllegalArgumentException for a malformed address; the
				// catch turns that into a false result.
				device = mBluetoothAdapter.getRemoteDevice(blueaddress);
				if (device == null)
				{
					return result;
				}
			}
			catch (Exception e)
			{
				return result;
			}
			mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
			mBluetoothDeviceName = devicename;
			mConnectionState = STATE_CONNECTING;
			result = true;
		}
		return result;
	}
	
	public void disconnect()
    {
		if (mBluetoothAdapter == null || mBluetoothGatt == null)
		{
            return;
        }
		// The client is closed in every state, so a connecting or dropped link also frees its slot.
		mBluetoothGatt.close();
		// Nulling the field turns later discover, write, read and notify calls into early returns.
		// No disconnected broadcast is sent and mConnectionState is not changed here.
		mBluetoothGatt = null;
	}

	public String getmBluetoothDeviceName()
	{
		return mBluetoothDeviceName;
	}

    /**
     * Throws if mContext is still null, so it must only run after connect or
     * disconnectGatt(Context).
     */
    private void broadcastConnectionUpdate(final String action)
    {
		final Intent intent = new Intent(action);
		mContext.sendBroadcast(intent);
	}

    private void broadcastNotifyUpdate(final BluetoothGattCharacteristic characteristic)
    {
		Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		Bundle mBundle = new Bundle();

		mBundle.putByteArray(EXTRA_BYTE_VALUE, characteristic.getValue());
		mBundle.putString(EXTRA_BYTE_UUID_VALUE, characteristic.getUuid().toString());

		intent.putExtras(mBundle);
		mContext.sendBroadcast(intent);
	}

	public BluetoothGattCharacteristic getWriteGattCharacteristic()
    {
		return mBlueGattCharac_Write;
	}

    public BluetoothGattCharacteristic getNotifyGattCharacteristic()
    {
        return mBlueGattCharac_Notify;
    }

    /**
     * Sends the payload in slices of at most 20 bytes, the data room of a default 23-byte ATT MTU.
     * For 45 bytes: curidx 0 gives 20, curidx 20 gives 20 (40 < 45), curidx 40 gives the last 5,
     * then curidx 60 ends the loop. Exactly 40 bytes takes the else branch at curidx 20 and sends
     * 20. UIFunc.sleep is called between slices. A rejected slice returns false, but earlier
     * slices have already gone out.
     */
    public boolean writeCharacteristicGattDb(byte[] byteArray)
    {
        boolean result = false;
        if (mBluetoothAdapter == null || mBluetoothGatt == null || mBlueGattCharac_Write == null)
        {
            return result;
        }
        if (byteArray == null || byteArray.length < 1)
        {
            return result;
        }

        int curidx = 0;
        byte[] valueByte;
        while(curidx < byteArray.length)
        {
            if (curidx + 20 < byteArray.length)
            {
                valueByte = new byte[20];
                System.arraycopy(byteArray, curidx, valueByte, 0, 20);
            }
            else
            {
                valueByte = new byte[byteArray.length - curidx];
                System.arraycopy(byteArray, curidx, valueByte, 0, byteArray.length - curidx);
            }
            curidx += 20;

            Log.v("KKKKKK","hhhh "+valueByte);
            // setValue changes the shared characteristic object, so each slice must be handed to
            // writeCharacteristic before the next loop pass overwrites it.
            result = mBlueGattCharac_Write.setValue(valueByte);
            if (!result)
            {
                return result;
            }
            result = mBluetoothGatt.writeCharacteristic(mBlueGattCharac_Write);
            if (!result)
            {
            //error
                return result;
            }
            UIFunc.sleep();
        }

        //write ok
        return true;
    }

	/**
	 * Uses the same 20-byte slicing as the write path. Each slice is set as the notify
	 * characteristic's local value and then a read of it is requested. Each read's data arrives
	 * later through onCharacteristicRead as ACTION_DATA_AVAILABLE.
	 */
	public boolean readCharacteristicGattDb(byte[] byteArray)
	{
		boolean result = false;
		if (mBluetoothAdapter == null || mBluetoothGatt == null || mBlueGattCharac_Write == null)
		{
			return result;
		}
		if (byteArray == null || byteArray.length < 1)
		{
			return result;
		}

		int curidx = 0;
		byte[] valueByte;
		while(curidx < byteArray.length)
		{
			if (curidx + 20 < byteArray.length)
			{
				valueByte = new byte[20];
				System.arraycopy(byteArray, curidx, valueByte, 0, 20);
			}
			else
			{
				valueByte = new byte[byteArray.length - curidx];
				System.arraycopy(byteArray, curidx, valueByte, 0, byteArray.length - curidx);
			}
			curidx += 20;
			result = mBlueGattCharac_Notify.setValue(valueByte);
			if (!result)
			{
				return result;
			}
			result = mBluetoothGatt.readCharacteristic(mBlueGattCharac_Notify);
			if (!result)
			{
				//error
				return result;
			}
			UIFunc.sleep();
		}

		//read ok
		return true;
	}

	/**
	 * Does nothing until SetBlueGattService has found the notify characteristic, or when that
	 * characteristic lacks the NOTIFY property.
	 */
	public void prepareBroadcastDataNotify()
    {
        if (mBlueGattCharac_Notify != null)
        {
            final int charaProp = mBlueGattCharac_Notify.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
            {
                setCharacteristicNotification(mBlueGattCharac_Notify, true);
            }
        }
    }
	
	public void stopBroadcastDataNotify()
	{
		if (mBlueGattCharac_Notify != null)
		{
			final int charaProp = mBlueGattCharac_Notify.getProperties();
			if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
			{
				setCharacteristicNotification(mBlueGattCharac_Notify, false);
			}
		}
	}
	
	/**
	 * Two steps are needed. Writing the standard Client Characteristic Configuration descriptor
	 * (0x2902) makes the peripheral start or stop sending, and setCharacteristicNotification makes
	 * the local stack deliver to onCharacteristicChanged. Without that descriptor only the local
	 * flag is set. The writeDescriptor result is not checked; a failure shows up only as
	 * ACTION_GATT_DESCRIPTORWRITE_RESULT.
	 */
	private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled)
    {
		if (mBluetoothAdapter == null || mBluetoothGatt == null)
		{
			return;
		}
		
		if(characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")) != null)
		{
			if (enabled)
			{
				BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				mBluetoothGatt.writeDescriptor(descriptor);
			}
			else
			{
				BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				mBluetoothGatt.writeDescriptor(descriptor);
			}
	    }
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

	}
	/**
	 * Same two steps as setCharacteristicNotification, but enabling writes the indication value,
	 * so the peripheral sends acknowledged indications, which also arrive through
	 * onCharacteristicChanged.
	 */
	public void setCharacteristicIndication(BluetoothGattCharacteristic characteristic, boolean enabled)
    {
		if (mBluetoothAdapter == null || mBluetoothGatt == null)
		{
			return;
		}

		if(characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")) != null)
		{
			if (enabled)
			{
				BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
				mBluetoothGatt.writeDescriptor(descriptor);
			}
			else
			{
				BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				mBluetoothGatt.writeDescriptor(descriptor);
			}
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
	}

    /**
     * Takes the first service whose UUID matches, then scans all of its characteristics. With
     * duplicate UUIDs the last match wins, since that loop has no break. The old characteristics
     * are cleared only after the service is found, so a missing service returns false but keeps
     * the earlier picks. A missing write or notify characteristic also returns false.
     */
    public boolean SetBlueGattService(List<BluetoothGattService> gattServices)
    {
		boolean result = true;
        if (gattServices == null)
        {
            return false;
        }
        BluetoothGattService blueGattService = null;

        for (BluetoothGattService gattService : gattServices)
        {
            String currentUUID = gattService.getUuid().toString();
            if (currentUUID.equals("0000ff12-0000-1000-8000-00805f9b34fb"))
            {
                blueGattService = gattService;
                break;
            }
        }
        if (blueGattService == null)
        {
            return false;
        }
        mBlueGattCharac_Write = null;
        mBlueGattCharac_Notify = null;

        List<BluetoothGattCharacteristic> characlist = blueGattService.getCharacteristics();
        if (characlist == null || characlist.isEmpty())
        {
			return false;
        }
        for (BluetoothGattCharacteristic characteristic : characlist)
        {
            String uuid = characteristic.getUuid().toString();
            if (uuid.equals("0000ff01-0000-1000-8000-00805f9b34fb"))
            {
                mBlueGattCharac_Write = characteristic;
            }
            else if (uuid.equals("0000ff02-0000-1000-8000-00805f9b34fb"))
            {
                mBlueGattCharac_Notify = characteristic;
            }
        }

        if (mBlueGattCharac_Write == null || mBlueGattCharac_Notify == null)
        {
            result = false;
        }

        return result;
	}
    /**
     * Closes the client, stores the given Context, then marks the state disconnected and sends
     * ACTION_GATT_DISCONNECTED itself rather than waiting for a callback.
     */
    public void disconnectGatt(Context context)
    {
		if(mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
        mContext = context;

        mBluetoothGatt = null;
        String intentAction = ACTION_GATT_DISCONNECTED;
        mConnectionState = STATE_DISCONNECTED;
        broadcastConnectionUpdate(intentAction);
    }
    /**
     * Unlike the overload above, this changes no state and sends no broadcast.
     */
    public void disconnectGatt()
    {
		if(mBluetoothGatt != null)
		{
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
    }
}
