/*
 * Opens a client RFCOMM connection to one remote device by address and, once connected, hands the
 * socket to a BlueCommunicateThread. The constructor creates the socket, run performs the blocking
 * connect, and SendData forwards bytes to the communication thread only after run has created it.
 * The socket and device fields are static, so every instance shares the ones made by the most
 * recent constructor.
 */
package capture.aqua.aquacapturenew.BluetoothBLL;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

public class BlueClientThread extends Thread
{
    private BluetoothAdapter m_blueadapter=null;
    private static BluetoothSocket m_BlueSocket=null;


    private static BluetoothDevice m_Device=null;
    private Handler m_procReciveDataHandler=null;
    private BlueCommunicateThread m_BlueCommThread=null;


    public BlueClientThread(BluetoothAdapter blueadapter, String deviceaddr, Handler procReciveDataHandler)
    {
        // With a null adapter nothing is set, so run does nothing and GetCommunicateState returns
        // false.
        if(blueadapter !=null)
        {

            m_Device =blueadapter.getRemoteDevice(deviceaddr);

            m_blueadapter=blueadapter;
            m_procReciveDataHandler=procReciveDataHandler;

            BluetoothSocket temp = null;
            try
            {
                temp=m_Device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));

            } catch (IOException e) {
                e.printStackTrace();
            }
            m_BlueSocket = temp;

        }
    }

    public void run() {
        if(m_blueadapter !=null && m_BlueSocket !=null)
        {
            // Discovery is cancelled first because an active scan slows down a connection attempt.
            m_blueadapter.cancelDiscovery();
            try {
                // Connect the device through the socket. This will block
                // until it succeeds or throws an exception
                m_BlueSocket.connect();
                //start communicate thread
                m_BlueCommThread=new BlueCommunicateThread(m_BlueSocket,null);
                m_BlueCommThread.start();


            } catch (IOException connexception)
            {
                // Unable to connect; close the socket and get out
                connexception.printStackTrace();
                // On a failed connect the socket is closed and m_BlueCommThread stays null, so
                // SendData keeps returning false.
                try
                {
                    m_BlueSocket.close();
                } catch (IOException closeexception)
                {
                    closeexception.printStackTrace();
                }
            }

        }

    }

    public boolean GetCommunicateState()
    {
        return m_BlueSocket==null?false:m_BlueSocket.isConnected();
    }


    /* Call this from the main activity to shutdown the connection */
    public void cancel() {
        try {
            // Closing the socket makes a connect or read that is blocked on it in another thread
            // throw IOException, which ends that thread's work.
            m_BlueSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean SendData(byte[] sendbytes)
    {
        if(m_BlueCommThread==null)
            return false;
        else
        {
            m_BlueCommThread.write(sendbytes);
            return  true;
        }
    }

}
