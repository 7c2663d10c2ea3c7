/*
 * Shows the outcome of a card payment for a meter recharge and then delivers the bought token to
 * the meter over Bluetooth LE. onCreate reads the "msg" extra. "000" means success: it marks the
 * stored transaction paid, builds a receipt table from GlobalVariables and shows the token. Any
 * other value is shown as text with a retry button. onResume, when the shared BluetoothLeService
 * is connected and the payment succeeded, registers a GATT broadcast receiver and sends the token
 * frame after 1500 ms. Notification bytes are buffered until AquaProtocol finds a frame, which
 * ProcReceiveData checks and turns into a result dialog.
 */
package capture.aqua.aquacapturenew;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.AquaLaison.AquaDataControlCode;
import capture.aqua.aquacapturenew.AquaLaison.AquaFrame;
import capture.aqua.aquacapturenew.AquaLaison.AquaProtocol;
import capture.aqua.aquacapturenew.AquaLaison.AquaTransmitControlCode;
import capture.aqua.aquacapturenew.BLEManager.BluetoothLeService;
import capture.aqua.aquacapturenew.BLEManager.DecimalParameter;
import capture.aqua.aquacapturenew.BLEManager.SetTokenResult;
import capture.aqua.aquacapturenew.BLEManager.Utils;
import capture.aqua.aquacapturenew.CommonBLL.DataFormatProcessor;
import capture.aqua.aquacapturenew.DOA.DBHelper;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from the "msg" extra, every value shown or sent comes from GlobalVariables, so earlier
 * screens must have filled the token, meter number, amounts, currency and other charges before
 * this activity starts.
 */
