/*
 * Fills a ListView with rows built from a list of ListViewDataDefine entries, each row showing an
 * entry's name and its value in two text fields. getView inflates the row layout only when no
 * recycled row is offered and caches the two TextViews in a holder stored as the view's tag, so
 * reused rows skip the lookups. A null list gives zero rows.
 */
package capture.aqua.aquacapturenew.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import capture.aqua.aquacapturenew.R;

import java.util.List;

public class BlueDeviceAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so later changes to the caller's list are what getCount and
     * getView read.
     */
    private List<ListViewDataDefine> mDatas;

    public BlueDeviceAdapter(Context context, List<ListViewDataDefine> data) {
        super();
        this.mDatas = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the entry when the
        // list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        BlueDeviceViewHoler holder;

        // No recycled row is available, so one is inflated with attachToRoot false: the parent
        // supplies layout params while the ListView does the attaching.
        if (convertview == null) {
            holder = new BlueDeviceViewHoler();
            convertview = mInflater.inflate(R.layout.item_listview_bluedevice,
                    parent, false);
            holder.deviceName = (TextView) convertview
                    .findViewById(R.id.id_item_name);
            holder.deviceAddress = (TextView) convertview
                    .findViewById(R.id.id_item_address);
            convertview.setTag(holder);

        } else {
            // A recycled row carries the holder set when it was first inflated.
            holder = (BlueDeviceViewHoler) convertview.getTag();
        }

        if (mDatas != null && mDatas.size() >= 1) {
            ListViewDataDefine device = mDatas.get(position);

            // A null entry leaves the row's text fields as they were.
            if (device != null) {
                holder.deviceName.setText(device.getName());
                holder.deviceAddress.setText(device.getValue());
            }
        }

        return convertview;
    }

    /**
     * Caches one row's two text fields so getView does not search the layout on every bind.
     */
    public final class BlueDeviceViewHoler {
        public TextView deviceName;
        public TextView deviceAddress;
    }

}
