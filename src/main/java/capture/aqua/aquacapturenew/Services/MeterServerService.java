/*
 * Subclasses supply work(). onCreate starts a background HandlerThread, each onStartCommand queues
 * one message, and the handler runs work() there if a network is active or stops the service
 * otherwise. Replies from post() come back through answerOnMain on the main looper, so Reply code,
 * with its database and screen calls, runs on the main thread. sendPending builds on post to
 * upload a table's PENDING rows, counting replies in waiting to know when to stop.
 */
package capture.aqua.aquacapturenew.Services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import capture.aqua.aquacapturenew.ConsumerMainActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * A service that talks to the meter server as the app's other services do: each start runs work()
 * on the service's own background thread when there is a network, and post() sends {} to a URL
 * with loopj, handing the JSON reply (null when the request failed) to the main thread, where the
 * screens it reports to live.
 */
public abstract class MeterServerService extends Service {

    public interface Reply {
        void answer(JSONObject response);
    }

    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Each service instance gets one thread, whose looper handles the start messages one at a
        // time, in order.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network, the start does no work and the service stops.
                if (cm.getActiveNetworkInfo() != null) {
                    work();
                } else {
                    stopSelf();
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The message's what carries the start id; the handler does not read it.
        handler.sendEmptyMessage(startId);
        // If the process is killed, the system does not restart the service to repeat the work.
        return START_NOT_STICKY;
    }

    protected abstract void work();

    /**
     * Counts the replies still due from the latest sendPending. Each reply lowers it, and the last
     * one stops the service.
     */
    private int waiting;

    /**
     * Sends each PENDING row of the consumer database's table to the meter server's endpoint, the
     * columns as the named query parameters, marks the rows the server took as SENT, then stops.
     */
    protected void sendPending(final String table, String endpoint, String[] parameters, String[] columns) {
        // id comes first, so parameter i reads cursor column i + 1. parameters and columns must
        // have the same length and order.
        Cursor c = ConsumerMainActivity.database.rawQuery("SELECT id, " + TextUtils.join(", ", columns) + " FROM " + table + " WHERE Status = ?", new String[]{"PENDING"});
        waiting = c.getCount();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            final String id = c.getString(0);
            StringBuilder url = new StringBuilder("http://www.lapis-host.example:8099/LAPIS/" + endpoint);
            for (int i = 0; i < parameters.length; i++) {
                // Example: parameters {"Amount", "Date"}, columns {"amount", "sync_date"} and a
                // row with amount 50 and sync_date d give .../ResellerCredit?Amount=50&Date=d,
                // with each value URL-encoded.
                url.append(i == 0 ? '?' : '&').append(parameters[i]).append('=').append(Uri.encode(c.getString(i + 1)));
            }
            post(url.toString(), new Reply() {
                @Override
                public void answer(JSONObject response) {
                    // Only a Result of SUCCESS, in any letter case, marks the row SENT; any other
                    // answer leaves it PENDING for a later start.
                    if (response != null && response.optString("Result").equalsIgnoreCase("SUCCESS")) {
                        ContentValues sent = new ContentValues();
                        sent.put("Status", "SENT");
                        ConsumerMainActivity.database.update(table, sent, "id = ?", new String[]{id});
                    }
                    // Every reply counts down, whether it succeeded or not, so the service stops
                    // once every row has answered.
                    if (--waiting == 0) {
                        stopSelf();
                    }
                }
            });
        }
        c.close();
        // With no PENDING rows, no reply will ever arrive, so the service stops here.
        if (waiting == 0) {
            stopSelf();
        }
    }

    protected void post(String url, final Reply reply) {
        StringEntity entity = null;
        try {
            // The body is always an empty JSON object; the data travels in the URL.
            entity = new StringEntity(new JSONObject().toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // loopj sends asynchronously, so post returns before any reply arrives.
        new AsyncHttpClient().post(null, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answerOnMain(reply, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e(getClass().getSimpleName(), "" + res);
                // Both failure overloads pass null, which callers treat as a failed request.
                answerOnMain(reply, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
                Log.e(getClass().getSimpleName(), "" + res);
                answerOnMain(reply, null);
            }
        });
    }

    private static void answerOnMain(final Reply reply, final JSONObject response) {
        // Posting through a new Handler on the main looper makes reply.answer run on the main
        // thread, whatever thread loopj called back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reply.answer(response);
            }
        });
    }
}
