/*
 * Registers the customer and meter entered in Installnew with the meter server and reports the
 * outcome in the static received field and a toast. Each start command queues a message for a
 * handler on its own background thread. That handler either warns that there is no network or
 * builds a CreateCust URL from Installnew's static fields and posts it with an empty JSON body.
 * The response callbacks hand the reply text to jobDone, which branches on the static jobtodo.
 * Every outcome except SUCCESS, when the reply carries an Error field, ends in stopSelf.
 */
package capture.aqua.aquacapturenew.Services;

import android.app.ProgressDialog;
import android.app.Service;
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
import android.widget.Toast;

import capture.aqua.aquacapturenew.InstallPackage.Installnew;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMeter extends Service {
    /**
     * Set by jobDone to "fungapoa", "funga" or "fungatena" for the three recognised replies and
     * left untouched otherwise; being static, it keeps its value after the service stops.
     */
    public static String received;
    Context context = null;
    private static ProgressDialog pd;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    /**
     * Names the job in flight; fetServerData sets it, and the response callbacks, jobDone and
     * nextJob read it rather than the _job argument.
     */
    static String jobtodo;

    /**
     * The service is meant to be started, not bound; any bind attempt gets this exception.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void fetServerData() {

        jobtodo = "jobFetchServerData";

        // Never filled, so the request body is always the text {}.
        JSONObject tran = new JSONObject();
        Log.v("LLLLLLLLL", "LLLLLLLLLLLLLL Fetching resources");

        try {

            StringBuilder conf_url = new StringBuilder();
            // The typed values are URL-encoded: a space in a name or address would make the URL
            // invalid.
            conf_url.append("http://meters.example/LAPIS/CreateCust?CustName=" + URLEncoder.encode(Installnew.name, "UTF-8"));
            conf_url.append("&Ref=" + URLEncoder.encode(Installnew.natid, "UTF-8"));
            conf_url.append("&Tel=" + URLEncoder.encode(Installnew.tele, "UTF-8"));
            conf_url.append("&Address=" + URLEncoder.encode(Installnew.addr, "UTF-8"));
            // The email is a fixed literal appended without URLEncoder.
            conf_url.append("&Email" + "=" + "info@mail.example");
            conf_url.append("&MeterCode=" + URLEncoder.encode(Installnew.mit, "UTF-8"));
            // If an Installnew field is null, URLEncoder.encode throws a NullPointerException
            // before this call, and neither catch block handles it.
            getPublicTimeline(conf_url.toString(), jobtodo, tran);
            Log.e("Meter Number ni nini", "Meter number ni nini" + Installnew.mit);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void getPublicTimeline(String url, final String _job, JSONObject params) throws JSONException {

        StringEntity entity = null;
        try {
            // If the entity cannot be built it stays null and the post is still sent.
            entity = new StringEntity(params.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onRetry(int retryNo) {
            }

            // JsonHttpResponseHandler picks the overload from the parsed body: JSONObject,
            // JSONArray, or the raw String when it is not JSON. All three forward the text to
            // jobDone.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("Empty 1 ", jobtodo + " >>>>Code  " + statusCode + response.toString());
                jobDone(statusCode, response.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Empty 2 " + jobtodo + "  >>>Code  " + statusCode, "" + response.toString());
                jobDone(statusCode, response.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                System.out.print(timeline);
                Log.e("Empty 3  " + jobtodo + " >>>Code  " + statusCode, "" + timeline.toString());
                jobDone(statusCode, timeline.toString());
            }

            // An error body that parses as an empty array calls nextJob here and again below, so
            // twice. A non-empty array calls stopPD(false) and then nextJob once. Text that is not
            // a JSON array is logged, then nextJob runs once.
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("========", "@@@@@@@" + res);
                try {
                    JSONArray jsonArray_err = new JSONArray(res);
                    Log.e("JArrayLength", "" + jsonArray_err.length());
                    if (jsonArray_err.length() == 0) {
                        nextJob(jobtodo);
                    } else {
                        stopPD(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nextJob(jobtodo);
            }
        });
    }

    /**
     * Has an empty body, so every stopPD call in this class does nothing.
     */
    public void stopPD(boolean status) {
    }

    public void jobDone(int statusCode, String response) {
        String httpjob = jobtodo.trim();
        Log.e("---------", "" + httpjob.trim());
        switch (httpjob.trim()) {
            case "JobLogin":
                break;
            case "jobFetchServerData":
                Log.e("#### ", "" + statusCode);
                Log.e("#### ", "" + response);
                jobtodo = "jobFetchServerData";

                // A reply that is not a JSON object becomes an empty object, so
                // getString("Result") below throws, the catch logs it, and the service is neither
                // stopped nor given a toast.
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    obj = new JSONObject();
                }

                Log.v("Hebu nicheki first", "" + obj);
                try {
                    Log.v("LLLLLLLLLL", obj.getString("Result"));
                    // Example: {"Result":"SUCCESS"} sets "fungapoa" and the break skips stopSelf.
                    // {"Result":"FAIL","Error":"Invalid Metercode"} sets "funga" and stops the
                    // service. A non-SUCCESS reply with no Error key throws inside this try and
                    // skips stopSelf.
                    if (obj.getString("Result").equalsIgnoreCase("SUCCESS")) {
                       received = "fungapoa";
                       // a valid meter keeps the service running
                       break;
                    }  else if(obj.getString("Error").equalsIgnoreCase("Invalid Metercode")){
                            received = "funga";
                            Toast.makeText(getApplicationContext(), "Meter not valid", Toast.LENGTH_LONG).show();
                            Log.e("Niko Hapa", "Niko Hapa"+received);

                        }else if(obj.getString("Error").equalsIgnoreCase("Meter already in Use")){
                                received = "fungatena";
                                Toast.makeText(getApplicationContext(), "Meter already in Use", Toast.LENGTH_LONG).show();
                                Log.e("Niko Hapa", "Niko Hapa"+received);
                            }
                    else {
                        Toast.makeText(getApplicationContext(), "Please Contact customer care", Toast.LENGTH_LONG).show();
                    }
                    stopSelf();

                    Log.e("nkt", "nkt" + received);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * For jobFetchServerData, calls stopPD(false) and then stopPD(true); other jobs get only
     * stopPD(true).
     */
    private void nextJob(String jobFinished) {
        switch (jobFinished) {
            case "jobFetchServerData":
                stopPD(false);
                break;
            default:
                break;
        }
        stopPD(true);
    }

    /**
     * Returns true whenever getActiveNetworkInfo gives a non-null entry.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    @Override
    public void onCreate() {
        Log.v("MMMMMMMMMMMMMMM", "MMMMMMMM OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");
        // A dedicated background looper runs the network check and request setup off the main
        // thread. getLooper waits until the started thread's looper exists.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startId rides along in arg1 but handleMessage never reads it; each start triggers one
        // full check-and-request.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

        // START_STICKY asks the system to recreate the service after it is killed, which queues
        // another request.
        return START_STICKY;
    }

    /**
     * Messages are handled one at a time, in order, on the service's background thread.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!isNetworkConnected()) {
                Toast toas = Toast.makeText(VerifyMeter.this, "Please Turn On Your Internet Connection First.", Toast.LENGTH_SHORT);
                toas.show();
            } else {
                fetServerData();

            }
        }
    }

}
