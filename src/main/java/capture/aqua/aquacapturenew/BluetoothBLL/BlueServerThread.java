package capture.aqua.aquacapturenew.BluetoothBLL;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import capture.aqua.aquacapturenew.RunParameter;

import java.io.IOException;

public class  BlueServerThread extends Thread
{
    private BluetoothServerSocket mmServerSocket;
    private BluetoothAdapter m_blueadapter=null;
    private volatile boolean mCancelled = false;


    public BlueServerThread(BluetoothAdapter blueadapter)
    {
        m_blueadapter=blueadapter;
    }

    public void run()
    {
        if(m_blueadapter!=null)
        {
            try{
                // If listening fails, mmServerSocket stays null and run returns without looping.
                mmServerSocket = m_blueadapter.listenUsingRfcommWithServiceRecord("laisonwalkby", RunParameter.Const_BlueUUID);
            }catch(IOException e){
                e.printStackTrace();
            }

            if (mmServerSocket != null) {
                // Keep listening until a socket is returned
                while (!mCancelled) {
                    try {
                        // accept(1000) waits at most 1000 ms and throws IOException on timeout.
                        // The catch lets the loop wait again, so only an accepted client or cancel
                        // ends it.
                        BluetoothSocket socket = mmServerSocket.accept(1000);
                        if (socket != null) {
                            // A connection was accepted; stop listening
                            mmServerSocket.close();
                            break;
                        }
                    } catch(IOException e){
                        e.printStackTrace();
                    }
                } }
        }
    }



    /** Will cancel the listening socket, and cause the thread to finish */
    public void cancel() {
        mCancelled = true;
        try {
            mmServerSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
