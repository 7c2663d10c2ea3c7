/*
 * Lists paired Bluetooth devices in a UI ArrayAdapter as "name\naddress" rows, and starts or stops
 * the adapter's discovery scan.
 */
package capture.aqua.aquacapturenew.BluetoothBLL;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ArrayAdapter;

import java.util.Iterator;
import java.util.Set;

public class BlueDeviceFinder
{
    private BluetoothAdapter m_bluetoothadapter=null;
    private ArrayAdapter m_devicelistadapter=null;

    public BlueDeviceFinder(BluetoothAdapter blueadapter, ArrayAdapter devicelistadapter)
    {
        m_bluetoothadapter=blueadapter;
        m_devicelistadapter=devicelistadapter;
    }

    /**
     * Returns false only when the adapter or the list is missing. If a scan is already running it
     * returns true and leaves the list untouched; otherwise it clears the list, adds the paired
     * devices and starts a scan, returning true whatever startDiscovery reports.
     */
    public boolean StartDiscovery()
    {
        if(m_bluetoothadapter==null || m_devicelistadapter==null)
            return false;

        if(m_bluetoothadapter.isDiscovering())
            return true;
        else
        {
            m_devicelistadapter.clear();
            //查看已配对的设备
            Set<BluetoothDevice> bonderdevice = m_bluetoothadapter.getBondedDevices();
            if(bonderdevice.size()>0)
            {
                Iterator<BluetoothDevice> it=bonderdevice.iterator();
                while (it.hasNext())
                {
                    BluetoothDevice device= it.next();
                    m_devicelistadapter.add(device.getName()+"\n"+ device.getAddress());
                    m_devicelistadapter.notifyDataSetChanged();
                }
            }
            //发现新设备
            m_bluetoothadapter.startDiscovery();
        }
        return true;
    }

    /**
     * Returns cancelDiscovery's result while a scan is running, and true when there is no adapter
     * or no scan.
     */
    public boolean StopDiscovery()
    {
        if(m_bluetoothadapter!=null && m_bluetoothadapter.isDiscovering())
        {
            return m_bluetoothadapter.cancelDiscovery();
        }else{
            return true;
        }
    }

    public boolean IsDiscovering()
    {
        return m_bluetoothadapter!=null && m_bluetoothadapter.isDiscovering();
    }

}
