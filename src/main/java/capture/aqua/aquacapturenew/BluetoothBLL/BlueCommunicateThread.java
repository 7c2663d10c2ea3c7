/*
 * Runs the byte exchange over an already connected Bluetooth socket. run loops on the input
 * stream, appends each chunk to m_buffer, asks AquaProtocol.findFrame for a frame in the buffered
 * bytes and passes any frame it returns to the listener. write sends bytes on the caller's thread
 * and reports whether the write succeeded. cancel stops the loop by clearing m_inruning and
 * closing the socket.
 */
package capture.aqua.aquacapturenew.BluetoothBLL;

import android.bluetooth.BluetoothSocket;

import capture.aqua.aquacapturenew.AquaLaison.AquaProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlueCommunicateThread extends Thread
{
    private static final int Const_MaxBufferLength=1024;

    private BluetoothSocket   mmSocket;
    private InputStream       mmInStream;
    private OutputStream      mmOutStream;

    /**
     * Callbacks run on the thread that triggers them: received frames arrive on this reading
     * thread, write results on whichever thread called write.
     */
    private OnNotifyBlueCommunicationCallBack mNotifyCommListener;

    private boolean m_inruning=false;
    private byte[] m_buffer=new byte[Const_MaxBufferLength];


    public  void setOnNotifyCommListener(OnNotifyBlueCommunicationCallBack listener)
    {
        mNotifyCommListener=listener;
    }

    /**
     * A null socket, or a failure to get its streams, leaves the streams null, so run returns at
     * once and write does nothing.
     */
    public BlueCommunicateThread(BluetoothSocket socket,OnNotifyBlueCommunicationCallBack notifycallback) {
        if (socket != null) {

            mNotifyCommListener = notifycallback;

            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams, using temp objects
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            m_buffer = new byte[Const_MaxBufferLength];
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
            m_inruning = true;
        }

    }

    @Override
    public void run()
    {
        if(mmInStream != null)
        {
            byte[] bufferdata=new byte[1024];
            int bufflen=0;

            while (m_inruning)
            {
                try
                {
                    int byteslen =mmInStream.read(bufferdata);
                    if(byteslen>=1)
                    {
                        // Overflow drops what has been gathered: with bufflen 1000 and a 100-byte
                        // read, 1100 exceeds 1024, so the 100 new bytes are stored from offset 0.
                        if((bufflen+ byteslen)>Const_MaxBufferLength)
                          bufflen=0;

                        System.arraycopy(bufferdata, 0, m_buffer, bufflen, byteslen);
                        bufflen+= byteslen;
                        //find a valid frame in the buffered data
                        byte[] validframebytes= AquaProtocol.findFrame(m_buffer,0,bufflen);
                        if(validframebytes!=null)
                        {
                            //get frame and send
                            ReportingRecData(validframebytes);
                            // Resetting to 0 after a frame discards the whole buffer, including
                            // any bytes that came after the frame in the same reads.
                            bufflen=0;
                        }
                    }
                } catch (IOException e) {
                    // Any read failure, such as the socket being closed by cancel or by the remote
                    // side, ends the loop for good.
                    break;
                }
            }
        }
    }

    private void ReportingRecData(byte[] rcvbytes)
    {
        if(mNotifyCommListener!=null)
        {
            mNotifyCommListener.onNotifyAvailableDatas(rcvbytes);
        }
    }

    /* Call this from the main activity to send data to the remote device */
    public void write(byte[] bytes) {
        if(mmOutStream != null) {
            boolean success = false;
            try {
                mmOutStream.write(bytes);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (mNotifyCommListener != null) {
                mNotifyCommListener.onNotifyWriteDataState(success);
            }
        }
    }


    /* Call this from the main activity to shutdown the connection */
    public void cancel() {
        m_inruning = false;
        try {
            mmSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
