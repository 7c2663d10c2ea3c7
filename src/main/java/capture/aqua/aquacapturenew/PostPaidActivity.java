/*
 * Screen for paying a postpaid water meter bill: the user picks a currency, a meter (from a fixed
 * list or an NFC scan passed in the launch intent) and an amount, then starts a card or mobile
 * payment. Currencies, contact details and the active country come from the local SQLite database
 * opened through DBHelper. Each pay button validates the form, copies amount, currency and contact
 * data into static GlobalVariables fields through setModelvalues, and starts
 * MPosPaymentCreateTokensService with a service_to_run flag telling it which flow it is. The
 * static stop* methods show results, dismiss the shared progress dialog or move to the next
 * screen. They rely on mContext, activity and pd, which onCreate sets, so onCreate must run before
 * any of them is called.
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
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.DOA.DBHelper;
import capture.aqua.aquacapturenew.aquaservices.FetchMeterDetails;
import capture.aqua.aquacapturenew.aquaservices.GetTransactionToken;
import capture.aqua.aquacapturenew.aquaservices.MPosPaymentCreateTokensService;
import capture.aqua.aquacapturenew.models.CustomerDetailsModel;

/**
 * Holds no payment state of its own beyond the form; everything the services read is copied into
 * GlobalVariables before a service is started.
 */
public class PostPaidActivity extends AppCompatActivity {



    /**
     * Recreated in onResume, which also reopens the static database on it.
     */
    private DBHelper dbHelper;
    /**
     * Parsed from the amount field in setModelvalues each time a pay button passes validation.
     */
    double doubleamount;
    /**
     * One progress dialog shared by the buttons and the static callbacks; a callback dismisses it
     * and sets it to null, and the card button shows it only while it is non-null.
     */
    public static ProgressDialog pd;
    /**
     * Static so the static callbacks and every listener share the same handle; replaced on each
     * onResume.
     */
    static SQLiteDatabase database;
    private Toolbar toolbar;
    EditText edtmeter,edtamount;
    TextView txtpaytypeid,txtmobile;
    Spinner spncurrency,spnmeter;
    /**
     * Set to this activity in onCreate; the static callbacks use it to build dialogs and start
     * activities and services.
     */
    private static Context mContext;
    /**
     * Set in onCreate so the static callbacks can finish this screen before moving to the next
     * one.
     */
    private static Activity activity = null;
    /**
     * Keeps the full trimmed text from the meter prompt, while GlobalVariables.meter_number keeps
     * only its first 12 characters.
     */
    public static String the_meter_no = "";
    ImageView btnConsumer,btnmobilePay,btnSaveCustomer;
    ImageView btnnew ;
    RelativeLayout relasubcategory22,relasubcategory222;
    /**
     * adapterForSpinner must exist before LoadCurrencyDefaultValues runs, because that method
     * looks up the default currency's position in it.
     */
    ArrayAdapter<String> countryadapter;    private ArrayAdapter<String> adapterForSpinner,adapterForMeters;


