/*
 * Checks a remote payment API for the status of locally stored pending transactions and records
 * each outcome in SQLite. Each start command is queued to a background HandlerThread, whose
 * handler checks connectivity and loads every trans_confirmation row whose status is "Not Paid
 * yet". For each row it posts a verifyToken XML request, writes the reply to a file, parses it
 * back and acts on the result code. The current token and customer name pass between these steps
 * through GlobalVariables, so tokens are handled strictly one after another. After the loop it
 * starts NotificationServices.
 */
package capture.aqua.aquacapturenew.aquaservices;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import capture.aqua.aquacapturenew.DOA.DBHelper;
import capture.aqua.aquacapturenew.GlobalVariables;
import capture.aqua.aquacapturenew.NotificationViewer;
import capture.aqua.aquacapturenew.R;
import capture.aqua.aquacapturenew.TransConfrimationParser.SAXXMLParserVerify_TransConfirmation;
import capture.aqua.aquacapturenew.TransConfrimationParser.TransConfirmationModel;
import capture.aqua.aquacapturenew.models.ConfirmationModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * onHandleIntent is empty because onStartCommand is overridden and never hands intents to the
 * IntentService worker; all work runs on this class's own handler thread.
 */
public class ConfirmationService2 extends IntentService {

	private String logged_in_user;
	String tokenverificationResult;
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	private boolean breakloop = false;
	/**
	 * Opened writable in onCreate and used by every query, update and insert below; being static,
	 * it holds whichever handle was opened last.
	 */
	public static SQLiteDatabase database;
	private DBHelper dbHelper;
	/**
	 * Start id of the message being handled, passed to stopSelf(int), which stops the service only
	 * if no newer start has arrived since.
	 */
	private static int startidserv;
	/**
	 * exit3 is set when there is no network and exit2 when the reply has no result code; exit is
	 * not set here.
	 */
	public static boolean exit = false;
	public static boolean exit2 = false;
	public static boolean exit3 = false;
	private static String service_url;
	private Boolean login_success = false;
	String TAG = "MSWIPE Notification Service";
	List<TransConfirmationModel> Trans_details = null;
	/**
	 * Refilled from scratch by GetTransactionTokens on every handled message.
	 */
	List<ConfirmationModel> pendingtrans_tokenList = new ArrayList<ConfirmationModel>();

	public ConfirmationService2() {
		// The name labels the IntentService worker thread.
		super("test-service");

	}

