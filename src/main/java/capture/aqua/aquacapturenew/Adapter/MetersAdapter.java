/*
 * Shows token purchases as list rows: the token on the first line and, below it, the quantity,
 * date and amount followed by a currency code. Each getView call first reads that code from the
 * first row of the currencies table through ConsumerMainActivity.database, so that static database
 * must be open before the list is drawn. Rows are reused through a holder kept in the view tag,
 * and resetData points the working list back at the constructor's list.
 */
package capture.aqua.aquacapturenew.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import capture.aqua.aquacapturenew.ConsumerMainActivity;
import capture.aqua.aquacapturenew.R;
import capture.aqua.aquacapturenew.models.TokensModel;

import java.util.List;

public class MetersAdapter extends ArrayAdapter<TokensModel> implements Filterable {
    private List<TokensModel> supplierList;
    private List<TokensModel> origsupplierList;
    private Context context;
    private Filter supplierFilter;
    /**
     * Currency code shown after each amount; it stays empty until the currencies table yields a
     * row.
     */
    String ppp = "";

    public MetersAdapter(Context ctx, List<TokensModel> supplierList) {
        super(ctx, R.layout.img_row_layout, supplierList);
        this.supplierList = supplierList;
        this.context = ctx;
        this.origsupplierList=supplierList;
    }

    public int getCount() {
        return supplierList.size();
    }

    public TokensModel getItem(int position) {
        return supplierList.get(position);
    }

    public long getItemId(int position)
    {
        return supplierList.get(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SupplierHolder holder = new SupplierHolder();
        // Queries the database for each row drawn, before the row is bound, so the amount line
        // uses the latest currency code.
        getcurrencysymbole();
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.img_row_layout, null);
            TextView tv = (TextView)v.findViewById(R.id.name);
            TextView distView = (TextView)v.findViewById(R.id.dist);

            holder.planetNameView = tv;
            holder.distView = distView;
            v.setTag(holder);

        }
        else {
            holder = (SupplierHolder) v.getTag();
        }

        TokensModel sup = supplierList.get(position);
        holder.planetNameView.setText(sup.getToken());
        // Example: price "5", datetime d, amount "10.00" and code "USD" give "Qty: 5   - (d)" on
        // one line and then the amount label, ": 10.00 USD" on the next.
        holder.distView.setText("Qty: "+sup.getPrice()+"   - ("+sup.getDatetime()+")\n"+context.getResources().getString(R.string.amount)+": "+sup.getAmount() +" "+ ppp);

        return v;

    }

    private static class SupplierHolder {
        public TextView planetNameView;
        public TextView distView;

    }

    public void resetData() {
        supplierList = origsupplierList;
    }
    public void getcurrencysymbole(){
        try{

            // LIMIT 1 makes the loop run at most once; only column 2, code, is kept.
            String selectquery = "SELECT id,currency_name,code, icmp_code FROM currencies LIMIT 1";
            Cursor cursor = ConsumerMainActivity.database.rawQuery(selectquery, null);
            cursor.moveToFirst();

            if(!cursor.isAfterLast()) {
                do{
                    ppp = cursor.getString(2);

                } while(cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e){

        }

    }
}
