/*
 * Shows the consumer's profile form and fills it from the local SQLite database: phone and email
 * from the consumer table, country name from Country_active, and a meter number from meters. It
 * reads through ConsumerMainActivity.database, which must already be open before this fragment's
 * view is created. The button opens ReadAllMetersDisplayActivity.
 */
package capture.aqua.aquacapturenew;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends Fragment {

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        EditText edt_country = (EditText)rootView.findViewById(R.id.edt_country);
        EditText edt_meter_no = (EditText)rootView.findViewById(R.id.edt_meter_no);
        EditText edtphone_no = (EditText)rootView.findViewById(R.id.edtphone_no);
        EditText edtemail = (EditText)rootView.findViewById(R.id.edtemail);

        Button btnReadMeter = (Button) rootView.findViewById(R.id.btnReadMeter);

        btnReadMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                        Intent cc = new Intent(getActivity(), ReadAllMetersDisplayActivity.class);
                startActivity(cc);


            }
        });


        // Column indexes follow the SELECT order: 1 is email, 2 is consumer_tel.
        Cursor cursor = ConsumerMainActivity.database.rawQuery("SELECT _id,email,consumer_tel FROM consumer", null);
        cursor.moveToFirst();
        // Every row overwrites the same two fields, so with several consumer rows the last one
        // read is what shows; with none, the fields stay as inflated.
        if (!cursor.isAfterLast()) {


            do {


                edtphone_no.setText(cursor.getString(2));
                edtemail.setText(cursor.getString(1));


            } while (cursor.moveToNext());
        }
        cursor.close();


        // As above, only the last country row's Name remains in the field; each row is also logged
        // at verbose level under the tag "DATA".
        Cursor cursor2 = ConsumerMainActivity.database.rawQuery("SELECT id,Name, def_country FROM Country_active", null);
        cursor2.moveToFirst();
        if (!cursor2.isAfterLast()) {


            do {


                edt_country.setText(cursor2.getString(1));
                Log.v("DATA", cursor2.getString(0) + " " + cursor2.getString(1)+ " " + cursor2.getString(2));


            } while (cursor2.moveToNext());
        }
        cursor2.close();



        // An aggregate query always returns exactly one row; SQLite takes the bare meter_no from
        // the row holding the highest id, and on an empty table both columns are NULL.
        Cursor cursor3 = ConsumerMainActivity.database.rawQuery("SELECT MAX(id),meter_no FROM meters", null);
        cursor3.moveToFirst();
        if (!cursor3.isAfterLast()) {


            do {


                edt_meter_no.setText(cursor3.getString(1));



            } while (cursor3.moveToNext());
        }
        cursor3.close();
        return rootView;
    }

}
