/*
 * Lets a reseller sell a token for a meter and works through one activity instance plus static
 * callbacks. onCreate computes the reseller balance from the local tables, fills the currency and
 * meter spinners and wires the buttons. The save button checks the form, copies the sale details
 * into GlobalVariables and starts ChargeTokenService. The add-meter dialog starts
 * ValidateUserService instead. The services report back through stopPD, stopVerify and
 * stopFailedToGenerateToken, which reach the screen through the static mContext, activity and pd2
 * fields, so onCreate must have run before any of them is called.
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
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.Adapter.MetersAdapter;
import capture.aqua.aquacapturenew.DOA.DBHelper;
import capture.aqua.aquacapturenew.aquaservices.ChargeTokenService;
import capture.aqua.aquacapturenew.aquaservices.Service_MeterBilling;
import capture.aqua.aquacapturenew.aquaservices.ValidateUserService;
import capture.aqua.aquacapturenew.models.CustomerDetailsModel;
import capture.aqua.aquacapturenew.models.TokensModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads come from ConsumerMainActivity.database, and results are passed on through GlobalVariables
 * rather than intent extras.
 */
public class SellTokenActivity extends AppCompatActivity{
    SQLiteDatabase database ;
    private DBHelper dbHelper;
    private ArrayAdapter<String> adapterForSpinner;
    private ArrayAdapter<String> adapterForMeters;
    Spinner spncurrency;
    /**
     * Copied from GlobalVariables.action when a sale is submitted.
     */
    String Paytype;
    Button btnSaveCustomer;
    Spinner spnmeter;
    Button btnmobilePay;
    EditText edtamount,edtcustphone;
    /**
     * Parsed from the amount field in setModelvalues; the field must already hold parseable text.
     */
    double doubleamount;
    TextView txtpaytypeid;
    TextView lblbalance;
    MetersAdapter aAdpt;
    /**
     * Total restocks minus total deductions, computed once in onCreate; it drives the balance
     * label and whether that label opens the token history.
     */
    Double bal;
    private Toolbar toolbar;
    ArrayAdapter<String>countryadapter;
    private List<TokensModel> data;
    ImageView btnnew;
    /**
     * Currency code from the first currencies row, used as the prefix of the balance label; stays
     * empty if that query returns nothing.
     */
    String ppp="";
    /**
     * Static so stopVerify can store the meter number the user typed once validation succeeds.
     */
    public static String the_meter_no="";
    /**
     * Backing list of the MetersAdapter in the balance dialog; initList refills it and the
     * dialog's button clears it.
     */
    List<TokensModel> supplierListss = new ArrayList<TokensModel>();
    /**
     * Set by LoadCurrencyDefaultValues and by the currency spinner; while it is empty the save
     * button refuses to proceed.
     */
    String currencyCode = "";
    String countryname = "";
    /**
     * Only LoadCountryDefaultValues assigns it; setModelvalues copies it into
     * GlobalVariables.country, so it stays empty unless that loader ran.
     */
    String countrycode = "";
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_token);               
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The static context and activity are set first so the service callbacks can show dialogs
        // on, start activities from, and finish this screen.
        mContext = this;
        activity = this;
        lblbalance = (TextView) findViewById(R.id.lblbalance);

        // Both totals start at 0.0 and keep that value if their query throws, because the catch
        // blocks swallow the error. Example: restocks of 500 and 120 give 620, deductions of 200
        // give 200, so bal is 420.
        Double restock=0.0;
        Double spend=0.0;
        try {
            // SUM with no GROUP BY returns exactly one row, so the loop body runs once.
            Cursor cursor1 = ConsumerMainActivity.database.rawQuery("SELECT SUM(amount) FROM " + "reseller", null);
            cursor1.moveToFirst();
            if (!cursor1.isAfterLast()) {
                do {

                     restock = cursor1.getDouble(0);
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        }catch (Exception ex){}


        try {
            Cursor cursor1 = ConsumerMainActivity.database.rawQuery("SELECT SUM(amount) FROM " + "reseller_deduct", null);
            cursor1.moveToFirst();
            if (!cursor1.isAfterLast()) {
                do {
                   spend = cursor1.getDouble(0);
                } while (cursor1.moveToNext());
            }
            cursor1.close();
        }catch (Exception ex){}

        DecimalFormat twoDForm = new DecimalFormat("#.##");
        bal = restock - spend;
        twoDForm.format(bal);

        spncurrency = (Spinner)findViewById(R.id.spncurrency);
        spnmeter = (Spinner)findViewById(R.id.spnmeter);
        btnnew = (ImageView)findViewById(R.id.btnnew);
        edtamount = (EditText)findViewById(R.id.edtamount);
        edtcustphone = (EditText)findViewById(R.id.edtcustphone);
        // Opens a writable database through DBHelper; the queries in this class read
        // ConsumerMainActivity.database.
        dbHelper = new DBHelper(mContext);
        database = dbHelper.getWritableDatabase();
        // Gives pd2 a value until a real progress dialog replaces it; the static callbacks dismiss
        // whatever pd2 holds and then null it.
        pd2= new ProgressDialog(this);
         Button btnSaveCustomer = (Button)findViewById(R.id.btnSaveCustomer);
        // The checks run in order (currency, amount, phone of at least 5 characters, network), and
        // the first one that fails shows a toast and ends the click.
        btnSaveCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currencyCode == "")
                {
                    Toast.makeText(getApplicationContext(), "Please select Currency", Toast.LENGTH_LONG).show();
                }
              else if (edtamount.getText().toString().length() < 1 || edtamount.getText().toString().equals(".") )
                {
                    Toast.makeText(getApplicationContext(), "Please Enter Amount",Toast.LENGTH_LONG).show();
                    edtamount.requestFocus();
                }
              else if (edtcustphone.getText().toString().length() < 5)
                {
                    Toast.makeText(getApplicationContext(), "Please Enter Customer Number",Toast.LENGTH_LONG).show();
                    edtcustphone.requestFocus();
                }

                else if(!isNetworkConnected())
                {
                    Toast.makeText(SellTokenActivity.this, "Please Turn On Your Internet Connection First.", Toast.LENGTH_SHORT).show();
                }

                else {
                       // Every global the service reads is written before startService, since it
                       // takes its input from GlobalVariables.
                       Paytype = GlobalVariables.action;
                       GlobalVariables.no_to_sms = edtcustphone.getText().toString().trim();
                        // The amount was checked above: not empty and not a lone ".".
                        setModelvalues();

                    // Any value other than "Operator" makes a later stopPD("Sururu") start
                    // ChargeTokenService rather than BulkConfirmationActivity.
                    GlobalVariables.service_to_run = "Quick Pay money";
                    ProgressDialog pd = new ProgressDialog(SellTokenActivity.this);
                    pd.setMessage("Please wait......");
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setIcon(R.drawable.app_icon_new);
                    pd.setIndeterminate(true);
                    pd.setCanceledOnTouchOutside(false);
                    // Keeping the dialog in the static pd2 lets the callbacks dismiss it when the
                    // service answers.
                    pd.show(); pd2 =pd;

                    if (edtamount.getText().toString().length() < 1) {
                        Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                        edtamount.requestFocus();
                    }
                    else {

                        // The loop overwrites the globals on each row, so the last consumer row
                        // wins; FirstName receives the consumer_tel column, not a name.
                        Cursor cursor1 = ConsumerMainActivity.database.rawQuery("SELECT _id,email,consumer_tel FROM " + "consumer", null);
                        cursor1.moveToFirst();
                        if (!cursor1.isAfterLast()) {
                            do {
                                GlobalVariables.Email = cursor1.getString(1);
                                GlobalVariables.FirstName = cursor1.getString(2);
                            } while (cursor1.moveToNext());
                        }
                        cursor1.close();

                        // The service is started in the same handler, without waiting for the
                        // permission result.
                        ActivityCompat.requestPermissions(SellTokenActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        Intent kk = new Intent(getApplicationContext(), ChargeTokenService.class);
                        // my_service is set before startService so the service sees it when it
                        // starts.
                        GlobalVariables.my_service = "Reseller";
                        startService(kk);
                    }
                }

            }
        });

         btnnew.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 showInputDialog();

             }
         });
        // LoadCurrencyDefaultValues looks up a position in adapterForSpinner, so
        // loadCurrenySpinner has to run first and create that adapter.
        loadCurrenySpinner();
        LoadCurrencyDefaultValues();
        try {
            // DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros: 420.5
            // shows as "420.5" and 10.256 as "10.26", giving for example "Bal X 10.26" when ppp is
            // "X".
            lblbalance.setText("Bal " + ppp + " " + twoDForm.format(bal));
        }catch (Exception ex){}

        // With a balance of zero or less the click only makes the label unclickable; otherwise it
        // opens a dialog listing the stored tokens.
        lblbalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (bal<= 0.00) {
                    lblbalance.setClickable(false);
                }
                else {
                    lblbalance.setClickable(true);
                    LayoutInflater inflater1 = LayoutInflater.from(SellTokenActivity.this);
                    View promptView = inflater1.inflate(R.layout.balance_clicked, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SellTokenActivity.this);
                    alertDialogBuilder.setView(promptView);
                    final AlertDialog alert = alertDialogBuilder.create();

                    ListView lv = (ListView) promptView.findViewById(R.id.history);
                    Button bt = (Button) promptView.findViewById(R.id.ip);
                    lv.setBackgroundColor(Color.TRANSPARENT);

                    // The adapter wraps supplierListss itself, so the rows that initList adds to
                    // that same list appear once the dialog is shown.
                    aAdpt = new MetersAdapter(SellTokenActivity.this, supplierListss);
                    lv.setAdapter(aAdpt);
                    initList();

                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing the list on close leaves it empty for the next time the
                            // dialog opens.
                            supplierListss.clear();
                            alert.dismiss();
                        }
                    });

                    alert.show();
                }
            }
        });
        spnmeter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int pos, long arg3) {
                // The entry "Demo", in any letter case, maps to a fixed meter number; any other
                // entry keeps its first 12 characters, so a 14-character entry is cut to 12 and a
                // 9-character one stays whole.
                if (((TextView) arg1).getText().toString().equalsIgnoreCase("Demo"))
                {
                    GlobalVariables.meter_number = "012016050006";
                }
                else {
                    String selectedMeter = ((TextView) arg1).getText().toString();
                    GlobalVariables.meter_number = selectedMeter.substring(0, Math.min(12, selectedMeter.length()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                Toast.makeText(getApplicationContext(),
                        "Please select currency",
                        Toast.LENGTH_SHORT).show();
            }
        });

        spncurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int pos, long arg3) {
                // The chosen code is looked up in currencies; currency_code receives the icmp_code
                // column and currency_symbol the code column, and the last matching row wins.
                currencyCode = ((TextView) arg1).getText().toString();

                Cursor cursor1 = ConsumerMainActivity.database.rawQuery("SELECT id,currency_name," +
                        "code, icmp_code FROM " + "currencies where code = ?", new String[]{currencyCode});
                cursor1.moveToFirst();

                if (!cursor1.isAfterLast()) {
                    do {

                        GlobalVariables.currency_code = cursor1.getString(3);
                        GlobalVariables.currency_symbol = cursor1.getString(2);

                    } while (cursor1.moveToNext());
                }
                cursor1.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                Toast.makeText(getApplicationContext(),
                        "Please select currency",
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Focus is cleared around loadMeters and the keyboard is kept hidden, so it does not open
        // on the amount field when the screen appears.
        edtamount.clearFocus();
        loadMeters();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edtamount.clearFocus();
        // The static builder is replaced on each onCreate; the callbacks build their own dialogs
        // from mContext.
        alertDialog = new AlertDialog.Builder(this);
    }

    /**
     * Returns true whenever ConnectivityManager reports an active network and false when it
     * reports none.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    /**
     * Asks for a new meter number in a dialog that cannot be cancelled from outside; a long enough
     * number is sent to ValidateUserService, and the answer comes back through stopVerify.
     */
    protected void showInputDialog() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.idinflate, null);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        final EditText editText = (EditText) promptView.findViewById(R.id.edittext);
        //setup a dialog window
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Fewer than 11 characters after trimming only shows a toast; the dialog
                        // still closes, because its button dismisses it.
                        if ( editText.getText().toString().trim().length() < 11 ) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.valid_meter_no),
                                    Toast.LENGTH_LONG).show();
                        }

                        else {
                            // the_meter_no keeps the full trimmed text for storage, while
                            // meter_number is cut to 12 characters for validation: 13 digits are
                            // stored in full but validated as the first 12.
                            the_meter_no = editText.getText().toString().trim();

                            ProgressDialog pd = new ProgressDialog(SellTokenActivity.this);
                            pd.setMessage(getResources().getString(R.string.wait));
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.setIndeterminate(true);
                            pd.setCanceledOnTouchOutside(false);
                            pd.show();
                            pd2= pd;
                            GlobalVariables.meter_number = editText.getText().toString().trim();

                            // The flag is set before the service starts so that it runs its
                            // reseller path.
                            GlobalVariables.isResellerValidatingUser = "yes_sir";
                            GlobalVariables.meter_number = GlobalVariables.meter_number.substring(0, Math.min(12, GlobalVariables.meter_number.length()));

                            Intent p = new Intent(getApplicationContext(), ValidateUserService.class);
                            startService(p);
                        }

                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create an alert dialog
        android.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }


    public void setModelvalues() {
        // Expects text that parses as a number, which the save handler's checks prepare for.
        // Example: "50" sets paying_amount to "50.0" and numericAmount to the raw "50".
        doubleamount = Double.parseDouble(edtamount.getText().toString());

        //Customer Details
        CustomerDetailsModel customermodel = new CustomerDetailsModel();
        customermodel.setAmount(doubleamount);
        customermodel.setCurrency(currencyCode);
        customermodel.setCountry(countryname);

        //Global values
        GlobalVariables.paying_amount ="" +  doubleamount;
        GlobalVariables.currency = currencyCode;
        GlobalVariables.country = countrycode;
        GlobalVariables.numericAmount = edtamount.getText().toString();

        // As with the query in the save handler, the last consumer row supplies Phone_no, taken
        // from consumer_tel.
        Cursor cursor1 = ConsumerMainActivity.database.rawQuery("SELECT consumer_name,consumer_tel FROM " + "consumer", null);
        cursor1.moveToFirst();
        if (!cursor1.isAfterLast()) {
            do {
                GlobalVariables.Phone_no = cursor1.getString(1);

            } while (cursor1.moveToNext());
        }
        cursor1.close();

    }

    /**
     * Loads the country flagged def_country = 1 into countrycode and the country globals; if
     * several rows match, the last one wins.
     */
    private void LoadCountryDefaultValues() {

        String DefaultCountry = "1";
        Cursor cursor2 = ConsumerMainActivity.database.rawQuery("SELECT id,name, ISO_code FROM " + "Countries WHERE def_country = ?", new String[]{"" + DefaultCountry});
        cursor2.moveToFirst();
        if (!cursor2.isAfterLast()) {
            do {

                countrycode = cursor2.getString(2);
                GlobalVariables.country = countrycode;
                GlobalVariables.selected_country = cursor2.getString(1);
                GlobalVariables.country_name = cursor2.getString(1);

            } while (cursor2.moveToNext());
        }

        cursor2.close();
        int spinnerPositionc = countryadapter.getPosition(GlobalVariables.selected_country);
    }


    /**
     * Fills the meter spinner newest first by id; if anything throws, the spinner keeps no
     * adapter.
     */
    private void loadMeters() {

        try {
            // Spinner Drop down elements
            adapterForMeters = new ArrayAdapter<String>(this, R.layout.spinner_item);
            adapterForMeters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);



            Cursor cursor = ConsumerMainActivity.database.rawQuery("SELECT id,meter_no FROM " + "meters ORDER BY id desc", null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {
                    adapterForMeters.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();

            spnmeter.setAdapter(adapterForMeters);

        } catch (Exception ex) {

        }
    }


    /**
     * Looks for the currency flagged default_cur = 1, with the last match winning, and selects it
     * in the spinner; that works only if its code is the one entry that loadCurrenySpinner added.
     */
    private void LoadCurrencyDefaultValues() {

        String DefaultCurrency = "1";
        Cursor cursor2 = ConsumerMainActivity.database.rawQuery("SELECT id,currency_name,code FROM " + "currencies WHERE default_cur = ?", new String[]{"" + DefaultCurrency});
        cursor2.moveToFirst();
        if (!cursor2.isAfterLast()) {
            do {

                currencyCode = cursor2.getString(2);
                GlobalVariables.currency = currencyCode;

            } while (cursor2.moveToNext());
        }

        cursor2.close();
        int spinnerPositionc = adapterForSpinner.getPosition(GlobalVariables.currency);
        spncurrency.setSelection(spinnerPositionc);
    }



    /**
     * LIMIT 1 puts at most one currency in the spinner, and that same code becomes the balance
     * label prefix ppp.
     */
    private void loadCurrenySpinner()
    {

        try {

            // Spinner Drop down elements
            adapterForSpinner = new ArrayAdapter<String>(this, R.layout.spinner_item);
            adapterForSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Cursor cursor= ConsumerMainActivity.database.rawQuery("SELECT id,currency_name,code, icmp_code FROM " + "currencies LIMIT 1", null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                do {

                    ppp=cursor.getString(2);
                    adapterForSpinner.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
            cursor.close();

            spncurrency.setAdapter(adapterForSpinner);
        }catch (Exception ex){

        }

    }

    /**
     * These statics hold the most recently created instance, so the static callbacks act on
     * whichever screen ran onCreate last.
     */
    private static AlertDialog.Builder alertDialog;
    private static Context mContext;
    private static Activity activity=null;
    private static ProgressDialog pd2;

    /**
     * Dispatches on the service's message, ignoring letter case: "Sururu" continues to the next
     * step, "Failed" shows a title-only dialog, "synctokennow" starts Service_MeterBilling, "000"
     * opens the confirmation screen, and anything else is shown as an error text.
     */
    public static void stopPD(String msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        if (msg.equalsIgnoreCase("Sururu")) {

            // The progress dialog stays up in this case because the next service or activity
            // continues the flow.
            if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator")) {
                Intent p = new Intent(mContext, BulkConfirmationActivity.class);
                mContext.startActivity(p);
            }
            else {
                Intent pp = new Intent(mContext, ChargeTokenService.class);
                mContext.startService(pp);
            }

        } else if (msg.equalsIgnoreCase("Failed")) {
            // Only a title is shown here, and pd2 is not touched.
            alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
            alertDialog.show();
        }
        else if (msg.equalsIgnoreCase("synctokennow")) {
            Intent z = new Intent(mContext, Service_MeterBilling.class);
            mContext.startService(z);
        }
        else if (msg.equalsIgnoreCase("000")) {
            // The screen is finished and its progress dialog dismissed before the confirmation
            // activity starts with the message as the "msg" extra.
            Intent p = new Intent(mContext, SellTokenConfirmationActivity.class);
            activity.finish();
            p.putExtra("msg", msg);
            if (pd2 != null) {
                pd2.dismiss();
                pd2 = null;
            }
            mContext.startActivity(p);
        }

        else {
            // The raw message becomes the body of the failure dialog, and pd2 is dismissed after
            // it is shown.
            alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
            alertDialog.setIcon(R.drawable.dialogicon);
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertDialog.show();
            if (pd2 != null) {
                pd2.dismiss();
                pd2 = null;
            }
        }
    }

    /**
     * Rebuilds supplierListss from p_tokens, newest first, passing six of the selected columns
     * (amount_currency is skipped), and stores a parallel list made by cursorToDisplay in data.
     */
    private void initList() {
        // Load the stored tokens from the database
        List<TokensModel> members = new ArrayList<TokensModel>();
        supplierListss.clear();
        Cursor c = ConsumerMainActivity.database.rawQuery("SELECT id,token,datetime,meter, amount, amount_currency, volume" + " FROM p_tokens order by id DESC", null);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            do {
                supplierListss.add(new TokensModel(c.getString(0),c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(6)));
                TokensModel member = cursorToDisplay(c);
                members.add(member);
            } while (c.moveToNext());
        }
        c.close();
        data = members;

    }
    /**
     * Shows the message under a fixed "FAILED" title and dismisses the pending progress dialog, if
     * any.
     */
    public static void stopFailedToGenerateToken(String msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("FAILED");
        alertDialog.setIcon(R.drawable.dialogicon);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        alertDialog.show();
        if (pd2 != null) {
            pd2.dismiss();
            pd2 = null;
        }
    }

    // Cursor To Object
    private TokensModel cursorToDisplay(Cursor cursor) {
        // Copies only the first five columns (id, token, datetime, meter, amount); volume is left
        // unset.
        TokensModel members = new TokensModel();
        members.setId(cursor.getString(0));
        members.setToken(cursor.getString(1));
        members.setDatetime(cursor.getString(2));
        members.setMeter(cursor.getString(3));
        members.setAmount(cursor.getString(4));

        return members;
    }
    public static void stopVerify(String msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // A null or empty message is ignored, so no dialog appears and pd2 stays as it was.
        if (msg != null && !msg.isEmpty()) {
            // On "good", the number the user typed is saved in meters with status "good", and the
            // activity restarts from its own intent so that loadMeters lists the new meter.
            if (msg.equalsIgnoreCase("good")) {
                ContentValues collect = new ContentValues();
                collect.put("meter_no", the_meter_no);
                collect.put("status", "good");
                ConsumerMainActivity.database.insert("meters", null, collect);
                Intent intent = activity.getIntent();
                activity.finish();
                mContext.startActivity(intent);

                Toast.makeText(mContext.getApplicationContext(),mContext.getResources().getString(R.string.verified_success), Toast.LENGTH_LONG).show();

            } else if (msg.equalsIgnoreCase("Error")) {
                // "Error" shows the unregistered-meter message and dismisses the progress dialog.
                alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
                alertDialog.setIcon(R.drawable.dialogicon);
                alertDialog.setMessage(mContext.getResources().getString(R.string.unregistred));
                alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alertDialog.show();
                if (pd2 != null) {
                    pd2.dismiss();
                    pd2 = null;
                }
            } else if (msg.equalsIgnoreCase("Minimum Amount")) {
                alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
                alertDialog.setIcon(R.drawable.dialogicon);
                // The message ends with the minimum amount held in
                // GlobalVariables.min_amount_to_pay, for example "<minimum text> 100".
                alertDialog.setMessage(mContext.getResources().getString(R.string.minimum) + " " + GlobalVariables.min_amount_to_pay);
                alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alertDialog.show();
                if (pd2 != null) {
                    pd2.dismiss();
                    pd2 = null;
                }
            } else {
                // Any other message is shown as it came from the service.
                alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
                alertDialog.setIcon(R.drawable.dialogicon);
                alertDialog.setMessage(msg);
                alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alertDialog.show();
                if (pd2 != null) {
                    pd2.dismiss();
                    pd2 = null;
                }
            }
        }

    }
}
