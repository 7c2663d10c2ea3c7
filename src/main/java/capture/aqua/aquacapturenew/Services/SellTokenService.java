package capture.aqua.aquacapturenew.Services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sends each PENDING reseller_deduct row (a token the reseller sold) to the meter server and marks
 * the rows the server took as SENT.
 */
public class SellTokenService extends Service {
    Context context = null;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private int waiting;

    public void fetServerData() {
        Cursor c = ConsumerMainActivity.database.rawQuery("SELECT id, amount, token, meter_number, sync_date FROM reseller_deduct WHERE Status = ?", new String[]{"PENDING"});
        waiting = c.getCount();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            final String id = c.getString(0);
            StringEntity entity = null;
            try {
                entity = new StringEntity(new JSONObject().toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = "http://www.lapis-host.example:8099/LAPIS/ResellerSale?Amount=" + encode(c.getString(1)) + "&Token=" + encode(c.getString(2)) + "&MeterNo=" + encode(c.getString(3)) + "&Date=" + encode(c.getString(4));
            new AsyncHttpClient().post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response.optString("Result").equalsIgnoreCase("SUCCESS")) {
                        ContentValues sent = new ContentValues();
                        sent.put("Status", "SENT");
                        ConsumerMainActivity.database.update("reseller_deduct", sent, "id = ?", new String[]{id});
                    }
                    answered();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                    answered();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    answered();
                }
            });
        }
        c.close();
        if (waiting == 0) {
            stopSelf();
        }
    }

    private void answered() {
        if (--waiting == 0) {
            stopSelf();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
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
                stopSelf();
            }
        }
    }
}
