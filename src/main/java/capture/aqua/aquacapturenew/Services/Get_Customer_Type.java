/*
 * Posts to GetCustomerTypes and, in the reply handler on the main thread, replaces the
 * customertypes table's contents with the returned account and type pairs before stopping the
 * service.
 */
package capture.aqua.aquacapturenew.Services;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the customer types (per water company account) with the meter server's list.
 */
public class Get_Customer_Type extends MeterServerService {

    @Override
    protected void work() {
        post("http://www.lapis-host.example:8099/LAPIS/GetCustomerTypes", new Reply() {
            @Override
            public void answer(JSONObject response) {
                SQLiteDatabase database = new DatabaseHelper(Get_Customer_Type.this, DatabaseHelper.DB_NAME).openDataBase();
                try {
                    // A failed request becomes an empty list, which leaves the stored types
                    // untouched.
                    JSONArray types = response == null ? new JSONArray() : response.getJSONArray("CustomerTypes");
                    if (types.length() > 0) {
                        // The table is cleared only when the reply has types, so an empty or
                        // failed reply keeps the old list.
                        database.delete("customertypes", null, null);
                    }
                    for (int i = 0; i < types.length(); i++) {
                        ContentValues values = new ContentValues();
                        // Each entry needs both keys. A JSONException partway through ends the
                        // loop after the old rows are gone, leaving only the pairs already
                        // inserted.
                        values.put("account_id", types.getJSONObject(i).getString("account_id"));
                        values.put("customer_type", types.getJSONObject(i).getString("customer_type"));
                        database.insert("customertypes", null, values);
                    }
                } catch (JSONException e) {
                    Log.e("Get_Customer_Type", "" + e.getMessage());
                }
                stopSelf();
            }
        });
    }
}
