/*
 * Lets a consumer choose one of their saved meters and a currency, type an amount, and start a
 * payment. It also registers new meter numbers through a dialog. It reads the local SQLite tables
 * meters, currencies, consumer and my_country, and copies the chosen values into GlobalVariables
 * fields before starting the VerifyUser, FetchMeterDetails or GetTransactionToken services. The
 * static stop methods at the end show the outcome dialogs, dismiss the shared progress dialog and
 * move to the next screen. They work only through the static mContext, activity, pd and database
 * fields, which the latest onCreate and onResume assign. onCreate must open the database before
 * any loader runs, and it must fill the currency adapter before the default currency is looked up
 * in it.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.DOA.DBHelper;
import capture.aqua.aquacapturenew.aquaservices.FetchMeterDetails;
import capture.aqua.aquacapturenew.aquaservices.GetTransactionToken;
import capture.aqua.aquacapturenew.aquaservices.VerifyUser;
import capture.aqua.aquacapturenew.models.CustomerDetailsModel;

/**
 * Most state is instance-level, but the fields read by the static stop methods are static, so they
 * always point at the most recently created instance of this screen.
 */
public class CustomerDetailsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and used by the static handlers to finish this screen before they start
     * another one or restart it.
     */
    private static Activity activity = null;
    private static Context mContext;
    Spinner  spncurrency, spnmeter;
    ArrayAdapter<String> countryadapter;
    EditText edtamount;
    ImageView btnnew, btnConsumer;
    TextView txtmobile,  txtpaytypeid;
    double doubleamount;
    /**
     * Shared by every payment path and by the meter dialog. The static handlers dismiss it and set
     * it to null, so the quick pay path shows no spinner until another path creates a new dialog.
     */
    public static ProgressDialog pd;
    ImageView btnSaveCustomer, btnmobilePay;
    private DBHelper dbHelper;
    /**
     * Static so stopVerify can insert a meter row without an instance. onResume reopens it each
     * time the screen returns.
     */
    static SQLiteDatabase database;
    /**
     * meter_country holds the country of the selected meter, filled by the meter spinner listener.
     * Quick pay goes ahead only when it matches active_country.
     */
    String Paytype,  meter_country = "";
    /**
     * An empty currencyCode means no currency has been chosen yet. LoadCurrencyDefaultValues sets
     * it first, and the currency spinner listener overwrites it later.
     */
    String currencyCode = "", countryname = "", countrycode = "";
    /**
     * Static so stopVerify can store the meter number from the registration dialog after
     * FetchMeterDetails has run.
     */
    public static String the_meter_no = "";
    private ArrayAdapter<String> adapterForSpinner, adapterForMeters;

    /**
     * Stays "none" until the my_country query sets it. So if that query fails, the check against
     * meter_country never matches and quick pay shows country_fail.
     */
    String active_country = "none";

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        GlobalVariables.val1 = "customer";
        mContext = this;
        activity = this;

        spncurrency = (Spinner) findViewById(R.id.spncurrency);
        spnmeter = (Spinner) findViewById(R.id.spnmeter);
        btnnew = (ImageView) findViewById(R.id.btnnew);
        txtmobile = (TextView) findViewById(R.id.txtmobile);
        btnConsumer = (ImageView) findViewById(R.id.btnConsumer);
        // Cleared so a meter number from an earlier screen is not reused. The meter spinner
        // listener sets it again once a selection is reported.
        GlobalVariables.meter_number = "";

        txtmobile.setVisibility(View.VISIBLE);


        edtamount = (EditText) findViewById(R.id.edtamount);



        pd = new ProgressDialog(this);

        btnnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog();
            }
        });

        // The database must be open before loadCurrenySpinner, LoadCurrencyDefaultValues and
        // loadMeters run, because all three query it directly.
        dbHelper = new DBHelper(mContext);
        database = dbHelper.getWritableDatabase();

        // Reset here and filled again from the consumer table only when a payment button passes
        // validation.
        GlobalVariables.Email = "";
        GlobalVariables.FirstName = "";


        // This order is required: LoadCurrencyDefaultValues calls getPosition on
        // adapterForSpinner, which loadCurrenySpinner creates.
        loadCurrenySpinner();
        LoadCurrencyDefaultValues();



        loadMeters();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Clear focus here from edittext
        edtamount.clearFocus();


        btnSaveCustomer = (ImageView) findViewById(R.id.btnSaveCustomer);

        // Request code 100 identifies this storage permission request in the permission result
        // callback. The same request is made again inside the quick pay path.
        ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);



        // Checks run in this order, and the first failure shows a toast and stops: currency
        // chosen, amount entered, network present, and meter country matching the active country.
        btnSaveCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (currencyCode == "") {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_corrency),Toast

                            .LENGTH_LONG).show();

                } else if (edtamount.getText().toString().length() < 1 || edtamount.getText().toString().equals(".")) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.enter_amount),Toast.LENGTH_LONG).show();
                    edtamount.requestFocus();

                }
                else if(!isNetworkConnected()) {

                    Toast.makeText(CustomerDetailsActivity.this, getResources().getString(R.string.turn_internet), Toast.LENGTH_SHORT).show();

                }

                else if(active_country.equalsIgnoreCase(meter_country)) {
                    // setModelvalues parses the amount as a double. The amount field takes only
                    // digits and a point, and a lone "." was refused above.
                    Paytype= GlobalVariables.action;
                    setModelvalues();
                    // The services started below read these globals, so they must be set before
                    // startService.
                    GlobalVariables.service_to_run="Quick Pay money";

                    GlobalVariables.is_customer_wallet= "no";

                    // pd is null after any static stop method has dismissed it, so this check
                    // avoids calling methods on a null dialog on later clicks.
                    if (pd != null)
                    {
                        pd.setMessage(getResources().getString(R.string.wait));
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setIcon(R.drawable.app_icon_new);
                        pd.setIndeterminate(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();
                    }

                    if (edtamount.getText().toString().length() < 1)
                    {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.enter_amount),Toast.LENGTH_LONG).show();
                        edtamount.requestFocus();
                    }

                    else

                    {

                        //Query the database
                        Cursor cursor = database.rawQuery(
                                "SELECT _id,email,consumer_tel FROM consumer",
                                null);

                        // When the consumer table has several rows, the last row wins. Email takes
                        // the email column, and FirstName takes the consumer_tel column at index
                        // 2. With no rows, both keep the empty values set in onCreate.
                        cursor.moveToFirst();

                        if (!cursor.isAfterLast()) {
                            do {
                                GlobalVariables.Email=cursor.getString(1);
                                GlobalVariables.FirstName=cursor.getString(2);

                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        ActivityCompat.requestPermissions(CustomerDetailsActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);


                        Intent kk = new Intent(getApplicationContext(), VerifyUser.class);
                        // Set only in this path. The mobile pay path leaves customer_type at
                        // whatever value it already held.
                        GlobalVariables.customer_type = "Consumer";

                        // startService returns at once. The spinner stays up until one of the
                        // static stop methods dismisses pd.
                        startService(kk);
                        Log.v("SSSSSSS","SSSSSSSSSSS");
                    }


                }

                else
                {

                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.country_fail),Toast.LENGTH_LONG).show();
                }

            }

        });

        btnmobilePay = (ImageView) findViewById(R.id.btnmobilePay);

        // Unlike quick pay, this path does not check the network or the meter country. It builds a
        // new pd on every click, so pd is never null when shown here.
        btnmobilePay.setOnClickListener  (new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // These globals are set before validation, so even a click rejected by the checks
                // below changes them.
                GlobalVariables.service_to_run = "Mobile money";
                GlobalVariables.isReseller ="Customer";

                 pd = new ProgressDialog(CustomerDetailsActivity.this);

                if (currencyCode == "") {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_corrency),Toast
                            .LENGTH_LONG).show();

                } else if (edtamount.getText().toString().length() < 1 || edtamount.getText().toString().equals(".")) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.enter_amount),Toast.LENGTH_LONG).show();
                    edtamount.requestFocus();

                }
                else
                {

                    Paytype= GlobalVariables.action;

                    setModelvalues();

                    pd.setMessage(getResources().getString(R.string.wait));
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setIndeterminate(true);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();

                    if (edtamount.getText().toString().length() < 1) {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.enter_amount),Toast.LENGTH_LONG).show();
                        edtamount.requestFocus();
                    } else {

                        //Query the database
                        Cursor cursor = database.rawQuery(
                                "SELECT _id,email,consumer_tel FROM consumer",
                                null);

                        cursor.moveToFirst();

                        if (!cursor.isAfterLast()) {
                            do {
                                GlobalVariables.Email=cursor.getString(1);
                                GlobalVariables.FirstName=cursor.getString(2);

                            } while (cursor.moveToNext());
                        }
                        cursor.close();

                        Intent kk = new Intent(getApplicationContext(), VerifyUser.class);
                        startService(kk);
                        Log.v("SSSSSSS","SSSSSSSSSSS");
                    }


                }


            }

        });

        spnmeter.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The Demo entry maps to a fixed meter number and leaves meter_country at its
                // previous value.
                if(((TextView) arg1).getText().toString().equalsIgnoreCase("Demo"))
                {

                    GlobalVariables.meter_number ="012016050006";

                }

                else
                {
                    // Only the first 12 characters of the item text are used as the meter number.
                    // Any item shorter than 12 characters would throw
                    // StringIndexOutOfBoundsException here.
                    GlobalVariables.meter_number = ((TextView) arg1).getText().toString().substring(0,12);

                    // If no meters row matches, meter_country keeps its previous value. If several
                    // match, the last row's country is kept.
                    Cursor cursor = database.rawQuery(
                            "SELECT country FROM meters where meter_no = ?",
                            new String[]{GlobalVariables.meter_number});

                    cursor.moveToFirst();

                    if (!cursor.isAfterLast()) {
                        do {
                            meter_country=cursor.getString(0);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_corrency),Toast.LENGTH_SHORT).show();
            }
        });



        // At this point currencyCode holds the default from LoadCurrencyDefaultValues.
        // currency_code takes the icmp_code column and currency_symbol takes the code column. Any
        // exception is swallowed, so both globals may keep older values.
        try
        {
            Cursor cursor = database.rawQuery(
                    "SELECT id,currency_name,code, icmp_code FROM currencies where code = ?",
                    new String[]{currencyCode});

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                do {

                    GlobalVariables.currency_code = cursor.getString(3);
                    GlobalVariables.currency_symbol = cursor.getString(2);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e)
        {
            // Catch any errors

        }
        spncurrency.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The item text is the currency code that loadCurrenySpinner put in the adapter,
                // so it can be used directly as the lookup key.
                currencyCode = ((TextView) arg1).getText().toString();

                //Query the database
                Cursor cursor = database.rawQuery(
                        "SELECT id,currency_name,code, icmp_code FROM currencies where code = ?",
                        new String[]{currencyCode});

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
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_corrency),Toast.LENGTH_SHORT).show();
            }
        });



        edtamount.clearFocus();



        try
        {
            // This query has no GROUP BY, so SQLite returns one row, and the bare name column
            // comes from the row with the largest id, which is the most recently added country.
            Cursor cursor = database.rawQuery(
                    "SELECT MAX(id), name FROM my_country",
                    null);

            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                do {

                   active_country = cursor.getString(1);


                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e)
        {
            // Catch any errors

        }


        // INVISIBLE hides the mobile pay button and its label but keeps their layout space, so the
        // other controls do not shift.
        if(active_country.equalsIgnoreCase("Oman"))
        {
            btnmobilePay.setVisibility(View.INVISIBLE);
            txtmobile.setVisibility(View.INVISIBLE);

        }

        // This button only shows a fixed toast and starts nothing.
        btnConsumer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Toast.makeText(getApplicationContext(), "Coming up",Toast.LENGTH_LONG).show();


            }

        });




    }
    /**
     * Replaces pd with a new dialog owned by this flow. setCancelable(false) means only the OK or
     * Cancel buttons can close the prompt.
     */
    protected void showInputDialog() {

        pd = new ProgressDialog(CustomerDetailsActivity.this);
        LayoutInflater layoutInflater = LayoutInflater.from(CustomerDetailsActivity.this);
        View promptView = layoutInflater.inflate(R.layout.idinflate, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CustomerDetailsActivity.this);
        alertDialogBuilder.setView(promptView);

        final EditText editText = (EditText) promptView.findViewById(R.id.edittext);
        // The phone input type brings up a numeric keypad, but it does not force the text to be
        // digits only.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // setup a dialog window
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Input must be at least 12 characters after trimming. For example, 14
                        // characters pass: meter_number and the_meter_no keep the first 12.
                        if ((editText.getText().toString().trim().length() < 12)) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.valid_meter_no),Toast.LENGTH_LONG).show();


                        } else   {

                            // the_meter_no is read later by stopVerify, which inserts it into
                            // meters when the result is "good".
                            the_meter_no = editText.getText().toString().trim().substring(0,12);
                            pd.setMessage(getResources().getString(R.string.wait));
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.setIndeterminate(true);
                            pd.setCanceledOnTouchOutside(false);
                            pd.show();

                            // meter_number gets the same trimmed 12-character value, which
                            // FetchMeterDetails reads after it starts.
                            GlobalVariables.meter_number = editText.getText().toString().trim();

                            GlobalVariables.meter_number = GlobalVariables.meter_number.substring(0,12);

                            Log.e("the string is" , "the string is " + GlobalVariables.meter_number);
                            // This flag is set before the service starts so the service sees it
                            // when it runs.
                            GlobalVariables.isResellerValidatingUser = "no_sir";
                             Intent p = new Intent(getApplicationContext(), FetchMeterDetails.class);
                             startService(p);


                        }
                    }



                })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }

                        }

                );

        // create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    /**
     * Turns the amount field into the GlobalVariables values that the payment services read. Both
     * payment buttons call it before VerifyUser starts.
     */
    public void setModelvalues() {
        doubleamount = Double.parseDouble(edtamount.getText().toString());
        Log.v("MMMMMMMM","MMMMMMMMM " + currencyCode);


        // For OMR the amount is multiplied by 2.6, so 10 becomes "26.0" in paying_amount_omr.
        // paying_amount stays "10.0". The request goes in "USD", while the picked currency stays,
        // so a retry converts again.
        String payCurrency = currencyCode;
        if (currencyCode.equalsIgnoreCase("OMR"))

        {
            Log.v("KKKKKKKK","KKKKKKKKK OMR SETTINGS");
            //Convert OMR To USD

            payCurrency = "USD";
            GlobalVariables.paying_amount_omr = "" + doubleamount*2.6;

        }

        else
        {
            GlobalVariables.paying_amount_omr = "" + doubleamount;

        }

        // String concatenation of a double always adds a decimal part: an entry of "7" becomes
        // "7.0" here, while numericAmount below keeps the raw text "7".
        GlobalVariables.paying_amount = "" + doubleamount;

        CustomerDetailsModel customermodel = new CustomerDetailsModel();
        customermodel.setAmount(doubleamount);
        customermodel.setCurrency(payCurrency);
        customermodel.setCountry(countryname);



        // The global currency receives payCurrency, but the currencyCode field is left unchanged.
        GlobalVariables.currency = payCurrency;
        GlobalVariables.country = countrycode;
        GlobalVariables.numericAmount = edtamount.getText().toString();

        // Phone_no takes consumer_tel from the last consumer row. With an empty table, it keeps
        // its earlier value.
        Cursor cursor = database.rawQuery(
                "SELECT consumer_name,consumer_tel FROM consumer",
                null);

        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            do {
                GlobalVariables.Phone_no=cursor.getString(1);

            } while (cursor.moveToNext());
        }
        cursor.close();


    }

    /**
     * Fills countryadapter with the name column of Countries. LoadCountryDefaultValues needs this
     * adapter to exist before it calls getPosition.
     */
    private void loadCountryData() {

        try {

            countryadapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1);

            Cursor cursor = database.rawQuery(
                    "SELECT id,name, ISO_code FROM Countries",
                    null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    countryadapter.add(cursor.getString((1)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.v("@@@@", e.getMessage());
        }

    }

    /**
     * Meters are listed newest first because of ORDER BY id desc. When the adapter is set, the
     * spinner selects the first item, so the newest meter becomes the default.
     */
    private void loadMeters() {

        try {

            adapterForMeters = new ArrayAdapter<String>(this, R.layout.spinner_item);
            adapterForMeters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Cursor cursor = database.rawQuery(
                    "SELECT id,meter_no FROM meters ORDER BY id desc",
                    null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    adapterForMeters.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();

            spnmeter.setAdapter(adapterForMeters);

        } catch (Exception e) {
            Log.v("@@@@", e.getMessage());
        }

    }

    /**
     * LIMIT 1 caps the spinner at a single currency, taken from the code column. If the table is
     * empty, the spinner has no items.
     */
    private void loadCurrenySpinner() {

        try {

            adapterForSpinner = new ArrayAdapter<String>(this, R.layout.spinner_item);
            adapterForSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Cursor cursor = database.rawQuery(
                    "SELECT id,currency_name,code, icmp_code FROM currencies LIMIT 1",
                    null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    adapterForSpinner.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
            cursor.close();

            spncurrency.setAdapter(adapterForSpinner);

        } catch (Exception e) {
            Log.v("@@@@", e.getMessage());
        }

    }


    /**
     * Empties only the amount field. The globals set by setModelvalues are not touched.
     */
    public void ClearFileds() {

        edtamount.getText().clear();

    }


    /**
     * Queries ConsumerMainActivity.database instead of this class's database, so that static field
     * must already be open. Rows flagged with def_country = "1" set the country globals, and the
     * last such row wins.
     */
    private void LoadCountryDefaultValues()
    {

        String DefaultCountry = "1";

        Cursor cursor2 = ConsumerMainActivity.database.rawQuery(
                "SELECT id,name, ISO_code FROM Countries WHERE def_country = ?",
                new String[]{"" + DefaultCountry});
        cursor2.moveToFirst();
        if (!cursor2.isAfterLast()) {
            do {
                countrycode = cursor2.getString(2);
                GlobalVariables.country = countrycode;
                GlobalVariables.selected_country = cursor2.getString((1));
                GlobalVariables.country_name = cursor2.getString(1);
            } while (cursor2.moveToNext());
        }
        cursor2.close();

        // ArrayAdapter.getPosition returns -1 when the name is not in the adapter. The result is
        // computed but not applied to any view.
        int spinnerPosition2 = countryadapter.getPosition(GlobalVariables.selected_country);

    }

    /**
     * Picks the currency row whose default_cur is "1" and selects it in the currency spinner.
     * adapterForSpinner must already exist, or getPosition fails.
     */
    private void LoadCurrencyDefaultValues()
    {

        String DefaultCurrency = "1";

        Cursor cursor2 = database.rawQuery(
                "SELECT id,currency_name,code FROM currencies WHERE default_cur = ?",
                new String[]{"" + DefaultCurrency});
        cursor2.moveToFirst();

        if (!cursor2.isAfterLast()) {
            do {
                currencyCode = cursor2.getString(2);

                GlobalVariables.currency = currencyCode;

            } while (cursor2.moveToNext());
        }
        cursor2.close();

        // getPosition returns -1 when the default code is not the single currency loaded by the
        // LIMIT 1 query.
        int spinnerPosition = adapterForSpinner.getPosition(GlobalVariables.currency);

        spncurrency.setSelection(spinnerPosition);

    }

    /**
     * Matches the whole string against the platform email pattern, not just a part of it.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * getCurrentFocus returns null when no view has focus, so this must only be called while some
     * view is focused.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A result code of "000" shows the success dialog, and any other code shows the failed and
     * try-again dialog with msg. Both dialogs are built on mContext, so the last created screen
     * must still be alive.
     */
    public static void stopPD(String msg, String resultcode) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        if (!resultcode.equalsIgnoreCase("000")) {


            Log.v("MESSAGE EXPLANATION", "RESULT EXPLANATION " + msg);
            alertDialog.setTitle(mContext.getResources().getString(R.string.failed) + "  " + mContext.getResources().getString(R.string.try_again));
            alertDialog.setMessage(msg + " " + mContext.getResources().getString(R.string.try_again));


            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

            alertDialog.show();
        } else {

            alertDialog.setTitle(mContext.getResources().getString(R.string.success));
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });


            alertDialog.show();
        }


        // pd is dismissed after the dialog is shown and set to null, which is why the other paths
        // check pd for null before using it.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }

    }

    /**
     * On back, this screen closes and MenuActivity opens. The event is still passed to super
     * afterwards.
     */
    @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            //Pressing back button
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                Intent int_login = new Intent(getApplication(), MenuActivity.class);


                finish();
                startActivity(int_login);


            }
            return super.onKeyDown(keyCode, event);

        }

    /**
     * Chooses the next screen from is_customer_wallet. Quick pay sets it to "no", which leads to
     * CreditCardPaymentActivity. The result text is passed on as the "msg" extra.
     */
    public static void stopPDMPOS(String msg  ) {


        if(GlobalVariables.is_customer_wallet.equalsIgnoreCase("yes"))
        {

            Intent p = new Intent(mContext, ConsumerPaymentActivity.class);
            activity.finish();
            p.putExtra("msg", msg);
            mContext.startActivity(p);


        }
        else
        {
            Intent p = new Intent(mContext, CreditCardPaymentActivity.class);
            activity.finish();
            p.putExtra("msg", msg);
            mContext.startActivity(p);

        }



        if (pd != null) {
            pd.dismiss();
            pd = null;
        }

    }

    /**
     * Only starts GetTransactionToken. It ignores msg and leaves pd showing.
     */
    public static void stopMobileVerify(String msg  ) {
        Log.v("DDDDDDDDD","DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");

        Intent ii = new Intent(mContext, GetTransactionToken.class);
        mContext.startService(ii);

    }

    /**
     * A null or empty msg shows the t_again dialog. Any non-empty msg other than "000" is shown as
     * the dialog text. "000" opens MobilePaymentActivity and closes this screen.
     */
    public static void stopMobile(String msg  ) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        Log.v("DDDDDDDDD","DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
        if((msg == null) || msg.isEmpty()){

            alertDialog.setTitle(mContext.getResources().getString(R.string.t_again));
            alertDialog.setMessage(mContext.getResources().getString(R.string.t_again));
            alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });


            alertDialog.show();
        }
        else{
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
                // The new-task flag is added to the intent before it is started from mContext.
                ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.finish();
                mContext.startActivity(ii);


                }

            // This cleanup sits inside the non-empty branch, so it runs only when msg has text.
            if (pd != null) {
                pd.dismiss();
                pd = null;
            }

        }


    }

    /**
     * msg is ignored: every call shows the same failed and unregistered dialog, then dismisses pd.
     */
    public static void stopVerifysururu(String msg  ) {


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
        alertDialog.setMessage(mContext.getResources().getString(R.string.unregistred));
        alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });


        alertDialog.show();



        if (pd != null) {
            pd.dismiss();
            pd = null;
        }

    }

    /**
     * Matches the result case-insensitively against fixed words, then the minimum_a resource
     * string, and falls back to showing msg itself. A null or empty msg does nothing, and pd keeps
     * showing in that case.
     */
    public static void stopVerify(String msg  ) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        if ((msg == null) || msg.isEmpty()  ) {

        }

        else
            if (msg.equalsIgnoreCase("good") )
        {
            // Only the "good" result stores the meter. "very good" restarts the screen without
            // inserting a row.
            ContentValues collect = new ContentValues();
            collect.put("meter_no", the_meter_no);
            collect.put("status", "good");

            //Inser meter to Database now

            database.insert("meters", null, collect);

            // Restarting with the screen's own intent runs onCreate again, so loadMeters lists the
            // newly inserted meter.
            Intent intent = activity.getIntent();
            activity.finish();
            mContext.startActivity(intent);

            Toast
                    .makeText(mContext.getApplicationContext(),mContext.getResources().getString(R.string.verified_success), Toast.LENGTH_LONG)
                    .show();

        }else if (msg.equalsIgnoreCase("very good") )
        {

            Intent intent = activity.getIntent();
            activity.finish();
            mContext.startActivity(intent);

            Toast
                    .makeText(mContext.getApplicationContext(),mContext.getResources().getString(R.string.verified_success), Toast.LENGTH_LONG)
                    .show();

        }

        else if (msg.equalsIgnoreCase("Error") )
        {


            alertDialog.setTitle("FAILED");
            alertDialog.setIcon(R.drawable.dialogicon);

            alertDialog.setMessage(mContext.getResources().getString(R.string.unregistred));
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });


            alertDialog.show();

            if (pd != null) {
                pd.dismiss();
                pd = null;
            }

        }
        else if (msg.equalsIgnoreCase(mContext.getResources().getString(R.string.minimum_a)))
        {


            alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
            alertDialog.setIcon(R.drawable.dialogicon);

            // The message appends GlobalVariables.min_amount_to_pay to the minimum text. For
            // example, a stored value of "5" shows the minimum text followed by " 5".
            alertDialog.setMessage(mContext.getResources().getString(R.string.minimum) + " " + GlobalVariables.min_amount_to_pay );
            alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });


            alertDialog.show();

            if (pd != null) {
                pd.dismiss();
                pd = null;
            }

        }

          else  {

            alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
            alertDialog.setIcon(R.drawable.dialogicon);

            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });


            alertDialog.show();

            if (pd != null) {
                pd.dismiss();
                pd = null;
            }

        }



    }


    /**
     * Returns true whenever the platform reports any active network. It does not check whether
     * that network can actually reach the internet.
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
    /**
     * Reopens the database and reassigns the static database field each time the screen returns,
     * so the static handlers and the click listeners use the handle from the latest resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dbHelper = new DBHelper(mContext);
        database = dbHelper.getWritableDatabase();


    }

}
