/*
 * Lists token purchases from the p_tokens table in an activity, newest first, with the same
 * MetersAdapter rows as the history fragment but no tap handling. onCreate binds the adapter to
 * supplierList, then initList appends one model per row to that list and also builds a second
 * model per row through cursorToDisplay, keeping those in data. ConsumerMainActivity.database must
 * already be open when onCreate runs.
 */
package capture.aqua.aquacapturenew;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import capture.aqua.aquacapturenew.Adapter.MetersAdapter;
import capture.aqua.aquacapturenew.models.TokensModel;

import java.util.ArrayList;
import java.util.List;

public class TransHistoryActivity extends AppCompatActivity {
    MetersAdapter aAdpt;
    private List<TokensModel> data;
    /**
     * Passed to the adapter by reference, so filling it in initList after setAdapter still reaches
     * the list view.
     */
    List<TokensModel> supplierList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_history);
        ListView lv = (ListView) findViewById(R.id.listView);
        lv.setBackgroundColor(Color.TRANSPARENT);
        aAdpt = new MetersAdapter(TransHistoryActivity.this, supplierList);
        lv.setAdapter(aAdpt);
        initList();
    }

    private void initList() {
        List<TokensModel> members = new ArrayList<TokensModel>();


        // Newest first by id. Index 6, volume, is the last constructor argument, shown as "Qty".
        String selectquery = "SELECT id,token,datetime,meter, amount,amount_currency,volume FROM p_tokens order by id DESC";
        Cursor c = ConsumerMainActivity.database.rawQuery(selectquery, null);
        c.moveToFirst();

        // An empty result leaves the cursor past the end after moveToFirst, so no rows are added
        // and both lists stay empty.
        if (!c.isAfterLast()) {
            do {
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
     * Sets no price, unlike the fragment's version of this method.
     */
    private TokensModel cursorToDisplay(Cursor cursor) {
        TokensModel members = new TokensModel();
        members.setId(cursor.getString(0));
        members.setToken(cursor.getString(1));
        members.setDatetime(cursor.getString(2));
        members.setMeter(cursor.getString(3));
        members.setAmount(cursor.getString(4));
        return members;
    }
}
