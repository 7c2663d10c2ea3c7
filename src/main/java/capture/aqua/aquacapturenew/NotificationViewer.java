/*
 * Shows the outcome of a pending payment confirmation read from the local trans_confirmation
 * table, then drives the follow-up token step. onCreate opens the database, clears the tray
 * notification and calls ViewData. ViewData takes one row whose status is "Show notification" and
 * copies its fields into GlobalVariables. A reseller row then opens BulkConfirmationActivity; any
 * other row gets a spinner and starts ChargeTokenService. The static methods stopPD and
 * stopFailedToGenerateToken end that step through static fields holding the latest instance, so
 * onCreate must have run before either is called.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import capture.aqua.aquacapturenew.DOA.DBHelper;
import capture.aqua.aquacapturenew.aquaservices.ChargeTokenService;
import capture.aqua.aquacapturenew.aquaservices.Service_MeterBilling;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotificationViewer  extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Static so that stopPD can insert into p_tokens; it is opened writable in onCreate.
     */
    public static SQLiteDatabase database;
    private DBHelper dbHelper;
    /**
     * mContext, activity, pd and alertDialog are static so the static methods can reach the
     * current screen; each new instance overwrites them.
     */
    private static Context mContext;
    private static AlertDialog.Builder alertDialog;
    private static ProgressDialog pd;
    static Activity activity = null;
    /**
     * Receipt text for txtnotif; it is only built in the non-reseller branch of ViewData.
     */
    String Confirmationtext;
    Button  btnnotifback;
    TextView txtnotif;
    TextView txt3inst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationviewer);
        dbHelper = new DBHelper(this);
        database = dbHelper.getWritableDatabase();

        mContext = this;
        activity = this;
        pd = new ProgressDialog(this);
        alertDialog = new AlertDialog.Builder(this);


        btnnotifback = (Button) findViewById(R.id.btnnotifback);
        btnnotifback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent to_main = new Intent(getApplicationContext(), ConsumerMainActivity.class);
                // The intent uses the application context, so starting it after finish still opens
                // ConsumerMainActivity.
                finish();
                startActivity(to_main);
            }
        });

        txtnotif = (TextView) findViewById(R.id.txtnotif);

        txt3inst = (TextView) findViewById(R.id.txt3inst);
        txt3inst.setVisibility(View.GONE);

        // Close notification from tray
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Removes this app's tray notification posted with id 0.
        notificationManager.cancel(0);

        ViewData();
    }

    /**
     * On "tokenpurchased" (case ignored) it records the purchase in p_tokens and starts
     * Service_MeterBilling, leaving this screen and its spinner open; any other message closes
     * this screen and shows CreditCardConfirmation.
     */
    public static void stopPD(String msg) {

        if (msg.equalsIgnoreCase("tokenpurchased")){
            final Calendar cal = Calendar.getInstance();
            final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // The timestamp is kept to the minute in yyyy/MM/dd HH:mm form for the datetime
            // column.
            final String Date1 = dateformat.format(cal.getTime());
            ContentValues collect = new ContentValues();
            collect.put("token",GlobalVariables.rechargeToken);
            collect.put("datetime",Date1);
            collect.put("meter",GlobalVariables.meter_number);
            collect.put("amount",GlobalVariables.paying_amount);
            collect.put("volume",GlobalVariables.chargevolume);
            collect.put("amount_currency", GlobalVariables.currency_symbol);

            // Every value comes from GlobalVariables, so they must be set before this call;
            // rechargeToken and chargevolume are not set in this class.
            database.insert("p_tokens", null, collect);

            Intent pop = new Intent(mContext,Service_MeterBilling.class);
            mContext.startService(pop);
        }else{
            Intent bb = new Intent(mContext, CreditCardConfirmation.class);
            // Finishing and dismissing the spinner come before the confirmation page, which
            // receives msg as the "msg" extra.
            activity.finish();
            bb.putExtra("msg", msg);
            pd.dismiss();
            mContext.startActivity(bb);
        }
    }

    public void ViewData(){

        long date = System.currentTimeMillis();

        // Today's date in dd/MM/yyyy is used as the receipt date, not a value from the row.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = sdf.format(date);
        Log.v("LLLLLLL","LLLLLLLLLLLLLLLLLLLLLLLLL 1");
        mContext = this;
        activity = this;
        // This replaces the ProgressDialog made in onCreate, so the static methods dismiss this
        // one.
        pd = new ProgressDialog(this);
        try {
            String support = "** For more information please login to your Acme Billing account at: http://billing.example/login \n"+
                    "** Our support team is available at: support@billing.example";
            String meter_noo="012015120395";
            // Indexes used below follow this select list: 1 trans_token, 5 currency, 8 meter_no, 9
            // tran_type, 10 id; LIMIT 1 means the loop body runs at most once.
            Cursor cursor = database.rawQuery("SELECT MIN(id),trans_token,status, cust_name, TransactionAmount,TransactionCurrency,CustomerPhone,CustomerCredit,meter_no,tran_type,id" +
                    " FROM trans_confirmation where status = ? LIMIT 1", new String[] {"Show notification"});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    GlobalVariables.transTicketReseller =cursor.getString(1);
                    Log.v("JJJJJJJJJJJJJJJJ",cursor.getString(1)+"!!!! "+cursor.getString(10)+" !!!!!! "+cursor.getString(3)+" !!!");

                    if(cursor.getString(8)!= null){
                        // When meter_no is null, the fixed default assigned above is kept.
                        meter_noo =cursor.getString(8);
                    }
                    String paymode =cursor.getString(9);
                    if (cursor.getString(9)==null){
                        // A null tran_type takes the non-reseller branch; the check below ignores
                        // case, so "RESELLER" matches too.
                        paymode ="not reseller";}

                    if (paymode.equalsIgnoreCase("Reseller")){
                        GlobalVariables.paying_amount = cursor.getString(4);
                        GlobalVariables.meter_number = meter_noo;
                        GlobalVariables.my_service = "MobileMoney";
                        GlobalVariables.FirstName =cursor.getString(3);
                        GlobalVariables.currency_symbol = cursor.getString(5);

                        // Reseller rows hand off to BulkConfirmationActivity and build no receipt
                        // text.
                        Intent i = new Intent(getApplicationContext(), BulkConfirmationActivity.class);
                        startActivity(i);

                    }else {
                        Log.v("Mswipe GetTransList", cursor.getString(2));
                        // Total paid shows the currency before the amount, so currency "USD" with
                        // amount "50" reads "USD 50".
                        Confirmationtext = "Customer Name -  " + cursor.getString(3) + System.getProperty("line.separator") + " " + System.getProperty("line.separator") + "Date                " + dateString +
                                System.getProperty("line.separator") + "Total paid -             " + cursor.getString(5) + " " + cursor.getString(4) + System.getProperty("line.separator") + " " + System.getProperty("line.separator") + "Service Type -        Water Payment" +
                                System.getProperty("line.separator") + " " + System.getProperty("line.separator") + " " + System.getProperty("line.separator") + " " + support + System.getProperty("line.separator");

                        // column 4 = amount, column 2 = status, column 3 = customer name
                        GlobalVariables.paying_amount = cursor.getString(4);
                        GlobalVariables.meter_number = meter_noo;
                        GlobalVariables.my_service = "MobileMoney";
                        GlobalVariables.FirstName =cursor.getString(3);
                        GlobalVariables.currency_symbol = cursor.getString(5);

                        pd.setMessage("Please wait......");
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setIndeterminate(true);
                        pd.setCanceledOnTouchOutside(false);
                        // An outside tap can't close the spinner; it stays until a non-purchase
                        // stopPD call or stopFailedToGenerateToken dismisses it.
                        pd.show();

                        // ChargeTokenService gets the transaction token through
                        // GlobalVariables.active_token, so that value is set before startService.
                        GlobalVariables.active_token = cursor.getString(1);
                        Intent intent = new Intent(getApplicationContext(), ChargeTokenService.class);
                        startService(intent);
                    }

                }while ( cursor.moveToNext());
            }
            cursor.close();
            // This is reached only without an exception; the catch leaves the view text unchanged.
            txtnotif.setText(Confirmationtext);
        }
        catch(Exception e){
            // Any failure, such as a query or column error, clears the text and logs the message.
            Confirmationtext = "";
            Log.v("Confirmation ERROR", e.getMessage());
        }
    }

    /**
     * The shared builder is reused, so each call overwrites the earlier title, message and button
     * before show creates a new dialog whose Ok button only closes it.
     */
    public static void stopFailedToGenerateToken(String msg) {
        alertDialog.setTitle("FAILED");
        alertDialog.setIcon(R.drawable.dialogicon);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("Ok",
                new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialog.show();
        // Dismisses the spinner that ViewData showed before starting ChargeTokenService.
        pd.dismiss();

    }

}
