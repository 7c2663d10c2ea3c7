/*
 * Lets a consumer pay a set amount by mobile money: they pick a provider and confirm a phone
 * number, then the payment is handed to a background service. onCreate finds the active country in
 * the local SQLite database shared through ConsumerMainActivity.database and prefills the
 * registered phone number. It then builds the provider radios and logos in code, and
 * LoadpaymentsMethods places them into two layout rows that depend on the country name.
 * GetPaymentOptionOnselect turns the country name into an ISO code and loads that country's
 * payment_options row. Each radio or logo tap records the provider in provider_name and
 * GlobalVariables.MobilePaymentOption. The connect button checks the inputs, loads the provider's
 * instructions and prefix, stores the prefixed number in MobilePaymentModel, starts
 * MobileMoneyService and replaces this screen with the instruction screen.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.aquaservices.MobileMoneyService;
import capture.aqua.aquacapturenew.mobilepaymentparser.MobilePaymentModel;

/**
 * Keeps the screen's views, the chosen provider and the payment values read from SQLite as
 * instance fields. Data is also passed in both directions through static fields in
 * GlobalVariables, which the service and the next screen can read.
 */
public class MobilePaymentActivity extends AppCompatActivity

{
    private Button btnback;
    private Toolbar toolbar;
    private RadioButton radioArtel;
    private RadioButton radioMpesa;
    private RadioButton radioTigo;
    private RadioButton radioZantel;
    private RadioButton radioMTN;
    private RadioButton radioVodacom;
    private Button btnconnent;
    /**
     * Phone number field. It is prefilled from the consumer table, may be rewritten by
     * formatPhonenumber and is read again by Setvalues.
     */
    private EditText edpphoneNo;
    /**
     * Shows "+" followed by Payment_prefix. It stays hidden unless LoadpaymentsMethods recognises
     * the country.
     */
    private EditText edtphoneprefix;
    private TextView title_left_text;

    /**
     * Amount label. Its text is set from GlobalVariables in onCreate and is later replaced with
     * the currency and amount from payment_options.
     */
    private TextView lblamount;
    /**
     * Lowercase provider key that GetInstructions matches against payment_options.paymentname. It
     * stays empty until a radio or logo is tapped, and the connect handler refuses to continue
     * while it is empty.
     */
    String provider_name = "";
    String TAG = "Mswipe";
    private ArrayAdapter<String> adapterForSpinner;


    /**
     * ISO code that GetPaymentOptionOnselect found for the country name. The same value is copied
     * into GlobalVariables.country.
     */
    String countrycode;
    String Payment_countrycode;
    String Payment_country;
    /**
     * Cell prefix column from payment_options. It has no value until GetCustomerPaymentOption or
     * GetInstructions reads a matching row, and Setvalues puts it in front of the digits of the
     * phone number.
     */
    String Payment_prefix;
    String Payment_paymentname;
    String Payment_amount;
    String Payment_currency;

    /**
     * linear and linearradio form the first row of provider logos with the radios under them, and
     * gridpaymentimages2 and gridpaymentradio2 form the second row. LoadpaymentsMethods fills all
     * four.
     */
    LinearLayout linear;
    LinearLayout linear2;
    LinearLayout linearradio;
    LinearLayout linearradio2;
    LinearLayout gridpayment;
    LinearLayout gridpaymentimages2;
    LinearLayout gridpaymentradio2;


    ImageView ImageMpesa;
    ImageView imageAirtel;
    ImageView ImageBlank;
    ImageView ImageZantel;
    ImageView ImageMTN;

    ImageView imgseparator;
    ImageView imgseparator2;
    ImageView imgseparator_radio;
    ImageView imgseparator_radio2;

    ImageView imgvodacom;
    ImageView imgmtn;
    ImageView imgtigo;

    TextView txtphone;
    TextView spncountry;


    SQLiteDatabase database;
    Boolean Mchecked, Achecked;



    /**
     * These are static so that stopPd and stopPD, which have no instance, can reach the dialog.
     * The click handler also uses activity to finish this screen. onCreate assigns them, so they
     * point at the most recently created instance.
     */
    private static Activity activity;
    private static Context mContext;
    private static ProgressDialog pd;
    private static AlertDialog.Builder alertDialog;
    RadioGroup radioGroup;

