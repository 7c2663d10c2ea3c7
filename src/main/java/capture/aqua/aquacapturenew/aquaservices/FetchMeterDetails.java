package capture.aqua.aquacapturenew.aquaservices;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import capture.aqua.aquacapturenew.ConsumerMainActivity;
import capture.aqua.aquacapturenew.CustomerDetailsActivity;
import capture.aqua.aquacapturenew.GlobalVariables;
import capture.aqua.aquacapturenew.Services.MeterServerService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a consumer's meter: looks GlobalVariables.meter_number up on the meter server. A known meter
 * is stored in meters with its country and water company account (the purchase checks the country)
 * and CustomerDetailsActivity.stopVerify("very good") reloads the screen; an unknown one answers
 * "Error".
 */
public class FetchMeterDetails extends MeterServerService {

    @Override
    protected void work() {
        post("http://www.lapis-host.example:8099/LAPIS/GetMeterDetails?MeterNo=" + Uri.encode(GlobalVariables.meter_number), new Reply() {
            @Override
            public void answer(JSONObject response) {
                String answer = "Error";
                try {
                    if (response != null && response.getString("Result").equalsIgnoreCase("SUCCESS")) {
                        ContentValues collect = new ContentValues();
                        collect.put("meter_no", CustomerDetailsActivity.the_meter_no);
                        collect.put("status", "good");
                        collect.put("account_id", response.getString("AccountId"));
                        collect.put("country", response.getString("Country"));
                        ConsumerMainActivity.database.insert("meters", null, collect);
                        answer = "very good";
                    }
                } catch (JSONException e) {
                    Log.e("FetchMeterDetails", "" + e.getMessage());
                }
                CustomerDetailsActivity.stopVerify(answer);
                stopSelf();
            }
        });
    }
}
