package capture.aqua.aquacapturenew.Services;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import capture.aqua.aquacapturenew.ConsumerMainActivity;
import capture.aqua.aquacapturenew.DOA.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the water companies of every country from the meter server into the operator accounts
 * table. A company already stored is updated in place, so the one chosen as active stays active.
 * Only the download that brings the first companies restarts ConsumerMainActivity (through its
 * stopPD) so that the company spinner shows them; later starts do not, or the screen would loop.
 */
public class GetWaterCompany extends MeterServerService {

    @Override
    protected void work() {
        post("http://www.lapis-host.example:8099/LAPIS/GetWaterCompanies", new Reply() {
            @Override
            public void answer(JSONObject response) {
                if (response != null) {
                    store(response);
                }
                stopSelf();
            }
        });
    }

    private void store(JSONObject response) {
        SQLiteDatabase database = new DatabaseHelper(this, DatabaseHelper.DB_NAME).openDataBase();
        try {
            long before = DatabaseUtils.queryNumEntries(database, "accounts");
            JSONArray companies = response.getJSONArray("Companies");
            for (int i = 0; i < companies.length(); i++) {
                JSONObject company = companies.getJSONObject(i);
                ContentValues values = new ContentValues();
                String[] columns = {"account_id", "water_company", "address", "tel_code", "country", "email", "company_token", "service_name", "service_code"};
                for (String column : columns) {
                    values.put(column, company.getString(column));
                }
                String[] key = {company.getString("account_id")};
                if (database.update("accounts", values, "account_id = ?", key) == 0) {
                    database.insert("accounts", null, values);
                }
            }
            if (before == 0 && companies.length() > 0) {
                ConsumerMainActivity.stopPD("companies");
            }
        } catch (JSONException e) {
            Log.e("GetWaterCompany", "" + e.getMessage());
        }
    }
}
