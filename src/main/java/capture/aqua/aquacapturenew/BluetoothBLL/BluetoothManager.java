/*
 * Keeps one process-wide Bluetooth session: the adapter, the scan receiver, the RFCOMM socket and
 * the BlueCommunicateThread built on it. openBluetooth must run first, because it is the only
 * place m_blueadapter is set. A caller sets SelectedBlueDeviceAddress and calls connectBlueDevice,
 * which closes any old socket and connects on a new thread; on success it starts the communication
 * thread and reports through OnNotifyBlueCommunicationCallBack. sendData works only from a
 * successful connect until closeBluetoothCommumication or the next connectBlueDevice.
 */
package capture.aqua.aquacapturenew.BluetoothBLL;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.util.UUID;

public class BluetoothManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BluetoothManager mInstance;

    private BluetoothManager() {
    }

    public static BluetoothManager getInstance() {
        if (mInstance == null) {
            synchronized (BluetoothManager.class) {
                if (mInstance == null) {
                    mInstance = new BluetoothManager();
                }
            }
        }
        return mInstance;
    }



    private BluetoothAdapter m_blueadapter=null;

    private BluetoothSocket mBluetoothSocket;

    private OnScanDeviceCallBack mScanListener;

    private BlueCommunicateThread mBlueCommuThread;

    private OnNotifyBlueCommunicationCallBack mNotifyCommuListener;

    /**
     * Must hold the target device's address before connectBlueDevice; the empty default makes
     * getBluetoothDevice return null, so the connect is reported as failed.
     */
    public String SelectedBlueDeviceAddress="";
    /**
     * Runs on the thread started by connectBlueDevice, because connect blocks until it succeeds or
     * fails; a failure is reported as false and the socket is closed.
     */
    private Runnable mConnBlueDevieRunnable =new Runnable() {
        @Override
        public void run() {

            if(m_blueadapter!=null && mBluetoothSocket !=null)
            {
                m_blueadapter.cancelDiscovery();
                try {

                    mBluetoothSocket.connect();

                    startBlueCommThread();

                } catch (IOException connexception)
                {
                    // Unable to connect; close the socket and get out
                    connexception.printStackTrace();
                    reportDeviceConnState(false);
                    try
                    {
                        mBluetoothSocket.close();
                    } catch (IOException closeexception)
                    {
                        closeexception.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Looks up the default adapter once; on a device without Bluetooth it stays null and this
     * returns false. If the adapter is off, it starts the enable request with request code 3 and a
     * 200-second discoverable request, then returns true at once, before the user answers, so true
     * does not mean Bluetooth is on yet.
     */
    public boolean openBluetooth(Activity activity)
    {
        boolean success=false;
        if(m_blueadapter==null)
            m_blueadapter= BluetoothAdapter.getDefaultAdapter();

        if(m_blueadapter!=null)
        {
            if(m_blueadapter.isEnabled() ==true)
            {
                success=true;
            }else{
                try {

                    if (!m_blueadapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        activity.startActivityForResult(enableBtIntent, 3);

                        Intent discoverableIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                                200);
                        activity.startActivity(discoverableIntent);

                    }
                    success=true;
                }
                catch (ActivityNotFoundException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return success;
    }
    /**
     * Needs openBluetooth to have set the adapter, else it returns false. The one receiver is
     * registered under two filters, one for found devices and one for the end of discovery.
     */
    public boolean registerBlueReceiver(Activity activity, OnScanDeviceCallBack listener)
    {
        boolean success=false;
        if(m_blueadapter!=null)
        {
            mScanListener = listener;
            try {
                //设置广播信息过滤
                IntentFilter intentFilter =
                        new IntentFilter(BluetoothDevice.ACTION_FOUND);
                //注册广播接收器，接收并处理搜索结果
                activity.registerReceiver(mReceiver, intentFilter);

                IntentFilter intentFilter_FINISHED =
                        new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                activity.registerReceiver(mReceiver, intentFilter_FINISHED);
                success=true;
            }catch (ActivityNotFoundException ex)
            {
            }
        }
        return success;
    }

    /**
     * Runs on the main thread of the registering activity; a found device's name can be null when
     * the remote device has no known name.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            //获得已经搜索到的蓝牙设备
            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                //发现新设备
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mScanListener!=null)
                {
                    mScanListener.onScanDevice(btDevice.getName(),btDevice.getAddress());
                }

            }else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                if(mScanListener!=null)
                    mScanListener.onScanFinished();
            }

        }

    };

    /**
     * Stops any scan before unregistering. It must follow a successful registerBlueReceiver on the
     * same activity, since Android throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    public void unregisterBlueReceiver(Activity activity)
    {
        if(m_blueadapter!=null && activity!=null )
        {
            //停止搜索
            stopDiscovery();
            activity.unregisterReceiver(mReceiver);
        }
    }



    public BluetoothAdapter getBluetoothAdapter()
    {
        return m_blueadapter;
    }



    public boolean startDiscovery()
    {
        if(m_blueadapter==null)
            return false;
        return m_blueadapter.isDiscovering()?true:m_blueadapter.startDiscovery();
    }

    public boolean stopDiscovery()
    {
        return m_blueadapter!=null && m_blueadapter.isDiscovering()? m_blueadapter.cancelDiscovery():true;
    }

    public boolean isDiscovering()
    {
        return m_blueadapter!=null && m_blueadapter.isDiscovering();
    }

    /**
     * Also passes the listener to a running communication thread, so later frames and write
     * results go to it.
     */
    public  void setOnNotifyCommListener(OnNotifyBlueCommunicationCallBack listener)
    {
        mNotifyCommuListener=listener;
        if(mBlueCommuThread!=null)
        {
            mBlueCommuThread.setOnNotifyCommListener(mNotifyCommuListener);
        }
    }

    public void connectBlueDevice(OnNotifyBlueCommunicationCallBack listener)
    {
        mNotifyCommuListener=listener;
        // Closing the old socket also ends the old communication thread, whose blocked read then
        // fails. If closing throws, the failure is reported and no new connection is tried.
        boolean bsuccesss= disconnectDevice();
        if(!bsuccesss)
        {
            reportDeviceConnState(false);
            return;
        }


        // Cleared before connecting, so sendData refuses until the new link has started its
        // communication thread.
        mStartBlueCommuState =false;
        BluetoothDevice device= getBluetoothDevice(SelectedBlueDeviceAddress);
        if(device==null)
        {
            reportDeviceConnState(false);
            return;
        }

        //建立连接
        BluetoothSocket temp = null;
        try
        {
            final UUID MY_UUID=UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            if(MY_UUID==null)
            {
                reportDeviceConnState(false);
                return ;
            }

            temp=device.createRfcommSocketToServiceRecord(MY_UUID);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        mBluetoothSocket=temp;

        // Returns before the connection result is known; the result arrives later through
        // onNotifyDeviceConnState from the connecting thread.
        Thread connTread=new Thread(mConnBlueDevieRunnable);
        connTread.start();

    }

    private BluetoothDevice getBluetoothDevice(String deviceaddr)
    {
       return  m_blueadapter==null || deviceaddr.isEmpty()?null:m_blueadapter.getRemoteDevice(deviceaddr);
    }
    private boolean getBlueDeviceConnState()
    {
        return mBluetoothSocket==null?false: mBluetoothSocket.isConnected();
    }

    /**
     * With no socket this succeeds without notifying. Otherwise the socket is closed and dropped
     * and the listener hears of the disconnect; if close throws, the socket is kept and false is
     * returned.
     */
    private boolean disconnectDevice()
    {
        if(mBluetoothSocket==null)
            return true;
        else
        {
            try {
                mBluetoothSocket.close();
                mBluetoothSocket=null;

                if(mNotifyCommuListener!=null)
                    mNotifyCommuListener.onNotifyDeviceDisconnected();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    private void startBlueCommThread()
    {
        boolean connstate= getBlueDeviceConnState();
        if(!connstate)
            return;

        // The thread gets the listener current at this moment. The state flag is set before true
        // is reported, so a listener that sends from inside the callback is accepted by sendData.
        mBlueCommuThread=new BlueCommunicateThread(mBluetoothSocket,mNotifyCommuListener);
        mBlueCommuThread.start();
        mStartBlueCommuState =true;

        reportDeviceConnState(true);
    }

    private void reportDeviceConnState(boolean connstate)
    {
        if(mNotifyCommuListener!=null)
        {
            mNotifyCommuListener.onNotifyDeviceConnState(connstate);
        }
    }

    public boolean mStartBlueCommuState =false;
    public boolean getBlueCommunicateState()
    {
        return mStartBlueCommuState;
    }

    /**
     * mBluetoothSocket stays set after this, so the next connectBlueDevice closes it again through
     * disconnectDevice and notifies the listener of a disconnect.
     */
    public void closeBluetoothCommumication()
    {
        if(mBlueCommuThread!=null)
        {
            mBlueCommuThread.cancel();
        }
        mBlueCommuThread =null;
        mStartBlueCommuState =false;
    }

    /**
     * true means the bytes were passed to the communication thread's write on this thread, not
     * that they were sent; the actual outcome comes through onNotifyWriteDataState.
     */
    public boolean sendData(byte[] sendbytes)
    {
        if(mBlueCommuThread!=null && mStartBlueCommuState)
        {
            mBlueCommuThread.write(sendbytes);

            return true;
        }
        else
            return false;
    }
}
