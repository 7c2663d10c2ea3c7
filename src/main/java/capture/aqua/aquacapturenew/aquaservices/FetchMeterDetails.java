package capture.aqua.aquacapturenew.aquaservices;

import android.app.Service;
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
import capture.aqua.aquacapturenew.CustomerDetailsActivity;
import capture.aqua.aquacapturenew.GlobalVariables;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a consumer's meter: looks GlobalVariables.meter_number up on the meter server. A known meter
 * is stored in meters with its country and water company account (the purchase checks the country)
 * and CustomerDetailsActivity.stopVerify("very good") reloads the screen; an unknown one answers
 * "Error".
 */
public class FetchMeterDetails extends Service {
    Context context = null;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void fetServerData() {
        StringEntity entity = null;
        try {
            entity = new StringEntity(new JSONObject().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(context, "http://www.lapis-host.example:8099/LAPIS/GetMeterDetails?MeterNo=" + GlobalVariables.meter_number, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                jobDone(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("FetchMeterDetails", "@@@@@@@" + res);
                answer("Error");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                Log.e("FetchMeterDetails", "@@@@@@@" + res);
                answer("Error");
            }
        });
    }

    public void jobDone(JSONObject response) {
        String answer = "Error";
        try {
            if (response.getString("Result").equalsIgnoreCase("SUCCESS")) {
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
        answer(answer);
    }

    private void answer(String msg) {
        CustomerDetailsActivity.stopVerify(msg);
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
                stopSelf();
            }
        }
    }
}
