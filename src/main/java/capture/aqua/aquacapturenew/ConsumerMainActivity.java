/*
 * Consumer sign-up screen that prepares two SQLite databases before showing its form. On creation
 * it opens a local database through DBHelper and an operator database through DatabaseHelper. It
 * then upgrades their schemas in place by running a probe query and doing the CREATE or ALTER
 * inside the catch. Next it fills the country, language and water-company spinners from those
 * tables, and finally either waits for sign-up or forwards straight to MenuActivity when a
 * consumer row already exists. Spinner listeners write state back: a country choice rewrites the
 * currency and active-country rows and reloads the companies, a language choice switches the
 * locale and logs it, and a company choice flags one account active. The database handles,
 * consumer fields, context, progress dialog and dialog builder are static so that stopVerify and
 * stopPD can run without an instance, but they only work after onCreate has assigned them.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.DOA.DBHelper;
import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.Services.GetWaterCompany;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The sign-up form and the schema setup share one Activity, so every launch pays for the full
 * table probe before the form is usable.
 */
public class ConsumerMainActivity extends AppCompatActivity{
    /**
     * Spinners for country, language and water company; each gets its adapter from a load method
     * and its listener near the end of onCreate.
     */
    Spinner spncountry, spnlanguage, spnwatercompany;
    /**
     * database comes from DBHelper.getWritableDatabase and holds consumer, country, currency and
     * token tables; database_operator comes from DatabaseHelper.openDataBase and holds accounts,
     * users and langs. Both are static and stay null until onCreate runs.
     */
    public static SQLiteDatabase database, database_operator;
    public static final String DB_NAME = "aqua";
    public static DBHelper dbHelper;
    public static DatabaseHelper databaseHelper_operator;
    public static DatabaseHelper databaseHelper;
    ArrayAdapter<String> adapterForSpinnerlanguage, adapterForSpinnercountry, aa1;
    /**
     * Filled by the sign-in click and read again by stopVerify. Only country has an initializer
     * (""); the other four start null until a sign-in copies the form fields into them.
     */
    public static String consumer_name,email,consumer_tel,consumer_nat,consumer_meterno, country = "";
    EditText edtcustname,edtcustomer_no,edt_meter_no,edtphone_no,edtemail;
    private String logged_in_user;
    TextView version;
    /**
     * Static back-references to the running instance, set in onCreate; mContext is what the static
     * methods use to start activities.
     */
    private static Activity activity = null;
    private Boolean login_success = false;
    private static Context mContext;
    /**
     * Progress dialog shared by every navigation path, each of which dismisses it and sets it to
     * null first; the null checks make repeated navigation harmless.
     */
    private static ProgressDialog pd2;
    /**
     * Builder created in onCreate with the activity context and reused by the failure branch of
     * stopVerify, so that dialog needs onCreate to have run.
     */
    private static AlertDialog.Builder alertDialog = null;
    /**
     * Text of the item currently selected in the country spinner; the sign-in check compares it
     * with the placeholder label.
     */
    String country_c="";
    Context ct = this;

