package capture.aqua.aquacapturenew.Services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import capture.aqua.aquacapturenew.DOA.DatabaseHelper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the customer types (per water company account) with the meter server's list.
 */
public class Get_Customer_Type extends Service {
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
        client.post(context, "http://www.lapis-host.example:8099/LAPIS/GetCustomerTypes", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                jobDone(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("Get_Customer_Type", "@@@@@@@" + res);
                stopSelf();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                Log.e("Get_Customer_Type", "@@@@@@@" + res);
                stopSelf();
            }
        });
    }

    public void jobDone(JSONObject response) {
        DatabaseHelper databaseHelper = new DatabaseHelper(this, DatabaseHelper.DB_NAME);
        SQLiteDatabase database = databaseHelper.openDataBase();
        try {
            JSONArray types = response.getJSONArray("CustomerTypes");
            database.delete("customertypes", null, null);
            for (int i = 0; i < types.length(); i++) {
                ContentValues values = new ContentValues();
                values.put("account_id", types.getJSONObject(i).getString("account_id"));
                values.put("customer_type", types.getJSONObject(i).getString("customer_type"));
                database.insert("customertypes", null, values);
            }
        } catch (JSONException e) {
            Log.e("Get_Customer_Type", "" + e.getMessage());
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
                stopSelf();
            }
        }
    }
}
