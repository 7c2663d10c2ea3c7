package capture.aqua.aquacapturenew.aquaservices;

import android.app.Service;
import android.database.Cursor;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import capture.aqua.aquacapturenew.ConsumerMainActivity;
import capture.aqua.aquacapturenew.ConsumerPaymentActivity;
import capture.aqua.aquacapturenew.CreditCardPaymentActivity;
import capture.aqua.aquacapturenew.GlobalVariables;
import capture.aqua.aquacapturenew.NotificationViewer;
import capture.aqua.aquacapturenew.SellTokenActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs after a token is stored in p_tokens: reports the newest token's sale to the meter server,
 * marks the row SENT when the server took it, then calls stopPD("000") on the screen that
 * GlobalVariables.my_service names, which shows the receipt.
 */
public class Service_MeterBilling extends Service {
    Context context = null;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private String rowId;

    public void fetServerData() {
        Cursor c = ConsumerMainActivity.database.rawQuery("SELECT id, token, meter, amount, volume FROM p_tokens ORDER BY id DESC LIMIT 1", null);
        if (!c.moveToFirst()) {
            c.close();
            done();
            return;
        }
        rowId = c.getString(0);
        String url = "http://www.lapis-host.example:8099/LAPIS/MeterBilling?MeterNo=" + c.getString(2) + "&Token=" + c.getString(1)
                + "&Amount=" + c.getString(3) + "&Volume=" + c.getString(4);
        c.close();
        StringEntity entity = null;
        try {
            entity = new StringEntity(new JSONObject().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                jobDone(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("Service_MeterBilling", "@@@@@@@" + res);
                done();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                Log.e("Service_MeterBilling", "@@@@@@@" + res);
                done();
            }
        });
    }

    public void jobDone(JSONObject response) {
        try {
            if (response.getString("Result").equalsIgnoreCase("SUCCESS")) {
                ContentValues sent = new ContentValues();
                sent.put("status", "SENT");
                ConsumerMainActivity.database.update("p_tokens", sent, "id = ?", new String[]{rowId});
            }
        } catch (JSONException e) {
            Log.e("Service_MeterBilling", "" + e.getMessage());
        }
        done();
    }

    private void done() {
        String service = GlobalVariables.my_service;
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

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        return START_NOT_STICKY;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (isNetworkConnected()) {
                fetServerData();
            } else {
                done();
            }
        }
    }
}
