/*
 * Runs the login screen over a local SQLite database. On creation it opens the database through
 * several helpers, makes sure the accounts table has its card columns, and loads stored user
 * emails into the autocomplete field. It starts the GetAccounts service while the users table is
 * empty, and Get_Customer_Type while fewer than six customer types are stored. At login the typed
 * pin must equal the pin stored for the typed email; a match writes a loginaudit row and opens
 * MainActivity. The static fields emm, wow, pd and database are shared with outside callers, and
 * stopPD dismisses the spinner from any of them.
 */
package capture.aqua.aquacapturenew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import capture.aqua.aquacapturenew.Adapter.LoginAudit;
import capture.aqua.aquacapturenew.Adapter.SettingsAdapter;
import capture.aqua.aquacapturenew.DOA.DBAssistance;
import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.InstallPackage.AccountsTBL;
import capture.aqua.aquacapturenew.MailSenderinit.SendMailTask;
import capture.aqua.aquacapturenew.Services.GetAccounts;
import capture.aqua.aquacapturenew.Services.Get_Customer_Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class LoginPage extends Activity {
	AutoCompleteTextView et_email;
	EditText et_pass;
	/**
	 * Static, so the last typed email and pin stay readable outside this activity; emm is
	 * rewritten by the listeners, getpin and LoginAuditMethod.
	 */
	public static String emm, wow;
	/**
	 * Static so stopPD can reach it without an instance; it refers to the dialog of the most
	 * recently created LoginPage.
	 */
	private static ProgressDialog pd;
	/**
	 * Emails read by getMeterno; the email autocomplete adapter is built over this list.
	 */
	private ArrayList<String> results = new ArrayList<String>();
	public static DatabaseHelper databaseHelper;
	public static SQLiteDatabase database;
	/**
	 * Pin stored for the current email, filled by getpin; null when the users table has no row for
	 * that email.
	 */
	String custpin;
	
	
	SettingsAdapter settingsAdapter;
	LoginAudit loginAudit;
	DBAssistance dbAssistance;
	 
	AccountsTBL accountsTBL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		et_email = (AutoCompleteTextView) findViewById(R.id.acar);
		et_pass = (EditText) findViewById(R.id.unit);
		

		
		databaseHelper = new DatabaseHelper(LoginPage.this,
				 DatabaseHelper.DB_NAME);
		database = databaseHelper.openDataBase();
 
	 // Each helper is opened on the same database file, and its onCreate and onUpgrade are called
	 // here directly, so they run on every launch.
	 settingsAdapter = new SettingsAdapter(LoginPage.this, DatabaseHelper.DB_NAME);
	 database = settingsAdapter.openDataBase();	
	 settingsAdapter.onCreate(database);
	 settingsAdapter.onUpgrade(database, 2, 2);
	 
	 loginAudit = new LoginAudit(LoginPage.this, DatabaseHelper.DB_NAME);
	 database = loginAudit.openDataBase();	
	 loginAudit.onCreate(database);
	 loginAudit.onUpgrade(database, 2, 2);
	 
	 dbAssistance = new DBAssistance(LoginPage.this, DatabaseHelper.DB_NAME);
	 database = dbAssistance.openDataBase();	
	 dbAssistance.onCreate(database);
	 dbAssistance.onUpgrade(database, 2, 2);
	 
	 accountsTBL = new AccountsTBL(LoginPage.this, DatabaseHelper.DB_NAME);
	 database = accountsTBL.openDataBase();	
	 accountsTBL.onCreate(database);
	 accountsTBL.onUpgrade(database, 2, 2);
	 
		// Reopened through DatabaseHelper so the queries below use this connection rather than the
		// last helper's.
		databaseHelper = new DatabaseHelper(LoginPage.this,
				 DatabaseHelper.DB_NAME);
		database = databaseHelper.openDataBase();
	
		// Add the card columns to the accounts table if they are missing
		try {
			// Probe query: when card_no is missing, rawQuery throws and the catch adds all five
			// card columns. The loop only steps through the result. An error from the ALTER
			// statements is not caught here.
			String qr = "SELECT count(card_no) FROM accounts";
			Cursor cc = database.rawQuery(qr, null);
			cc.moveToFirst();
			if (!cc.isAfterLast()) {
				do {
					cc.getInt(0);

				} while (cc.moveToNext());
			
			}
			cc.close();
		} catch (Exception ex) {
			database.execSQL("ALTER TABLE accounts ADD COLUMN card_no VARCHAR");
			database.execSQL("ALTER TABLE accounts ADD COLUMN ext_month VARCHAR");
			database.execSQL("ALTER TABLE accounts ADD COLUMN exp_year VARCHAR");
			database.execSQL("ALTER TABLE accounts ADD COLUMN cvv VARCHAR");
			database.execSQL("ALTER TABLE accounts ADD COLUMN card_name VARCHAR");
		}

		
		
		
		// Fills results before the adapter is built over it.
		getMeterno();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, results);

		et_email.setAdapter(adapter);

		// Created before GetAccounts may start, so stopPD always has a dialog to dismiss.
		pd = new ProgressDialog(this);

		// count(*) returns one row, so the loop keeps that single value.
		int Recordcount = 0;

		try {
			Cursor countcoursor = database.rawQuery(
					"select count(*) from users", null);
			if (countcoursor != null) {
				if (countcoursor.moveToFirst()) {
					do {

						Recordcount = countcoursor.getInt(0);
						Log.w("***Record Count", Recordcount + "");

					} while (countcoursor.moveToNext());
				}
			}
			// An empty users table means accounts must be fetched. Without a network only a toast
			// shows and no spinner appears.
			if (Recordcount < 1) {
				// Opening Accounts Service
				if (!haveNetworkConnection()) {
					Toast.makeText(getApplicationContext(),
							"Please Check your internet connection",
							Toast.LENGTH_SHORT).show();
				} else {
					pd.setMessage(getResources().getString(R.string.wait));
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setIndeterminate(true);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					GlobalVariables.menu_type = "Operator";
					Intent in = new Intent(this, GetAccounts.class);
					startService(in);
				}
			} else {

				// With users stored, touching the field opens the email list. A threshold of 1
				// filters after one typed character, and returning false lets normal touch
				// handling go on.
				et_email.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {

						et_email.showDropDown();
						et_email.setThreshold(1);
						return false;

					}
				});
			}
		} catch (Exception exce) {

		}

		// Leaving the email field looks up its pin at once, so custpin follows the email text.
		et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					emm = et_email.getText().toString();
					getpin();
				}
			}
		});

		Recordcount = 0;

		try {
			Cursor countcoursor = database.rawQuery(
					"select count(*) from customertypes", null);
			if (countcoursor != null) {
				if (countcoursor.moveToFirst()) {
					do {

						Recordcount = countcoursor.getInt(0);
						Log.e("Record Count", Recordcount + "");

					} while (countcoursor.moveToNext());
				}
			}
			// From 0 to 5 rows the types are fetched again; from 6 rows up nothing starts. A query
			// error is swallowed, which skips the fetch.
			if (Recordcount < 6) {
				if (!haveNetworkConnection()) {
					Toast.makeText(getApplicationContext(),
							"Please Check your internet connection",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent inty = new Intent(this, Get_Customer_Type.class);
					startService(inty);
				}
			}

		} catch (Exception e) {

		}

		Button btnlogin = (Button) findViewById(R.id.save);
		btnlogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Both fields are read again and getpin rerun, so the pin compared belongs to the
				// email as typed now.
				emm = et_email.getText().toString();
				wow = et_pass.getText().toString();
				getpin();

				
				if (!isValidEmail(emm)) {
					Toast.makeText(LoginPage.this,
							"Please Provide a Valid Email Address.",
							Toast.LENGTH_LONG).show();
				} else {
					// An empty pin is rejected first. For an unknown email custpin is null, equals
					// returns false, and the pin is rejected too. The spinner is set up here but
					// not shown.
					if (wow.equals("") || !wow.equals(custpin)) {
						Toast.makeText(LoginPage.this,
								"Please Provide Correct Pin.",
								Toast.LENGTH_LONG).show();
						pd.setMessage(getResources().getString(R.string.wait));
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pd.setIndeterminate(true);
						pd.setCanceledOnTouchOutside(false);
						
					} else {
						try {

							// The audit row is written before MainActivity opens, and finish keeps
							// the login page off the back stack. Any exception is swallowed and
							// the user stays on this page.
							LoginAuditMethod();
							Intent login = new Intent(
									LoginPage.this,
									MainActivity.class);
							startActivity(login);
							finish();

						} catch (Exception e) {
						}

					}
				}
			}
		});
		
		
		TextView versionno = (TextView)findViewById(R.id.version);
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionno.setText("@CopyRight Version V." + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Opens a dialog with the contact text as its single item; tapping the item only logs it.
		Button btnforgot = (Button)findViewById(R.id.textView4);
		btnforgot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						LoginPage.this);

				alertDialogBuilder.setTitle("Contact Us At...");
				final ArrayList<String> mArrayAdapter = new ArrayList<String>();
				
				mArrayAdapter.add("\nExample Solutions Ltd.\nSample Office Park - Block A 1st Floor\nMain Street\nSample Town\nP.O Box 00000-00000\n\ninfo@company.example\nOFFICE: (+000) 000000000 | BRANCH: (+000) 000 000 000\nhttp://www.company.example");
				CharSequence[] cs = mArrayAdapter.toArray(new CharSequence[mArrayAdapter.size()]);
				alertDialogBuilder.setItems(cs, new DialogInterface.OnClickListener() {

				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        
				    	Log.v("!!!!!!!!!!!!!", ""+mArrayAdapter.get(which));
				    	Log.v("****", ""+mArrayAdapter.get(which).split("\n")[0]);
				        
				    }
				});
				
				alertDialogBuilder.setInverseBackgroundForced(true);
				alertDialogBuilder.setCancelable(false);
				
				// positive button
				alertDialogBuilder.setPositiveButton(R.string.close,	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						dialog.dismiss();							
				}
				});
				
				// negative button
				alertDialogBuilder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								
								String emm;
								emm = et_email.getText().toString();
				
								if (!isValidEmail(emm)) {
									Toast.makeText(LoginPage.this,"Please Provide a Valid Email Address.",Toast.LENGTH_LONG).show();
									} else {
										sendEmailReport();
									}
								}
				});
				
				AlertDialog alertDialog = alertDialogBuilder.create();
				
				alertDialog.show();  
				// Set after show because the window is sized only once the dialog exists.
				alertDialog.getWindow().setLayout(500, 550);
				
			}
		});
	}

	/**
	 * Mails the three support addresses with the typed email in the body. SendMailTask sends it
	 * asynchronously, and errors thrown while starting it are swallowed. The result is true in
	 * every case, even with no network.
	 */
	public boolean sendEmailReport() {
		String emailforcust = et_email.getText().toString();

		if (haveNetworkConnection()) {

			try {
				String tocc = "info@company.example";
				String tobb = "support1@company.example";
				String toss = "support2@company.example";

				String[] av = { toss, tocc, tobb };

				List toEmailList = Arrays.asList(av);
				Log.e("SendMailActivity", "To List: " + toEmailList);
				new SendMailTask(LoginPage.this)
						.execute(
								"sender@mail.example",
								"YOUR_MAIL_PASSWORD",
								toEmailList,
								"Forgot Password",
								"Customer with email address\t"
										+ emailforcust
										+ "\t has forgotten their password. \n Please contact them. Thank you",
								"none", "none");

				Log.e("SendMailActivity", "I am hia: ");

			} catch (Exception e) {

			}

		} else {
			Toast.makeText(getApplicationContext(),
					"Please Check your internet connection", Toast.LENGTH_SHORT)
					.show();
		}

		return true;
	}

	/**
	 * True only when the whole text matches Android's EMAIL_ADDRESS pattern, not just part of it.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Scans every network the system reports and returns true when any WIFI or MOBILE one is
	 * connected; other network types never count.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					haveConnectedWifi = true;
				}
			}
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected()) {
					haveConnectedMobile = true;
				}
			}
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Adds one email per distinct user_id and email pair, so an email stored under two user ids
	 * appears twice. GlobalVariables.usersidentity ends as the last email read. A second call adds
	 * every email again.
	 */
	public void getMeterno() {

		String atoz1 = "Select distinct user_id,email from users";

		Cursor cursor = null;

		cursor = database.rawQuery(atoz1, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {

					String existmeter = cursor.getString(cursor
							.getColumnIndex("email"));

					GlobalVariables.usersidentity = existmeter;
					results.add(existmeter);

				} while (cursor.moveToNext());
			}

			cursor.close();
		}
	}

	/**
	 * With several matching rows the last pin read wins. With no match custpin is null.
	 */
	public void getpin() {

		custpin = null;

		emm = et_email.getText().toString();
		// The typed email is also kept in GlobalVariables.companyselected.
		GlobalVariables.companyselected = emm;
		String atoz1 = "Select distinct pin from users where email=?";

		Cursor cursor = null;

		// The email is bound as a parameter rather than joined into the SQL text.
		cursor = database.rawQuery(atoz1, new String[] { emm });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {

					custpin = cursor.getString(cursor
							.getColumnIndex("pin"));
					Log.e("pin ni", "pin ni"+custpin);

				} while (cursor.moveToNext());
			}

			cursor.close();
		}
	}

	/**
	 * Records one login in loginaudit with the email, date, time and a day number. The day number
	 * is (month index + 1) × 30 + year × 365 + day; for month index 2 and day 5 that adds 3 × 30 +
	 * 5 = 95 to year × 365.
	 */
	public void LoginAuditMethod(){

		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int valuemonth = (mMonth+1)*30;
		int valueyear = mYear*365;
		
		int animyr = (valuemonth+valueyear)+(mDay);


		int tth = c.get(Calendar.HOUR_OF_DAY);
		int ttm = c.get(Calendar.MINUTE);
		int tts = c.get(Calendar.SECOND);
		
		// Parts are not zero-padded: 9 h 5 min 3 s gives "9:5:3", and the date is built the same
		// way.
		String TM = (tth+":"+ttm+":"+tts);
		
		String DM = (mYear+"-"+(mMonth+1)+"-"+mDay);
		
		emm = et_email.getText().toString();
		// Overwrites the value getMeterno left with the email that just logged in.
		GlobalVariables.usersidentity = emm;

		ContentValues values = new ContentValues();
		values.put("useremail", emm);
		values.put("logindate", DM);
		values.put("logintime", TM);
		values.put("datemili", animyr);

		database.insert("loginaudit", null, values);
		
	}
	
	/**
	 * item is ignored. The null check covers a call made before any LoginPage has been created.
	 */
	public static void stopPD(String item) {

		Log.v("LLLLLLLLLL", "PPPPPPPPPPPPPPP FINISHED");
		if (pd != null) {
			pd.dismiss();
		}
	}

}
