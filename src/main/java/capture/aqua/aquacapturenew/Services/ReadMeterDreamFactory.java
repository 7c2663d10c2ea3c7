/*
 * work() runs on the service's background thread. It sends the readmeter rows still PENDING one at
 * a time, each as a blocking PATCH, and marks a row SENT when the reply's Result is SUCCESS. After
 * the last row, the service stops.
 */
package capture.aqua.aquacapturenew.Services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.dfapi.HttpPatch;
import capture.aqua.aquacapturenew.dfapi.JsonUtil;
import capture.aqua.aquacapturenew.models.ReadMeterModel;

import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends each PENDING meter reading to the meter server's REST API (a PATCH of the reading as JSON)
 * and marks the readings the server took as SENT.
 */
public class ReadMeterDreamFactory extends MeterServerService {

    @Override
    protected void work() {
        SQLiteDatabase database = new DatabaseHelper(this, DatabaseHelper.DB_NAME).openDataBase();
        Cursor c = database.rawQuery("SELECT _id, meternumber, account_id, currentreading, checkdate, longitude, latitude FROM readmeter WHERE status = ?", new String[]{"PENDING"});
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            try {
                // Cursor columns 1 to 6 are the meter number, account id, current reading, check
                // date, longitude and latitude, passed to ReadMeterModel in that order.
                ReadMeterModel reading = new ReadMeterModel(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getDouble(5), c.getDouble(6));
                HttpPatch patch = new HttpPatch("http://www.lapis-host.example:8099/LAPIS/ReadMeter");
                // The reading is serialized to JSON by the mapper from JsonUtil.
                patch.setEntity(new StringEntity(JsonUtil.getJsonMapper().writeValueAsString(reading)));
                patch.setHeader("Content-Type", "application/json");
                HttpResponse response = new DefaultHttpClient().execute(patch);
                // The reply body must be a JSON object; anything else throws, is logged below, and
                // leaves the row PENDING.
                if (new JSONObject(EntityUtils.toString(response.getEntity())).optString("Result").equalsIgnoreCase("SUCCESS")) {
                    ContentValues sent = new ContentValues();
                    sent.put("status", "SENT");
                    database.update("readmeter", sent, "_id = ?", new String[]{c.getString(0)});
                }
            } catch (Exception e) {
                // A failure affects only this row: the loop moves on, and the row is sent again on
                // a later start.
                Log.e("ReadMeterDreamFactory", "" + e.getMessage());
            }
        }
        c.close();
        // The service stops after the loop, since every request here has already completed
        // synchronously.
        stopSelf();
    }
}
