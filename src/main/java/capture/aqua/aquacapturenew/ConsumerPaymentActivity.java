/*
 * Shows a card payment summary for the amount and currency symbol in GlobalVariables. On Pay it
 * loads fixed card and contact values into the globals, starts ChargeTokenService and shows a
 * progress dialog. The static stopPD gets the outcome as a message string and picks the next step:
 * a bulk confirmation screen or another charge, a stored token followed by Service_MeterBilling, a
 * confirmation screen for "000", or an error toast or dialog. stopPD relies on the context,
 * activity, dialog and builder that onCreate keeps in static fields.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.aquaservices.ChargeTokenService;
import capture.aqua.aquacapturenew.aquaservices.Service_MeterBilling;
import capture.aqua.aquacapturenew.models.CreditCardModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConsumerPaymentActivity extends AppCompatActivity {

    Button btnpay, btnchangecard;
    Spinner spncardtype;
    EditText edtamountpaid, edtlastdigit;
    EditText edtrefno,edtmerchantname,edttransdate;
    TextView txtcurrency;
    int cardno=0;

    /**
     * Shared with stopPD, which dismisses it for every outcome except "Sururu" and "synctokennow".
     */
    private static ProgressDialog pd;
    static Activity activity = null;
    static String cvvno;
    private static AlertDialog.Builder alertDialog;
    private static Context mContext;
    ImageView imgcardicon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_payment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mContext = this;
        pd = new ProgressDialog(this);
        alertDialog = new AlertDialog.Builder(this);
        activity = this;

        edtrefno = (EditText)findViewById(R.id.edtrefno);
        edtmerchantname = (EditText)findViewById(R.id.edtmerchantname);
        edttransdate = (EditText)findViewById(R.id.edttransdate);
        txtcurrency = (TextView) findViewById(R.id.txtcurrency);
        edtamountpaid = (EditText) findViewById(R.id.edtamount);
        edtlastdigit = (EditText) findViewById(R.id.edtlastno);
        btnpay = (Button) findViewById(R.id.btnPayNow);
        spncardtype = (Spinner) findViewById(R.id.spnchangecard);
        btnchangecard = (Button) findViewById(R.id.btnchange);
        imgcardicon = (ImageView)findViewById(R.id.imgcardicon);

        Calendar cal = Calendar.getInstance();
        // Same yyyy/MM/dd HH:mm pattern that stopPD uses for the datetime stored in p_tokens.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String Date1;

        Date1 = dateformat.format(cal.getTime());

        edtmerchantname.setText(" " + "Alex Sample");
        edttransdate.setText(" " + Date1);
        txtcurrency.setText(" " + GlobalVariables.currency_symbol);
        edtrefno.setText("TG4H663J");
        DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
        // Double.valueOf needs paying_amount to hold a number. The pattern groups thousands and
        // keeps at most two decimals, so 1234.567 shows as 1,234.57.
        edtamountpaid.setText(" " + decimalFormat.format(Double.valueOf(GlobalVariables.paying_amount)));

        edtlastdigit.setText("54** **** **** 0015");

        btnpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card and contact globals are set before the charge service is started.
                SetCreditModelValue();
                GlobalVariables.my_service = "Consumer Card";
                Intent pp = new Intent(mContext, ChargeTokenService.class);
                mContext.startService(pp);

                pd.setMessage("" + getResources().getString(R.string.wait));
                // Pls wait dialog
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // disable dismiss by tapping outside of the dialog
                pd.setIndeterminate(true);
                pd.setCanceledOnTouchOutside(false);
                pd.show();


            }
        });
    }

    /**
     * Builds a CreditCardModel and puts the same fixed values on the card, contact and mobile
     * prefix globals; only the globals outlive the call.
     */
    public void SetCreditModelValue() {
       final CreditCardModel creditdetails = new CreditCardModel();
        creditdetails.setHoldername("Alex Sample");

        creditdetails.setCard1no("5424");
        creditdetails.setCard2no("0000");
        creditdetails.setCard3no("0000");
        creditdetails.setCard4no("0015");

        creditdetails.setYear("18");
        creditdetails.setMonth("12");
        creditdetails.setCvvno("123");

        GlobalVariables.cardHolder = "Alex Sample";
        GlobalVariables.card1no = "5424";
        GlobalVariables.card2no = "0000";
        GlobalVariables.card3no = "0000";
        GlobalVariables.card4no = "0015";
        GlobalVariables.year = "18";
        GlobalVariables.month = "12";
        GlobalVariables.cvvno = "123";
        GlobalVariables.Email = "alex.sample@mail.example";
        GlobalVariables.Phone_no = "0700000000";
        GlobalVariables.mobilePrefix = "254";

    }


    /**
     * Chooses the next step by comparing msg, ignoring case, against "Sururu", "Failed",
     * "synctokennow" and "000" in that order.
     */
    public static void stopPD(String msg) {


        if (msg.equalsIgnoreCase("Sururu")) {
            // After "Sururu", the "Operator" value set by BuyBulkActivity's card button opens
            // BulkConfirmationActivity; any other value starts another ChargeTokenService run.
            if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator")) {

                Intent p = new Intent(mContext, BulkConfirmationActivity.class);
                mContext.startActivity(p);

            } else {

                //call a service to charge
                Intent pp = new Intent(mContext, ChargeTokenService.class);
                mContext.startService(pp);

            }

        } else if (msg.equalsIgnoreCase("Failed")) {
            Toast.makeText(mContext, "Try again later", Toast.LENGTH_LONG).show();
            pd.dismiss();

        } else if (msg.equalsIgnoreCase("synctokennow")) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String Date1;

            Date1 = dateformat.format(cal.getTime());

            //GOING TO INSERT INTO LOCAL DB
            ContentValues collect = new ContentValues();
            collect.put("token", GlobalVariables.rechargeToken);
            collect.put("datetime", Date1);
            collect.put("meter", GlobalVariables.meter_number);
            collect.put("amount", GlobalVariables.paying_amount);
            collect.put("volume", GlobalVariables.chargevolume);
            collect.put("amount_currency", GlobalVariables.currency_symbol);
            collect.put("volume", GlobalVariables.chargevolume);
            collect.put("charges", "" + GlobalVariables.other_charges);


            // Writes through the database opened by ConsumerMainActivity, then starts
            // Service_MeterBilling.
            ConsumerMainActivity.database.insert("p_tokens", null, collect);
            Intent z = new Intent(mContext, Service_MeterBilling.class);
            mContext.startService(z);

        } else if (msg.equalsIgnoreCase("000")) {

            Intent p = new Intent(mContext, CreditCardConfirmation.class);
            // This screen finishes before the confirmation opens, so going back does not return
            // here.
            activity.finish();
            p.putExtra("msg", msg);
            pd.dismiss();
            mContext.startActivity(p);

        } else {


            // Any other msg becomes the text of a FAILED dialog.
            alertDialog.setTitle("FAILED");
            alertDialog.setIcon(R.drawable.dialogicon);
            alertDialog.setMessage(msg);

            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            alertDialog.show();
            pd.dismiss();


        }
    }


}
