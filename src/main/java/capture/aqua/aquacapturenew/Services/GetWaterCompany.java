package capture.aqua.aquacapturenew.Services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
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

import capture.aqua.aquacapturenew.ConsumerMainActivity;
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
 * Fetches the water companies of every country from the meter server into the operator accounts
 * table. A company already stored is updated in place, so the one chosen as active stays active.
 * Only the download that brings the first companies restarts ConsumerMainActivity (through its
 * stopPD) so that the company spinner shows them; later starts do not, or the screen would loop.
 */
public class GetWaterCompany extends Service {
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
        client.post(context, "http://www.lapis-host.example:8099/LAPIS/GetWaterCompanies", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                jobDone(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("GetWaterCompany", "@@@@@@@" + res);
                stopSelf();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                Log.e("GetWaterCompany", "@@@@@@@" + res);
                stopSelf();
            }
        });
    }

    public void jobDone(JSONObject response) {
        DatabaseHelper databaseHelper = new DatabaseHelper(this, DatabaseHelper.DB_NAME);
        SQLiteDatabase database = databaseHelper.openDataBase();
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
