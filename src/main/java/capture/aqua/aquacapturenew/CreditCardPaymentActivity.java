/*
 * Collects a card payment (holder name, card number in four groups, expiry month and year, CVV,
 * phone and email), checks that each required field is filled, copies the values into
 * GlobalVariables and starts a background service with a progress dialog. A spinner of dialling
 * prefixes is filled from the Countries table in ConsumerMainActivity.database, and the row marked
 * as default is preselected. The phone and email fields are first filled from the consumer table.
 * Results come back through the static methods stopPD and stopFailedToGenerateToken, which use the
 * static mContext, pd, alertDialog and activity that onCreate sets. onCreate must therefore have
 * run before any of them is called. stopPD picks a path from the message text: open a confirmation
 * screen, start another service, store a token row and start billing, or show a failure.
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
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.aquaservices.ChargeTokenService;
import capture.aqua.aquacapturenew.aquaservices.DirectTransactionService;
import capture.aqua.aquacapturenew.aquaservices.Service_MeterBilling;
import capture.aqua.aquacapturenew.models.CreditCardModel;
import capture.aqua.aquacapturenew.models.CustomerDetailsModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CreditCardPaymentActivity extends AppCompatActivity {
    /**
     * Static so the static callbacks can reach it; the same builder is reused for every failure
     * dialog, and each call sets a new title, message and button.
     */
    private static android.app.AlertDialog.Builder alertDialog;
    /**
     * Shown when details are submitted and dismissed only by the static callbacks, so it stays on
     * screen until one of them runs.
     */
    private static ProgressDialog pd;

    /**
     * Holds the full text of the selected spinner row, in the "+prefix - name" form that
     * loadCountryData builds, not just the digits.
     */
    String countryprefix = "";
    /**
     * Set in onCreate and used by the static callbacks to start activities and services; it points
     * at the latest instance of this screen.
     */
    private static Context mContext;

    Spinner spnprefix;
    ArrayAdapter<String> countryadapter;
    EditText edtcardholder, card1, card2, card3, card4,edtemail;
    EditText edtmonth, edtyear, cvvno;
    Button btnconfirmdetails;
    ImageView imgmpos;
    TextView lblAmount,textmeterNo;
    EditText edpphoneNo;
    final Activity activityact = this;

    private Toolbar toolbar;
    AlertDialog.Builder alertDialog2;




    /**
     * Finished by stopPD when the result is "000", so the user cannot navigate back to the card
     * form.
     */
    static Activity activity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_payment);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

         // These static references must be set before any service is started, because the
         // callbacks dereference them.
         activity = this;
        mContext = this;

        edtcardholder = (EditText) findViewById(R.id.edtcardholder);
        card1 = (EditText) findViewById(R.id.card1);
        card2 = (EditText) findViewById(R.id.card2);
        card3 = (EditText) findViewById(R.id.card3);
        card4 = (EditText) findViewById(R.id.card4);
        edtmonth = (EditText) findViewById(R.id.edtmonth);
        edtyear = (EditText) findViewById(R.id.edtyear);
        cvvno = (EditText) findViewById(R.id.cvvno);
        btnconfirmdetails = (Button) findViewById(R.id.btnconfirmdetails);
        lblAmount = (TextView) findViewById(R.id.lblAmount);
        imgmpos = (ImageView) findViewById(R.id.imgmpos);
        spnprefix = (Spinner) findViewById(R.id.spnprefix);
        textmeterNo = (TextView) findViewById(R.id.textmeterNo);

        spnprefix.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the adapter uses android.R.layout.simple_list_item_1,
                // whose row view is a TextView.
                countryprefix = ((TextView) view).getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        textmeterNo.setText(getResources().getString(R.string.MeterNumber) + " " + GlobalVariables.meter_number);

        edpphoneNo = (EditText) findViewById(R.id.edpphoneNo);
        edtemail = (EditText) findViewById(R.id.edtemail);
        // Keeps the soft keyboard hidden when the screen opens, even though fields can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        imgmpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });

        // The progress dialog and dialog builder are tied to this instance's window; a newer
        // instance replaces them for all static callers.
        pd = new ProgressDialog(this);

        // Creating alert Dialog with one Button
        alertDialog = new android.app.AlertDialog.Builder(this);


        // Must run before LoadCountryDefaultValues, which looks up the default row's position in
        // countryadapter.
        loadCountryData();

        LoadCountryDefaultValues();


        // Every consumer row overwrites the two fields, so the last row's values remain. With no
        // rows, both fields stay as the layout left them.
        Cursor theResult = ConsumerMainActivity.database.rawQuery("SELECT consumer_tel,email FROM consumer", null);

        theResult.moveToFirst();

        while (theResult.isAfterLast() == false) {
            edpphoneNo.setText(theResult.getString(0));
            edtemail.setText(theResult.getString(1));


            theResult.moveToNext();
        }
        theResult.close();
        CustomerDetailsModel customerDetailsModel = new CustomerDetailsModel();


        lblAmount.setText(GlobalVariables.currency_symbol + " " + GlobalVariables.paying_amount);


        // On the keyboard's Next action it hides the keyboard and moves focus to the first card
        // group. Returning false also lets the default action handling run.
        edtcardholder.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    //close keyboard
                    hideKeyboard();
                    edtcardholder.clearFocus();
                    card1.requestFocus();
                }


                return false;
            }
        });

        // The card groups form a chain card1 → card2 → card3 → card4 → month → year → CVV. When a
        // field reaches its exact length (4, 4, 4, 4, 2, 2), focus jumps to the next field and the
        // field is recoloured. Deleting digits later does not restore the original colours.
        card1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (card1.getText().toString().length() == 4) {

                    card2.requestFocus();
                    card1.setBackgroundColor(getResources().
                            getColor(R.color.colorPrimary));
                    card1.setTextColor(Color.WHITE);
                }
            }
        });
        card2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (card2.getText().toString().length() == 4) {
                    card3.requestFocus();
                    card2.setBackgroundColor(getResources().
                            getColor(R.color.colorPrimary));
                    card2.setTextColor(Color.WHITE);

                }
            }
        });
        card3.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (card3.getText().toString().length() == 4) {
                    card4.requestFocus();
                    card3.setBackgroundColor(getResources().
                            getColor(R.color.colorPrimary));
                    card3.setTextColor(Color.WHITE);
                }
            }
        });
        card4.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (card4.getText().toString().length() == 4) {
                    edtmonth.requestFocus();
                    card4.setBackgroundColor(getResources().
                            getColor(R.color.colorPrimary));
                    card4.setTextColor(Color.WHITE);
                }
            }
        });

        edtmonth.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A two-character month such as "07" moves focus on to the year.
                if (edtmonth.getText().toString().length() == 2) {
                    edtyear.requestFocus();
                    edtmonth.setBackgroundColor(getResources().
                            getColor(R.color.colorPrimary));
                    edtmonth.setTextColor(Color.WHITE);

                }
            }
        });
        edtyear.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (edtyear.getText().toString().length() == 2) {
                    cvvno.requestFocus();
                    edtyear.setBackgroundColor(getResources().
                            getColor(R.color.colorPrimary));
                    edtyear.setTextColor(Color.WHITE);
                }
            }
        });
        cvvno.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The CVV is the last field in the chain, so at three characters it only hides the
                // keyboard and moves focus nowhere.
                if (cvvno.getText().toString().length() == 3) {
                    cvvno.setBackgroundColor(getResources().
                            getColor(R.color.colorPrimary));
                    cvvno.setTextColor(Color.WHITE);
                    hideKeyboard();
                }
            }
        });


        // Runs after the consumer query, so this fixed value replaces any email loaded from the
        // database.
        edtemail.setText("user@mail.example");
        btnconfirmdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom, and only the first empty one gets a toast and
                // focus. Only emptiness is tested: a two-digit card group or a one-digit month
                // passes. Email is not checked.
                if (edtcardholder.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Please fill the holder name", Toast.LENGTH_LONG).show();
                    edtcardholder.requestFocus();
                } else if (card1.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Please fill Card No", Toast.LENGTH_LONG).show();
                    card1.requestFocus();
                } else if (card2.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Please fill all details of the Card No", Toast.LENGTH_LONG).show();
                    card2.requestFocus();
                } else if (card3.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Please fill all details of the Card No", Toast.LENGTH_LONG).show();
                    card3.requestFocus();
                } else if (card4.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Please fill all details of the Card No", Toast.LENGTH_LONG).show();
                    card4.requestFocus();
                } else if (edtmonth.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Please fill the Year ", Toast.LENGTH_LONG).show();
                    edtmonth.requestFocus();
                } else if (edtyear.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Please fill Expiration Date ", Toast.LENGTH_LONG).show();
                    edtyear.requestFocus();
                } else if (cvvno.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Please fill cvv Number", Toast.LENGTH_LONG).show();
                    cvvno.requestFocus();
                } else if (edpphoneNo.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Please fill Phone Number", Toast.LENGTH_LONG).show();
                    edpphoneNo.requestFocus();
                } else {

              // Must come before the comparison below, because that comparison reads the card
              // groups from GlobalVariables, which this call fills.
              SetCreditModelValue();
                            GlobalVariables.my_service = "Credit Card";
                    // The four groups are joined before comparing, so "5424" + "0000" + "0000" +
                    // "0015" matches. A match skips DirectTransactionService and branches on
                    // service_to_run the same way stopPD does for its first message.
                    if ((GlobalVariables.card1no+GlobalVariables.card2no+GlobalVariables.card3no+GlobalVariables.card4no).equalsIgnoreCase("5424000000000015"))
                    {
                            // test card number: skip the direct transaction
                        if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator")) {
                            Intent p = new Intent(mContext, BulkConfirmationActivity.class);
                            mContext.startActivity(p);
                        }
                        else if (GlobalVariables.service_to_run.equalsIgnoreCase("post_paid")) {
                            Intent p = new Intent(mContext, PostPaidConfirmationActivity.class);
                            mContext.startActivity(p);


                        }
                        else {
                            // Only this branch shows the progress dialog; the two activity
                            // branches above start their screen without it.
                            Intent pp = new Intent(mContext, ChargeTokenService.class);
                            mContext.startService(pp);
                            pd.setMessage(getResources().getString(R.string.wait));
                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            pd.setIndeterminate(true);
                            pd.setCanceledOnTouchOutside(false);
                            pd.show();
                        }
                    }
                    else {
                        // Any card other than the fixed one goes through DirectTransactionService.
                        // The spinner stays until a static callback dismisses pd.
                        Intent ii = new Intent(getApplicationContext(), DirectTransactionService.class);
                        startService(ii);
                        pd.setMessage("Please wait......");
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setIndeterminate(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();
                    }
                }
            }
        });
    }//end of oncreate


    /**
     * Finds the country flagged def_country = "1" and selects it in the spinner. If several rows
     * are flagged, the last one read wins. The label is rebuilt in the same "+prefix - name" form
     * used by loadCountryData so that getPosition can find it; for example, prefix "44" and name
     * "Foo" give "+44 - Foo".
     */
    private void LoadCountryDefaultValues() {
        String c = "";
        String nname = "";
        String DefaultCountry = "1"; // USE 0 FOR FALSE, 1 FOR TRUE(DEFAULT COUNTRY IS TRUE),
        Cursor theResult2 = ConsumerMainActivity.database.rawQuery("SELECT id,name, ISO_code, code_prefix FROM Countries WHERE def_country = ?", new String[]{"" + DefaultCountry});
        theResult2.moveToFirst();
        while (!theResult2.isAfterLast()) {
            c = theResult2.getString(3);
            nname = theResult2.getString(1);
            theResult2.moveToNext(); 
        }
        theResult2.close();

        //Set the default value shown
        int spinnerPosition = countryadapter.getPosition("+" + c + " - " + nname);
        spnprefix.setSelection(spinnerPosition);
    }


    /**
     * Adds one "+code_prefix - name" entry per Countries row, in query order, then attaches the
     * adapter. Any exception is only logged, which leaves the spinner without entries.
     */
    private void loadCountryData() {
        try {
            countryadapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
            Cursor theResult = ConsumerMainActivity.database.rawQuery("SELECT id,name, ISO_code, code_prefix FROM Countries", null);
            theResult.moveToFirst();
            while (!theResult.isAfterLast()) {
                countryadapter.add("+" + theResult.getString(3) + " - " + theResult.getString(1));
                theResult.moveToNext();
            }
            theResult.close();
            spnprefix.setAdapter(countryadapter);
        } catch (Exception e) {
            Log.v("@@@@", e.getMessage());
        }
    }


        /**
         * Copies the form into GlobalVariables, which onClick and the static callbacks read
         * afterwards. The CreditCardModel filled here is a local object and is not kept once the
         * method returns. mobilePrefix is set to a fixed string here and does not come from
         * countryprefix.
         */
        public void SetCreditModelValue() {
            CreditCardModel creditdetails = new CreditCardModel();

            creditdetails.setHoldername(edtcardholder.getText().toString());
            creditdetails.setCard1no(card1.getText().toString());
            creditdetails.setCard2no(card2.getText().toString());
            creditdetails.setCard3no(card3.getText().toString());
            creditdetails.setCard4no(card4.getText().toString());
            creditdetails.setYear(edtyear.getText().toString());
            creditdetails.setMonth(edtmonth.getText().toString());
            creditdetails.setCvvno(cvvno.getText().toString());

            GlobalVariables.cardHolder = edtcardholder.getText().toString();
            GlobalVariables.card1no = card1.getText().toString();
            GlobalVariables.card2no= card2.getText().toString();
            GlobalVariables.card3no = card3.getText().toString();
            GlobalVariables.card4no = card4.getText().toString();
            GlobalVariables.year = edtyear.getText().toString();
            GlobalVariables.month = edtmonth.getText().toString();
            GlobalVariables.cvvno = cvvno.getText().toString();
            GlobalVariables.Email = edtemail.getText().toString();
            GlobalVariables.Phone_no = edpphoneNo.getText().toString();
            GlobalVariables.mobilePrefix = "254";

        }



    /**
     * Uses the focused view's window token to close the keyboard, so it depends on some view
     * holding focus when called.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Compares msg without regard to case and takes exactly one branch. "Sururu" opens a
     * confirmation screen or starts ChargeTokenService, depending on service_to_run. "Failed"
     * shows a toast. "synctokennow" stores a token row and starts billing. "000" opens
     * CreditCardConfirmation. Any other text is shown in a FAILED dialog. Only the "Failed", "000"
     * and fallback branches dismiss pd.
     */
    public static void stopPD(String msg) {
        if (msg.equalsIgnoreCase("Sururu")) {
            if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator")) {
                Intent p = new Intent(mContext, BulkConfirmationActivity.class);
                mContext.startActivity(p);
            }
            else if (GlobalVariables.service_to_run.equalsIgnoreCase("post_paid")) {
                Intent p = new Intent(mContext, PostPaidConfirmationActivity.class);
                mContext.startActivity(p);


            }
            else {
                Intent pp = new Intent(mContext, ChargeTokenService.class);
                mContext.startService(pp);
            }
        }
        else if(msg.equalsIgnoreCase("Failed")){
            Toast.makeText(mContext, "Try again later", Toast.LENGTH_LONG).show();
            pd.dismiss();
        }
        else if (msg.equalsIgnoreCase("synctokennow")) {

            // The timestamp has minute precision in "yyyy/MM/dd HH:mm" form and uses the device's
            // default time zone.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm");
            String Date1 = dateformat.format(cal.getTime());

            // The row is built entirely from GlobalVariables, so those values must already hold
            // this payment's token, amount and volume. The "volume" key is put twice with the same
            // value; the second put simply replaces the first.
            ContentValues collect = new ContentValues();
            collect.put("token", GlobalVariables.rechargeToken);
            collect.put("datetime", Date1);
            collect.put("meter", GlobalVariables.meter_number);
            collect.put("amount", GlobalVariables.paying_amount);
            collect.put("volume", GlobalVariables.chargevolume);
            collect.put("amount_currency", GlobalVariables.currency_symbol);
            collect.put("volume", GlobalVariables.chargevolume);
            collect.put("charges", ""+GlobalVariables.other_charges);
            ConsumerMainActivity.database.insert("p_tokens", null, collect);
            Intent z = new Intent(mContext, Service_MeterBilling.class);
            mContext.startService(z);
        }
        else if(msg.equalsIgnoreCase("000")){
            // The result code travels to the confirmation screen as the "msg" extra. This screen
            // is finished and its dialog dismissed before the new activity starts.
            Intent p = new Intent(mContext, CreditCardConfirmation.class);
            activity.finish();
            p.putExtra("msg", msg);
            pd.dismiss();
            mContext.startActivity(p);
        }
        else {
            // The raw message becomes the dialog body; the "Ok" button only closes the dialog.
            alertDialog.setTitle("FAILED");
            alertDialog.setIcon(R.drawable.dialogicon);
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertDialog.show();
            pd.dismiss();

        }
    }

    /**
     * Empties the card, expiry and CVV fields; name fields, phone and email are left as they are.
     * Each setText also runs the text watchers, but an empty field matches none of their length
     * checks.
     */
    public void clearFields(){
        edtcardholder.setText("");
        card1.setText("");
        card2.setText("");
        card3.setText("");
        card4.setText("");
        edtmonth.setText("");
        edtyear.setText("");
        cvvno.setText("");
    }

    public static void stopPDMPOS(String msg) {
    }

    /**
     * Shows msg in the same shared FAILED dialog as stopPD's fallback and dismisses the progress
     * dialog. It does not check the message text.
     */
    public static void stopFailedToGenerateToken(String msg) {
        Log.v("JJJJJJJJJ", "JJJJJJJJJJJJJJJJJJJJ HERE FAILED TO GENERATE TOKEN BUT AMOUNT IS ALREADY PAID");
        alertDialog.setTitle("FAILED");
        alertDialog.setIcon(R.drawable.dialogicon);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        alertDialog.show();
        pd.dismiss();
    }

    //EMAIL CHECK
    boolean isEmailValid(CharSequence email) {
        // Returns true only when the whole text matches Android's EMAIL_ADDRESS pattern, not just
        // part of it.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


}//end of class
