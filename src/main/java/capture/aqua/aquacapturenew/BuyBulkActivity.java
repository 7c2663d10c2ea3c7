/*
 * Lets the user pick a currency and enter an amount, then starts a card or a mobile-money payment
 * through MPosPaymentCreateTokensService. onCreate fills the currency spinner from the currencies
 * table, selects the default currency and wires both buttons. Each button validates the input,
 * fills the shared GlobalVariables through setModelvalues and the consumer table, shows a progress
 * dialog and starts the service. The static stopPD, stopPDMPOS, stopMobile and stopMobileVerify
 * methods act on the outcome. They use the dialogs, context and activity that onCreate keeps in
 * static fields, so they only work after onCreate has run.
 */
package capture.aqua.aquacapturenew;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.DOA.DBHelper;
import capture.aqua.aquacapturenew.aquaservices.GetTransactionToken;
import capture.aqua.aquacapturenew.aquaservices.MPosPaymentCreateTokensService;
import capture.aqua.aquacapturenew.models.CustomerDetailsModel;

public class BuyBulkActivity extends AppCompatActivity {
    EditText edtamount;
    ArrayAdapter<String> countryadapter;
    double doubleamount;
    Button btnSaveCustomer,btnMobilePayment;


    ImageView btnnew;
    private ArrayAdapter<String> adapterForMeters,adapterForSpinner;
    private DBHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Static so the static result methods can finish this screen; set in onCreate.
     */
    private static Activity activity  = null;
    private Toolbar toolbar;
    private static Context mContext;
    /**
     * Holds the code picked in the spinner or the default from LoadCurrencyDefaultValues; while it
     * is empty both buttons stop with a "select Currency" toast.
     */
    String currencyCode="";
    Spinner spncurrency,spnmeter;
    /**
     * Progress dialog currently shown; the result methods dismiss it and set it back to null.
     */
    private static ProgressDialog pd2;
    private static AlertDialog.Builder alertDialog,alertDialog1;
    String countryname =  "";
    String countrycode =  "";
    String Paytype;
    public static String the_meter_no = "";
    TextView txtpaytypeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_bulk);


        GlobalVariables.val1 = "bulk";
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mContext = this;
        activity = this;



        spncurrency = (Spinner)findViewById(R.id.spncurrency);
        edtamount = (EditText)findViewById(R.id.edtamount);
        pd2 = new ProgressDialog(this);
        alertDialog = new AlertDialog.Builder(this);
        alertDialog1 = new AlertDialog.Builder(this);
        dbHelper = new DBHelper(mContext);
        database = dbHelper.getWritableDatabase();


        // Cleared on opening; the buttons refill both from the consumer table before starting a
        // service.
        GlobalVariables.Email = "";
        GlobalVariables.FirstName = "";

        // Order matters: the adapter must hold the codes before LoadCurrencyDefaultValues looks up
        // the default code's position in it.
        loadCurrenySpinner();
        LoadCurrencyDefaultValues();


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edtamount.clearFocus();
        btnSaveCustomer = (Button) findViewById(R.id.btnSaveCustomer);
        btnMobilePayment = (Button)findViewById(R.id.btnMobilePayment);

        // Storage permission is asked for on opening and again before the card flow starts its
        // service.
        ActivityCompat.requestPermissions((Activity) mContext,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                100);




        // Card flow: checks currency, then amount, then network, and stops at the first failure
        // with a toast.
        btnSaveCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalVariables.val2 = "Credit";
                // A lone "." is refused here because setModelvalues parses the text as a double.
                if(currencyCode == ""){
                    Toast.makeText(getApplicationContext(),"Please select Currency",Toast.LENGTH_LONG).show();

                }

                else if (edtamount.getText().toString().length()<1 || edtamount.getText().toString().equals("."))
                {
                    Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                    edtamount.requestFocus();
                }

                else if (!isNetworkConnected()) {

                    Toast.makeText(BuyBulkActivity.this, "Please Turn On Your Internet Connection First.", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Paytype comes from the shared action value before the model values are set.
                    Paytype = GlobalVariables.action;
                    setModelvalues();
                    GlobalVariables.service_to_run = "Quick Pay money";

                    ProgressDialog pd = new ProgressDialog(BuyBulkActivity.this);
                    pd.setMessage("Please wait......");
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setIcon(R.drawable.app_icon_new);
                    // disable dismiss by tapping outside of the dialog
                    pd.setIndeterminate(true);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    // Kept in pd2 so a static result method can dismiss it later.
                    pd2 = pd;


                    if (edtamount.getText().toString().length() < 1) {
                        Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                        edtamount.requestFocus();
                    } else {


                        //GET EMAIL AND FIRST NAME
                        Cursor cursor = ConsumerMainActivity.database.rawQuery("SELECT _id,email,consumer_tel FROM consumer", null);
                        // The loop keeps the last row, so with several consumers the email and the
                        // phone (stored in FirstName) come from the last one.
                        cursor.moveToFirst();
                        if (!cursor.isAfterLast()) {
                            do {
                                GlobalVariables.Email = cursor.getString(1);
                                GlobalVariables.FirstName = cursor.getString(2);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();

                        ActivityCompat.requestPermissions(BuyBulkActivity.this,
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                100);

                        Intent kk = new Intent(getApplicationContext(),MPosPaymentCreateTokensService.class);
                        // Replaces the "Quick Pay money" value set above;
                        // ConsumerPaymentActivity.stopPD looks for "Operator" to open the bulk
                        // confirmation screen.
                        GlobalVariables.service_to_run = "Operator";
                        startService(kk);
                        Log.v("SSSSSSS","SSSSSSSSSSS");

                    }
                }

            }
        });




        btnMobilePayment = (Button)findViewById(R.id.btnMobilePayment);
        // Mobile flow: same currency and amount checks as the card flow, but with no network
        // check, and service_to_run stays "Operator Mobile money".
        btnMobilePayment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // These globals are set before validation, so they change even when the input is
                // then refused.
                GlobalVariables.service_to_run = "Operator Mobile money";
                GlobalVariables.isReseller ="Reseller";
                GlobalVariables.val2 ="Mobile";

                if(currencyCode == ""){
                    Toast.makeText(getApplicationContext(),"Please select Currency",Toast.LENGTH_LONG).show();

                }

                else if (edtamount.getText().toString().length()<1 || edtamount.getText().toString().equals("."))
                {
                    Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                    edtamount.requestFocus();
                }


                else {
                    Paytype = GlobalVariables.action;
                    setModelvalues();



                    ProgressDialog pd = new ProgressDialog(BuyBulkActivity.this);
                    pd.setMessage("Please wait......");
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // disable dismiss by tapping outside of the dialog
                    pd.setIndeterminate(true);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    pd2 = pd;

                    if (edtamount.getText().toString().length() < 1) {
                        Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                        edtamount.requestFocus();
                    } else {


                        //GET EMAIL AND FIRST NAME
                        Cursor cursor = ConsumerMainActivity.database.rawQuery("SELECT _id,email,consumer_tel FROM consumer", null);
                        cursor.moveToFirst();
                        if (!cursor.isAfterLast()) {
                            do {
                                GlobalVariables.Email = cursor.getString(1);
                                GlobalVariables.FirstName = cursor.getString(2);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();



                        // Same service as the card flow, started with the mobile value still in
                        // service_to_run.
                        Intent kk = new Intent(getApplicationContext(),MPosPaymentCreateTokensService.class);
                        startService(kk);
                        Log.v("SSSSSSS","SSSSSSSSSSS");

                    }
                }
            }
        });


        // Looks up the selected code in the currencies table and copies its icmp_code into
        // currency_code and its code into currency_symbol; with several matching rows the last one
        // wins.
        spncurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                currencyCode = ((TextView) arg1).getText().toString();


                Cursor cursor = ConsumerMainActivity.database.rawQuery(
                        "SELECT id,currency_name,code, icmp_code FROM currencies where code = ?", new String[]{currencyCode});
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    do {
                        GlobalVariables.currency_code = cursor.getString(3);
                        GlobalVariables.currency_symbol = cursor.getString(2);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "Please select currency", Toast.LENGTH_SHORT).show();
            }
        });

        edtamount.clearFocus();

    }

    /**
     * Callers refuse an empty field and a lone ".", the only decimal-field texts that
     * Double.parseDouble refuses.
     */
    public void setModelvalues(){


        doubleamount = Double.parseDouble(edtamount.getText().toString());

        // OMR and XOF are recorded as USD in the model and the globals. For example, 10 OMR gives
        // 26.0 and 5850 XOF gives 10.0 here. The picked currency stays, so a retry converts again.
        String payCurrency = currencyCode;
        if(currencyCode.equalsIgnoreCase("OMR")){
            Log.v("KKKKKKKK","KKKKKKKKK OMR SETTINGS");
            payCurrency = "USD";
            GlobalVariables.paying_amount_omr = ""+(doubleamount*2.6);
        }
        else if(currencyCode.equalsIgnoreCase("XOF")){
            Log.v("KKKKKKKK","KKKKKKKKK OMR SETTINGS");
            payCurrency = "USD";
            GlobalVariables.paying_amount_omr = ""+(doubleamount/585);

        }
        else{
            GlobalVariables.paying_amount_omr = ""+doubleamount;
        }

        final CustomerDetailsModel customermodel = new CustomerDetailsModel();

        customermodel.setAmount(doubleamount);
        customermodel.setCurrency(payCurrency);
        customermodel.setCountry(countryname);


        // paying_amount keeps the typed amount in the picked currency, while currency holds the
        // code the model was given. For example, 10 OMR gives paying_amount "10.0",
        // paying_amount_omr "26.0" and currency "USD".
        GlobalVariables.paying_amount = "" + doubleamount;
        GlobalVariables.currency = payCurrency;
        GlobalVariables.country = countrycode;
        // Keeps the raw text, so "10." stays "10." while paying_amount becomes "10.0".
        GlobalVariables.numericAmount = edtamount.getText().toString();



        //GET MOBILE
        Cursor cursor = ConsumerMainActivity.database.rawQuery("SELECT consumer_name,consumer_tel FROM consumer", null);
        // As with email, the last consumer row sets the phone number.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                GlobalVariables.Phone_no = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        cursor.close();



    }



    /**
     * The query has LIMIT 1, so the spinner offers at most one code. Any exception is swallowed,
     * and if it comes before setAdapter the spinner has no adapter.
     */
    private void loadCurrenySpinner(){
        try{

            adapterForSpinner = new ArrayAdapter<String>(this,R.layout.spinner_item);
            adapterForSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //Query to get the currencies from the database

            Cursor cursor = ConsumerMainActivity.database.rawQuery(
                    "SELECT id,currency_name,code, icmp_code FROM currencies LIMIT 1", null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    // Column 2 is the code, the same value the selection listener later matches
                    // against.
                    adapterForSpinner.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
            cursor.close();
            spncurrency.setAdapter(adapterForSpinner);
        }
        catch (Exception w)
        {
        }
    }

    /**
     * Picks the currency whose default_cur is "1"; with several rows the last wins, and with none
     * currencyCode and the currency global keep their earlier values.
     */
    private void LoadCurrencyDefaultValues(){
        String DefaultCurrency = "1";
        //look up the default currency
        Cursor cursor2 = ConsumerMainActivity.database.rawQuery(
                "SELECT id,currency_name,code FROM currencies WHERE default_cur = ?", new String[]{""+DefaultCurrency});
        cursor2.moveToFirst();
        if (!cursor2.isAfterLast()) {
            do {

                currencyCode = cursor2.getString(2);
                GlobalVariables.currency=currencyCode;
            } while (cursor2.moveToNext());
        }

        cursor2.close();

        //select values which are in default currencies table
        int spinnerPosition = adapterForSpinner.getPosition(GlobalVariables.currency);
        spncurrency.setSelection(spinnerPosition);

    }





    boolean isEmailValid(CharSequence email)
    {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }













    // hide the soft keyboard
    private void hideKeyboard(){
        View view = this.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Treats "000" (any case) as success and shows a Successful dialog, otherwise a FAILED one,
     * both with msg. The builder from onCreate is reused, so each call replaces its title, message
     * and button before showing.
     */
    public static void  stopPD(String msg,String resultcode) {


        if (resultcode.equalsIgnoreCase("000")) {


            alertDialog.setTitle("Successful");
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertDialog.show();



        } else {

            Log.v("MESSAGE EXPLANATION", "RESULT EXPLANATION " + msg);

            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertDialog.show();

        }

        // The null check lets a repeated result call pass once the dialog has already been
        // dismissed.
        if (pd2 != null) {
            pd2.dismiss();
            pd2 = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Back finishes this screen and opens ReselerMenuActivity; the event still goes on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent int_login = new Intent(getApplication(), ReselerMenuActivity.class);
            finish();
            startActivity(int_login);

        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Takes the code before the message, the reverse of stopPD. Failure uses alertDialog1, while
     * "000" finishes this screen and opens CreditCardPaymentActivity with msg as the "msg" extra.
     */
    public static void  stopPDMPOS(String code,String msg) {


        if (!code.equalsIgnoreCase("000")) {



            Log.v("MESSAGE EXPLANATION", "RESULT EXPLANATION " + msg);

            alertDialog1.setTitle("FAILED");
            alertDialog1.setMessage(msg);
            alertDialog1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertDialog1.show();



        } else {

            Intent p = new Intent(mContext, CreditCardPaymentActivity.class);
            activity.finish();
            p.putExtra("msg", msg);
            mContext.startActivity(p);

        }

        if (pd2 != null) {
            pd2.dismiss();
            pd2 = null;
        }

    }



    /**
     * Ignores msg, starts GetTransactionToken and leaves pd2 open.
     */
    public static void stopMobileVerify(String msg) {


        Log.v("DDDDDDDDD","DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");

        Intent ii = new Intent(mContext, GetTransactionToken.class);
        mContext.startService(ii);



    }




    /**
     * Same code-then-message order as stopPDMPOS, but failure uses alertDialog, the builder shared
     * with stopPD, and "000" opens MobilePaymentActivity in a new task.
     */
    public static void  stopMobile(String code, String msg) {

        Log.v("DDDDDDDDD","DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");

        if (!code.equalsIgnoreCase("000")) {



            Log.v("MESSAGE EXPLANATION", "RESULT EXPLANATION " + msg);

            alertDialog.setTitle("FAILED");
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {


                }
            });
            alertDialog.show();



        }

        else

        {

            Intent ii = new Intent(mContext, MobilePaymentActivity.class);
            ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.finish();
            mContext.startActivity(ii);

        }

        if (pd2 != null) {
            pd2.dismiss();
            pd2 = null;
        }


    }





    /**
     * True whenever the system reports an active network; a null result means none.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return  (ni != null);
    }


}