    /**
     * Name of the active country. LoadpaymentsMethods compares it, ignoring case, with fixed
     * country names, and GetPaymentOptionOnselect uses it to look up the ISO code.
     */
    String country = "";


    /**
     * The order matters here: first read the country and the phone number, then create the
     * provider views, attach the listeners, lay the views out for the country, and last load the
     * payment row that supplies the prefix and the amount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_payment);


        // Defining Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The static references are set before anything else so that the static helpers work as
        // soon as the dialog exists.
        mContext = this;
        activity = this;
        spncountry = (TextView) findViewById(R.id.spncountry);
        pd = new ProgressDialog(this);
        alertDialog = new AlertDialog.Builder(this);

        country = "";

        // If Country_active has several rows, the loop leaves the Name of the last row in
        // GlobalVariables.country_name; for rows Kenya then Zambia the screen uses Zambia. If
        // there are no rows, country_name keeps whatever value it already had.
        String stttt = "SELECT Name, ISO_code FROM Country_active ";
        Cursor cursor = ConsumerMainActivity.database.rawQuery(stttt, null);
        if (cursor != null) {
            boolean d = cursor.moveToFirst();
            if (d) {
                do {
                    GlobalVariables.country_name = cursor.getString(0);
                } while (cursor.moveToNext());
            }

        }
        country = GlobalVariables.country_name;
        Log.v("LLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLL " + country);


        lblamount = (TextView) findViewById(R.id.lblamount);
        // The label is set twice in a row, and the second call at the currency-symbol line wins.
        // GetCustomerPaymentOption later replaces it again with the values from payment_options.
        lblamount.setText(GlobalVariables.currency + " " + GlobalVariables.paying_amount);
        linear = (LinearLayout) findViewById(R.id.gridpaymentimages);
        linear2 = (LinearLayout) findViewById(R.id.gridpayment2);
        linearradio = (LinearLayout) findViewById(R.id.gridpaymentradio);
        gridpaymentradio2 = (LinearLayout) findViewById(R.id.gridpaymentradio2);
        gridpayment = (LinearLayout) findViewById(R.id.gridpayment);
        gridpaymentimages2 = (LinearLayout) findViewById(R.id.gridpaymentimages2);

        btnconnent = (Button) findViewById(R.id.btnconnent);
        edpphoneNo = (EditText) findViewById(R.id.edpphoneNo);

        edtphoneprefix = (EditText) findViewById(R.id.edpphoneprefix);


        lblamount.setText(GlobalVariables.currency_symbol + " " + GlobalVariables.paying_amount);
        // The button and the phone fields start hidden. Only the branches for the four known
        // countries in LoadpaymentsMethods show them, so for any other country no payment can be
        // started from this screen.
        btnconnent.setVisibility(View.INVISIBLE);
        edtphoneprefix.setVisibility(View.INVISIBLE);
        edpphoneNo.setVisibility(View.INVISIBLE);
        spncountry.setText(GlobalVariables.country_name); // display selected country
        // Payment_prefix is still unset at this point. The same text is written again after the
        // lookups below have filled it.
        edtphoneprefix.setText("+" + Payment_prefix); // display prefix for the country in question


        // prefill phone user's number for the one who registered.
        String phoneqry = "SELECT _id,email,consumer_tel FROM consumer";
        Cursor cursorphone = ConsumerMainActivity.database.rawQuery(phoneqry, null);
        cursorphone.moveToFirst();

        if (!cursorphone.isAfterLast()) {
            do {
                edpphoneNo.setText(cursorphone.getString(2));

            } while (cursorphone.moveToNext());
        }
        cursorphone.close();


        // The radios and logos are created in code rather than taken from the layout. They must
        // exist before their listeners are attached and before LoadpaymentsMethods adds them to
        // the rows.
        radioArtel = new RadioButton(MobilePaymentActivity.this);
        radioMpesa = new RadioButton(getApplicationContext());
        radioTigo = new RadioButton(getApplicationContext());
        radioZantel = new RadioButton(getApplicationContext());
        radioMTN = new RadioButton(getApplicationContext());
        radioVodacom = new RadioButton(getApplicationContext());
        radioArtel.isClickable();


        ImageMpesa = new ImageView(getApplicationContext());
        imageAirtel = new ImageView(getApplicationContext());
        ImageBlank = new ImageView(getApplicationContext());
        ImageZantel = new ImageView(getApplicationContext());
        ImageMTN = new ImageView(getApplicationContext());


        imgseparator = new ImageView(getApplicationContext());
        imgseparator2 = new ImageView(getApplicationContext());

        imgseparator_radio = new ImageView(getApplicationContext());
        imgseparator_radio2 = new ImageView(getApplicationContext());


        imgvodacom = new ImageView(getApplicationContext());
        imgmtn = new ImageView(getApplicationContext());
        imgtigo = new ImageView(getApplicationContext());


        // The checks run in order and show only the first message that applies: phone empty, then
        // no country, then no provider key, then no global option. Only when all of them pass is
        // the payment started.
        btnconnent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edpphoneNo.getText().toString().isEmpty()) {
                    Toast.makeText(MobilePaymentActivity.this.getApplication(), "Please enter phone number",
                            Toast.LENGTH_LONG).show();
                } else if (country == "") {
                    Toast.makeText(MobilePaymentActivity.this.getApplication(), "Please select  Country",
                            Toast.LENGTH_LONG).show();
                } else if (provider_name == "") {
                    Toast.makeText(MobilePaymentActivity.this.getApplication(), "Please select  Payment Option",
                            Toast.LENGTH_LONG).show();
                }  else if (GlobalVariables.MobilePaymentOption == null) {
                    Toast.makeText(MobilePaymentActivity.this.getApplication(), "Please select  Payment Option",
                            Toast.LENGTH_LONG).show();
                } else {

                    // This runs before Setvalues reads the field again. For example, "0712345678"
                    // becomes " 712345678" here, and Setvalues then strips the space.
                    formatPhonenumber();
                    GlobalVariables.service_to_run = "Mobile Payment";
                    String company_token = GlobalVariables.c_token;


                    // A null company token means there is no logged-in session. The user is sent
                    // to ConsumerMainActivity instead, and nothing is stored for the payment.
                    if (company_token != null) {
                        hideKeyboard();
                        // GetInstructions must run before Setvalues, because it refreshes
                        // Payment_prefix for the chosen provider and Setvalues puts that prefix in
                        // front of the digits. With a prefix of "999", the input " 712345678" is
                        // stored as "999712345678".
                        GetInstructions();
                        Setvalues();

                        // The service is started only after MobilePaymentModel holds the phone
                        // number, since that number is set just above.
                        Intent intent = new Intent(MobilePaymentActivity.this, MobileMoneyService.class);
                        startService(intent);
                        Intent pay = new Intent(MobilePaymentActivity.this, mobile_payment_instruction.class);
                        // This screen is finished before the instruction screen is opened.
                        // cleardata then resets the inputs of this finishing instance only.
                        activity.finish();
                        startActivity(pay);
                        cleardata();

                    } else {
                        Intent intent = new Intent(MobilePaymentActivity.this, ConsumerMainActivity.class);
                        Toast.makeText(MobilePaymentActivity.this.getApplication(), "Please Login",
                                Toast.LENGTH_LONG).show();
                        startActivity(intent);
                    }
                }


            }
        });


        // The country is read again from GlobalVariables right before the layout and the lookups,
        // which both depend on it.
        country = GlobalVariables.country_name;
        // LoadpaymentsMethods needs the country name for the layout. GetPaymentOptionOnselect then
        // sets GlobalVariables.country, which GetCustomerPaymentOption uses inside it, so these
        // two calls must keep this order.
        LoadpaymentsMethods();
        GetPaymentOptionOnselect();

        // This is repeated because Payment_prefix is filled only by GetCustomerPaymentOption,
        // which has just run inside GetPaymentOptionOnselect.
        edtphoneprefix.setText("+" + Payment_prefix);


        // The radios sit in plain LinearLayouts, not in a RadioGroup, so nothing makes them
        // exclusive on its own. Each handler sets the checked state and the drawable of all six
        // radios by hand, marking only the tapped one as selected.
        radioArtel.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              // The global option and provider_name are set
                                              // together. The global option keeps its own
                                              // capitalisation, while provider_name is always
                                              // lowercase and is the only one used in the
                                              // payment_options query.
                                              GlobalVariables.MobilePaymentOption = "airtel";
                                              provider_name = "airtel";
                                              radioArtel.setButtonDrawable(R.drawable.selected_btn);
                                              radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                                              radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                                              radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                                              radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                                              radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

                                              radioVodacom.setChecked(false);
                                              radioArtel.setChecked(true);
                                              radioMpesa.setChecked(false);
                                              radioTigo.setChecked(false);
                                              radioZantel.setChecked(false);
                                              radioMTN.setChecked(false);

                                          }
                                      }
        );


        // Same pattern as the first radio: it records this provider's keys, marks its own radio
        // selected, and clears the other five radios.
        radioMpesa.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              GlobalVariables.MobilePaymentOption = "MPESA";
                                              provider_name = "mpesa";
                                              radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                                              radioMpesa.setButtonDrawable(R.drawable.selected_btn);
                                              radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                                              radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                                              radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                                              radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

                                              radioArtel.setChecked(false);
                                              radioMpesa.setChecked(true);
                                              radioTigo.setChecked(false);
                                              radioZantel.setChecked(false);
                                              radioMTN.setChecked(false);
                                              radioVodacom.setChecked(false);
                                          }
                                      }
        );

        radioTigo.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             GlobalVariables.MobilePaymentOption = "Tigo";
                                             provider_name = "tigo";
                                             radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                                             radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                                             radioTigo.setButtonDrawable(R.drawable.selected_btn);
                                             radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                                             radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                                             radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

                                             radioArtel.setChecked(false);
                                             radioMpesa.setChecked(false);
                                             radioTigo.setChecked(true);
                                             radioZantel.setChecked(false);
                                             radioMTN.setChecked(false);
                                             radioVodacom.setChecked(false);
                                         }
                                     }
        );

        radioVodacom.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                GlobalVariables.MobilePaymentOption = "vodacom";
                                                provider_name = "vodacom";
                                                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                                                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                                                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                                                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                                                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                                                radioVodacom.setButtonDrawable(R.drawable.selected_btn);

                                                radioArtel.setChecked(false);
                                                radioMpesa.setChecked(false);
                                                radioTigo.setChecked(false);
                                                radioZantel.setChecked(false);
                                                radioMTN.setChecked(false);
                                                radioVodacom.setChecked(true);
                                            }
                                        }
        );

        radioZantel.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               GlobalVariables.MobilePaymentOption = "Zantel";
                                               provider_name = "zantel";
                                               radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                                               radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                                               radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                                               radioZantel.setButtonDrawable(R.drawable.selected_btn);
                                               radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                                               radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

                                               radioArtel.setChecked(false);
                                               radioMpesa.setChecked(false);
                                               radioTigo.setChecked(false);
                                               radioZantel.setChecked(true);
                                               radioMTN.setChecked(false);
                                               radioVodacom.setChecked(false);
                                           }
                                       }
        );


        radioMTN.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            GlobalVariables.MobilePaymentOption = "MTN";
                                            provider_name = "mtn";
                                            radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                                            radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                                            radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                                            radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                                            radioMTN.setButtonDrawable(R.drawable.selected_btn);
                                            radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

                                            radioArtel.setChecked(false);
                                            radioMpesa.setChecked(false);
                                            radioTigo.setChecked(false);
                                            radioZantel.setChecked(false);
                                            radioMTN.setChecked(true);
                                            radioVodacom.setChecked(false);
                                        }
                                    }
        );


        // The logos repeat the radio handlers, so tapping a logo selects the same provider and
        // updates the radio drawn under it.
        ImageMpesa.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              GlobalVariables.MobilePaymentOption = "MPESA";
                                              provider_name = "mpesa";
                                              radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                                              radioMpesa.setButtonDrawable(R.drawable.selected_btn);
                                              radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                                              radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                                              radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                                              radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

                                              radioArtel.setChecked(false);
                                              radioMpesa.setChecked(true);
                                              radioTigo.setChecked(false);
                                              radioZantel.setChecked(false);
                                              radioMTN.setChecked(false);
                                              radioVodacom.setChecked(false);
                                          }
                                      }
        );

        imageAirtel.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               GlobalVariables.MobilePaymentOption = "airtel";
                                               provider_name = "airtel";
                                               radioArtel.setButtonDrawable(R.drawable.selected_btn);
                                               radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                                               radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                                               radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                                               radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                                               radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

                                               radioArtel.setChecked(true);
                                               radioMpesa.setChecked(false);
                                               radioTigo.setChecked(false);
                                               radioZantel.setChecked(false);
                                               radioMTN.setChecked(false);
                                               radioVodacom.setChecked(false);
                                           }
                                       }
        );

        imgtigo.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           GlobalVariables.MobilePaymentOption = "Tigo";
                                           provider_name = "tigo";
                                           radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                                           radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                                           radioTigo.setButtonDrawable(R.drawable.selected_btn);
                                           radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                                           radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                                           radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

                                           radioArtel.setChecked(false);
                                           radioMpesa.setChecked(false);
                                           radioTigo.setChecked(true);
                                           radioZantel.setChecked(false);
                                           radioMTN.setChecked(false);
                                           radioVodacom.setChecked(false);
                                       }
                                   }
        );

        // Here the two assignments are in the opposite order from the other handlers. Both happen
        // before the radios are updated, so the result is the same.
        ImageZantel.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               provider_name = "zantel";
                                               GlobalVariables.MobilePaymentOption = "Zantel";
                                               radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                                               radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                                               radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                                               radioZantel.setButtonDrawable(R.drawable.selected_btn);
                                               radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                                               radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

                                               radioArtel.setChecked(false);
                                               radioMpesa.setChecked(false);
                                               radioTigo.setChecked(false);
                                               radioZantel.setChecked(true);
                                               radioMTN.setChecked(false);
                                               radioVodacom.setChecked(false);
                                           }
                                       }
        );


        ImageMTN.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            GlobalVariables.MobilePaymentOption = "MTN";
                                            provider_name = "mtn";
                                            radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                                            radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                                            radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                                            radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                                            radioMTN.setButtonDrawable(R.drawable.selected_btn);
                                            radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

                                            radioArtel.setChecked(false);
                                            radioMpesa.setChecked(false);
                                            radioTigo.setChecked(false);
                                            radioZantel.setChecked(false);
                                            radioMTN.setChecked(true);
                                            radioVodacom.setChecked(false);
                                        }
                                    }
        );

        imgvodacom.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              GlobalVariables.MobilePaymentOption = "vodacom";
                                              provider_name = "vodacom";
                                              radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                                              radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                                              radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                                              radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                                              radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                                              radioVodacom.setButtonDrawable(R.drawable.selected_btn);

                                              radioArtel.setChecked(false);
                                              radioMpesa.setChecked(false);
                                              radioTigo.setChecked(false);
                                              radioZantel.setChecked(false);
                                              radioMTN.setChecked(false);
                                              radioVodacom.setChecked(true);
                                          }
                                      }
        );

    }



    /**
     * Builds the number used for the payment. The raw field text goes to GlobalVariables.Phone_no,
     * while the prefixed digits-only number goes to MobilePaymentModel.
     */
    public void Setvalues() {

        new MobilePaymentModel();

        // format phone number from text view

        String phone = edpphoneNo.getText().toString();
        // The raw text is stored before any cleanup, so Phone_no may still contain the space that
        // formatPhonenumber inserted, as well as any other characters the user typed.
        GlobalVariables.Phone_no = phone;
        // Removes every character that is not a digit, including the space left in place of a
        // leading zero. "+999 712-345" becomes "999712345".
        phone = phone.replaceAll("[^0-9]", "");

        String Phone = Payment_prefix + phone;
        MobilePaymentModel.setPhoneno(Phone);
        Log.v(TAG, "PPPPHOOONEED" + Payment_prefix + phone);
    }

