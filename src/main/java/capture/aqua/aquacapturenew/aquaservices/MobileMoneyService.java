/*
 * Charges a transaction token by mobile money in a background service. Each start request is
 * queued to a worker thread, which checks for a network, builds a ChargeTokenMobile XML request
 * from static GlobalVariables and MobilePaymentModel values, and posts it to the payment API. The
 * raw response is written to a file in the app's files directory and then parsed back from that
 * same file, so the write must finish before XmlParsePaymentDetails runs. The parsed result code
 * or explanation goes to stopserv, which stores a pending transaction row in the database owned by
 * ConsumerMainActivity.
 */
package capture.aqua.aquacapturenew.aquaservices;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import capture.aqua.aquacapturenew.ConsumerMainActivity;
import capture.aqua.aquacapturenew.GlobalVariables;
import capture.aqua.aquacapturenew.MobilePaymentOption.PaymentOptionModel;
import capture.aqua.aquacapturenew.mobilepaymentparser.MobilePaymentModel;
import capture.aqua.aquacapturenew.mobilepaymentparser.SAXXMLParserMobile;
import capture.aqua.aquacapturenew.transactiontokenparser.transactionTokenModel;
import capture.aqua.aquacapturenew.verifytokenparser.VerifyTokenModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MobileMoneyService extends Service
{
	String TAG = "+++++++++++++++++++++++++++";
	/**
	 * These are public static flags for other classes to read; in this class only exit3 is set,
	 * when there is no network.
	 */
	public static boolean exit = false, exit1 = false, exit2 = false,
			exit3 = false;
	/**
	 * This is static, so it is shared by every instance; each handled message overwrites it with
	 * its own start id.
	 */
	private static int startidserv;
	private ServiceHandler mServiceHandler;
	private static AlertDialog.Builder alertDialog;

	String tokenverificationResult = null;
	String mobilepamentResult = null;

	String transToken = null;
	List<transactionTokenModel> transactingTokenDetails = null;
	List<VerifyTokenModel> verifyToken = null;
	List<MobilePaymentModel> PaymentDetails = null;
	List<PaymentOptionModel> PaymentOptions = null;

	private static String service_url = "https://secure.3gdirectpay.com/API/v5/";

	private Looper mServiceLooper;
	String instructionresult, expalnationresult;
	String countrycode;

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void onCreate()
	{
		Log.v(TAG, "MMMMMMMM OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");

		// Network and file work run on this background thread, so onStartCommand returns at once
		// and queued requests are handled one at a time, in order.
		HandlerThread workThread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		workThread.start();

		mServiceLooper = workThread.getLooper();

		mServiceHandler = new ServiceHandler(mServiceLooper);
		mobilepamentResult = "";
	}

	/**
	 * Parses the response that handleMessage just saved. An IOException, such as a missing file,
	 * is only printed, so stopserv is not called and no row is saved.
	 */
	public void XmlParsePaymentDetails()
	{
		try
		{
			File Dir = new File(getFilesDir(), "Mswipe");
			File op = new File(Dir, "xxlkij4.xml");
			InputStream in = new FileInputStream(op);

			PaymentDetails = null;
			new MobilePaymentModel();
			// The static result is cleared before parsing, so the check below sees only a result
			// set by this response.
			MobilePaymentModel.setResultt("");

			PaymentDetails = SAXXMLParserMobile.parse(in);
			// A null or empty result means the parser found no result element, so the fallback
			// text in GlobalVariables.result_explanation is used instead.
			if (MobilePaymentModel.resultt != null
					&& !MobilePaymentModel.resultt.matches(""))
			{

				mobilepamentResult = MobilePaymentModel.Resultt();

				Log.v(TAG, "Payment Token  Result status Code  "
						+ mobilepamentResult);

				// For code 0130 the instruction text is kept and the code itself goes to stopserv;
				// any other code sends the parsed explanation text.
				if (mobilepamentResult.equalsIgnoreCase("0130"))
				{
					instructionresult = MobilePaymentModel
							.InstructionResult();
					Log.v(TAG, "mobile result******" + mobilepamentResult);
					stopserv(mobilepamentResult);
				} else
				{
					expalnationresult = MobilePaymentModel
							.InstructionResult();
					Log.v("RRRRRRRRRRRRRRRRRR", "mobile result******"
							+ expalnationresult);
					Log.v("RRRRRRRRRRRRRRRRRR", "resultexplanation "
							+ MobilePaymentModel.resultexplanation);
					stopserv(MobilePaymentModel.resultexplanation);
				}
			} else
			{
				Log.v("SURURURURURURU",
						"SURURURURURURU mobile result******  is null"
								+ GlobalVariables.result_explanation);

				String mytext = GlobalVariables.result_explanation;
				Log.v("SURURURURURURU ", "SURURURU " + mytext);

				// When no explanation is available either, "fail" is passed so stopserv always
				// gets a non-null string.
				if (mytext == null)
				{
					mytext = "fail";
					stopserv(mytext);
				} else
				{
					stopserv(mytext);
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request body by string concatenation; tt and tt1 wrap the values in quotes,
	 * giving <?xml version="1.0" encoding="utf-8"?>.
	 */
	public String CreateXmlMobilePayment()
	{

		String version = "1.0";
		String Encode = "utf-8";
		String tt = "\"" + version + "\"";
		String tt1 = "\"" + Encode + "\"";
		String companytoken = GlobalVariables.c_token;

		String transaction_token = GlobalVariables.mpos_token;

		String PaymentName = GlobalVariables.MobilePaymentOption;
		// The phone number comes from a static field on MobilePaymentModel, so it must be set
		// before the service is started.
		String MobileNumber = MobilePaymentModel.phoneno;
		String mobilePrefix = GlobalVariables.mobilePrefix;
		String p_no = GlobalVariables.Phone_no;
		if (p_no.contains("+"))
		{
			p_no.replace("+", "");
		}

		String user = "<?xml version=" + tt + " encoding=" + tt1 + "?>"
				+ "<API3G><CompanyToken>" + companytoken + "</CompanyToken>"
				+ "<Request>ChargeTokenMobile</Request>"
				+ "<TransactionToken>" + transaction_token
				+ "</TransactionToken>" + "<PhoneNumber>" + MobileNumber
				+ "</PhoneNumber>" + "<PaymentName>" + PaymentName
				+ "</PaymentName>" + "</API3G>";

		return user;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// For each start request, send a message to start a job and deliver the
		// start ID so we know which request we're stopping when we finish the
		// job

		Message msg = mServiceHandler.obtainMessage();
		// The start id travels with the message so the handler can stop the service for this
		// specific request.
		msg.arg1 = startId;
		mServiceHandler.sendMessage(msg);

		// With START_STICKY the system may recreate the service after killing it. The intent is
		// never read here, so a null redelivered intent does no harm.
		return START_STICKY;
	}

	private final class ServiceHandler extends Handler
	{

		public ServiceHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			startidserv = msg.arg1;

			if (isNetworkConnected() == false)
			{
				Toast.makeText(MobileMoneyService.this,
						"Please Turn On Your Internet Connection First.", Toast.LENGTH_SHORT)
						.show();
				// Only this start id is stopped; exit3 lets other code see that the request ended
				// without a network.
				exit3 = true;
				stopSelf(startidserv);

			} else
			{

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(service_url);

				String xmldata = CreateXmlMobilePayment();

				// The request carries the company token, so only its size is logged
				Log.v(TAG, "EEEEEEEEEEEe " + xmldata.length());

				try
				{
					StringEntity se = new StringEntity(xmldata, HTTP.UTF_8);

					se.setContentType("application/x-www-form-urlencoded");
					httppost.setEntity(se);
					HttpResponse httpresponse;

					httpresponse = httpclient.execute(httppost);
					HttpEntity resEntity = httpresponse.getEntity();

					// Reads the whole response body into memory as one string.
					String response = EntityUtils.toString(resEntity);

					Log.v("transactionToken @@@@@", response);

					File exportDir = new File(getFilesDir(), "Mswipe");
					if (!exportDir.exists())
					{
						exportDir.mkdirs();
					}

					File file = new File(exportDir, "xxlkij4.xml");

					// createNewFile does nothing if the file exists, but FileOutputStream
					// truncates it, so each response replaces the previous one.
					file.createNewFile();
					FileOutputStream fOut = new FileOutputStream(file);
					OutputStreamWriter myOutWriter = new OutputStreamWriter(
							fOut);
					myOutWriter.append(response);

					myOutWriter.close();

					fOut.close();

					// Parsing starts only after both streams are closed, so the file holds the
					// complete response.
					XmlParsePaymentDetails();

				} catch (ClientProtocolException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Returns true whenever some active network is reported, without checking that it is actually
	 * connected.
	 */
	private boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null)
		{
			return false;
		} else
			return true;
	}

	/**
	 * Clears the chosen payment option and saves the row on the calling worker thread. It then
	 * posts the result reset to the main thread.
	 */
	public void stopserv(final String e)
	{

		GlobalVariables.MobilePaymentOption = "";
		SaveTransDetail();


		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{

				mobilepamentResult = "";

				if (e
						.equalsIgnoreCase("0130"))
				{

				}

			}
		});

	}

	/**
	 * Every row starts with status "Not Paid yet"; tran_type is set only when isReseller equals
	 * "Reseller", ignoring case.
	 */
	public void SaveTransDetail()
	{

		ContentValues trans_details = new ContentValues();
		trans_details.put("trans_token", GlobalVariables.trans_token);
		trans_details.put("status", "Not Paid yet");
		trans_details.put("cust_name", GlobalVariables.FirstName);
		trans_details.put("TransactionAmount", GlobalVariables.paying_amount);
		trans_details.put("TransactionCurrency", GlobalVariables.currency);
		trans_details.put("meter_no", GlobalVariables.meter_number);
		if (GlobalVariables.isReseller.equalsIgnoreCase("Reseller"))
		{
			trans_details.put("tran_type", "Reseller");
			Log.v("**********", "**************************** service is added "
					+ GlobalVariables.isReseller);
		}

		try
		{
			// Any exception thrown here is logged and the method returns normally, so the payment
			// flow continues without a saved row.
			ConsumerMainActivity.database.insert("trans_confirmation", null,
					trans_details);
		} catch (Exception e)
		{

			Log.v("Error inserting trans", e.getMessage());

		}

	}
}
