/*
 * Checks that a payment meets the meter's minimum recharge before token creation starts. Each
 * start request is queued on a background HandlerThread. handleMessage either reports a missing
 * network through reportError or calls fetServerData, which posts to the GetMinRecharge endpoint
 * with the URL-encoded meter number. jobDone reads Result and RECHARGE, adds a margin that depends
 * on the currency, stores the minimum in GlobalVariables and compares it with paying_amount. A
 * high enough payment starts MPosPaymentCreateTokensService; otherwise a screen is told and the
 * service stops. Errors go to the customer details screen or, for bulk purchases, to the bulk
 * purchase screen, through runnables posted to the main thread.
 */
package capture.aqua.aquacapturenew.aquaservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import capture.aqua.aquacapturenew.BuyBulkActivity;
import capture.aqua.aquacapturenew.CustomerDetailsActivity;
import capture.aqua.aquacapturenew.GlobalVariables;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyUser extends Service {
    private ServiceHandler mServiceHandler;
    Context context = null;
    private Looper mServiceLooper;
    private static ProgressDialog pd;
    /**
     * Static, so all instances share it. fetServerData sets it, and jobDone and the failure
     * callbacks read it to decide what to do with a reply.
     */
    static String jobtodo;

    public VerifyUser() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; a bindService call reaches this exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Sets jobtodo before sending so that jobDone takes its jobFetchServerData branch. The body
     * sent is tran, serialised as {}. The meter number goes in the query string through
     * Uri.encode, so a space, for example, becomes %20.
     */
    public void fetServerData() {
        jobtodo = "jobFetchServerData";
        JSONObject tran = new JSONObject();
        JSONObject json = new JSONObject();
        JSONObject json1 = new JSONObject();
        JSONObject tt = new JSONObject();
        try {
            json.put("PassWord", "PASSWORD_PLACEHOLDER");
            json.put("UserName", "demo_user");
            json.put("Branch", "d");
            json1.put("CurrentUser", json);
            json1.put("IsRenewalPasswordRequest", false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.v("LLLLLLLLL", "LLLLLLLLLLLLLL Fetching resources " + GlobalVariables.meter_number);

        try {
            getPublicTimeline("http://www.lapis-host.example:8099/LAPIS/GetMinRecharge?MeterNo=" + Uri.encode(GlobalVariables.meter_number), jobtodo, tran);
        } catch (JSONException e) {
            Log.v("LLLLLLLLLLLLLLLLL", "MMMMMMMMMMMMMMMMM FAILED HERE EEEEEEEEEEEEEEE ");
            Log.v("LLLLLLLLLLLLLLLLL", "MMMMMMMMMMMMMMMMM FAILED HERE EEEEEEEEEEEEEEE ");
            // The declared JSONException from getPublicTimeline is reported here: its message is
            // posted to the customer details screen and toasted on the main thread. The service
            // keeps running.
            final String m = e.getLocalizedMessage();
            final Activity inf = new CustomerDetailsActivity();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((CustomerDetailsActivity) inf).stopVerify(m);
                    Toast.makeText(getApplicationContext(), m, Toast.LENGTH_LONG).show();
                }
            });
            e.printStackTrace();
        }
    }


    /**
     * Sends params as a JSON POST to NewURL. Each success overload passes the body as text to
     * jobDone, and the failure overloads notify a screen and stop the service, or go through
     * nextJob. _job is not read; the callbacks use the static jobtodo.
     */
    public void getPublicTimeline(String NewURL, final String _job, JSONObject params) throws JSONException {
        StringEntity entity = null;
        try {
            // If encoding fails, entity stays null and the request still goes out.
            entity = new StringEntity(params.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.v("GGGGGGGGGGGG", NewURL);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(context, NewURL,
                entity, "application/json", new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.e("Empty 1 ", jobtodo + " >>>>Code  " + statusCode + response.toString());
                        jobDone(statusCode, response.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        Log.e("Empty 2 " + jobtodo + "  >>>Code  " + statusCode, "" + response.toString());
                        jobDone(statusCode, response.toString());
                    }

                    // An array reply such as [] reaches jobDone as text and fails the JSONObject
                    // parse there. The empty fallback has no Result, so the reply ends in
                    // reportError.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONArray timeline) {
                        System.out.print(timeline);
                        Log.e("Empty 3  " + jobtodo + " >>>Code  " + statusCode, "" + timeline.toString());
                        jobDone(statusCode, timeline.toString());
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String res, Throwable t) {
                        // called when response HTTP status is "4XX" (eg. 401,
                        // 403,
                        // 404)
                        Log.e("========  ===== ====", "@@@@@@@mmmmmmmmmmmmmmm 1" + res);
                        // An empty array body leads to nextJob, and a non-empty one leads to
                        // stopPD(false); a non-array body is only logged. On this path no screen
                        // is notified and the service is not stopped.
                        try {
                            JSONArray jsonArray = new JSONArray(res);
                            Log.e("JArrayLength", "" + jsonArray.length());
                            if (jsonArray.length() == 0) {
                                nextJob(jobtodo);
                            } else {
                                stopPD(false);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        nextJob(jobtodo);
                    }

                    public void onFailure(Throwable t, JSONObject k) {
                        Log.e("========", "FFFFFFFFFFFFFFF @@@@@@@ failed " + t.getMessage());

                        final String msg = t.getMessage();
                        final Activity inf = new CustomerDetailsActivity();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ((CustomerDetailsActivity) inf).stopVerify(msg);
                            }
                        });
                        stopSelf();

                        nextJob(jobtodo);
                    }

                    // Called for a failure with a JSON object body or with no body at all, such as
                    // a connection error. Unlike the String overload, it tells a screen and stops
                    // the service.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable t, JSONObject k) {
                        // called when response HTTP status is "4XX" (eg. 401,
                        // 403, 404)
                        Log.e("========", "@@@@@@@ failed " + t.getMessage());
                        Log.e("========  ===== ====", "@@@@@@@mmmmmmmmmmmmmmm" + statusCode);

                        final String msg = t.getMessage();


                        // val1 is compared ignoring case, but service_to_run is compared exactly,
                        // so "operator" matches neither branch. In that case no screen is told,
                        // yet stopSelf below still runs.
                        if (GlobalVariables.val1.equalsIgnoreCase("Bulk")) {
                            if (GlobalVariables.service_to_run.equals("Operator")) {
                                final Activity inf = new BuyBulkActivity();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BuyBulkActivity) inf).stopPDMPOS("111", "Failed to Verify User");
                                    }
                                });
                            } else if (GlobalVariables.service_to_run.equals("Operator Mobile money")) {
                                final Activity inf = new BuyBulkActivity();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BuyBulkActivity) inf).stopMobile("111", "Failed to Verify User");
                                    }
                                });
                            }
                        } else {
                            final Activity inf = new CustomerDetailsActivity();

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((CustomerDetailsActivity) inf).stopVerify(msg);
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        // Stops the service whichever screen was notified. The runnables are
                        // queued on the main looper, so they still run after this.
                        stopSelf();
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                });
    }

    public void stopPD(boolean status) {

    }

    /** Tells the customer screen that the check failed, and stops. */
    private void reportError() {
        // Posting to the main looper puts the screen update on the UI thread whichever thread
        // calls reportError. It is used for a missing network and for a reply with no usable
        // Result or RECHARGE.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CustomerDetailsActivity.stopVerify("Error");
            }
        });
        stopSelf();
    }

    /**
     * Branches on the static jobtodo. A body that does not parse as a JSON object is replaced by
     * an empty one, so getString("Result") throws and the catch sends "Error" through reportError.
     */
    public void jobDone(int statusCode, String response) {
        String httpjob = jobtodo;
        httpjob = httpjob.trim();
        String SW = httpjob.trim();
        Log.e("========  ===== ====", "@@@@@@@mmmmmmmmmmmmmmm 2");
        Log.e("---------", "" + SW);

        switch (SW) {
            case "jobFetchServerData":
                Log.e("#### ", "" + statusCode);
                Log.e("#### ", "" + response);

                jobtodo = "jobFetchServerData";
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    obj = new JSONObject();
                }
                Log.v("LLLLLLLLLL ", "" + obj);
                try {
                    Log.v("LLLLLLLLLL", obj.getString("Result"));
                    if (obj.getString("Result").equalsIgnoreCase("SUCCESS")) {
                        // The minimum is RECHARGE plus a margin: 1 for KES or OMR, and 100 for any
                        // other currency_symbol. For example, RECHARGE 250 gives 251 with KES and
                        // 350 otherwise, stored below as the text "251.0" or "350.0".
                        double min_amount = obj.getDouble("RECHARGE");
                        if (GlobalVariables.currency_symbol.equalsIgnoreCase("KES")) {
                            min_amount += 1;
                        } else if (GlobalVariables.currency_symbol.equalsIgnoreCase("OMR")) {
                            min_amount += 1;
                        } else {
                            min_amount += 100;
                        }
                        GlobalVariables.min_amount_to_pay = "" + min_amount;
                        // paying_amount must hold a number. Otherwise Double.valueOf throws
                        // NumberFormatException (NullPointerException for null), which the
                        // JSONException catch below does not handle.
                        double pay_amount = Double.valueOf(GlobalVariables.paying_amount);

                        Log.v("PPPPPPPP", "Minimum amount = " + min_amount + "  Paying amount=" + pay_amount);

                        // The comparison is strictly greater. With a minimum of 350, a payment of
                        // 300 is refused with "Minimum Amount", while exactly 350 is accepted.
                        if (min_amount > pay_amount) {
                            final Activity inf = new CustomerDetailsActivity();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((CustomerDetailsActivity) inf).stopVerify("Minimum Amount");
                                }
                            });
                            stopSelf();
                        } else {
                            // Token creation is handed to MPosPaymentCreateTokensService; this
                            // branch notifies no screen and does not call stopSelf.
                            Intent kk = new Intent(getApplicationContext(), MPosPaymentCreateTokensService.class);
                            startService(kk);
                        }

                    } else {

                        // A reply whose Result is not SUCCESS is routed like the HTTP failures:
                        // "Failed" and "Error" go to the bulk screen methods, "Error" goes to the
                        // customer screen, and the service stops afterwards.
                        if (GlobalVariables.val1.equalsIgnoreCase("Bulk")) {
                            if (GlobalVariables.service_to_run.equals("Operator")) {
                                final Activity inf = new BuyBulkActivity();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BuyBulkActivity) inf).stopPDMPOS("Failed", "Error");
                                    }
                                });
                            } else if (GlobalVariables.service_to_run.equals("Operator Mobile money")) {
                                final Activity inf = new BuyBulkActivity();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BuyBulkActivity) inf).stopMobile("Failed", "Error");
                                    }
                                });
                            }
                        } else {
                            final Activity inf = new CustomerDetailsActivity();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((CustomerDetailsActivity) inf).stopVerify("Error");

                                }
                            });
                        }
                        stopSelf();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Covers a reply with no Result, and a SUCCESS reply whose RECHARGE is missing
                    // or not numeric, so these still report "Error" and stop the service.
                    reportError();
                }

                break;
            // JobLogin and any other job name do no work.
            case "JobLogin":
                break;
            default:
        }
    }


    /**
     * Calls stopPD(false) for the fetch job and then stopPD(true) whatever the job, so the true
     * call always comes last.
     */
    private void nextJob(String jobFinished) {
        switch (jobFinished) {
            case "jobFetchServerData":
                stopPD(false);
                break;
            default:

        }
        stopPD(true);
    }

    /**
     * Returns true whenever an active network record exists, without checking whether that network
     * is actually connected.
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

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // With no network, the user gets a toast and reportError tells the customer details
            // screen and stops the service, so no request is sent.
            if (!isNetworkConnected()) {
                Toast.makeText(VerifyUser.this, "Please Turn On Your Internet Connection First.", Toast.LENGTH_SHORT).show();
                reportError();
            } else {
                fetServerData();
            }

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        // The start id is stored in arg1, but handleMessage does not read it. Messages are handled
        // one at a time, in order, on the single background thread.
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again with a null intent, which queues a fresh check.
        return START_STICKY;
    }
}