    /**
     * Locale that onConfigurationChanged reapplies; the listeners below declare their own local
     * Locale variables and do not assign this field.
     */
    private Locale locale = null;
    /**
     * Runs setup in a fixed order: open both databases, probe and create the early tables, bind
     * views, run CreateTables, fill the spinners, attach listeners, start the service, then decide
     * whether to stay or go to the menu. Later steps read tables created by earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The operator database is opened first because CreateTables alters its accounts, consumer
        // and users tables.
        databaseHelper_operator = new DatabaseHelper(this, DatabaseHelper.DB_NAME);
        database_operator = databaseHelper_operator.openDataBase();
        dbHelper = new DBHelper(this);
        // Every probe below uses this handle, so it must be open before the first rawQuery.
        database = dbHelper.getWritableDatabase();
        // Receives the counts from the probe queries; what each probe really tests is whether its
        // query throws.
        int control = 0;
        // Keeps the soft keyboard closed on entry even though the layout's first views are text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Probe pattern used throughout this class: selecting a column from a missing table, or a
        // missing column, makes rawQuery throw, and the catch creates the table or adds the
        // column. On an up-to-date database every probe succeeds and nothing changes.
        try {
            // The empty loop only walks the rows; what matters is whether the query throws.
            Cursor cursor1 = database.rawQuery("SELECT id FROM printer_settings", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
            }
            cursor1.close();
        } catch (Exception ee) {
            // IF NOT EXISTS makes this statement a no-op when the table exists but the probe
            // failed for another reason.
            final String create_printer_settings = "CREATE TABLE IF NOT EXISTS printer_settings(id INTEGER PRIMARY KEY AUTOINCREMENT,printer_name VARCHAR,printer_address VARCHAR,status VARCHAR)";
            database.execSQL(create_printer_settings);
        }
        // The layout must be inflated before any findViewById call, or all the lookups below
        // return null.
        setContentView(R.layout.activity_main);
        edtcustname = (EditText) findViewById(R.id.edtcustname);
        edtcustomer_no = (EditText) findViewById(R.id.edtcustomer_no);
        edt_meter_no = (EditText) findViewById(R.id.edt_meter_no);
        edtphone_no = (EditText) findViewById(R.id.edtphone_no);
        edtemail = (EditText) findViewById(R.id.edtemail);
        spncountry = (Spinner) findViewById(R.id.spncountry_selct);
        spnlanguage = (Spinner) findViewById(R.id.spnlanguage);
        spnwatercompany = (Spinner) findViewById(R.id.spnwatercompany);
        version = (TextView) findViewById(R.id.version);
        TextView tvfooter;
        tvfooter = (TextView)  findViewById(R.id.sss);
        // The footer opens a web page in the browser. It clears the progress dialog and sets
        // should_I_go_back to "no" before leaving, the same two steps every navigation in this
        // class takes.
        tvfooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
                if(pd2 !=null)
                {
                    pd2.dismiss();
                    pd2 = null;
                }
                GlobalVariables.should_I_go_back = "no";
                startActivity(i);
            }
        });
        // The version label reads versionName from the package's own PackageInfo; the catch only
        // prints the stack trace.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String app_version = pInfo.versionName;
        version.setText("version: v"+app_version);
        mContext = this;
        activity = this;
        // The dialog is created here only so that the later navigation paths have something to
        // dismiss.
        pd2 = new ProgressDialog(this);
        alertDialog = new AlertDialog.Builder(ConsumerMainActivity.this); //Main UI thread;
        Button b = (Button)findViewById(R.id.btnSingIn);
        // The sign-in click checks the fields in order: name, then country, then phone, then
        // email. The first check that fails shows a toast and ends the click. Customer number and
        // meter number are not checked.
        b.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The length checks count characters only. For example a name of "Al" (2
                // characters) is rejected, while "Ali" (3) passes, whatever the characters are.
                if (edtcustname.getText().toString().length() <3){
                    Toast.makeText(getApplicationContext()	, "Please enter a valid name",Toast.LENGTH_LONG).show();
                }else if (country_c.equalsIgnoreCase("Select Country")){
                    Toast.makeText(getApplicationContext()	, "Select valid Country",Toast.LENGTH_LONG).show();
                }else if (edtphone_no.getText().toString().length() <3){
                    Toast.makeText(getApplicationContext()	, "Enter phone number",Toast.LENGTH_LONG).show();
                }else if (edtemail.getText().toString().length() <3){
                    Toast.makeText(getApplicationContext()	, "Enter valid Email address",Toast.LENGTH_LONG).show();
                }else {
                    // Counts existing consumer rows. If the query throws, the empty catch leaves
                    // recs at 0, so the code goes on to insert.
                    int recs = 0;
                    try{
                        Cursor cursor1 = database.rawQuery("SELECT count(_id) FROM consumer", null);
                        for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                            recs = cursor1.getInt(0);
                        }
                        cursor1.close();
                    }catch (Exception ee){
                    }
                    // Only the first sign-in stores a consumer row; later sign-ins skip the insert
                    // but still navigate to the menu below.
                    if (recs <1) {
                        // The static fields are written first so that stopVerify, if called later,
                        // sees the same values.
                        consumer_name = edtcustname.getText().toString();
                        consumer_nat = edtcustomer_no.getText().toString();
                        consumer_tel = edtphone_no.getText().toString();
                        consumer_meterno = edt_meter_no.getText().toString();
                        email = edtemail.getText().toString();
                        // GlobalVariables.customer_no receives the meter number field's text, not
                        // the customer number field's.
                        GlobalVariables.customer_no= edt_meter_no.getText().toString();

                        ContentValues collect = new ContentValues();
                        collect.put("consumer_name", consumer_name);
                        collect.put("consumer_nat", consumer_nat);
                        collect.put("consumer_tel", consumer_tel);
                        // Address, meter value and status start as the literal "pending"; this
                        // insert leaves meterimage, meterdescription, houseno and plotno NULL.
                        collect.put("consumer_add", "pending");
                        collect.put("consumer_meterno", consumer_meterno);
                        collect.put("consumer_meterval", "pending");
                        collect.put("status", "pending");
                        collect.put("email", email);
                        // SQLiteDatabase.insert reports failure by returning -1 instead of
                        // throwing, so the code reaches the navigation below either way.
                        database.insert("consumer", null, collect);
                    }
                    // Uses the static mContext, which here is this activity, to open the menu
                    // after the dialog is cleared.
                    Intent p = new Intent(mContext, MenuActivity.class);
                    if(pd2 !=null)
                    {
                        pd2.dismiss();
                        pd2 = null;
                    }
                    GlobalVariables.should_I_go_back = "no";
                    mContext.startActivity(p);
                }

            }});
        // Reasserts the hidden-keyboard mode after the listeners are attached.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //Ensure all tables exist
        try{
            // Probes the currencies table; the all_currencies seeding further down deletes from
            // and inserts into it, so it has to exist before that block.
            Cursor cursor1 = database.rawQuery("SELECT count(currency_name) FROM currencies", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String create_currencies = "CREATE TABLE currencies (id integer PRIMARY KEY, currency_name VARCHAR, code VARCHAR, symbol VARCHAR, decimal_defininition VARCHAR, country VARCHAR, notes VARCHAR, sync_date LONG, status VARCHAR, default_cur BOOL DEFAULT 0, icmp_code VARCHAR)";
            database.execSQL(create_currencies);
        }

        try{
            // Probes my_country, which the country listener appends to on every valid selection.
            Cursor cursor1 = database.rawQuery("SELECT count(id) FROM my_country", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String create_my_country = "CREATE TABLE my_country (id integer PRIMARY KEY, name VARCHAR)";
            database.execSQL(create_my_country);
        }

        try{
            // Probes p_tokens; the column probes that follow need this table to exist, so it comes
            // first.
            Cursor cursor1 = database.rawQuery("SELECT count(id) FROM p_tokens", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String create_p_tokens = "CREATE TABLE p_tokens (id integer PRIMARY KEY, token VARCHAR, datetime VARCHAR, meter VARCHAR, amount VARCHAR, amount_currency VARCHAR)";
            database.execSQL(create_p_tokens);
        }

        try{
            // A missing FirstName column is taken to mean a p_tokens table without its later
            // columns, so FirstName, volume and charges are added in one step.
            Cursor cursor1 = database.rawQuery("SELECT count(FirstName) FROM p_tokens", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String add_first_name = "ALTER TABLE p_tokens ADD COLUMN FirstName VARCHAR";
            database.execSQL(add_first_name);
            final String add_volume = "ALTER TABLE p_tokens ADD COLUMN volume VARCHAR";
            database.execSQL(add_volume);
            final String add_charges = "ALTER TABLE p_tokens ADD COLUMN charges VARCHAR";
            database.execSQL(add_charges);
        }

        try{
            // Adds charges alone for a table that already has FirstName but not charges.
            Cursor cursor1 = database.rawQuery("SELECT count(charges) FROM p_tokens", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String add_charges = "ALTER TABLE p_tokens ADD COLUMN charges VARCHAR";
            database.execSQL(add_charges);
        }

        try{
            // This volume probe has an empty catch; the volume probe after the status probe is the
            // one that adds the column.
            Cursor cursor1 = database.rawQuery("SELECT count(volume) FROM p_tokens", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){

        }
        try{
            // Probes languages, which the language listener appends to and the restore step below
            // reads with MAX(id).
            Cursor cursor1 = database.rawQuery("SELECT count(language_name) FROM languages", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String create_languages = "CREATE TABLE languages (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, language_name VARCHAR, datetime VARCHAR)";
            database.execSQL(create_languages);
        }

        try{
            // Adds status to p_tokens when missing.
            Cursor cursor1 = database.rawQuery("SELECT count(status) FROM p_tokens", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String add_status = "ALTER TABLE p_tokens ADD COLUMN status VARCHAR";
            database.execSQL(add_status);
        }

        try{
            // Adds volume to p_tokens when missing, for tables where FirstName existed but volume
            // did not.
            Cursor cursor1 = database.rawQuery("SELECT count(volume) FROM p_tokens", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String add_volume = "ALTER TABLE p_tokens ADD COLUMN volume VARCHAR";
            database.execSQL(add_volume);
        }
        //add currencies
        try{
            // Probes all_currencies with a row filter, but only the table's absence makes the
            // query throw; an existing table with no row 3 just yields a count of 0 and skips the
            // seeding. On the first run the catch creates the table, empties both currency tables
            // and seeds them.
            Cursor cursor1 = database.rawQuery("SELECT COUNT(status) FROM all_currencies where id = 3", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            Log.v("Creating Currencies","LLLLLLLLLLL Creating main currecncies");
            final String creat_all_currencies = "CREATE TABLE IF NOT EXISTS all_currencies (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, cur TEXT, var TEXT, isactive TEXT, status VARCHAR)";
            database.execSQL(creat_all_currencies);
            String deleret = "DELETE from all_currencies";
            database.execSQL(deleret);
            String deleret2 = "DELETE from currencies";
            database.execSQL(deleret2);
            // Column order is id, cur, var, isactive, status. Of the four pairs, only row 2 is
            // seeded with isactive '1'.
            String insert = "INSERT INTO all_currencies VALUES('1','TZS and USD', '1', '0','')";
            database.execSQL(insert);
            String insert2 = "INSERT INTO all_currencies VALUES('2','KES and USD', '2', '1','')";
            database.execSQL(insert2);
            String insert3 = "INSERT INTO all_currencies VALUES('3','RWF and  USD', '3', '0','')";
            database.execSQL(insert3);
            String insert4 = "INSERT INTO all_currencies VALUES('4','UGX and  USD', '4', '0','')";
            database.execSQL(insert4);
            String clear_currencies = "DELETE from currencies";
            database.execSQL(clear_currencies);
            // Seeds currencies with two rows, ids 1 and 4, using the column order of the
            // currencies CREATE above. Country selection later deletes these and writes its own
            // pair.
            String insert6 = "INSERT INTO currencies VALUES(1,'Kenyan Shilling','KES','KSH',null,'Kenya',null,1368685182,null,0,'0404')";
            database.execSQL(insert6);
            String insert7 = "INSERT INTO currencies VALUES(4,'Dollar','USD','$','null','USD dollar',null,1356991261,null,0,'0840')";
            database.execSQL(insert7);

        }

        // CreateTables creates consumer, Countries, Country_active and the operator accounts
        // columns. The consumer count, the spinner loads and the listeners below all need these
        // tables, so it must run before them.
        CreateTables();
        // Stays 0 if the count query throws; the final branch of onCreate reads it to choose
        // between sign-up and the menu.
        int customer_available = 0;
        try{
            Cursor cursor1 = database.rawQuery("SELECT count(_id) FROM consumer", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                customer_available = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){}
        //load country and language after creating all tables
        loadCountrySpinner();
        loadLanguageSpinner();
        // The empty country string matches only accounts rows whose country is '', so the company
        // list starts filtered before any country is chosen.
        loadWaterCompanySpinner("");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edtemail.clearFocus();
        edtphone_no.clearFocus();
        // Country listener. A valid choice records it, makes it the default in Countries, replaces
        // the currency and active-country rows with that country's set, and reloads the companies.
        spncountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Reads the label by casting the row view; this relies on the adapter's item
                // layout being a TextView.
                country_c = ((TextView) view).getText().toString();
                // The literal "Select Country" matches the placeholder only when the
                // R.string.select_country text equals it, ignoring case.
                if (country_c.equalsIgnoreCase("Select Country")){
                    Toast.makeText(getApplicationContext(), "Select valid Country", Toast.LENGTH_LONG);
                }else {
                    // Appends one my_country row on each valid selection, so choosing the same
                    // country twice stores it twice.
                    ContentValues collect = new ContentValues();
                    collect.put("name", country_c);
                    database.insert("my_country", null, collect);
                    // Both tables are emptied before the branch below inserts, so they hold only
                    // the selected country's rows. For a country with no branch they stay empty.
                    String deleret = "DELETE from currencies";
                    database.execSQL(deleret);
                    String deleret2 = "DELETE from Country_active";
                    database.execSQL(deleret2);

                    //change default country here
                    try {
                        //clear
                        database.execSQL("Update  Countries  set def_country=0 WHERE def_country =1");
                        Log.v("=======", "===================");
                        Log.v("=======", "===================");
                        database.execSQL("Update  Countries  set def_country=1 WHERE Name = ?", new Object[]{country_c});
                    } catch (Exception eee) {
                        // Any failure of the two updates is only logged; the currency rows are
                        // still written.
                        Log.v("Failed @@@@@@@@@", eee.getMessage());
                    }

                    // Each branch inserts one Country_active row (id, Name, ISO_code, sync_date,
                    // def_country, code_prefix) and two currencies rows, the local currency and
                    // USD. For example "Kenya" inserts Country_active id 186 and currencies ids 1
                    // and 4, while "Tanzania" uses currencies ids 4 and 5.
                    if (country_c.equalsIgnoreCase("Tanzania")) {
                        final String ccc = "INSERT INTO Country_active VALUES(184,'Tanzania','TZ',1356991261,0,'255')";
                        database.execSQL(ccc);
                        final String ccb = "INSERT INTO currencies VALUES (4,'Tanzania Shilling',  'TZS', 'TZS','','Tanzania','','1356991261','','0','0405')";
                        database.execSQL(ccb);
                        final String ccd = "INSERT INTO currencies VALUES(\"5\",\"Dollar\",\"USD\",\"$\",null,\"USD dollar\",null,\"1356991261\",null,\"0\",\"0840\")";
                        database.execSQL(ccd);
                    } else if (country_c.equalsIgnoreCase("Kenya")) {
                        final String ccc = "INSERT INTO Country_active VALUES(186,'Kenya','RW',1356991261,0,'254')";
                        database.execSQL(ccc);
                        final String ccb = "INSERT INTO currencies VALUES(\"1\",\"Kenyan Shilling\",\"KES\",\"KSH\",null,\"Kenya\",null,\"1368685182\",null,\"0\",\"0404\")";
                        database.execSQL(ccb);
                        final String ccd = "INSERT INTO currencies VALUES(\"4\",\"Dollar\",\"USD\",\"$\",null,\"USD dollar\",null,\"1356991261\",null,\"0\",\"0840\")";
                        database.execSQL(ccd);
                    } else if (country_c.equalsIgnoreCase("Rwanda")) {
                        final String ccc = "INSERT INTO Country_active VALUES(184,'Rwanda','RW',1356991261,0,'250')";
                        database.execSQL(ccc);
                        final String ccb = "INSERT INTO currencies VALUES(\"1\",\"Rwandan Franc\",\"RWF\",\"RWF\",null,\"Rwanda\",null,\"1368685182\",null,\"0\",\"0646\")";
                        database.execSQL(ccb);
                        final String ccd = "INSERT INTO currencies VALUES(\"4\",\"Dollar\",\"USD\",\"$\",null,\"USD dollar\",null,\"1356991261\",null,\"0\",\"0840\")";
                        database.execSQL(ccd);
                    } else if (country_c.equalsIgnoreCase("Uganda")) {
                        final String ccc = "INSERT INTO Country_active VALUES(184,'Uganda','UG',1356991261,0,'256')";
                        database.execSQL(ccc);
                        final String ccb = "INSERT INTO currencies VALUES(\"1\",\"Uganda Shilling\",\"UGX\",\"UGX\",null,\"Uganda\",null,\"1368685182\",null,\"0\",\"0404\")";
                        database.execSQL(ccb);
                        final String ccd = "INSERT INTO currencies VALUES(\"4\",\"Dollar\",\"USD\",\"$\",null,\"USD dollar\",null,\"1356991261\",null,\"0\",\"0840\")";
                        database.execSQL(ccd);
                    } else if (country_c.equalsIgnoreCase("Oman")) {
                        final String ccc = "INSERT INTO Country_active VALUES(2000,'Oman','OMR',1356991261,0,'968')";
                        database.execSQL(ccc);
                        final String ccb = "INSERT INTO currencies VALUES(\"1\",\"Omani rial\",\"OMR\",\"OMR\",null,\"Oman\",null,\"1368685182\",null,\"0\",\"0404\")";
                        database.execSQL(ccb);
                        final String ccd = "INSERT INTO currencies VALUES(\"4\",\"Dollar\",\"USD\",\"$\",null,\"USD dollar\",null,\"1356991261\",null,\"0\",\"0840\")";
                        database.execSQL(ccd);
                    } else if (country_c.equalsIgnoreCase("Nigeria")) {
                        final String ccc = "INSERT INTO Country_active VALUES(2001,'Nigeria','NGN',1356991261,0,'969')";
                        database.execSQL(ccc);
                        final String ccb = "INSERT INTO currencies VALUES(\"1\",\"Nigerian naira\",\"NGN\",\"NGN\",null,\"Nigeria\",null,\"1368685182\",null,\"0\",\"0404\")";
                        database.execSQL(ccb);
                        final String ccd = "INSERT INTO currencies VALUES(\"4\",\"Dollar\",\"USD\",\"$\",null,\"USD dollar\",null,\"1356991261\",null,\"0\",\"0840\")";
                        database.execSQL(ccd);
                    } else if (country_c.equalsIgnoreCase("Ivory Coast")) {
                        final String ccc = "INSERT INTO Country_active VALUES(2001,'Ivory Coast','XOF',1356991261,0,'979')";
                        database.execSQL(ccc);
                        final String ccb = "INSERT INTO currencies VALUES(\"1\",\"West African XOF franc\",\"XOF\",\"XOF\",null,\"Ivory Coast\",null,\"1368685182\",null,\"0\",\"0404\")";
                        database.execSQL(ccb);
                        final String ccd = "INSERT INTO currencies VALUES(\"4\",\"Dollar\",\"USD\",\"$\",null,\"USD dollar\",null,\"1356991261\",null,\"0\",\"0840\")";
                        database.execSQL(ccd);
                    }

                    //get water companies from here
                    loadWaterCompanySpinner(country_c);
                }
            }

            // Runs only when the adapter's selection disappears; it shows a short toast and
            // changes nothing.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "Please select currency"  ,Toast.LENGTH_SHORT).show();
            }
        });

        //load saved contact from consumer
        Cursor cursor = database.rawQuery("SELECT _id,email,consumer_tel FROM consumer", null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
            edtphone_no.setText(cursor.getString(2));
            edtemail.setText(cursor.getString(1));
        }
        cursor.close();

        // Language listener: maps the displayed name to a locale code, makes it the JVM default,
        // pushes it into the base context's resources and appends a languages row. The placeholder
        // label matches no branch and changes nothing.
        spnlanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // def_language is an instance field declared next to loadLanguageSpinner; it keeps
                // the last selected label.
                def_language = ((TextView) view).getText().toString();
                Log.v("DDDDDDDDDd", "DDDDDDDDDDDDDDDDDDDdd DEFAULT LANGUAGE " + def_language);
                if (def_language.equalsIgnoreCase("Swahili")) {
                    String languageToLoad  = "sw";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    // Only resources loaded after this call use the new locale; views already on
                    // screen keep their current text.
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    // Each pick appends a row with an empty datetime; the restore step below takes
                    // the language from the row with the highest id.
                    final String inserto = "INSERT INTO languages (language_name, datetime) VALUES ('sw','')";
                    database.execSQL(inserto);

                } else   if (def_language.equalsIgnoreCase("French")) {
                    String languageToLoad  = "fr";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    final String inserto = "INSERT INTO languages (language_name, datetime) VALUES ('fr','')";
                    database.execSQL(inserto);
                }else   if (def_language.equalsIgnoreCase("English")) {
                    String languageToLoad  = "en";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    final String inserto = "INSERT INTO languages (language_name, datetime) VALUES ('en','')";
                    database.execSQL(inserto);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "Please select currency"  ,Toast.LENGTH_SHORT).show();
            }
        });

        // Restores the last chosen language. In SQLite, a bare column next to MAX() comes from the
        // row holding the maximum, so language_name belongs to the newest row.
        String last_default_language = "";
        try{
            Cursor cursor1 = database.rawQuery("SELECT MAX(id), language_name FROM languages", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                // On an empty table the aggregate still returns one row with NULLs. getString
                // gives null and new Locale(null) throws a NullPointerException, which the catch
                // swallows, so the locale stays unchanged and the log below prints null.
                last_default_language = cursor1.getString(1);
                String languageToLoad  = last_default_language;
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());

            }
            cursor1.close();
        }catch (Exception ee){

        }

        Log.v("LLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLL LANGUAGE SET IS " + last_default_language);
        Log.v("LLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLL LANGUAGE SET IS " + last_default_language);
        Log.v("LLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLL LANGUAGE SET IS " + last_default_language);
        Log.v("LLLLLLLLLLLLL", "LLLLLLLLLLLLLLLLLLLLLL LANGUAGE SET IS " + last_default_language);

        // Water-company listener: marks the chosen company as the active account in the operator
        // database.
        spnwatercompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                //set active account here
                String water_company = ((TextView) view).getText().toString();
                // Resets is_active on every operator accounts row before setting it on the match,
                // so if names are unique exactly one row ends up active.
                database_operator.execSQL("Update  accounts  set is_active=0");
                String strFilter = "water_company = ?";
                ContentValues args = new ContentValues();
                args.put("is_active", 1);
                // Matches on the displayed company name, so all rows sharing that name become
                // active.
                database_operator.update("accounts", args, strFilter, new String[]{water_company});

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "Please select currency"  ,Toast.LENGTH_SHORT).show();
            }
        });

        // Starts the GetWaterCompany service on every creation of this activity, whether or not a
        // consumer is registered.
        Intent z = new Intent(getApplicationContext(), GetWaterCompany.class);
        startService(z);

        //registered consumers go straight to the menu
        if (customer_available == 0){
            Toast.makeText(getApplicationContext(), "Please Sign Up",Toast.LENGTH_LONG).show();
        }else{
            Intent k = new Intent(getApplicationContext(), MenuActivity.class);
            if(pd2 !=null)
            {
                pd2.dismiss();
                pd2 = null;
            }
            GlobalVariables.should_I_go_back = "no";
            startActivity(k);
        }
    }//onCreate method

    /**
     * Second half of the schema setup, using the same probe-then-create pattern. Its first part
     * covers the local database and its second part covers database_operator. Inside each part, a
     * table is created before the blocks that alter it or seed it.
     */
    public void CreateTables(){
        int control = 0;
        try {
            // Creates Service_types when missing.
            Cursor cursor1 = database.rawQuery("SELECT count(service_type) FROM Service_types", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_service_types = "CREATE TABLE Service_types (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , service_type VARCHAR, sync_date LONG, Status VARCHAR, service_code LONG)";
            database.execSQL(creat_service_types);
        }

        //create reseller table in database
        try {
            // Reseller tables: reseller holds amounts, and reseller_deduct adds token and meter
            // number columns for deductions.
            Cursor cursor1 = database.rawQuery("SELECT count(id) FROM reseller", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creatr = "CREATE TABLE reseller (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , amount VARCHAR, sync_date LONG, Status VARCHAR)";
            database.execSQL(creatr);
        }

        //create reseller table in database for deducting wallet
        try {
            Cursor cursor1 = database.rawQuery("SELECT count(id) FROM reseller_deduct", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creatr = "CREATE TABLE reseller_deduct (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , amount VARCHAR, sync_date LONG, Status VARCHAR, token VARCHAR, meter_number VARCHAR)";
            database.execSQL(creatr);
        }

        //create coordinates table
        try {
            // Coordinates rows carry latitude, longitude, user, token and company id; this block
            // only ensures the table exists.
            Cursor cursor1 = database.rawQuery("SELECT count(latitude) FROM coordinates", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        } catch (Exception ee) {
            final String creat_coordinates = "CREATE TABLE coordinates (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , latitude VARCHAR, longitude VARCHAR, datetime DATETIME, status VARCHAR, user_id INTEGER, sync_date LONG, transaction_token VARCHAR, company_id VARCHAR)";

            database.execSQL(creat_coordinates);

        }

        //check currencies
        try{
            // This currencies probe has an empty catch; the table is created in onCreate before
            // CreateTables runs.
            Cursor cursor1 = database.rawQuery("SELECT count(currency_name) FROM currencies", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
        }

        //create expiry date table if not exists
        try {
            // Creates expdate when missing.
            Cursor cursor1 = database.rawQuery("SELECT count(month) FROM expdate", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_expdate = "CREATE TABLE expdate (id INTEGER PRIMARY KEY  NOT NULL ,month VARCHAR DEFAULT (null) ,year VARCHAR DEFAULT (null) , sync_date LONG)";
            database.execSQL(creat_expdate);
        }
        //ICMP STATUS
        try {
            // Creates icmp_status when missing; the block after it repeats the same probe and
            // finds the table already there.
            Cursor cursor1 = database.rawQuery("SELECT count(icmp_no) FROM icmp_status", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){

            final String create_icmp_status = "CREATE TABLE icmp_status (id INTEGER PRIMARY KEY  NOT NULL, icmp_no VARCHAR, status BOOL)";
            database.execSQL(create_icmp_status);
        }

        //create if currency table icmp does not exist
        try {
            Cursor cursor1 = database.rawQuery("SELECT count(icmp_no) FROM icmp_status", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String create_icmp_status = "CREATE TABLE icmp_status (id INTEGER PRIMARY KEY  NOT NULL, icmp_no VARCHAR, status BOOL)";
            database.execSQL(create_icmp_status);
        }

        //create payment options
        try {
            // payment_options is created before the next block because that block adds
            // instructions to it.
            Cursor cursor1 = database.rawQuery("SELECT count(country) FROM payment_options", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_pay = "CREATE TABLE payment_options (id INTEGER PRIMARY KEY  NOT NULL ,country VARCHAR,countryCode VARCHAR,paymentname VARCHAR,amount DOUBLE,currency VARCHAR,cell_prefix VARCHAR DEFAULT (null) )";
            database.execSQL(creat_pay);
        }

        //alter payment option and add instruction column here
        try{
            Cursor cursor1 = database.rawQuery("SELECT count(instructions) FROM payment_options", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String add_instructions = "ALTER TABLE payment_options ADD COLUMN instructions VARCHAR";
            database.execSQL(add_instructions);
        }

        //temp_transaction
        try {
            // temp_transaction is created with all its columns in one statement, so no later ALTER
            // blocks follow it.
            Cursor cursor1 = database.rawQuery("SELECT count(firstname) FROM temp_transaction", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String create_temp_transaction = "CREATE TABLE temp_transaction (id INTEGER PRIMARY KEY  NOT NULL ,firstname VARCHAR DEFAULT (null) ,lastname VARCHAR DEFAULT (null) ,email VARCHAR DEFAULT (null) ,phone VARCHAR DEFAULT (null) ,country VARCHAR DEFAULT (null) ,servicetype VARCHAR DEFAULT (null) ,transaction_date VARCHAR DEFAULT (null) ,description VARCHAR DEFAULT (null) ,orderref VARCHAR DEFAULT (null) ,currency VARCHAR DEFAULT (null) ,amount VARCHAR DEFAULT (null) , success VARCHAR, reason VARCHAR, status VARCHAR, company_id VARCHAR, sync_date LONG, transaction_token VARCHAR)";
            database.execSQL(create_temp_transaction);
        }
        //create confirmation
        try {
            // trans_confirmation is created here; the meter_no and tran_type blocks further down
            // add to it, so their order after this one matters.
            Cursor cursor1 = database.rawQuery("SELECT count(trans_token) FROM trans_confirmation", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_trans_confirmation = "CREATE TABLE trans_confirmation (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , trans_token VARCHAR, status VARCHAR, cust_name VARCHAR, CustomerCredit VARCHAR, CustomerCreditType VARCHAR, TransactionApproval VARCHAR, TransactionCurrency VARCHAR, TransactionAmount DOUBLE, TransactionNetAmount DOUBLE, TransactionSettlementDate VARCHAR, CustomerPhone VARCHAR, CustomerCountry VARCHAR, company_token VARCHAR)";
            database.execSQL(creat_trans_confirmation);
        }

        //ACCOUNTS
        try {
            // This accounts table lives in the local database and is separate from the operator
            // accounts table that the company spinner reads.
            Cursor cursor1 = database.rawQuery("SELECT count(id) FROM accounts", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_accounts = "CREATE TABLE accounts (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,account_id INTEGER, water_company VARCHAR, address VARCHAR, country VARCHAR, email VARCHAR, tel_code VARCHAR, company_token VARCHAR, service_name VARCHAR, service_code VARCHAR)";
            database.execSQL(creat_accounts);
        }

        //meter number alter trans_confirmation
        try {
            Cursor cursor1 = database.rawQuery("SELECT count(meter_no) FROM trans_confirmation", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        } catch (Exception ee) {
            final String creat_meterno_trans_confirmation = "ALTER TABLE trans_confirmation ADD COLUMN meter_no VARCHAR";
            database.execSQL(creat_meterno_trans_confirmation);
        }

        try {
            Cursor cursor1 = database.rawQuery("SELECT count(tran_type) FROM trans_confirmation", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        } catch (Exception ee) {
            final String creat_trans_type = "ALTER TABLE trans_confirmation ADD COLUMN tran_type VARCHAR";
            database.execSQL(creat_trans_type);
        }


        //create trans notifications
        try {
            Cursor cursor1 = database.rawQuery("SELECT count(trans_token) FROM trans_notification", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_trans_notifications = "CREATE TABLE trans_notification (id INTEGER PRIMARY KEY  NOT NULL , trans_token VARCHAR, status VARCHAR)";
            database.execSQL(creat_trans_notifications);
        }

        //create all_logs table
        try {
            Cursor cursor1 = database.rawQuery("SELECT count(id) FROM all_logs", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_all_logs_notifications = "CREATE TABLE all_logs (id INTEGER PRIMARY KEY  NOT NULL, trans_token VARCHAR, status VARCHAR, amount VARCHAR, customer VARCHAR, all_message VARCHAR, error VARCHAR, service VARCHAR, phone VARCHAR, country VARCHAR, datetime VARCHAR)";
            database.execSQL(creat_all_logs_notifications);
        }

        //create meters table
        try {
            // A new meters table gets one seed row ('1','Demo','active'); the seed runs only when
            // the table is created, so existing data is never reseeded.
            Cursor cursor1 = database.rawQuery("SELECT count(id) FROM meters", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();

        } catch (Exception ee) {
            final String creat_meter = "CREATE TABLE meters (id INTEGER PRIMARY KEY  NOT NULL, meter_no VARCHAR, status VARCHAR)";
            database.execSQL(creat_meter);
            final String testmeter = "INSERT INTO meters VALUES('1','Demo','active')";
            database.execSQL(testmeter);
        }

        //alter meters to add account id
        try {
            // Adds account_id, then country, to meters for older tables that lack them.
            Cursor cursor1 = database.rawQuery("SELECT count(account_id) FROM meters", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        } catch (Exception ee) {
            final String add_meter_account_id = "ALTER TABLE meters ADD COLUMN account_id VARCHAR";
            database.execSQL(add_meter_account_id);
        }

        //alter meters to add country
        try {
            Cursor cursor1 = database.rawQuery("SELECT count(country) FROM meters", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        } catch (Exception ee) {
            final String add_meter_country = "ALTER TABLE meters ADD COLUMN country VARCHAR";
            database.execSQL(add_meter_country);
        }

        //create Countries table
        try {
            // A missing code_prefix column triggers a full rebuild: create the table if needed,
            // add code_prefix, delete all rows and seed four countries. The column order is id,
            // Name, ISO_code, sync_date, def_country, code_prefix.
            Cursor cursor1 = database.rawQuery("SELECT count(code_prefix) FROM Countries", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        } catch (Exception ee) {
            final String create_countries = "CREATE TABLE IF NOT EXISTS Countries (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, Name VARCHAR, ISO_code VARCHAR, sync_date LONG, def_country BOOL DEFAULT 0)";
            database.execSQL(create_countries);

            final String ccode_prefix = "ALTER TABLE Countries ADD COLUMN code_prefix VARCHAR";
            database.execSQL(ccode_prefix);
            final String delc = "Delete From Countries";
            database.execSQL(delc);
            final String ccc = "INSERT INTO Countries VALUES(116,'Kenya','KE',1356991261,0,'254')";
            database.execSQL(ccc);
            final String cca = "INSERT INTO Countries VALUES(220,'Tanzania','TZ',1356991261,0,'255')";
            database.execSQL(cca);
            final String ccj = "INSERT INTO Countries VALUES(221,'Uganda','UG',1356991261,0,'256')";
            database.execSQL(ccj);
            final String ccr = "INSERT INTO Countries VALUES(184,'Rwanda','RW',1356991261,0,'250')";
            database.execSQL(ccr);
        }

        //create Omani here
        try {
            // A COUNT query always returns one row, so the loop body runs once and inserts Oman
            // only when no row has that Name. Its fixed id 2000 would make the insert throw if
            // taken, and the catch would drop the error.
            Cursor cursor1 = database.rawQuery("SELECT count(code_prefix) FROM Countries WHERE Name =?", new String[] {"Oman"});
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                Log.v("KKKKKKKKK", "LLLLLLLLLLL" + cursor1.getInt(0));
                if (cursor1.getInt(0) <1){
                    final String ccj = "INSERT INTO Countries VALUES(2000,'Oman','OMR',1356991261,0,'968')";
                    database.execSQL(ccj);
                }
            }
            cursor1.close();
        } catch (Exception ee) {
        }

        //create Nigeria here
        try {
            // Same check-then-insert for Nigeria with id 2001.
            Cursor cursor1 = database.rawQuery("SELECT count(code_prefix) FROM Countries WHERE Name =?", new String[] {"Nigeria"});
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                Log.v("KKKKKKKKK", "LLLLLLLLLLL" + cursor1.getInt(0));
                if (cursor1.getInt(0) <1){
                    final String ccj = "INSERT INTO Countries VALUES(2001,'Nigeria','NGN',1356991261,0,'967')";
                    database.execSQL(ccj);
                }
            }
            cursor1.close();
        } catch (Exception ee) {
        }


        //create Ivory Coast here
        try {
            // Same check-then-insert for Ivory Coast with id 2002.
            Cursor cursor1 = database.rawQuery("SELECT count(code_prefix) FROM Countries WHERE Name =?", new String[] {"Ivory Coast"});
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                Log.v("KKKKKKKKK", "LLLLLLLLLLL" + cursor1.getInt(0));
                if (cursor1.getInt(0) <1){
                    final String ccj = "INSERT INTO Countries VALUES(2002,'Ivory Coast','XOF',1356991261,0,'967')";
                    database.execSQL(ccj);
                }
            }
            cursor1.close();
        } catch (Exception ee) {
        }

        //create country active
        try {
            // Country_active is created here with the same shape as Countries; the country
            // listener empties and refills it.
            Cursor cursor1 = database.rawQuery("SELECT count(code_prefix) FROM Country_active", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        } catch (Exception ee) {
            final String create_country_active = "CREATE TABLE IF NOT EXISTS Country_active (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, Name VARCHAR, ISO_code VARCHAR, sync_date LONG, def_country BOOL DEFAULT 0)";
            database.execSQL(create_country_active);

            final String ccode_prefix = "ALTER TABLE Country_active ADD COLUMN code_prefix VARCHAR";
            database.execSQL(ccode_prefix);
        }

        try{
            // A new meterreading table gets one demo row; later runs leave its contents alone.
            Cursor cursor1 = database.rawQuery("SELECT count(meternumber) FROM meterreading", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_urt = "CREATE TABLE meterreading (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , meternumber VARCHAR, oldreading VARCHAR, newreading VARCHAR, consumerid VARCHAR, status VARCHAR, longitude LONG, latitude LONG, condition VARCHAR, accountno VARCHAR, activated VARCHAR)";
            database.execSQL(creat_urt);

            final String insert_demo_reading = "INSERT INTO meterreading VALUES(1,'No150','Nonem3','22m3','demo','PENDING',36.8247565,-1.2559004,'New Meter','afinv','active')";
            database.execSQL(insert_demo_reading);
        }

        try{
            // Creates the consumer table, which sign-in, stopVerify and the onCreate counts and
            // prefill all use.
            Cursor cursor1 = database.rawQuery("SELECT _id FROM consumer", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
            }
            cursor1.close();
        }catch (Exception ee){
            final String create_consumer = "CREATE TABLE consumer (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , consumer_name VARCHAR, consumer_nat VARCHAR, consumer_tel VARCHAR, consumer_add VARCHAR, consumer_meterno VARCHAR, consumer_meterval VARCHAR, status VARCHAR, meterimage VARCHAR, meterdescription VARCHAR, houseno VARCHAR, plotno VARCHAR, email VARCHAR)";
            database.execSQL(create_consumer);

        }

        //add country to consumer in the operator database
        try {
            // From here on, blocks use database_operator. This one adds country to the operator
            // consumer table.
            Cursor cursor1 = database_operator.rawQuery("SELECT count(country) FROM consumer", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_des_name = "ALTER TABLE consumer ADD COLUMN country VARCHAR";
            database_operator.execSQL(creat_des_name);
        }


        try {
            Cursor cursor1 = database_operator.rawQuery("SELECT id FROM langs", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
            }
            cursor1.close();
        }catch (Exception ee){
            final String create_langs = "CREATE TABLE IF NOT EXISTS langs(id INTEGER PRIMARY KEY AUTOINCREMENT,language VARCHAR,status VARCHAR)";
            database_operator.execSQL(create_langs);

        }
        try {
            // The operator accounts table is keyed by _id, which loadWaterCompanySpinner selects;
            // the column blocks below extend it.
            Cursor cursor1 = database_operator.rawQuery("SELECT _id FROM accounts", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
            }
            cursor1.close();
        }catch (Exception ee){
            final String create_accounts = "CREATE TABLE IF NOT EXISTS accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT,water_company VARCHAR,address VARCHAR,tel_code VARCHAR,country VARCHAR,email VARCHAR)";
            database_operator.execSQL(create_accounts);

        }
        try {
            Cursor cursor1 = database_operator.rawQuery("SELECT id FROM printer_settings", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
            }
            cursor1.close();
        }catch (Exception ee){
            final String create_printer_settings = "CREATE TABLE IF NOT EXISTS printer_settings(id INTEGER PRIMARY KEY AUTOINCREMENT,printer_name VARCHAR,printer_address VARCHAR,status VARCHAR)";
            database_operator.execSQL(create_printer_settings);

        }

        //alter accounts to add card details
        try{
            // A missing card_no adds all five card columns together.
            Cursor cursor1 = database_operator.rawQuery("SELECT count(card_no) FROM accounts", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_dat = "ALTER TABLE accounts ADD COLUMN card_no VARCHAR";
            database_operator.execSQL(creat_dat);
            final String creat_datd = "ALTER TABLE accounts ADD COLUMN ext_month VARCHAR";
            database_operator.execSQL(creat_datd);
            final String creat_datdx = "ALTER TABLE accounts ADD COLUMN exp_year VARCHAR";
            database_operator.execSQL(creat_datdx);
            final String creat_datdy = "ALTER TABLE accounts ADD COLUMN cvv VARCHAR";
            database_operator.execSQL(creat_datdy);
            final String creat_datdz = "ALTER TABLE accounts ADD COLUMN card_name VARCHAR";
            database_operator.execSQL(creat_datdz);
        }

        //add account id to users
        try{
            // This assumes the operator database already has a users table. When account_id is
            // missing, the block adds it and deletes every users row; because the column then
            // exists, the deletion happens at most once per database.
            Cursor cursor1 = database_operator.rawQuery("SELECT count(account_id) FROM users", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);
            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_dat = "ALTER TABLE users ADD COLUMN account_id VARCHAR";
            database_operator.execSQL(creat_dat);
            final String deli = "DELETE FROM users";
            database_operator.execSQL(deli);
        }

        //add is_active to accounts
        try {
            // The DEFAULT 0 gives existing accounts an inactive flag, which the company query
            // sorts on and the company listener rewrites.
            Cursor cursor1 = database_operator.rawQuery("SELECT count(is_active) FROM accounts", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_dat = "ALTER TABLE accounts ADD COLUMN is_active VARCHAR DEFAULT 0";
            database_operator.execSQL(creat_dat);
        }

        //add account_id to accounts
        try {
            Cursor cursor1 = database_operator.rawQuery("SELECT count(account_id) FROM accounts", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_dat = "ALTER TABLE accounts ADD COLUMN account_id VARCHAR";
            database_operator.execSQL(creat_dat);
        }
        //add company token and service columns to accounts
        try {
            // A missing company_token adds company_token, service_name and service_code together.
            Cursor cursor1 = database_operator.rawQuery("SELECT count(company_token) FROM accounts", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                control = cursor1.getInt(0);

            }
            cursor1.close();
        }catch (Exception ee){
            final String creat_dat = "ALTER TABLE accounts ADD COLUMN company_token VARCHAR";
            database_operator.execSQL(creat_dat);

            final String creat_datr = "ALTER TABLE accounts ADD COLUMN service_name VARCHAR";
            database_operator.execSQL(creat_datr);


            final String creat_datds = "ALTER TABLE accounts ADD COLUMN service_code VARCHAR";
            database_operator.execSQL(creat_datds);
        }
    }

    /**
     * Builds the country list as the placeholder followed by every Countries name in query order;
     * any exception is logged and leaves the spinner without a new adapter.
     */
    private void loadCountrySpinner() {
        try {
            adapterForSpinnercountry = new ArrayAdapter<String>(
                    this, android.R.layout.select_dialog_item);
            // The placeholder sits at position 0, so a freshly loaded spinner shows it selected
            // and the country listener receives it first.
            adapterForSpinnercountry.add(getResources().getString(R.string.select_country));
            adapterForSpinnercountry
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Cursor cursor1 = database.rawQuery("SELECT id,name FROM Countries", null);
            for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                adapterForSpinnercountry.add(cursor1.getString(1));
            }
            cursor1.close();
            spncountry.setAdapter(adapterForSpinnercountry);
        }catch (Exception ee){
            Log.v("@@@@",ee.getMessage());
        }
    }

    /**
     * Holds the label last reported by the language listener.
     */
    String def_language = "";
    /**
     * Builds the language list as the placeholder and three fixed names. These must match the
     * equalsIgnoreCase literals in the language listener, or a pick does nothing.
     */
    private void loadLanguageSpinner() {
        try {
            adapterForSpinnerlanguage = new ArrayAdapter<String>(
                    this, android.R.layout.select_dialog_item);
            adapterForSpinnerlanguage.add(getResources().getString(R.string.language));
            adapterForSpinnerlanguage
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterForSpinnerlanguage.add("Swahili");
            adapterForSpinnerlanguage.add("English");
            adapterForSpinnerlanguage.add("French");
            spnlanguage.setAdapter(adapterForSpinnerlanguage);
        }catch (Exception ee){
            Log.v("@@@@",ee.getMessage());
        }
    }

    /**
     * Lists company names from the operator accounts table whose country equals the argument
     * exactly. An empty result gives an empty spinner.
     */
    private void loadWaterCompanySpinner(String country) {
        try {
            ArrayList<String> al;
            al = new ArrayList<String>();
            new ArrayAdapter<String>(
                    this, android.R.layout.select_dialog_item)
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Sorting by is_active DESC puts an active account at position 0, which the spinner
            // selects by default.
            Cursor cursor1 = database_operator.rawQuery("select _id, water_company, is_active from accounts WHERE country = ? ORDER BY is_active DESC", new String[] {country});
            if (cursor1 != null) {
                if (cursor1.moveToFirst()) {
                    do {
                        al.add(cursor1.getString(1));
                        Log.e("Record Count company", ""+cursor1.getString(2));
                        Log.e("Record Count company", ""+cursor1.getString(1));
                    } while (cursor1.moveToNext());
                }
            }
            // The adapter uses the custom spinner_item layout with its textView1 id instead of the
            // platform layouts used by the other spinners.
            aa1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, R.id.textView1, al);
            spnwatercompany.setAdapter(aa1);
        }catch (Exception ee){
            Log.v("@@@@",ee.getMessage());
        }
    }

    /**
     * Hides the soft keyboard for the focused view; getCurrentFocus must return a view, because
     * its window token is read without a null check.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Static result handler: "good", in any case, stores a consumer row from the static fields,
     * makes the static country the default and opens the menu; any other message shows a failure
     * dialog. It needs onCreate to have set database, mContext and alertDialog.
     */
    public static void stopVerify(String msg) {
        if (msg.equalsIgnoreCase("good")) {
            // Unlike the sign-in click, this path inserts without counting existing rows and fills
            // the four image and address columns with "pending" as well.
            ContentValues collect = new ContentValues();
            collect.put("consumer_name", consumer_name);
            collect.put("consumer_nat", consumer_nat);
            collect.put("consumer_tel", consumer_tel);
            collect.put("consumer_add", "pending");
            collect.put("consumer_meterno", consumer_meterno);
            collect.put("consumer_meterval", "pending");
            collect.put("status", "pending");
            collect.put("meterimage", "pending");
            collect.put("meterdescription", "pending");
            collect.put("houseno", "pending");
            collect.put("plotno", "pending");
            collect.put("email", email);
            database.insert("consumer", null, collect);
            try{
                //clear all
                database.execSQL("Update  Countries  set def_country=0 WHERE def_country =1");
                String strFilter = "Name = ?";
                ContentValues args = new ContentValues();
                args.put("def_country", 1);
                // Clears every def_country flag, then sets it on rows whose Name equals the static
                // country field. An exception from either statement is only logged, and the code
                // still goes on to the menu.
                database.update("Countries", args, strFilter, new String[]{country});
            }catch (Exception ee){
                Log.v("Failed @@@@@@@@@",ee.getMessage());
            }

            Intent p = new Intent(mContext, MenuActivity.class);
            if(pd2 !=null)
            {
                pd2.dismiss();
                pd2 = null;
            }
            GlobalVariables.should_I_go_back = "no";
            mContext.startActivity(p);
        } else {
            // The shared builder is reconfigured with the same title, icon and message on each
            // call before show.
            alertDialog.setTitle("FAILED");
            alertDialog.setIcon(R.drawable.logopp);
            alertDialog
                    .setMessage("Unregisted Customer No. Please contact support at info@company.example");
            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Puts the saved locale back after a configuration change so that resources loaded afterwards
     * keep using it; nothing is reapplied while the field is null.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(locale != null)
        {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds only the country and language spinners, returning both to their placeholder at
     * position 0; the company list is left as it was.
     */
    public void refreshUI(){
        loadCountrySpinner();
        loadLanguageSpinner();
    }

    /**
     * Static handler that clears the progress dialog and relaunches this activity through
     * mContext. The relaunch runs onCreate again, which forwards to the menu if a consumer row
     * exists by then.
     */
    public static void stopPD(String msg) {
        Log.v("Finished", "KKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK --------");
        if(pd2 != null) {
            pd2.dismiss();
            pd2 = null;
        }
        Intent xx = new Intent(mContext, ConsumerMainActivity.class);
        GlobalVariables.should_I_go_back = "no";
        mContext.startActivity(xx);
    }
}
