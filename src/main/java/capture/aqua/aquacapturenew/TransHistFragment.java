/*
 * Shows the token purchase history inside a fragment, newest first, and opens
 * HistoryBreakDownActivity for a tapped token. onCreateView binds a MetersAdapter to supplierList
 * and then initList fills that same list from the p_tokens table, so the added rows appear when
 * the list is laid out. initList also builds a second model per row through cursorToDisplay and
 * keeps that list in data. Reads go through the static ConsumerMainActivity.database, which must
 * already be open.
 */
package capture.aqua.aquacapturenew;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import capture.aqua.aquacapturenew.Adapter.MetersAdapter;
import capture.aqua.aquacapturenew.models.TokensModel;

import java.util.ArrayList;
import java.util.List;

public class TransHistFragment extends Fragment {
    MetersAdapter aAdpt;
    private List<TokensModel> data;
    /**
     * The adapter is given this very list object, so rows initList appends reach the list view
     * without being passed again.
     */
    List<TokensModel> supplierList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trans_hist, container, false);

        ListView lv = (ListView) rootView.findViewById(R.id.listView);
        lv.setBackgroundColor(Color.TRANSPARENT);

        aAdpt = new MetersAdapter(getContext(), supplierList);
        lv.setAdapter(aAdpt);
        initList();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // selected item
                TokensModel m = aAdpt.getItem(position);

                // position indexes the adapter's current list, and the tapped row's token goes to
                // HistoryBreakDownActivity as the "token" extra.
                String token = m.getToken();
                Intent p =new Intent(getActivity().getApplicationContext(), HistoryBreakDownActivity.class);
                p.putExtra("token",token);
                startActivity(p);
            }
        });




        return rootView;
    }


    private void initList() {
        List<TokensModel> members = new ArrayList<TokensModel>();


        String selectquery = "SELECT id,token,datetime,meter, amount, amount_currency,volume FROM p_tokens order by id DESC";
        Cursor c = ConsumerMainActivity.database.rawQuery(selectquery, null);
        c.moveToFirst();

        if (!c.isAfterLast()) {
            do {
                // Column 5, amount_currency, is skipped here; the sixth constructor argument is
                // column 6, volume.
                supplierList.add(new TokensModel(c.getString(0),
                        c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(6)));
                TokensModel member = cursorToDisplay(c);
                members.add(member);
            } while (c.moveToNext());


        }
        c.close();
        data = members;

    }

    /**
     * Unlike the constructor call above, this copies column 5, amount_currency, into price.
     */
    private TokensModel cursorToDisplay(Cursor cursor) {
        TokensModel members = new TokensModel();
        members.setId(cursor.getString(0));
        members.setToken(cursor.getString(1));
        members.setDatetime(cursor.getString(2));
        members.setMeter(cursor.getString(3));
        members.setAmount(cursor.getString(4));
        members.setPrice(cursor.getString(5));
        return members;
    }
}