    /**
     * active_country keeps "none" only when the country query throws; the Oman check near the end
     * of onCreate compares against it.
     */
    String Paytype,meter_country="" , active_country = "none";
    /**
     * Empty means no currency chosen yet; both pay buttons refuse to continue while it still holds
     * the initial empty literal.
     */
    String  currencyCode = "";
    /**
     * Passed to the customer model as its country in setModelvalues.
     */
    String countryname= "";
    /**
     * Copied to GlobalVariables.country in setModelvalues.
     */
    String countrycode = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_paid);
        Toolbar toolbar = (Toolbar) super.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Marks the current screen in shared state as "post_pay" before any service can run.
        GlobalVariables.val1="post_pay";
        // Both statics must be set before the buttons can start a service, since the services'
        // results reach this class through the static callbacks.
        mContext = this;
        activity = this;
        spncurrency           = (Spinner) findViewById(R.id.spncurrency);
        spnmeter              = (Spinner) findViewById(R.id.spnmeter);
        btnnew = (ImageView)findViewById(R.id.btnnew);
        txtmobile          = (TextView) findViewById(R.id.txtmobile);
        btnConsumer           = (ImageView) findViewById(R.id.btnConsumer);
        edtmeter = (EditText) findViewById(R.id.edtmeter);
        relasubcategory222 = (RelativeLayout)findViewById(R.id.relasubcategory222);
        relasubcategory22 = (RelativeLayout)findViewById(R.id.relasubcategory22);
        // Hidden until onResume finds an NFC-scanned meter, which swaps it with relasubcategory22.
        relasubcategory222.setVisibility(View.INVISIBLE);
        // Cleared so a meter from an earlier screen is not paid; the meter spinner's first
        // selection or an NFC scan sets it again.
        GlobalVariables.meter_number= "";
        txtmobile.setVisibility(View.VISIBLE);
        edtamount = (EditText)findViewById(R.id.edtamount);
        pd = new ProgressDialog(this);



        // Opens NFCWriteActivity1 in read mode (extras "write"="read", "xxx"=2, plus
        // GlobalVariables.Read=2) to scan a meter tag; this screen finishes so the scan returns
        // through a fresh launch.
        btnnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),NFCWriteActivity1.class);
                i.putExtra("write","read");
                i.putExtra("xxx",2);
                GlobalVariables.Read = 2;
                finish();
                startActivity(i);
            }
        });
        // The database has to be open before the three loaders below, which all query it.
        dbHelper = new DBHelper(this.mContext);
        database = dbHelper.getWritableDatabase();

        // Cleared here and refilled from the consumer table only when a payment is started.
        GlobalVariables.Email="";
        GlobalVariables.FirstName ="";
        // Order matters: the spinner must be filled before LoadCurrencyDefaultValues selects the
        // default currency in it.
        loadCurrenySpinner();
        LoadCurrencyDefaultValues();
        loadMeters();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //set the keyboard not to popup at the beging of the activity
        edtamount.clearFocus();

        btnSaveCustomer = (ImageView) findViewById(R.id.btnSaveCustomer);



        // Asks for external storage access up front with request code 100; the card button asks
        // again just before starting its service.
        ActivityCompat.requestPermissions((Activity) mContext,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);


        // Card payment: checks in turn for a currency, a usable amount and an active network, and
        // stops at the first that fails with a toast.
        btnSaveCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currencyCode == ""){
                    //make Toast and ask customer to select Currency first
                    Toast t2 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_corrency), Toast.LENGTH_LONG);
                    t2.show();
                }

                else if  (edtamount.getText().toString().length() < 1 || edtamount.getText().toString().equals(".") ) {

                    Toast t21 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_amount), Toast.LENGTH_LONG);
                    t21.show();edtamount.requestFocus();
                }else if(!isNetworkConnected()){

                    Toast.makeText(PostPaidActivity.this, getResources().getString(R.string.turn_internet), Toast.LENGTH_SHORT).show();
                }

                else{
                    // Paytype takes whatever action another screen left in GlobalVariables.
                    Paytype = GlobalVariables.action;
                    // Must run before the service starts, since it fills the amount, currency and
                    // phone fields the payment request uses.
                    setModelvalues();
                    // Overwritten below with "post_paid" before the service starts, so "post_paid"
                    // is the value the service sees; "no" for is_customer_wallet later makes
                    // stopPDMPOS open CreditCardPaymentActivity.
                    GlobalVariables.service_to_run = "Quick Pay money";
                    GlobalVariables.is_customer_wallet="no";
                    if(pd!=null){
                        pd.setMessage(getResources().getString(R.string.wait));
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setIcon(R.drawable.app_icon_new);
                        pd.setIndeterminate(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();}

                    if  (edtamount.getText().toString().length() < 1 ) {

                        Toast t21 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_amount), Toast.LENGTH_LONG);
                        t21.show();edtamount.requestFocus();
                    }else {

                        //load some user details so as to pass them on the webservice
                        Cursor c = database.rawQuery("SELECT _id,email,consumer_tel FROM consumer", null);
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            GlobalVariables.Email = c.getString(1);
                            GlobalVariables.FirstName = c.getString(2);
                            c.moveToNext();
                        }
                        c.close();
                        ActivityCompat.requestPermissions(PostPaidActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        GlobalVariables.customer_type = "post_paid";
                        GlobalVariables.service_to_run = "post_paid";
                        // Same service as the mobile button; only service_to_run and
                        // customer_type, set just above, separate the card flow from the mobile
                        // one.
                        Intent kk = new Intent(getApplicationContext(), MPosPaymentCreateTokensService.class);

                         startService(kk);
                        Log.v("SSSSSSS","SSSSSSSSSSS");
                    }
                }
            }
        });

        btnmobilePay = (ImageView) findViewById(R.id.btnmobilePay);
        // Mobile payment: unlike the card button it has no network check and does not set
        // is_customer_wallet or customer_type.
        btnmobilePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both flags are set before validation, so they change even when the click stops
                // at a toast.
                GlobalVariables.service_to_run = "post_paid_mobile";
                GlobalVariables.isReseller="post_paid_mobile";
                // A fresh dialog on every click, so this path always shows progress even after a
                // callback nulled pd.
                pd= new ProgressDialog(PostPaidActivity.this);
                if (currencyCode == ""){
                    //make Toast and ask customer to select Currency first
                    Toast t2 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_corrency), Toast.LENGTH_LONG);
                    t2.show();
                }

                else if  (edtamount.getText().toString().length() < 1 || edtamount.getText().toString().equals(".") ) {

                    Toast t21 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_amount), Toast.LENGTH_LONG);
                    t21.show();edtamount.requestFocus();
                }else{
                    Paytype = GlobalVariables.action;
                    setModelvalues();
                    pd.setMessage(getResources().getString(R.string.wait));
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setIndeterminate(true);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();

                    if  (edtamount.getText().toString().length() < 1 ) {

                        Toast t21 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_amount), Toast.LENGTH_LONG);
                        t21.show();edtamount.requestFocus();}

                    else{

                        //load some user details so as to pass them on the webservice
                        Cursor c = database.rawQuery("SELECT _id,email,consumer_tel FROM consumer", null);
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            GlobalVariables.Email = c.getString(1);
                            GlobalVariables.FirstName = c.getString(2);
                            c.moveToNext();
                        }
                        c.close();
                        // Starts with service_to_run still "post_paid_mobile" from the top of this
                        // handler.
                        Intent kk = new Intent(getApplicationContext(), MPosPaymentCreateTokensService.class);
                        startService(kk);
                        Log.v("SSSSSSS","SSSSSSSSSSS");
                    }

                }
            }
        });



        spnmeter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {

                // Also fires for the initial selection, so the amount is prefilled on start: 2400
                // for "987654321", 4780 for any other meter.
                // After an NFC scan the spinner is hidden and the scanned meter is the one paid
                // for, so its first selection must not replace that meter or its amount.
                if (spnmeter.getVisibility() != View.VISIBLE) {
                    return;
                }
                // The selected view is the spinner_item row, which is cast to TextView here, so
                // that layout has to stay a plain TextView.
                String meter = ((TextView)arg1).getText().toString();
                if(meter.equalsIgnoreCase("987654321")){
                    edtamount.setText("2400");
                }else{
                    edtamount.setText("4780");
                }
                // The spinner choice becomes the meter sent with the payment, and it is only taken
                // while the spinner is visible.
                GlobalVariables.meter_number = meter;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // The toast reuses the select-currency message, even though this is the meter
                // spinner.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_corrency), Toast.LENGTH_SHORT).show();

            }
        });


        // At this point currencyCode holds the default currency from LoadCurrencyDefaultValues;
        // any exception in the lookup is swallowed, leaving the GlobalVariables currency fields as
        // they were.
        try {
            Cursor c = database.rawQuery("SELECT id,currency_name,code, icmp_code FROM currencies where code = ?", new String[]{currencyCode});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Column 3 (icmp_code) becomes currency_code and column 2 (code) becomes
                // currency_symbol; with several matches the last row wins.
                GlobalVariables.currency_code =  c.getString(3);
                GlobalVariables.currency_symbol = c.getString(2);

                c.moveToNext();
            }

            c.close();
        }catch (Exception e) {

        }



        spncurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {

                // From here on currencyCode holds the selected text, which lets the pay buttons
                // get past their currency check.
                currencyCode = ((TextView)arg1).getText().toString();


                // Repeats the lookup done in onCreate so currency_code and currency_symbol follow
                // each new selection, including the spinner's first automatic one.
                Cursor c = database.rawQuery("SELECT id,currency_name,code, icmp_code FROM currencies where code = ?", new String[]{currencyCode});
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    GlobalVariables.currency_code =  c.getString(3);
                    GlobalVariables.currency_symbol = c.getString(2);

                    c.moveToNext();
                }

                c.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_corrency), Toast.LENGTH_SHORT).show();

            }
        });


        edtamount.clearFocus();

        //active country

        try {
            // The aggregate always returns one row; SQLite fills name from the row holding the
            // largest id, so the country with the highest id decides.
            Cursor c = database.rawQuery("SELECT MAX(id), name FROM my_country", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                active_country = c.getString(1);

                c.moveToNext();
            }

            c.close();
        }catch (Exception e){

        }


        // Oman hides the mobile option; INVISIBLE keeps its space in the layout.
        if(active_country.equalsIgnoreCase("Oman")){
            btnmobilePay.setVisibility(View.INVISIBLE);
            txtmobile.setVisibility(View.INVISIBLE);
        }



    }




    protected void showInputDialog() {
        // A fresh dialog, so this prompt can show progress even after a callback has nulled pd.
        pd= new ProgressDialog(this);

        // inflate the meter number prompt
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.idinflate, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        // The phone keypad is used, so only digit-style input is offered for the meter number.
        final EditText editText = (EditText) promptView.findViewById(R.id.edittext);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        {
                            // Input shorter than 12 characters after trimming only shows a toast;
                            // the dialog's button still closes it, so the user must open the
                            // prompt again.
                            if( editText.getText().toString().trim().length() < 12 ){
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.valid_meter_no), Toast.LENGTH_LONG).show();

                            }else{
                                the_meter_no = editText.getText().toString().trim();

                                pd.setMessage(getResources().getString(R.string.wait));
                                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                pd.setIndeterminate(true);
                                pd.setCanceledOnTouchOutside(false);
                                pd.show();

                                GlobalVariables.meter_number = editText.getText().toString().trim();
                                // Keeps the first 12 characters: "1234567890123" becomes
                                // "123456789012", while the_meter_no keeps all 13.
                                GlobalVariables.meter_number = GlobalVariables.meter_number.substring(0,12);
                                Log.e("the string is","the string is "+GlobalVariables.meter_number);


                                // Sets this flag before FetchMeterDetails starts so the service
                                // sees it on this path.
                                GlobalVariables.isResellerValidatingUser ="no_sir";
                                Intent p = new Intent(getApplicationContext(), FetchMeterDetails.class);
                                startService(p);

                            }
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    /**
     * Copies the form into the GlobalVariables payment fields; callers run it only after their
     * currency and amount checks pass.
     */
    public void setModelvalues(){

        // Callers refuse an empty field and a lone ".", so the decimal field's text parses here.
        doubleamount = Double.parseDouble(edtamount.getText().toString());

        //check currency code

        Log.v("MMMMMMMM","MMMMMMMMM "+currencyCode);
        String payCurrency = currencyCode;
        if(currencyCode.equalsIgnoreCase("OMR")){

            Log.v("KKKKKKKK","KKKKKKKKK OMR SETTINGS");
            payCurrency ="USD";
            // Only OMR is rewritten: the request goes in "USD" and the amount is scaled. For
            // example, 10 entered gives paying_amount_omr "26.0", while paying_amount stays
            // "10.0". The picked currency stays, so a retry converts again.
            GlobalVariables.paying_amount_omr = ""+(doubleamount*2.6);
        }else{
            GlobalVariables.paying_amount_omr = ""+doubleamount;
        }

        // Holds the Double text form: an entry of "10" gives paying_amount "10.0", while
        // numericAmount below keeps the raw "10".
        GlobalVariables.paying_amount  = ""+doubleamount;
        //instantiate customer model
        CustomerDetailsModel customermodel = new CustomerDetailsModel();
        customermodel.setAmount(doubleamount);
        // payCurrency is also what goes into GlobalVariables.currency, so after OMR everything
        // downstream sees "USD".
        customermodel.setCurrency(payCurrency);
        customermodel.setCountry(countryname);
        GlobalVariables.currency = payCurrency;
        GlobalVariables.country = countrycode;

        GlobalVariables.numericAmount = edtamount.getText().toString();





        //load some user details so as to pass them on the webservice

        Cursor c = database.rawQuery("SELECT consumer_name,consumer_tel FROM consumer",null );
        c.moveToFirst();
        while (!c.isAfterLast()){

            GlobalVariables.Phone_no = c.getString(1);

            c.moveToNext();
        }
        c.close();
    }

    /**
     * Fills the meter spinner with two fixed numbers; "123456789" comes first, so it is selected
     * at start and prefills 4780.
     */
    private void loadMeters(){
        try{
            adapterForMeters = new ArrayAdapter<String>(this, R.layout.spinner_item);
            adapterForMeters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            adapterForMeters.add("123456789");
            adapterForMeters.add("987654321");

            spnmeter.setAdapter(adapterForMeters);
        }catch (Exception e){
            Log.v("@@@@",e.getMessage());
        }

    }

    /**
     * LIMIT 1 gives at most one row, so the currency spinner holds one code or none; a failure is
     * only logged and leaves the spinner without an adapter.
     */
    private void loadCurrenySpinner(){
        try{
            adapterForSpinner = new ArrayAdapter<String>(this, R.layout.spinner_item);

            adapterForSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Cursor c3 = database.rawQuery("SELECT id,currency_name,code, icmp_code FROM currencies LIMIT 1",null);
            c3.moveToFirst();

            while (!c3.isAfterLast()){
                // Column 2 is the currency code, the same text the spinner listener later reads
                // back as currencyCode.
                adapterForSpinner.add(c3.getString(2));
                c3.moveToNext();
            }

            c3.close();

            spncurrency.setAdapter(adapterForSpinner);

        }catch (Exception e){
            Log.v("@@@@",e.getMessage());
        }
    }


    /**
     * Clears only the amount; the currency and meter choices stay.
     */
    public void ClearFileds(){

        edtamount.getText().clear();
    }

    /**
     * Reads the rows flagged default_cur = '1'; the last match sets currencyCode and
     * GlobalVariables.currency.
     */
    private void LoadCurrencyDefaultValues(){
        String DefaultCurrency  = "1";
        Cursor c2 = database.rawQuery("SELECT id,currency_name,code FROM currencies WHERE default_cur = ?",new String[] { "" + DefaultCurrency });
        c2.moveToFirst();

        while (!c2.isAfterLast()){

            currencyCode =  c2.getString(2);
            GlobalVariables.currency = currencyCode;
            c2.moveToNext();
        }
        c2.close();
        // With no default row, GlobalVariables.currency keeps its earlier value and currencyCode
        // stays empty; getPosition returns -1 when the code is not in the adapter.
        int spinnerPosition = adapterForSpinner.getPosition(GlobalVariables.currency);

        spncurrency.setSelection(spinnerPosition);


    }




    /**
     * Result callback: "000" (any case) gives a success dialog with msg, and any other code a
     * failure dialog with a try-again note added; both buttons only close the dialog.
     */
    public static void stopPD(String msg, String resultcode){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        if (!resultcode.equalsIgnoreCase("000")){
            Log.v("MESSAGE EXPLANATION", "RESULT EXPLANATION " + msg);
            alertDialog.setTitle(mContext.getResources().getString(R.string.failed)+"  "+mContext.getResources().getString(R.string.try_again));
            alertDialog.setMessage(msg + " " + mContext.getResources().getString(R.string.try_again));
            alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertDialog.show();
        }else{
            alertDialog.setTitle(mContext.getResources().getString(R.string.success));
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {


                }
            });
            alertDialog.show();
        }

        // Dismissed after the result dialog is shown; nulling it stops the card button from
        // showing the same dialog again.
        if (pd!=null){
            pd.dismiss();
            pd=null;
        }

    }






    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            // Back returns to MenuActivity, finishing this screen first so it does not stay
            // underneath.
            Intent int_login= new Intent(getApplication() ,MenuActivity.class);
            finish();

            startActivity(int_login);


        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Opens ConsumerPaymentActivity when is_customer_wallet is "yes", else
     * CreditCardPaymentActivity; the card button sets "no", so its flow takes the second branch,
     * passing msg as an extra.
     */
    public static void stopPDMPOS(String msg){
        if (GlobalVariables.is_customer_wallet.equalsIgnoreCase("yes")){
            Intent p = new Intent(mContext, ConsumerPaymentActivity.class);
            activity.finish();p.putExtra("msg", msg);mContext.startActivity(p);
        }else{
            Intent p = new Intent(mContext, CreditCardPaymentActivity.class);
            activity.finish();p.putExtra("msg", msg);mContext.startActivity(p);
        }



        // Runs after the next activity has been started; this screen is already finishing.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }

    }

    //start mobile mpos request service

    public static void stopMobileVerify(String msg){
        // Ignores msg and starts GetTransactionToken; it touches no dialog, so pd stays showing.
        Log.v("DDDDDDDDD","DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
        Intent ii = new Intent(mContext, GetTransactionToken.class);
        mContext.startService(ii);
    }










    /**
     * Returns true whenever an active network is reported, without checking whether it is
     * connected.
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
    protected void onResume() {
        super.onResume();
        // Reopens the static database on every resume, replacing the handle created in onCreate.
        dbHelper = new DBHelper(mContext);
        database = dbHelper.getWritableDatabase();


        // Without launch extras, or without the "nfc_scanned" key, the lookup throws and the catch
        // leaves the spinner layout in place.
        Bundle extras = getIntent().getExtras();
        try{
            if (extras.getString("nfc_scanned").equalsIgnoreCase("yes")){

                // A scanned meter gets an amount of 2000 and replaces the spinner; its hidden
                // spinner then cannot overwrite meter_number.
                edtamount.setText("2000");
                edtmeter.setText(extras.getString("meter_no"));
                GlobalVariables.meter_number = extras.getString("meter_no");
                edtmeter.setVisibility(View.VISIBLE);
                spnmeter.setVisibility(View.INVISIBLE);
                relasubcategory22.setVisibility(View.INVISIBLE);
                relasubcategory222.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){

        }



    }


    /**
     * Here msg doubles as the result code: "000" opens MobilePaymentActivity in a new task and
     * finishes this screen, and any other non-empty text is shown in a try-again dialog.
     */
    public static void stopMobile(String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        Log.v("DDDDDDDDD","DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
        if (msg != null && !msg.isEmpty()){

            if (!msg.equalsIgnoreCase("000")) {
                Log.v("MESSAGE EXPLANATION", "RESULT EXPLANATION " + msg);
                alertDialog.setTitle(mContext.getResources().getString(R.string.t_again));
                alertDialog.setMessage(msg);
                alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                alertDialog.show();
            } else {

                Intent ii = new Intent(mContext, MobilePaymentActivity.class);
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.finish();
                mContext.startActivity(ii);
            }


            // Only non-empty messages dismiss the progress dialog; for null or empty msg the
            // try-again dialog appears over a still-showing pd.
            if (pd != null) {
                pd.dismiss();
                pd = null;
            }
        }else{
            alertDialog.setTitle(mContext.getResources().getString(R.string.t_again));
            alertDialog.setMessage(mContext.getResources().getString(R.string.t_again));
            alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertDialog.show();
        }
    }



}
