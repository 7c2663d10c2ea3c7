/*
 * A MeterServerService whose work() posts to GetUsers. The reply arrives on the main thread and is
 * stored row by row in the users table. LoginPage.stopPD then reports the outcome and the service
 * stops.
 */
package capture.aqua.aquacapturenew.Services;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.LoginPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On a first start, fetches the operator users from the meter server into the users table, then
 * dismisses LoginPage's spinner.
 */
public class GetAccounts extends MeterServerService {

    @Override
    protected void work() {
        post("http://www.lapis-host.example:8099/LAPIS/GetUsers", new Reply() {
            @Override
            public void answer(JSONObject response) {
                if (response != null) {
                    store(response);
                }
                // stopPD gets "failed" only when the request itself failed; a reply that could not
                // be parsed still reports "users".
                LoginPage.stopPD(response == null ? "failed" : "users");
                stopSelf();
            }
        });
    }

    private void store(JSONObject response) {
        SQLiteDatabase database = new DatabaseHelper(this, DatabaseHelper.DB_NAME).openDataBase();
        try {
            JSONArray users = response.getJSONArray("Users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                ContentValues values = new ContentValues();
                // Each user must carry all four keys. A missing key throws JSONException, the
                // remaining users are skipped, and rows already inserted stay.
                for (String column : new String[]{"user_id", "email", "pin", "account_id"}) {
                    values.put(column, user.getString(column));
                }
                // Rows are inserted, never updated.
                database.insert("users", null, values);
            }
        } catch (JSONException e) {
            Log.e("GetAccounts", "" + e.getMessage());
        }
    }
}
