/*
 * Shows BusinessModel entries as rows with a name and an icon chosen from the entry's image tag.
 * It hands the list to ArrayAdapter but also keeps its own reference, and getCount, getItem and
 * getView read from that reference. Rows are reused through a holder kept in the view tag.
 * resetData points the working list back at the list given to the constructor; both fields start
 * as that same list.
 */
package capture.aqua.aquacapturenew.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import capture.aqua.aquacapturenew.R;
import capture.aqua.aquacapturenew.models.BusinessModel;

import java.util.List;

public class BusinessAdapter extends ArrayAdapter<BusinessModel> implements Filterable {
    private List<BusinessModel> supplierList;
    private List<BusinessModel> origsupplierList;
    private Context context;
    private Filter supplierFilter;

    public BusinessAdapter(Context ctx, List<BusinessModel> supplierList) {
        super(ctx, R.layout.img_row_layout, supplierList);
        this.supplierList = supplierList;
        this.context = ctx;
        this.origsupplierList=supplierList;
    }

    public int getCount() {
        return supplierList.size();
    }

    public BusinessModel getItem(int position) {
        return supplierList.get(position);
    }

    public long getItemId(int position)
    {
        // The id is the entry's hashCode, so two entries with equal hash codes share an id.
        return supplierList.get(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A holder is made on every call but kept only when a new row is inflated; for a recycled
        // row it is replaced by the tag's holder.
        SupplierHolder holder = new SupplierHolder();
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params declared on the row's root element are not
            // applied.
            v = vi.inflate(R.layout.img_row_business, null);
            TextView tv = (TextView)v.findViewById(R.id.name);
            ImageView img = (ImageView)v.findViewById(R.id.img);

            holder.planetNameView = tv;
            holder.imgView = img;
            v.setTag(holder);

        }
        else {
            holder = (SupplierHolder) v.getTag();
        }

        BusinessModel sup = supplierList.get(position);
        holder.planetNameView.setText(sup.getName());
        // Matching ignores case: "operator" or "OPERATOR" gets the operator icon, "reseller2" gets
        // the reseller icon, and any other value, such as "reseller", falls through to the
        // consumer image. getImg must not return null here or equalsIgnoreCase throws.
        if(sup.getImg().equalsIgnoreCase("operator")){
            holder.imgView.setBackgroundResource(R.drawable.operator_ic);
        }
        else if(sup.getImg().equalsIgnoreCase("reseller2")){
            holder.imgView.setBackgroundResource(R.drawable.reseller);
        }
        else {
            holder.imgView.setBackgroundResource(R.drawable.consumer_imag);
        }
        return v;

    }

    private static class SupplierHolder {
        public TextView planetNameView;
        public ImageView imgView;


    }

    public void resetData() {
        supplierList = origsupplierList;
    }
}