public class CreditCardConfirmation extends AppCompatActivity {
    private DBHelper            dbHelper;
    /**
     * Static, so every instance shares one handle. onCreate first opens it writable for the status
     * update, then replaces it with a readable handle, which the later country query uses.
     */
    public static SQLiteDatabase database = null;
    TextView header;
    Button btnsms,btnFinish,btnretry,btnrecharge;
    private BluetoothLeService mBlueService;
    private boolean isRegisterReceiver = false;
    /**
     * Holds notification chunks until they add up to a whole frame; 2048 bytes is the most it
     * keeps before starting over.
     */
    private byte[] mReciveBuffer = new byte[2048];
    /**
     * Count of valid bytes at the start of mReciveBuffer; set back to 0 after a frame is handled
     * or when the next chunk would not fit.
     */
    private int mBuffLen = 0;
    TextView txttoken,txt_thanks,txtexplanation;
    TableLayout table_layout1;
    /**
     * Stays 0 until the meter reports the token accepted, then becomes 1; onStop and onDestroy
     * read it.
     */
    int recharged = 0;
    private Toolbar toolbar;
    /**
     * Text size for the receipt rows; the failure row uses 17 instead.
     */
    int textsize =14;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_confirmation);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dbHelper = new DBHelper(this);
        // Writable handle needed for the status update below; it is swapped for a readable one
        // before the receipt table is built.
        database    = dbHelper.getWritableDatabase();
        header =(TextView) findViewById(R.id.header);
        btnretry = (Button) findViewById(R.id.btnretry);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        txttoken=(TextView) findViewById(R.id.txttoken);
        txt_thanks=(TextView) findViewById(R.id.txt_thanks);
        btnsms = (Button) findViewById(R.id.btnsms);
        table_layout1 = (TableLayout) findViewById(R.id.tableLayout1);
        // Shared singleton service; the connection itself is set up outside this screen, and this
        // activity only reads its state and writes to it.
        mBlueService = BluetoothLeService.getInstance();
        btnrecharge=(Button) findViewById(R.id.btnrecharge);
        // Finish starts hidden and is shown only on the success path; onResume later sets it again
        // from the connection state.
        btnFinish.setVisibility(View.INVISIBLE);

        btnsms.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // ACTION_VIEW with a bare "sms:" URI opens a messaging app with no recipient; the
                // token is passed as the prefilled body.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", "Recharge Token: " + GlobalVariables.rechargeToken);
                startActivity(sendIntent);
            }
        });
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        btnrecharge.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
           // Manual resend for the token, in addition to the automatic send that onResume
           // schedules.
           SendTokenToMeter();

            }
        });
        btnFinish.setVisibility(View.INVISIBLE);
        // The extra must be present, because both the check below and the one in onResume call
        // equalsIgnoreCase directly on it.
        String msg = getIntent().getStringExtra("msg");

        // Any code other than "000" counts as a failure, and the raw code or message is shown as
        // the only table row.
        if(!msg.equalsIgnoreCase("000")) {
            header.setText("FAILED");

            TableRow rowz= new TableRow(getApplicationContext());
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
            rowz.setLayoutParams(lp);

            String[] colTextz={msg};

            for(String text:colTextz) {
                TextView tv= new TextView(getApplicationContext());
                TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(lp2);
                tv.setGravity(Gravity.LEFT);
                tv.setTextSize(17);
                tv.setPadding(3, 5, 5, 5);
                tv.setText(text);
                tv.setTextColor(Color.parseColor("#000000"));
                rowz.addView(tv);
            }
            table_layout1.addView(rowz);
            // Retry is the way out of a failed payment; on success it is set to GONE further down.
            btnretry.setVisibility(View.VISIBLE);

        }
        else {
            long date = System.currentTimeMillis();
            header.setText(getResources().getString(R.string.pay_ment_confirmation));
            Double.valueOf(GlobalVariables.rechargeToken).longValue();
            // Day and month are zero padded and the year has four digits, with slashes between
            // them.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String dateString = sdf.format(date);

            btnFinish.setVisibility(View.VISIBLE);

            try {
                // The row is matched on active_token, not rechargeToken, so the two globals can
                // differ.
                String tkentoupdate = GlobalVariables.active_token;

                String whereClause = "trans_token = ?";
                ContentValues cv = new ContentValues();
                cv.put("status", "Transaction Paid");
                // Only rows whose trans_token equals the active token get the "Transaction Paid"
                // status. If none match, nothing changes and no error is raised.
                database.update("trans_confirmation", cv, whereClause, new String[]{tkentoupdate});

            }
            catch (Exception error){
                // A failed update is only logged, so the receipt is still built and the token
                // still shown.
                Log.v("Failed @@@@@@@@",error.getMessage());

            }

            try {

                database    = dbHelper.getReadableDatabase();

                // The transaction encloses only view building. No SQL runs inside it, so
                // committing or rolling back changes no data.
                database.beginTransaction();
                try {
                    String  rowone      =   getResources().getString(R.string.customer);
                    String  rowonedata  =   GlobalVariables.FirstName;
                    String  rowoneinsert =   getResources().getString(R.string.meter_no_no);
                    String  rowonedatainsert  =   GlobalVariables.meter_number;
                    String  rowtwo      =   getResources().getString(R.string.date);
                    String  rowtwodata  =   dateString;
                    String  rowthree    =   getResources().getString(R.string.Total_paid);
                    // For example, symbol "OMR" and amount "5.000" give "OMR 5.000".
                    String  rowthreedata =   GlobalVariables.currency_symbol+" "+GlobalVariables.paying_amount;
                    String rowfive      = getResources().getString(R.string.volume);
                    String rowfivedata  = "";
                    String rowsix       = getResources().getString(R.string.volume);
                    String rowsixdata   = "";
                    // The OMR case adds a second volume row in gallons. Both rows then use the
                    // volume label, and every other currency leaves the sixth row blank.
                    if (GlobalVariables.currency_symbol.equalsIgnoreCase("OMR")){
                        rowfivedata = GlobalVariables.chargevolume+" "+getResources().getString(R.string.cubic_meters); ;

                        // 220 gallons per cubic meter. A chargevolume of "2.5" gives 550.0, and
                        // because Double is printed as is, it shows as "550.0 gallons". A value
                        // that is not numeric throws and ends the table early.
                        Double amtgallons =  Double.valueOf(GlobalVariables.chargevolume)*220;
                        rowsixdata  = amtgallons+" "+getResources().getString(R.string.gallons);
                    } else {
                        rowfivedata = GlobalVariables.chargevolume+" "+ getResources().getString(R.string.cubic_meters); ;
                        // With both label and value empty, the sixth row is still added but shows
                        // nothing.
                        rowsix      = "";
                    }

                    TableRow row= new TableRow(getApplicationContext());

                    TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(lp);

                    // Each receipt row is a label and value pair, built the same way: two
                    // left-aligned black TextViews in a full-width TableRow.
                    String[] colText={rowone,rowonedata};

                    for(String text:colText) {
                        TextView tv= new TextView(getApplicationContext());
                        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp2);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));
                        row.addView(tv);
                    }
                    table_layout1.addView(row);


                    TableRow rowin= new TableRow(getApplicationContext());
                    rowin.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));


                    String[] colTextin={rowoneinsert,rowonedatainsert};

                    for(String text:colTextin) {
                        TextView tv= new TextView(getApplicationContext());
                        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp2);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));
                        rowin.addView(tv);
                    }
                    table_layout1.addView(rowin);


                    TableRow rows         = new TableRow(getApplicationContext());
                    rows.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
                    String[] colTexts={rowtwo,rowtwodata};

                    for(String text:colTexts) {
                        TextView tv= new TextView(getApplicationContext());
                        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp2);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));
                        rows.addView(tv);
                    }

                    table_layout1.addView(rows);



                    TableRow rowsthr      = new TableRow(getApplicationContext());

                    rowsthr.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));


                    String[] colTextsthr={rowthree,rowthreedata};

                    for(String text:colTextsthr) {
                        TextView tv= new TextView(getApplicationContext());
                        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp2);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));
                        rowsthr.addView(tv);
                    }
                    table_layout1.addView(rowsthr);


                    // Adds one row per extra charge, between the total paid and the volume rows,
                    // in array order.
                    JSONArray charges    = GlobalVariables.other_charges;
                    for (int x=0; x<charges.length(); x++){

                        JSONObject j = charges.getJSONObject(x);
                        // Each element must have "Item" and "Amount" keys. A missing key throws
                        // JSONException, which is not a SQLiteException, so it skips the inner
                        // catch and is swallowed by the outer one. The rows after it are then not
                        // added, but the token is still shown.
                        String item=j.getString("Item");
                        String amount=j.getString("Amount");
                        Log.v("CHARGES ",item+" --------------- "+amount);
                        TableRow         item_name = new TableRow(getApplicationContext());
                        item_name.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));

                        String[] colTextsitem={item,amount};

                        for(String text:colTextsitem) {
                            TextView tv= new TextView(getApplicationContext());
                            TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                            tv.setLayoutParams(lp2);
                            tv.setGravity(Gravity.LEFT);
                            tv.setTextSize(textsize);
                            tv.setPadding(3, 5, 5, 5);
                            tv.setText(text);
                            tv.setTextColor(Color.parseColor("#000000"));
                            item_name.addView(tv);
                        }
                        table_layout1.addView(item_name);




                    }

                    TableRow rowsfive       = new TableRow(getApplicationContext());
                    rowsfive.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));


                    String[] colTextsfive={rowfive,rowfivedata};

                    for(String text:colTextsfive) {
                        TextView tv= new TextView(getApplicationContext());
                        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp2);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));
                        rowsfive.addView(tv);
                    }
                    table_layout1.addView(rowsfive);

                    TableRow rowssix       = new TableRow(getApplicationContext());

                    rowssix.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));


                    String[] colTextssix={rowsix,rowsixdata};

                    for(String text:colTextssix) {
                        TextView tv= new TextView(getApplicationContext());
                        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp2);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTextSize(textsize);
                        tv.setPadding(3, 5, 5, 5);
                        tv.setText(text);
                        tv.setTextColor(Color.parseColor("#000000"));
                        rowssix.addView(tv);
                    }
                    table_layout1.addView(rowssix);
                    // Reached only when every row was built, so the transaction is marked
                    // successful only then; the finally block ends it either way.
                    database.setTransactionSuccessful();
                }  catch (SQLiteException e) {
                    e.printStackTrace();

                } finally {
                    database.endTransaction();
                }

            }catch (Exception error){
            }




            // Show the token in groups of four digits
            String x = GlobalVariables.rechargeToken;

            // The substring calls need at least 16 characters; the fifth group takes whatever
            // follows the sixteenth.
            String x1 = x.substring(0,4);
            String x2 = x.substring(4,8);
            String x3 = x.substring(8,12);
            String x4 = x.substring(12,16);
            String x5 = x.substring(16);
            // For example, a 20 character token "12345678901234567890" becomes "<b>1234 5678 9012
            // 3456 7890</b>".
            String sourceString = "<b>"+x1+" "+x2+" "+x3+" "+x4+" "+x5+"</b>";
            Log.v("FFFFFFFFFFFFFFF","FFFF "+sourceString);
            // Html.fromHtml turns the b tags into bold text instead of showing them literally.
            txttoken.setText(Html.fromHtml(sourceString));
            btnsms.setVisibility(View.VISIBLE);

            // GONE, unlike INVISIBLE, also frees the space the retry button would take.
            btnretry.setVisibility(View.GONE);

            try {

                String selectQuery = "SELECT MAX(id), name " +
                        "FROM " + "my_country" +
                        "";

                Cursor cursor = database.rawQuery(selectQuery, null);
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {
                    do {

                        String countryname = cursor.getString(1);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }catch (Exception err){

            }

            // The thanks text is shown only for OMR, the same currency check that adds the gallons
            // row.
            if (GlobalVariables.currency_symbol.equalsIgnoreCase("OMR")){
                txt_thanks.setVisibility(View.VISIBLE);
            }else{
                txt_thanks.setVisibility(View.GONE);
            }

        }

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(getApplicationContext(), Activity_Bluetooth_All.class);
                // manual_token is set to "Auto" before the Bluetooth screen opens; this activity
                // is not finished here.
                GlobalVariables.manual_token        =   "Auto";
                startActivity(k);
            }
        });
        btnretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() comes before startActivity, so this screen leaves the back stack and
                // the payment screen replaces it.
                finish();

                Intent k = new Intent(getApplicationContext(), CreditCardPaymentActivity.class);

                startActivity(k);
            }
        });

        // Created at the end of onCreate, before onResume can register the receiver, so it already
        // exists when a reply is decoded; ProcReceiveData passes it to parseData_SetTokenResult.
        mDecimalParameter = new DecimalParameter(0,2,1,false);


    }

    /**
     * Called from the recharge button, from onResume after a delay, and from its own retry timer.
     * Each call builds a fresh frame from the current global meter number and token.
     */
    public void SendTokenToMeter(){
        Log.v("GGGGGGGGGGG","GGGGGGGGGGGGGGGGGGGGGGGG TOKEN = "+GlobalVariables.rechargeToken);
        byte[] chargeframbyte = AquaProtocol.buildFrame_SetToken(GlobalVariables.meter_number, GlobalVariables.rechargeToken);
        // A null frame, or one shorter than the protocol's minimum frame length without data,
        // counts as a build failure. The user gets a toast and no write or retry follows.
        if (chargeframbyte==null || chargeframbyte.length<AquaProtocol.Const_MinFrameLenWithoutData){
            Toast.makeText(getApplicationContext(), R.string.BuildChargeTokenFailed, Toast.LENGTH_LONG ).show();
        }else {
            // The hex form is only logged; the raw bytes are what get written.
            String cmdstr = DataFormatProcessor.bytesToHexString(chargeframbyte, true);
            Log.v("cmdstr",cmdstr);
            // A true result only means the write was handed to the service. The meter's actual
            // answer arrives later through mGattUpdateReceiver.
            boolean bl = mBlueService.writeCharacteristicGattDb(chargeframbyte);
            // Each failed write schedules another attempt 1500 ms later, until a write returns true
            // or the screen is gone.
            if (bl==false){
                Toast.makeText(getApplicationContext(), R.string.SendFailed, Toast.LENGTH_LONG ).show();
                // Retry the send after a short delay
                Handler handler = new Handler();
                // The Handler is created on the UI thread, so the retry also runs there.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        Log.v("UUUUUUUUU","UUUUUUUUUU SECOND TRY");
                        if (!isDestroyed()) {
                            SendTokenToMeter();
                        }
                    }
                }, 1500);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Read once per resume; if the link connects later, the token is not sent until the next
        // resume or a press of the recharge button.
        int deviceconnstate = mBlueService.getConnectionState();

        mBlueService.getmBluetoothDeviceName();

        Log.v("PPPPPPPPP","PPPPPPPPPPPPPPPPP ON RESUME");
        Log.v("PPPPPPPPP","PPPPPPPPPPPPPPPPP ON RESUME");
        // Only a paid token ("000") with the meter connected shows the recharge button and sends
        // the token automatically. Because onResume runs after onCreate, this overrides the Finish
        // visibility set there.
        if (deviceconnstate == BluetoothLeService.STATE_CONNECTED && getIntent().getStringExtra("msg").equalsIgnoreCase("000")){
            // Recharge becomes visible so the user can resend by hand, and Finish is hidden until
            // the meter confirms.
            btnrecharge.setVisibility(View.VISIBLE);
            btnFinish.setVisibility(View.INVISIBLE);
            // The receiver must be registered before the send, so the meter's reply is not missed.
            registerBlueReceiver();

            Handler handler = new Handler();
            // The first send waits 1500 ms after resume, the same delay that SendTokenToMeter uses
            // between failed attempts.
            handler.postDelayed(new Runnable() {
                public void run() {

                    SendTokenToMeter();
                }
            }, 1500);

        } else {
            // Covers both a failed payment and a missing connection, so Finish is visible in
            // either case.
            btnrecharge.setVisibility(View.INVISIBLE);
            btnFinish.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.v("OOOOOOOOOO","OOOOOOOOO");
        // Releases the GATT link when the activity is destroyed, even if onStop already did so.
        mBlueService.disconnectGatt(this);

        if (recharged == 1){
            finish();
        }
    }

    /**
     * The flag stops a second registration when onResume runs again without onStop in between,
     * since each resume with a connected meter calls this.
     */
    private void registerBlueReceiver(){
        if(!isRegisterReceiver) {
            registerReceiver(mGattUpdateReceiver, Utils.makeGattUpdateIntentFilter());
            isRegisterReceiver = true;
            // Notifications are turned on only after the receiver is in place, so their first
            // broadcasts can be received.
            mBlueService.prepareBroadcastDataNotify();
        }
    }

    /**
     * The flag makes this safe to call from both onStop and the disconnect path, as unregistering
     * a receiver that is not registered throws.
     */
    private void unregisterBlueReceiver(){
        if(isRegisterReceiver) {

            // Notifications are stopped before the receiver is removed, the reverse of the order
            // used in registerBlueReceiver.
            mBlueService.stopBroadcastDataNotify();
            unregisterReceiver(mGattUpdateReceiver);
            isRegisterReceiver = false;
        }
    }

    /**
     * After a disconnect broadcast, the receiver is dropped, so further data is ignored until
     * onResume registers it again.
     */
    private void notifyBlueConnDisconned(){
        Toast.makeText(getApplicationContext(), R.string.Conndisconnected, Toast.LENGTH_LONG ).show();
        unregisterBlueReceiver();
    }

    /**
     * Used only for characteristic error messages from the service, titled with the Charge string;
     * OK just closes it.
     */
    private void showDialog(String info){

        final MaterialDialog dialog = new MaterialDialog(this);

        dialog.setTitle(getString(R.string.Charge)).setMessage(info).setPositiveButton(R.string.OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Handles four service broadcasts: incoming data, characteristic write error, write success
     * and disconnect. They are tested one after another, but only one can match a given intent.
     */
    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            // While the service has no notify characteristic, every broadcast is dropped here,
            // including error, success and disconnect notices.
            BluetoothGattCharacteristic  requiredCharacteristic =  mBlueService.getNotifyGattCharacteristic();
            if (requiredCharacteristic==null){
                return;
            }
            if("com.usr.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action) ){
                // Both the byte payload and its UUID extra must be present, though only the bytes
                // are used.
                if (extras.containsKey("backgroundservices.EXTRA_BYTE_VALUE") && extras.containsKey("backgroundservices.EXTRA_BYTE_UUID_VALUE") ) {
                    byte[] value = intent.getByteArrayExtra("backgroundservices.EXTRA_BYTE_VALUE");
                    if(value == null || value.length < 1)
                    {
                        return;
                    }
                    // Collect incoming chunks until a complete frame is found
                    if (mBuffLen + value.length >= mReciveBuffer.length){
                        // For example, with 2040 bytes buffered and a 20 byte chunk, 2060 ≥ 2048,
                        // so the partial data is dropped and the chunk is stored from offset 0.
                        mBuffLen = 0;
                    }
                    System.arraycopy(value, 0, mReciveBuffer, mBuffLen, value.length);
                    mBuffLen += value.length;
                    // The search always starts at offset 0, so a frame can span several chunks.
                    // When no complete frame is found yet, the bytes stay buffered for the next
                    // chunk.
                    byte[] validframebytes = AquaProtocol.findFrame(mReciveBuffer, 0, mBuffLen);
                    if (validframebytes==null || validframebytes.length<1){
                        return;
                    }
                    ProcReceiveData(validframebytes);
                    // The buffer is cleared only after a frame is handled, so any bytes after that
                    // frame in the same buffer are discarded too.
                    mBuffLen = 0;
                }
            }

            // The error text from the service is both printed and shown in a dialog.
            if (action.equals("com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR")) {
                if (extras.containsKey("backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE")) {
                    String err = extras.getString("backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE");
                    System.out.println("GattDetailActivity---------------------->err:" + err);
                    showDialog(err);
                }
            }
            // Only confirms the write went out; the recharge result comes later as data.
            if (action.equals("com.usr.bluetooth.le.ACTION_GATT_CHARACTERISTIC_SUCCESS")) {
                Toast.makeText(getApplicationContext(), R.string.SendSucceed, Toast.LENGTH_LONG ).show();
            }
            if (action.equals("com.usr.bluetooth.le.ACTION_GATT_DISCONNECTED") ) {
                notifyBlueConnDisconned();
            }
        }
    };

    /**
     * Runs a chain of checks, and any failure stops it: the frame must parse, come from the meter,
     * have no error flag and be a set-token reply. Only then is the result decoded.
     */
    private void ProcReceiveData(byte[] recbytes) {

        if (recbytes==null || recbytes.length<1 ){
            return;
        }
        // findFrame already picked out the frame bytes, and parseFrame then splits them into
        // control code and data area.
        AquaFrame rcvframe = AquaProtocol.parseFrame(recbytes);
        if (rcvframe==null){
            return;
        }
        AquaTransmitControlCode ctrl = rcvframe.getControlCode();
        // Frames not sent by the meter are silently ignored.
        if (ctrl.getSenderType()!= AquaTransmitControlCode.SenderType_Meter){
            return;
        }
        // Rejections from here on are shown as toasts by checkIsCorrectResponse; the earlier ones
        // were silent.
        AquaDataControlCode datactrl = rcvframe.getDataControl();
        boolean bl = checkIsCorrectResponse(datactrl);
        if (bl==false){
            return;
        }

        // Decodes the data area using the decimal settings built at the end of onCreate.
        SetTokenResult setTokenret = AquaProtocol.parseData_SetTokenResult(rcvframe.getDataArea(), mDecimalParameter);
        if (setTokenret==null){
            Toast.makeText(getApplicationContext(), R.string.ParseFrameFailed, Toast.LENGTH_LONG ).show();
        }
        else {

            // Setting recharged to 1 makes onStop finish the screen, so the user does not come back
            // to a token that has already been applied.
            if (setTokenret.getSetTokenErrorCode() == SetTokenResult.SetTokenErrorCode_OK) {
                // The link is dropped right away on success. showInputDialog drops it again along
                // with the GATT connection.
                mBlueService.disconnect();
                recharged = 1;
                // The value comes from the meter's reply, not from GlobalVariables.chargevolume,
                // so it shows what the meter applied.
                showInputDialog("Recharge meter success " + setTokenret.getValueInTokenString() + " cubic meters");
                btnrecharge.setVisibility(View.INVISIBLE);
                btnFinish.setVisibility(View.VISIBLE);
            } else {
                // The code is turned into its constant's name; codes not in the switch give an
                // empty toast and dialog.
                String msg = getSetTokenErrorCodeString(setTokenret.getSetTokenErrorCode());
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG ).show();
                showInputDialog(msg);
            }
        }
    }

    /**
     * Called for both success and error replies, so the Bluetooth link is always closed before the
     * result is shown.
     */
    protected void showInputDialog(String mesage) {

        // Both calls run, so the session and the GATT client are released before the dialog opens.
        mBlueService.disconnect();
        mBlueService.disconnectGatt(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.meter_recharge_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        final TextView editText = (TextView) promptView.findViewById(R.id.edittext);
        editText.setText(mesage);

        // Not cancelable, so the user must press OK; the OK handler is empty and the button only
        // closes the dialog.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

        // create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    /**
     * Returns true only for an error-free reply in set-token mode; each rejection shows its own
     * toast.
     */
    private boolean checkIsCorrectResponse(AquaDataControlCode datactrl)
    {
        if (datactrl.isHasError()){
            Toast.makeText(getApplicationContext(), R.string.RcvFrameHasError, Toast.LENGTH_LONG ).show();
            return false;
        }
        if (datactrl.getOperateMode()!= AquaDataControlCode.LS645OperateMode_SetToken){
            Toast.makeText(getApplicationContext(), R.string.NotSetTokenResponse, Toast.LENGTH_LONG ).show();
            return false;
        }
        return true;
    }

    /**
     * Maps a SetTokenResult code to the name of its constant, for example CRCError for the CRC
     * code. The OK branch is never reached from ProcReceiveData, which handles OK before calling
     * this.
     */
    private String getSetTokenErrorCodeString(int errorcode)
    {
        String msg = "";
        switch(errorcode){
            case SetTokenResult.SetTokenErrorCode_OK:
                msg="OK";
                break;

            case SetTokenResult.SetTokenErrorCode_CRCError:

                msg="CRCError";
                break;

            case SetTokenResult.SetTokenErrorCode_ManufacturerCodeError:

                msg="ManufacturerCodeError";
                break;

            case SetTokenResult.SetTokenErrorCode_OldTID:

                msg="OldTID";
                break;

            case SetTokenResult.SetTokenErrorCode_UsedBefore:

                msg="UsedBefore";
                break;

            case SetTokenResult.SetTokenErrorCode_InvalidTokenType:

                msg="InvalidTokenType";
                break;

            case SetTokenResult.SetTokenErrorCode_RechargeTooMuch:

                msg="RechargeTooMuch";
                break;

            case SetTokenResult.SetTokenErrorCode_InvalidKeyType:

                msg="InvalidKeyType";
                break;

            case SetTokenResult.SetTokenErrorCode_DataOutofRange:

                msg="DataOutofRange";
                break;

            case SetTokenResult.SetTokenErrorCode_RechargeTypeError:

                msg="RechargeTypeError";
                break;

            case SetTokenResult.SetTokenErrorCode_UnsupportExponent:

                msg="UnsupportExponent";
                break;

            case SetTokenResult.SetTokenErrorCode_TotalCurrencyLessThan0:

                msg="TotalCurrencyLessThan0";
                break;

            // Unknown codes leave msg as the empty string it started as.
            default:
        }
        return msg;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The receiver is removed on every stop, so replies that arrive while the screen is in the
        // background are not processed.
        unregisterBlueReceiver();

        // The link is closed on every stop, so coming back to this screen only sends again if the
        // service reports connected in onResume.
        mBlueService.disconnect();
        mBlueService.disconnectGatt(this);
        // After a confirmed recharge, leaving the screen closes it for good.
        if (recharged == 1){
            finish();
        }
        Log.v("FFFFFF","FFFFFFFFFF");
    }
    /**
     * Decimal settings passed to parseData_SetTokenResult; assigned once at the end of onCreate.
     */
    private DecimalParameter    mDecimalParameter;



}