	public void onCreate() {
		super.onCreate();

		// Messages run one at a time on this background thread, keeping the HTTP calls and
		// database work off the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);

		dbHelper = new DBHelper(this);
		database = dbHelper.getWritableDatabase();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		mServiceHandler.sendMessage(msg);
		// START_STICKY lets the system recreate the service after it is killed; the handler
		// ignores the intent, so a null redelivered intent is harmless.
		return START_STICKY;
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			startidserv = msg.arg1;

			service_url = "https://secure.3gdirectpay.com/API/v5/";

			Log.v(TAG, "Login URL " + service_url);

			// Without a network it stops at once, touching neither the database nor
			// NotificationServices.
			if (!isNetworkConnected()) {

				exit3 = true;
				stopSelf(startidserv);

			} else {
				// Check first If there are pending
				// transactions & if there are, call API
				// to verify token

				// Get the The Tokens of pending transactions from DB

				GetTransactionTokens();
				// The globals must be set before SendToken, because XMLParserVerifyToken reads the
				// token and customer name from them rather than from parameters.
				if (pendingtrans_tokenList.size() >= 1){
				for (int i = 0; i < pendingtrans_tokenList.size(); i++) {
					GlobalVariables.customername = pendingtrans_tokenList.get(i)
							.getCustomer_name();
					GlobalVariables.tokenstatus = pendingtrans_tokenList.get(i)
							.getToken_Status();
					GlobalVariables.Token_to_confirm =pendingtrans_tokenList.get(i)
							.getConfimTrans_token();

					GlobalVariables.Company_token_to_confirm = GlobalVariables.c_token;

					Log.v("Confirmation To Confirm", "Customer Name:"
							+ GlobalVariables.customername + "  Token:"
							+ GlobalVariables.Token_to_confirm);

					// Rows are skipped while no company token is known; SendToken also rejects an
					// empty one.
					if ((GlobalVariables.Company_token_to_confirm != null)) {
						// send to mswipe call
						SendToken(GlobalVariables.Token_to_confirm,
								GlobalVariables.Company_token_to_confirm);

					} 
				}
				}
				
				
				
				// Runs after every pending token has been checked, including when there were none.
				Intent serviceIntent = new Intent(
						getApplicationContext(),
						NotificationServices.class);
				serviceIntent.putExtra("foo", "bar");
				startService(serviceIntent);
			}
		}

	}

	protected void onHandleIntent(Intent intent) {

	}

	/**
	 * Example: trans token T1 and company token C1 give <?xml version="1.0"
	 * encoding="utf-8"?><API3G><CompanyToken>C1</CompanyToken><Request>verifyToken</Request><TransactionToken>T1</TransactionToken></API3G>.
	 */
	public String createXmlToVerifyToken(String trans_token,
			String company_token) {

		final String xmlversion = "1.0";
		final String xmlencoding = "utf-8";

		final String verify_token = "verifyToken";

		final String d_xmlversion = "\"" + xmlversion + "\"";
		final String d_xmlencoding = "\"" + xmlencoding + "\"";

		String companytoken = company_token;

		final String xmlstring = "<?xml version=" + d_xmlversion + " encoding="
				+ d_xmlencoding + "?>" + "<API3G>" + "<CompanyToken>"
				+ companytoken + "</CompanyToken>" + "<Request>" + verify_token
				+ "</Request>" + "<TransactionToken>" + trans_token
				+ "</TransactionToken>" + "</API3G>";

		return xmlstring;
	}

	/**
	 * Must run after SendToken has written the reply file; it parses that file and branches on the
	 * result code held statically by TransConfirmationModel.
	 */
	public void XMLParserVerifyToken() {
		try {

			File dire = new File(getFilesDir(), "Mswipe");
			File filee = new File(dire, "ccxtt.xml");

			InputStream in = new FileInputStream(filee);
			Trans_details = SAXXMLParserVerify_TransConfirmation.parse(in);

			// A null or empty result code stops the service for this start id instead of changing
			// any row.
			if ((TransConfirmationModel.Resultcode() != null)
					&& (!TransConfirmationModel.Resultcode().matches(""))) {
				tokenverificationResult = TransConfirmationModel.Resultcode();
				Log.v(TAG, "Token verification Result " + tokenverificationResult);

				// For 900 only the message is set; the row keeps "Not Paid yet" and is checked
				// again on the next run.
				if (tokenverificationResult.equalsIgnoreCase("900")) {

					Log.v(TAG, "Has not Paid ");

					String notificationmessage = GlobalVariables.customername
							+ " Has Not Completed the Transaction";

					GlobalVariables.notification_msg = notificationmessage;

					

				} else if (tokenverificationResult.equalsIgnoreCase("903")) {

					String notificationmessage = GlobalVariables.CustomerName
							+ " Transaction passed PTL";

					GlobalVariables.notification_msg = notificationmessage;

					try {

						Log.v("DDDDDDDDDD",
								"DDDDDDDDDDDDDDD Transaction passed TPL "
										+ GlobalVariables.Token_to_confirm);

						String tkentoupdate = GlobalVariables.Token_to_confirm;

						// Changing the status removes the row from the "Not Paid yet" query, so it
						// is not checked again.
						String where = "trans_token = ?";
						ContentValues cv = new ContentValues();
						cv.put("status", "Transaction passed PTL");
						database.update("trans_confirmation", cv, where,
								new String[] { tkentoupdate });
					} catch (Exception e) {
						Log.v("Failed @@@@@@@@", e.getMessage());
					}

				} else if (tokenverificationResult.equalsIgnoreCase("000")) {

					Log.v(TAG, "Has  Paid ");

					// get customer name
					String c_name = "";
					String c_amount = "";
					// If several rows share the token, the loop keeps the last one's values; if
					// none match, both strings stay empty and the message becomes " paid".
					Cursor cursors = database
							.rawQuery(
									"SELECT trans_token,status, cust_name, TransactionCurrency, TransactionAmount FROM trans_confirmation where trans_token = ?",
									new String[] { GlobalVariables.Token_to_confirm
											+ "" });
					cursors.moveToFirst();
					if (cursors.isAfterLast() == false) {
						do {

							c_name = cursors.getString(2);
							// Currency and amount are joined with a space, so currency X and
							// amount 10 give "X 10".
							c_amount = cursors.getString(3) + " " + cursors.getString(4);
						} while (cursors.moveToNext());
					}
					cursors.close();

					GlobalVariables.customername = c_name;

					String notificationmessage = c_name + " paid";

					GlobalVariables.notification_msg = notificationmessage;

					// Update Messages Table status to Show Notifications.
					try {

						String tkentoupdate = GlobalVariables.Token_to_confirm;

						String where = "trans_token = ?";
						ContentValues cv = new ContentValues();
						// As with 903, the new status takes the row out of the pending set.
						cv.put("status", "Show notification");
						database.update("trans_confirmation", cv, where,
								new String[] { tkentoupdate });
					} catch (Exception e) {
						Log.v("Failed @@@@@@@@", e.getMessage());
					}

					// write to all logs
					DateFormat df = new SimpleDateFormat("dd-MM-yyyy, HH:mm");
					String date = df.format(Calendar.getInstance().getTime());

					ContentValues trans_details = new ContentValues();
					trans_details.put("trans_token",
							GlobalVariables.Token_to_confirm);
					trans_details.put("status", "Mobile Payment");

					trans_details.put("amount", c_amount);

					trans_details.put("customer", c_name);
					trans_details.put("all_message", "Mobile Payment");
					trans_details.put("error", "No Error");
					trans_details.put("service", GlobalVariables.service_name);
					trans_details.put("phone", "");
					trans_details.put("datetime", date);

					// Log transactions

					try {
						// A failed insert is only logged; the status update above has already been
						// applied.
						database.insert("all_logs", null, trans_details);
					} catch (Exception e) {
						Log.v("Error inserting trans", e.getMessage());
					}

				}
			} else {
				exit2 = true;
				stopSelf(startidserv);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only checks that an active network exists; its connected state is not read.
	 */
	private boolean isNetworkConnected() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	/**
	 * Builds a notification that opens NotificationViewer with the current token. Id 0 makes each
	 * call replace the previous notification, and FLAG_UPDATE_CURRENT refreshes the extras of an
	 * existing PendingIntent.
	 */
	private void NotifyMsg(String notificationTitle, String notificationMessage) {

		Log.v("Am in Notification", "sure");

		getString(R.string.ConfirmanationTitle);

		// Prepare intent which is triggered if the
		// notification is selected

		Intent intent = new Intent(this, NotificationViewer.class);
		intent.putExtra("token_to_confirm",
				GlobalVariables.Token_to_confirm);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// build notification
		// the addAction re-uses the same intent
		NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.app_icon_new)
				.setTicker(notificationTitle)
				.setContentTitle("AquaCAPTURE payment")
				.setContentText(notificationMessage)
				.addAction(R.drawable.icon, "Action Button", pIntent)
				.setContentIntent(pIntent).setAutoCancel(true);

		NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notificationmanager.notify(0, builder.build());

	}

	/**
	 * A failed query is logged and leaves the list empty, so the handler sends no requests.
	 */
	public void GetTransactionTokens() {

		// clear the arraylist
		pendingtrans_tokenList.clear();

		try {

			// DISTINCT applies to the whole selected row, not just trans_token. tran_type is only
			// logged; the model gets token, status, name and country.
			Cursor cursor = (database
					.rawQuery(
							"SELECT DISTINCT(trans_token),status, cust_name, CustomerCountry,tran_type FROM trans_confirmation where status = ?",
							new String[] { "Not Paid yet" }));
			cursor.moveToFirst();

			if (cursor.isAfterLast() == false) {
				do {
					Log.v("Mswipe GetTransList", "============================= "
							+ cursor.getString(0));
					Log.v("Mswipe GetTransList", "============================= "
							+ cursor.getString(4));

					pendingtrans_tokenList.add(new ConfirmationModel(cursor
							.getString(0), cursor.getString(1), cursor
							.getString(2), cursor.getString(3)));

				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Log.v("Confirmation ERROR", e.getMessage());
		}

	}

	/**
	 * Relies on service_url, which the handler sets before the loop. Protocol or I/O failures are
	 * printed and skip parsing, so that token is left unchanged.
	 */
	public void SendToken(String TokenToConfirm, String company_token) {

		Log.v("Mswipe sending token", "Finaly");
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(service_url);

		if ((company_token != null) && !company_token.equalsIgnoreCase("")) {
			String userdetailsxml = createXmlToVerifyToken(TokenToConfirm,
					company_token);
			Log.v(TAG, "<<<<<>>>> " + TokenToConfirm);

			try {

				StringEntity se = new StringEntity(userdetailsxml, "UTF-8");

				httppost.setEntity(se);

				HttpResponse httpresponse = httpclient.execute(httppost);

				HttpEntity resEntity = httpresponse.getEntity();

				String response = EntityUtils.toString(resEntity);

				Log.v("@@@@@@@@@@@@@@@@", response);

				File exportDir = new File(getFilesDir(), "Mswipe");
				if (!exportDir.exists()) {
					exportDir.mkdirs();
				}

				File file = new File(exportDir, "ccxtt.xml");
				// createNewFile does nothing if the file already exists; the FileOutputStream
				// below truncates it, so each reply replaces the previous one.
				file.createNewFile();

				FileOutputStream fOut = new FileOutputStream(file);

				// The writer uses the platform default charset.
				OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
				myOutWriter.append(response);
				myOutWriter.close();
				fOut.close();

				XMLParserVerifyToken();

			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
		} else {
			Log.v("CCCCCCCC", "CCCCCCCCCCCC COMPANY TOKEN IS NULL");
		}

	}

	public void stopmyservice() {

		// Without a start id this stops the service even if newer starts are queued.
		this.stopSelf();

	}

	@Override
	public IBinder onBind(Intent arg0) {
		// The service cannot be bound, only started.
		return null;
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the handler thread; queued messages are dropped.
		mServiceLooper.quit();
		super.onDestroy();
	}
}
