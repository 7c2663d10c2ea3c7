/*
 * work() reads the p_tokens row with the highest id, posts its meter, token, amount and volume to
 * MeterBilling, and marks it SENT on a SUCCESS reply. done() then picks the screen to release from
 * GlobalVariables.my_service and stops the service.
 */
package capture.aqua.aquacapturenew.aquaservices;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

import capture.aqua.aquacapturenew.ConsumerMainActivity;
import capture.aqua.aquacapturenew.ConsumerPaymentActivity;
import capture.aqua.aquacapturenew.CreditCardPaymentActivity;
import capture.aqua.aquacapturenew.GlobalVariables;
import capture.aqua.aquacapturenew.NotificationViewer;
import capture.aqua.aquacapturenew.SellTokenActivity;
import capture.aqua.aquacapturenew.Services.MeterServerService;

/**
 * Runs after a token is stored in p_tokens: reports the newest token's sale to the meter server,
 * marks the row SENT when the server took it, then calls stopPD("000") on the screen that
 * GlobalVariables.my_service names, which shows the receipt.
 */
public class Service_MeterBilling extends MeterServerService {

    @Override
    protected void work() {
        // The highest id is taken as the newest token, so the service must start after that
        // token's row is inserted.
        Cursor c = ConsumerMainActivity.database.rawQuery("SELECT id, token, meter, amount, volume FROM p_tokens ORDER BY id DESC LIMIT 1", null);
        if (!c.moveToFirst()) {
            c.close();
            // An empty table still calls done(), so the waiting screen is released.
            done();
            return;
        }
        // The id is saved before the cursor closes, because the reply arrives later, on the main
        // thread.
        final String rowId = c.getString(0);
        String url = "http://www.lapis-host.example:8099/LAPIS/MeterBilling?MeterNo=" + c.getString(2) + "&Token=" + c.getString(1)
                + "&Amount=" + c.getString(3) + "&Volume=" + c.getString(4);
        c.close();
        post(url, new Reply() {
            @Override
            public void answer(JSONObject response) {
                if (response != null && response.optString("Result").equalsIgnoreCase("SUCCESS")) {
                    ContentValues sent = new ContentValues();
                    sent.put("status", "SENT");
                    ConsumerMainActivity.database.update("p_tokens", sent, "id = ?", new String[]{rowId});
                }
                done();
            }
        });
    }

    private void done() {
        String service = GlobalVariables.my_service;
        // Names compare without regard to case, with the constant first, so a null my_service
        // falls through like any unmatched value to CreditCardPaymentActivity.
        if ("MobileMoney".equalsIgnoreCase(service)) {
            NotificationViewer.stopPD("000");
        } else if ("Consumer Card".equalsIgnoreCase(service)) {
            ConsumerPaymentActivity.stopPD("000");
        } else if ("Reseller".equalsIgnoreCase(service)) {
            SellTokenActivity.stopPD("000");
        } else {
            CreditCardPaymentActivity.stopPD("000");
        }
        stopSelf();
    }
}