    /**
     * Static, so code without an instance can dismiss the progress dialog created in onCreate. It
     * depends on onCreate having run at least once to set pd.
     */
    public static void stopPd() {

        pd.dismiss();
    }


    /**
     * Puts the phone field and all six radios back into the unselected state. It leaves
     * provider_name and GlobalVariables.MobilePaymentOption unchanged.
     */
    public void cleardata() {

        edpphoneNo.getText().clear();
        radioArtel.setChecked(false);
        radioMpesa.setChecked(false);

        radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
        radioArtel.setButtonDrawable(R.drawable.notselected_btn);
        radioVodacom.setButtonDrawable(R.drawable.notselected_btn);

        radioTigo.setChecked(false);
        radioZantel.setChecked(false);
        radioMTN.setChecked(false);
        radioVodacom.setChecked(false);

        radioTigo.setButtonDrawable(R.drawable.notselected_btn);
        radioZantel.setButtonDrawable(R.drawable.notselected_btn);
        radioMTN.setButtonDrawable(R.drawable.notselected_btn);

    }


    /**
     * Uses the window token of the focused view. A view must have focus when this is called, which
     * is normally the case right after the button tap that calls it.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }



    /**
     * Despite its name, this only logs the message, and only when it is not "000" (ignoring case).
     * It does not touch pd. mn must not be null.
     */
    public static void stopPD(String mn) {

        if (!mn.equalsIgnoreCase("000")) {
            Log.v("MESSAGE EXPLANATION", "RESULT EXPLANATION " + mn);

        }


    }


