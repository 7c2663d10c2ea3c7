/*
 * Requests a prepaid meter token from a remote server for the meter number and amount held in
 * GlobalVariables, then reports the result to the screen that matches the selected payment
 * service. Each start of the service queues a message on a background HandlerThread, whose handler
 * checks for an active network and, if there is one, sends the request through an asynchronous
 * HTTP client. Every success callback hands the body as text to jobDone, which copies the token
 * fields into GlobalVariables, posts a stopPD call to the main thread and stops the service. The
 * static jobtodo string carries the current job name from the request to its callbacks.
 */
package capture.aqua.aquacapturenew.aquaservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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

import capture.aqua.aquacapturenew.ConsumerPaymentActivity;
import capture.aqua.aquacapturenew.CreditCardPaymentActivity;
import capture.aqua.aquacapturenew.DOA.DBHelper;
import capture.aqua.aquacapturenew.GlobalVariables;
import capture.aqua.aquacapturenew.NotificationViewer;
import capture.aqua.aquacapturenew.SellTokenActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeTokenService extends Service {
    /**
     * Passed as the Context argument of client.post; no code in this class assigns it.
     */
    Context context = null;
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    /**
     * Public and static, so the writable database opened in onCreate can be reached through the
     * class rather than an instance.
     */
    public static SQLiteDatabase database;
    private DBHelper dbHelper;
    private String logged_in_user;
    private static ProgressDialog pd;
    private Boolean login_success = false;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Sets jobtodo before sending so that jobDone, called later from a callback, takes the
     * jobFetchServerData branch. The body is the empty JSONObject tran, which serializes to "{}".
     */
    public void fetServerData() {
        jobtodo = "jobFetchServerData";
        JSONObject tran = new JSONObject();

        String meter_no = GlobalVariables.meter_number;
        Log.v("LLLLLLLLL", "LLLLLLLLLLLLLL Fetching resources ");


        // Only the meter number goes through Uri.encode, so a meter "12 34" is sent as "12%2034";
        // paying_amount is appended as its plain string form.
        String urll = "http://www.tokenserver.example:8099/LAPIS/GenerateToken?MeterNo=" + Uri.encode(meter_no) + "&Amount=" + GlobalVariables.paying_amount + "&Mobile=+25407&doSMS=0";
        Log.e("sllslsls", "" + urll);
        Log.v("SSSSSSSSS", urll);
        try {
            getPublicTimeline(urll, jobtodo, tran);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Wraps params as the POST body and hands each reply to jobDone or nextJob.
     * JsonHttpResponseHandler parses the body and calls the onSuccess overload that matches its
     * type (object, array or plain string), so all three are overridden and each turns the result
     * back into text.
     */
    public void getPublicTimeline(String url, String _job, JSONObject
            params) throws JSONException {

        Log.e("FFFFFFFFFFFFFFF", "FFFFFFFFFFFFFFFFFFFFFFFFFFF");
        StringEntity entity = null;


        try {
            Log.e("FFFFFFFFFFFFFFF", "FFFFFFFFFFFFFFFFFFFFFFFFFFF 1 " + url);
            // If the encoding is rejected the catch only logs it and entity stays null, so the
            // post is still sent.
            entity = new StringEntity(params.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Log.e("FFFFFFFFFFFFFFF", "FFFFFFFFFFFFFFFFFFFFFFFFFFF 2");

        AsyncHttpClient client = new AsyncHttpClient();
        // Returns at once; the callbacks below run later, after fetServerData and handleMessage
        // have finished.
        client.post(context, url, entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onRetry(int retryNo) {

                    }

                    @Override
                    public void onStart() {
                        Log.e("FFFFFFFFFFFFFFF", "FFFFFFFFFFFFFFFFFFFFFFFFFFF 3");

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        super.onSuccess(statusCode, headers, response);
                        Log.e("Empty 1 ", jobtodo + " >>>>Code  " + statusCode + response);

                        // Routing every success overload to jobDone keeps all parsing and screen
                        // selection in one method.
                        jobDone(statusCode, response);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e("Empty 2 " + jobtodo + "  >>>Code  " + statusCode, "" + response);
                        jobDone(statusCode, response.toString());

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                        System.out.print(timeline);
                        Log.e("Empty 3  " + jobtodo + " >>>Code  " + statusCode, "" + timeline.toString());
                        jobDone(statusCode, timeline.toString());

                    }

                    // Tries to read the failure body as a JSON array: an empty array calls
                    // nextJob, a non-empty one calls stopPD(false), and a body that is not an
                    // array is only logged. nextJob then runs after this check in every case.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                        Log.e("========", "@@@@@@@" + res);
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

                    // Chooses the screen by my_service: "MobileMoney" and "Reseller" get their own
                    // screens, and every other value, "Consumer Card" included, goes to
                    // CreditCardPaymentActivity. The throwable's message is handed over as msg.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject k) {
                        Log.e("========", "@@@@@@@ failed " + t.getMessage());
                        Log.e("========  ===== ====", "@@@@@@@mmmmmmmmmmmmmmm" + statusCode);
                        final String msg = t.getMessage();
                        if (GlobalVariables.my_service.equalsIgnoreCase("MobileMoney")) {
                            final Activity inf = new NotificationViewer();
                            // The stopFailedToGenerateToken call is posted to the main looper
                            // because this callback may not run on the UI thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((NotificationViewer) inf).stopFailedToGenerateToken(msg);

                                }
                            });
                            // stopSelf runs straight after posting, before the posted runnable has
                            // necessarily run; the runnable still executes because its Handler is
                            // bound to the main looper, not to the service.
                            stopSelf();
                        } else if (GlobalVariables.my_service.equalsIgnoreCase("Reseller")) {
                            final Activity inf = new SellTokenActivity();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((SellTokenActivity) inf).stopFailedToGenerateToken(msg);
                                }
                            });
                            stopSelf();
                        } else {
                            final Activity inf = new CreditCardPaymentActivity();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((CreditCardPaymentActivity) inf).stopFailedToGenerateToken(msg);

                                }
                            });
                            stopSelf();
                        }
                        nextJob(jobtodo);
                    }

                });

    }

    public void stopPD(boolean status) {
    }

    /**
     * Dispatches on the trimmed jobtodo value; "JobLogin" does nothing, and any name without a
     * case falls through the switch silently.
     */
    public void jobDone(int statusCode, String response) {
        String httpjob = jobtodo.trim();
        Log.e("FFFFFFFFFFFFFFF", "FFFFFFFFFFFFFFFFFFFFFFFFFFF 3");

        String SW = httpjob.trim();
        Log.e("---------", "" + SW);
        switch (SW) {

            case "JobLogin":
                break;
            case "jobFetchServerData":
                Log.e("#### ", "" + statusCode);
                Log.e("#### ", "" + response);

                jobtodo = "jobFetchServerData";
                JSONObject obj = null;
                // A body that is not a JSON object leaves obj empty, so the getString below throws
                // and control goes to the catch branch.
                try {
                    obj = new JSONObject(response);
                } catch (JSONException e5) {
                    e5.printStackTrace();
                    obj = new JSONObject();
                }

                Log.v("LLLLLLLLLL ", "" + obj);

                try {

                    Log.v("LLLLLLLLLL", obj.getString("ststoken"));
                    // A token longer than two characters counts as success: "" or "00" takes the
                    // failure branch, while a missing "ststoken" key throws and goes to the catch.
                    if (obj.getString("ststoken").length() > 2) {
                        // The fields are read and stored one at a time, so if a later key such as
                        // "Charges" or "chargevolume" is missing, recharge_curreny and
                        // additional_fee are already overwritten when the JSONException jumps to
                        // the catch.
                        String additiona_fee = obj.getString("additionalfee");
                        String recharge_fee = obj.getString("chargecurrency");

                        GlobalVariables.recharge_curreny = "" + recharge_fee;
                        GlobalVariables.additional_fee = "" + additiona_fee;

                        JSONArray charges = obj.getJSONArray("Charges");
                        Log.v("OOOOOOO", "CHARGES " + charges);
                        // Stores the server's JSONArray itself in the global, so readers of
                        // other_charges see this exact array.
                        GlobalVariables.other_charges = charges;


                        String tok = obj.getString("ststoken");
                        // rechargeToken and chargevolume are set only after all earlier reads
                        // succeed, so a partial reply never replaces the previous token.
                        GlobalVariables.rechargeToken = tok;
                        GlobalVariables.chargevolume = obj.getString("chargevolume");

                        // Each service gets its own status string: "MobileMoney" gets
                        // "tokenpurchased", "Reseller" gets "000", and "Consumer Card" and every
                        // other value get "synctokennow". equalsIgnoreCase makes "mobilemoney"
                        // match as well.
                        if (GlobalVariables.my_service.equalsIgnoreCase("MobileMoney")) {
                            final Activity inf = new NotificationViewer();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((NotificationViewer) inf).stopPD("tokenpurchased");

                                }
                            });

                        } else if (GlobalVariables.my_service.equalsIgnoreCase("Reseller")) {
                            Log.v("-------------", "----------------------- Hether");
                            final Activity inf = new SellTokenActivity();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((SellTokenActivity) inf).stopPD("000");

                                }
                            });
                        } else if (GlobalVariables.my_service.equalsIgnoreCase("Consumer Card")) {
                            final Activity inf = new ConsumerPaymentActivity();
                            Log.v("????????????", "???????????????????????????????????");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((ConsumerPaymentActivity) inf).stopPD("synctokennow");

                                }
                            });
                        } else {
                            final Activity inf = new CreditCardPaymentActivity();
                            Log.v("????????????", "???????????????????????????????????");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((CreditCardPaymentActivity) inf).stopPD("synctokennow");

                                }
                            });

                        }
                        // One stopSelf covers all four success branches; the posted runnables
                        // still run afterwards on the main looper.
                        stopSelf();
                    } else {
                        Log.v("PPPPPPPPPP", "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPp");
                        if (GlobalVariables.my_service.equalsIgnoreCase("MobileMoney")) {
                            final Activity inf = new NotificationViewer();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((NotificationViewer) inf).stopPD("Failed");

                                }
                            });
                            stopSelf();
                        } else if (GlobalVariables.my_service.equalsIgnoreCase("Reseller")) {
                            final Activity inf = new SellTokenActivity();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((SellTokenActivity) inf).stopPD("Failed");

                                }
                            });
                            stopSelf();
                        } else {
                            final Activity inf = new CreditCardPaymentActivity();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((CreditCardPaymentActivity) inf).stopPD("Failed");

                                }
                            });
                            stopSelf();
                        }

                    }

                } catch (JSONException e5) {
                    final String f = e5.getMessage();
                    e5.printStackTrace();
                    try {

                        Log.v("LLLLLLLLLL", "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
                        // If the reply has no "Error" key, this getString throws before any screen
                        // is notified or stopSelf runs, and the inner catch only logs it.
                        Log.v("LLLLLLLLLL", obj.getString("Error"));
                        if (GlobalVariables.my_service.equalsIgnoreCase("MobileMoney")) {
                            final Activity inf = new NotificationViewer();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((NotificationViewer) inf).stopPD(f);

                                }
                            });
                            stopSelf();
                        } else if (GlobalVariables.my_service.equalsIgnoreCase("Reseller")) {
                            final Activity inf = new SellTokenActivity();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((SellTokenActivity) inf).stopPD(f);

                                }
                            });
                            stopSelf();
                        } else {
                            final Activity inf = new CreditCardPaymentActivity();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    ((CreditCardPaymentActivity) inf).stopPD(f);

                                }
                            });
                            stopSelf();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                }
                break;
        }
    }

    /**
     * Static, so it is shared by every instance and rewritten by each fetServerData call; the
     * callbacks read it when they run, not when the request was made.
     */
    static String jobtodo;

    /**
     * For "jobFetchServerData" this calls stopPD(false) and then stopPD(true); any other name
     * calls only stopPD(true).
     */
    private void nextJob(String jobFinished) {
        switch (jobFinished) {

            case "JobLogin":
                break;
            case "jobFetchServerData":
                stopPD(false);
                break;
        }
        stopPD(true);
    }

    // Checking network state
    private boolean isNetworkConnected() {
        // Only checks whether an active network exists; a non-null NetworkInfo counts as connected
        // without checking whether it has finished connecting.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    /**
     * Runs once per service instance, before any onStartCommand, so mServiceHandler and database
     * exist before the first message arrives.
     */
    @Override
    public void onCreate() {
        Log.v("MMMMMMMMMMMMMMM", "MMMMMMMM OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");
        // The background priority keeps the network check and request setup off the main thread;
        // the thread's looper lives as long as the process, since nothing here quits it.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        dbHelper = new DBHelper(this);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Every start queues its own message, so starting the service twice sends two token requests.
     * startId goes into arg1 but handleMessage does not read it. START_STICKY asks the system to
     * recreate the service if it is killed while started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        return START_STICKY;
    }

    /**
     * Runs handleMessage on the HandlerThread looper from onCreate, one message at a time in the
     * order they were queued.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // With no active network, the user sees a message and no request is sent; the service
            // is not stopped on this path.
            if (isNetworkConnected() != true) {

                Toast.makeText(ChargeTokenService.this, "Please Turn On Your Internet Connection First.", Toast.LENGTH_SHORT).show();

            } else {
                // Only starts the asynchronous request; handleMessage returns before any reply, so
                // queued messages are not held back waiting for earlier requests.
                fetServerData();
            }

        }
    }

}