    public void startter() {



    }



    /**
     * Each view gets a weight of 1 in its LinearLayout, so the children of a row share its width
     * equally. Every row is cleared before views are added, so it holds only the views added here.
     * The branch for the country then chooses which providers appear; if the country is not one of
     * the four listed, the rows keep whatever they already held and the inputs stay hidden.
     */
    public void LoadpaymentsMethods() {
        imageAirtel.setImageResource(R.drawable.airtel);
        imageAirtel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        imgvodacom.setImageResource(R.drawable.vodacom);
        imgvodacom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        imgtigo.setImageResource(R.drawable.tigo_nw);
        imgtigo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));


        imgmtn.setImageResource(R.drawable.mtn);
        imgmtn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        imgseparator.setImageResource(R.drawable.vline);
        imgseparator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        imgseparator2.setImageResource(R.drawable.vline);
        imgseparator2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        imgseparator_radio2.setImageResource(R.drawable.vline);
        imgseparator_radio2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        imgseparator_radio.setImageResource(R.drawable.vline_radio);
        imgseparator_radio.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        ImageMpesa.setImageResource(R.drawable.mpesa);
        ImageMpesa.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));







        ImageBlank.setImageResource(R.drawable.blank);
        ImageBlank.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        ImageZantel.setImageResource(R.drawable.zantel);
        ImageZantel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        ImageMTN.setImageResource(R.drawable.mtn);
        ImageMTN.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        radioArtel.setButtonDrawable(R.drawable.notselected_btn);
        radioArtel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
        radioMpesa.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        radioTigo.setButtonDrawable(R.drawable.notselected_btn);
        radioTigo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        radioZantel.setButtonDrawable(R.drawable.notselected_btn);
        radioZantel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        radioMTN.setButtonDrawable(R.drawable.notselected_btn);
        radioMTN.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
        radioVodacom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));



        Log.v("DDDDDDDDDDDDDD", "DDDDDDDDDDDDDDDDDDDDDDd ");
        Log.v("DDDDDDDDDDDDDD", country);
        // Kenya shows two providers in the first row only. The second row is emptied and given a
        // height of 1, so it takes up almost no space.
        if (country.equalsIgnoreCase("Kenya")) {
            linear.removeAllViews();
            linearradio.removeAllViews();
            gridpaymentimages2.removeAllViews();
            gridpaymentradio2.removeAllViews();
            gridpaymentimages2.getLayoutParams().height = 1;
            gridpaymentradio2.getLayoutParams().height = 1;

            linear.addView(imageAirtel);
            linear.addView(imgseparator);
            linear.addView(ImageMpesa);

            linearradio.removeAllViews();
            linearradio.addView(radioArtel);
            linearradio.addView(imgseparator_radio);
            linearradio.addView(radioMpesa);

            btnconnent.setVisibility(View.VISIBLE);
            edtphoneprefix.setVisibility(View.VISIBLE);
            edpphoneNo.setVisibility(View.VISIBLE);
        } else if (country.equalsIgnoreCase("Tanzania")) {
            linear.removeAllViews();
            linearradio.removeAllViews();
            gridpaymentimages2.removeAllViews();
            gridpaymentradio2.removeAllViews();
            gridpaymentimages2.getLayoutParams().height = 122;
            gridpaymentradio2.getLayoutParams().height = 50;

            linear.addView(imageAirtel);
            linear.addView(imgseparator);
            linear.addView(imgtigo);

            linearradio.removeAllViews();
            linearradio.addView(radioArtel);
            linearradio.addView(imgseparator_radio);
            linearradio.addView(radioTigo);

            // Tanzania's second row holds the vodacom logo and radio.
            gridpaymentimages2.addView(imgvodacom);
            gridpaymentimages2.addView(imgseparator2);
            gridpaymentimages2.addView(ImageBlank);
            gridpaymentradio2.addView(radioVodacom);
            gridpaymentradio2.addView(imgseparator_radio2);

            btnconnent.setVisibility(View.VISIBLE);
            edtphoneprefix.setVisibility(View.VISIBLE);
            edpphoneNo.setVisibility(View.VISIBLE);
        } else if (country.equalsIgnoreCase("Zanzibar")) {
            linear.removeAllViews();
            linearradio.removeAllViews();
            gridpaymentimages2.removeAllViews();
            gridpaymentradio2.removeAllViews();
            gridpaymentimages2.getLayoutParams().height = 122;
            gridpaymentradio2.getLayoutParams().height = 50;

            linear.addView(imageAirtel);
            linear.addView(imgseparator);
            linear.addView(imgtigo);

            linearradio.removeAllViews();
            linearradio.addView(radioArtel);
            linearradio.addView(imgseparator_radio);
            linearradio.addView(radioTigo);

            // Zanzibar's second row uses the zantel logo and radio in place of the ones Tanzania
            // shows.
            gridpaymentimages2.addView(ImageZantel);
            gridpaymentimages2.addView(imgseparator2);
            gridpaymentimages2.addView(ImageBlank);
            gridpaymentradio2.addView(radioZantel);
            gridpaymentradio2.addView(imgseparator_radio2);


            btnconnent.setVisibility(View.VISIBLE);
            edtphoneprefix.setVisibility(View.VISIBLE);
            edpphoneNo.setVisibility(View.VISIBLE);
        } else if (country.equalsIgnoreCase("Zambia")) {
            linear.removeAllViews();
            linearradio.removeAllViews();
            gridpaymentimages2.removeAllViews();
            gridpaymentradio2.removeAllViews();
            gridpaymentimages2.getLayoutParams().height = 1;
            gridpaymentradio2.getLayoutParams().height = 1;

            linear.addView(ImageMTN);
            linear.addView(imgseparator);
            linear.addView(imageAirtel);

            linearradio.removeAllViews();
            linearradio.addView(radioMTN);
            linearradio.addView(imgseparator_radio);
            linearradio.addView(radioArtel);

            btnconnent.setVisibility(View.VISIBLE);
            edtphoneprefix.setVisibility(View.VISIBLE);
            edpphoneNo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the payment_options rows for the ISO code in GlobalVariables.country. When several
     * rows match, the values of the last row win, for example the last provider listed for that
     * country. Any exception is logged, and the fields keep their old values.
     */
    public void GetCustomerPaymentOption() // method that gets Payment option configuration
    {
        try {
            String sel_country = GlobalVariables.country;


            Log.v(TAG, GlobalVariables.country);

            Cursor cursor1 = ConsumerMainActivity.database.rawQuery("SELECT id,country, countryCode,paymentname,amount,currency,cell_prefix, instructions FROM payment_options WHERE countryCode = ?",
                    new String[]{"" + sel_country});
            cursor1.moveToFirst();


            if (!cursor1.isAfterLast()) {


                do {
                    Payment_paymentname = cursor1.getString(3);
                    Payment_amount = cursor1.getString(4);
                    Payment_currency = cursor1.getString(5);
                    Payment_prefix = cursor1.getString(6);
                    // The instruction text is shared through GlobalVariables, for the instruction
                    // screen opened after payment.
                    GlobalVariables.view_payment_instructions = cursor1.getString(7);


                } while (cursor1.moveToNext());
            }

            // Runs even when no row matched. In that case the label shows whatever
            // Payment_currency and Payment_amount already held.
            lblamount.setText(Payment_currency + "  " + Payment_amount);


            cursor1.close();
        } catch (Exception e) {
            Log.v(TAG, e.getMessage());
        }

    }


    /**
     * Same query as GetCustomerPaymentOption, narrowed to the chosen provider. If no row matches,
     * the prefix, amount and instructions keep the values the country-wide lookup loaded, which
     * come from that country's last row. Exceptions are caught without being logged.
     */
    public void GetInstructions() // method that gets Payment option configuration
    {
        try {
            String sel_country = GlobalVariables.country;


            Log.v(TAG, GlobalVariables.country);

            // The parameters are passed as bind arguments, so the country code and the provider
            // key are matched as plain values.
            Cursor cursor1 = ConsumerMainActivity.database.rawQuery("SELECT id,country, countryCode,paymentname,amount,currency,cell_prefix, instructions FROM payment_options WHERE countryCode = ? AND paymentname = ?",
                    new String[]{"" + sel_country,""+provider_name});
            cursor1.moveToFirst();


            if (!cursor1.isAfterLast()) {


                do {
                    Payment_paymentname = cursor1.getString(3);
                    Payment_amount = cursor1.getString(4);
                    Payment_currency = cursor1.getString(5);
                    Payment_prefix = cursor1.getString(6);
                    GlobalVariables.view_payment_instructions = cursor1.getString(7);


                } while (cursor1.moveToNext());
            }

            lblamount.setText(Payment_currency + "  " + Payment_amount);


            cursor1.close();
        } catch (Exception e) {

        }

    }


    /**
     * Turns the country name into an ISO code through the Countries table. It writes the code to
     * countrycode and GlobalVariables.country, then calls GetCustomerPaymentOption, which reads
     * that global. If no name matches, the global keeps its earlier value.
     */
    public void GetPaymentOptionOnselect() // method that gets Payment option configuration
    {


        try {
            Cursor cursor2 = ConsumerMainActivity.database.rawQuery("SELECT id,name, ISO_code FROM Countries WHERE name = ?",
                    new String[]{"" + country});
            cursor2.moveToFirst();
            if (!cursor2.isAfterLast()) {
                do {

                    countrycode = cursor2.getString(2);
                    GlobalVariables.country = countrycode;

                } while (cursor2.moveToNext());
            }

            cursor2.close();

        } catch (Exception e) {
            Log.v(TAG, e.getMessage());
        }

        // This runs even if the Countries lookup failed, so the payment options are then loaded
        // for whatever code GlobalVariables.country already held.
        GetCustomerPaymentOption();

    }

    /**
     * Replaces a leading zero with a space and writes the result back into the field, so the user
     * sees the change. The field must not be empty; the click handler checks that before calling
     * this.
     */
    public void formatPhonenumber() {
        String phonenumber = edpphoneNo.getText().toString();

        if (phonenumber.charAt(0) == '0') {


            // blank out only the leading zero
            String phonenumber2 = phonenumber.replaceFirst("0", " ");
            edpphoneNo.setText(phonenumber2);
        }

    }
}
