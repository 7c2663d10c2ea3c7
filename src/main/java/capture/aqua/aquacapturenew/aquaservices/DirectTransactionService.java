/*
 * Runs a card payment request against a remote XML API on a background thread and reports the
 * outcome to the card payment screen. onStartCommand queues each start id to a handler on a
 * HandlerThread, which checks for a network and then calls ChargeCard. Each network step builds an
 * XML request from GlobalVariables or CustomerDetailsModel, POSTs it, and writes the reply to a
 * file under the app's Mswipe folder. A matching XMLParser method then reads that file and picks
 * the next step. A token reply can lead to VerifyTransToken, whose reply can lead to ChargeCard.
 * The static start id and exit flags are shared across these steps.
 */
package capture.aqua.aquacapturenew.aquaservices;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.widget.Toast;

import capture.aqua.aquacapturenew.ConsumerMainActivity;
import capture.aqua.aquacapturenew.CreditCardPaymentActivity;
import capture.aqua.aquacapturenew.GlobalVariables;
import capture.aqua.aquacapturenew.chargecardparser.ChargeCardModel;
import capture.aqua.aquacapturenew.chargecardparser.SAXXMLChargeCardParser;
import capture.aqua.aquacapturenew.models.CreditCardModel;
import capture.aqua.aquacapturenew.models.CustomerDetailsModel;
import capture.aqua.aquacapturenew.transactiontokenparser.SAXXMLParser;
import capture.aqua.aquacapturenew.transactiontokenparser.transactionTokenModel;
import capture.aqua.aquacapturenew.verifytokenparser.SAXXMLParserVerify;
import capture.aqua.aquacapturenew.verifytokenparser.VerifyTokenModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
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

public class DirectTransactionService extends Service{

	/**
	 * Created in onCreate and bound to the worker thread's looper, so every start request is
	 * handled in order, one at a time, off the main thread.
	 */
	private ServiceHandler mServiceHandler;
	private Looper mServiceLooper;
	private static String service_url="https://secure.3gdirectpay.com/API/v5/";
	private static String AuthToken;  
	/**
	 * Static and overwritten by each handled message, so every stopSelf call in the class uses the
	 * id of the latest start request.
	 */
	private static int startidserv;
	/**
	 * Filled by the parser methods from the saved reply files; chargeCardExplanation is read later
	 * inside a runnable posted to the main thread.
	 */
	String transToken=null,tokenverificationResult=null,chargeCardResult=null;
	String chargeCardExplanation=null;
	String TAG="send payment card";
	List<transactionTokenModel> transactingTokenDetails = null;
	List<VerifyTokenModel> verifyToken = null;
	List<ChargeCardModel> chargeCard = null;
/**
 * Public static flags other screens can read; in this class exit2 is set when a parsed reply has
 * no result and exit3 when there is no network, and none is reset here.
 */
public static boolean exit1=false;
public static boolean exit2=false;
public static boolean exit3=false;
public static boolean exit=false;
	String paymentOption, EmailResult,EmailResultExplanation;
	
	/**
	 * Parses the createToken reply saved as xxlkij2.xml. It reads the values through static
	 * accessors on transactionTokenModel rather than from the returned list, so it depends on the
	 * parser having filled those statics.
	 */
	public void XMLParser()
	{
		
		try
		{
			File Dir = new File(getFilesDir(), "Mswipe");
			File op = new File(Dir, "xxlkij2.xml");	
			// A missing file raises FileNotFoundException, which is an IOException, so it lands in
			// the catch below and the service keeps running.
			InputStream in = new FileInputStream(op);
			transactingTokenDetails = SAXXMLParser.parse(in);
			
			
	      // A null or empty token counts as a failed request and goes to the stop branch; any
	      // other value is stored and saved.
	      if (transactionTokenModel.transToken()!=null && !transactionTokenModel.transToken().matches(""))
	      {
	    	
	      transToken=	transactionTokenModel.transToken();
	      
	      
	      // Published globally so SaveTransDetail and other screens see the same token.
	      GlobalVariables.trans_token=transToken;
	      
	      paymentOption =GlobalVariables.action;
	      // Runs before the option check, so a row is written for both Quick pay and Email pay.
	      SaveTransDetail();
	      
	      
	      
	      if(paymentOption=="Quick pay")
	      {
	         //call verify function
		      
		      VerifyTransToken(transToken);
		      
	      }
	      else if(paymentOption=="Email pay")
	      {
		      // The Email pay path only records and logs the result code and explanation; no
		      // further request is sent.
		      EmailResultExplanation = transactionTokenModel.resultExplanation();
		      
		      EmailResult = transactionTokenModel.resultcode();
		      
		      Log.v(TAG, "REsult explanation <<<<<<<<<<>>>>>>>>>>>>>> "+EmailResultExplanation);
		      Log.v(TAG, "REsult explanation <<<<<<<<<<>>>>>>>>>>>>>> "+EmailResultExplanation);
		      
		      Log.v(TAG, "REsult explanation <<<<<<<<<<>>>>>>>>>>>>>> "+EmailResult);
	      }
	    
	      
	      }
	      else
	      { 
	    	  // The flag is set before stopSelf so that code watching exit2 sees the failure.
	    	  exit2=true;

	      stopSelf(startidserv);
	      
	      }

	}
	catch (IOException e)
	{
	e.printStackTrace();
	}
		
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * Parses the charge reply saved as xxlkij5.xml by ChargeCard and reports to
	 * CreditCardPaymentActivity. All screen work is posted to the main looper because this runs on
	 * the worker thread.
	 */
	public void XMLParserChargeCard()
	{
		
		try
		{
			File Dir = new File(getFilesDir(), "Mswipe");
			File op = new File(Dir, "xxlkij5.xml");	
			InputStream in = new FileInputStream(op);
			chargeCard = SAXXMLChargeCardParser.parse(in);
			
			
	      // Again reads the static ChargeCardModel accessors; a null or empty Result goes to the
	      // stop branch.
	      if (ChargeCardModel.Result()!=null && !ChargeCardModel.Result().matches(""))
	      {
	    	
	      
	      chargeCardExplanation=ChargeCardModel.ResultExplanation();
	      
	      // Kept globally so the card screen can show the server's explanation text.
	      GlobalVariables.chargeCardExplanationMessage = chargeCardExplanation;
	      
	      chargeCardResult = ChargeCardModel.Result();
	      Log.v(TAG, "Charge Card Result "+chargeCardResult);
	      
	      // The comparison ignores case. Only result 000 takes the success branch; any other
	      // non-empty code is shown to the user as the explanation text.
	      if(chargeCardResult.equalsIgnoreCase("000"))
	      {
	    	  
	  
	    	new Handler(Looper.getMainLooper()).post(new Runnable() 
	    	{
				public void run()
				{
					// The progress dialog is closed with a fixed message, and the toast uses the
					// application context because the service has no window.
					CreditCardPaymentActivity.stopPD("Sururu");
					Toast.makeText(getApplicationContext(), "Successful Card Charged", Toast.LENGTH_LONG).show();;
				}
			});
	    
	      }
	      else
	      {
	    	  chargeCardExplanation=ChargeCardModel.ResultExplanation();
		      Log.v(TAG, "Charge Card Result "+chargeCardExplanation);
	    	  
		    	new Handler(Looper.getMainLooper()).post(new Runnable() 
		    	{
					public void run() 
					{
						// Uses the field rather than a local variable, so the runnable shows
						// whatever the field holds when it runs on the main thread.
						CreditCardPaymentActivity.stopPD(chargeCardExplanation);
						
					}
				});
	    	   //stop progress dialog and alert about error
	      }
	    
	      
	      }
	      else
	      {
	    	exit2=true;   
	      // stopSelf only asks the system to stop, so execution continues and the failure runnable
	      // below is still posted.
	      stopSelf(startidserv);
	      
	      
	      
    	new Handler(Looper.getMainLooper()).post(new Runnable() 
    	{
			public void run() 
			{
				// ResultExplanation is read when the runnable runs, not when it is posted.
				CreditCardPaymentActivity.stopPD(ChargeCardModel.ResultExplanation());
				Toast.makeText(getApplicationContext(), "Card Not Charged", Toast.LENGTH_LONG).show();
				
			}
		});
	      //stop progress dialog
	      
	      
	      }

	}
	catch (IOException e)
	{
	e.printStackTrace();
	}
		
	}
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Parses the verifyToken reply saved as xxlkij3.xml. A null or empty result stops the service.
	 * Result 900 calls ChargeCard. Any other non-empty result ends the method without charging or
	 * stopping.
	 */
	public void XMLParserVerifyToken()
	{
		
		try
		{
			File Dir = new File(getFilesDir(), "Mswipe");
			File op = new File(Dir, "xxlkij3.xml");	
			InputStream in = new FileInputStream(op);
			verifyToken = SAXXMLParserVerify.parse(in);
			
			
	      if (VerifyTokenModel.Result()!=null && !VerifyTokenModel.Result().matches(""))
	      {
	    	
	      
	      tokenverificationResult=VerifyTokenModel.Result();
	      
	      
	      Log.v(TAG, "Token verification Result "+tokenverificationResult);
	      
	      if(tokenverificationResult.equalsIgnoreCase("900"))
	      {
	    	  
// call charge card function
	    	  
	    	  
	    	  ChargeCard();
	    	  
	      }
	    
	      
	      }
	      else
	      {
	    	exit2=true;  
	      stopSelf(startidserv);
	      
	      
	      
	      
	      }

	}
	catch (IOException e)
	{
	e.printStackTrace();
	}
		
	}
	
	
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	
    public void onDestroy() 
    {
		  
		  } 

	@Override
	public void onCreate()
	{
		Log.v(TAG, "MMMMMMMM OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");

		// Runs network and file work off the main thread; the thread must be started before
		// getLooper returns a looper.
		HandlerThread thread = new HandlerThread("ServiceStartArguments", 10);
    thread.start();

    // Get the HandlerThread's Looper and use it for our Handler
    mServiceLooper = thread.getLooper();
    mServiceHandler = new ServiceHandler(mServiceLooper);
		
	}
	
	
	
	@SuppressLint("SimpleDateFormat")

	public void ChargeCard()

	{

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(service_url);

		String xmldata = createChargeCardXml();

		Log.v(TAG, "charge card token **************8EEEEEEEEEEEe ");

		try 
		{

			// The body is encoded as UTF-8, matching the encoding named in the XML declaration.
			StringEntity se = new StringEntity(xmldata,"UTF-8");
			httppost.setEntity(se);
			
			HttpResponse httpresponse = httpclient.execute(httppost);
			HttpEntity resEntity = httpresponse.getEntity();

			String response = EntityUtils.toString(resEntity);

			Log.v("Charge charge card @@@@", response);
			

			// The folder is created on first use; createNewFile is harmless when the file exists
			// because FileOutputStream truncates it anyway.
			File exportDir = new File(getFilesDir(),
					"Mswipe");

			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}
			File file = new File(exportDir, "xxlkij5.xml");
			file.createNewFile();
			
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

			myOutWriter.append(response);
			// The writer is closed before parsing so all buffered characters reach the file that
			// XMLParserChargeCard reads.
			myOutWriter.close();
			fOut.close();
			
			
			XMLParserChargeCard();
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			// Network or file failure closes the card screen's progress with the exception message
			// and stops the service.
			chargeFailed(e.getMessage());
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			chargeFailed(e.getMessage());
		}
	}

	/** Closes the card screen's progress with the error, and stops. */
	private void chargeFailed(final String msg)
	{
		// Posted to the main looper because stopPD touches the activity's UI; msg is final so the
		// anonymous runnable can capture it.
		new Handler(Looper.getMainLooper()).post(new Runnable() 
		{
			public void run() 
			{
				CreditCardPaymentActivity.stopPD(msg);
			}
		});
		stopSelf(startidserv);
	}

	
	
	
	
	
	
	
	
	
	
	
	@SuppressLint("SimpleDateFormat")

	public void VerifyTransToken(String tkn)

	{

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(service_url);

		String xmldata = createXmlToVerifyToken(tkn);

		Log.v(TAG, "Verify token **************8EEEEEEEEEEEe ");

		try 
		{

			StringEntity se = new StringEntity(xmldata,"UTF-8");
			httppost.setEntity(se);
			
			HttpResponse httpresponse = httpclient.execute(httppost);
			HttpEntity resEntity = httpresponse.getEntity();

			String response = EntityUtils.toString(resEntity);

			Log.v("VERIFY RESPONSE @@@@@@@", response);
			

			File exportDir = new File(getFilesDir(),
					"Mswipe");

			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}
			File file = new File(exportDir, "xxlkij3.xml");
			file.createNewFile();
			
			
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

			myOutWriter.append(response);
			myOutWriter.close();
			fOut.close();
			
			
			
			XMLParserVerifyToken();
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	
	
	
	
	
	

	/**
	 * Builds the chargeTokenCreditCard body from card fields in GlobalVariables. It uses
	 * mpos_token as the transaction token, not the trans_token saved by XMLParser.
	 */
	public String createChargeCardXml() 
	{
		CreditCardModel amm = new CreditCardModel();

		String num = "1.0";
		String ch = "utf-8";
		String tt = "\"" + num + "\"";
		String tt2 = "\"" + ch + "\"";
String companytoken=GlobalVariables.c_token;
String transaction_token= GlobalVariables.mpos_token;

String card1=GlobalVariables.card1no;
String card2=GlobalVariables.card2no;
String card3=GlobalVariables.card3no;
String card4=GlobalVariables.card4no;

String year=GlobalVariables.year;
String month=GlobalVariables.month;

// The four card-number groups are joined with no separator, and expiry is month then year, e.g.
// month "07" and year "25" give "0725".
String Creditcardnumber = card1 + "" + card2 + "" + card3 + ""+card4;
String CreditCardExpiry= month + ""+ year; 
String CreditCardCVV=GlobalVariables.cvvno;
String CardHolderName=GlobalVariables.cardHolder;
		// Values are concatenated straight into element text, so the body is exactly the strings
		// held in GlobalVariables at call time.
		String user = "<?xml version=" + tt + " " + "encoding=" + tt2 + "?>"+
				"<API3G>"+"<CompanyToken>"+companytoken+"</CompanyToken>"+
				"<Request>chargeTokenCreditCard</Request>"+
				"<TransactionToken>"+transaction_token+"</TransactionToken>"+
				"<CreditCardNumber>"+Creditcardnumber+"</CreditCardNumber>"+
				"<CreditCardExpiry>"+CreditCardExpiry+"</CreditCardExpiry>"+
				"<CreditCardCVV>"+CreditCardCVV+"</CreditCardCVV>"+
				"<CardHolderName>"+CardHolderName+"</CardHolderName>"+
				"</API3G>";

		return user;
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public String createXmlToSend() 
	{

		String num = "1.0";
		String ch = "utf-8";

		String tt = "\"" + num + "\"";
		String tt2 = "\"" + ch + "\"";
		String companytoken=GlobalVariables.c_token;
		
String currency=GlobalVariables.currency;
		
		
String FirstName=GlobalVariables.FirstName;

String LastName=GlobalVariables.LastName;
		
String Email1=GlobalVariables.Email;
		
String country=GlobalVariables.country;
		
String phone=GlobalVariables.Phone_no;
		
String service_type_code=GlobalVariables.service_code;
		
String service_name=GlobalVariables.service_name;
		
// Appending "" turns paying_amount into its string form whatever its type.
String Amount=GlobalVariables.paying_amount+"";
		
		Calendar cal = Calendar.getInstance();
		// The service date is the device's current local time at minute precision in the
		// yyyy-MM-dd HH:mm pattern.
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String Date1 = dateformat.format(cal.getTime());
		
		String user = "<?xml version=" + tt + " " + "encoding=" + tt2 + "?>"+
				"<API3G>"+"<CompanyToken>"+companytoken+"</CompanyToken>"+
				"<Request>createToken</Request>"+
			
				"<Transaction>"+
					"<TransactionSource>Mobile</TransactionSource>"+
					"<PaymentAmount>"+Amount+"</PaymentAmount>"+
					"<PaymentCurrency>"+currency+"</PaymentCurrency>"+
					"<CompanyRef> </CompanyRef>"+
					"<RedirectURL> </RedirectURL>"+
					"<BackURL> </BackURL>"+
					"<CompanyRefUnique> </CompanyRefUnique>"+
					"<PTL> </PTL>"+
					"<customerFirstName>"+FirstName+"</customerFirstName>"+
					"<customerLastName>"+LastName+"</customerLastName>"+
					"<customerEmail>"+Email1+"</customerEmail>"+
					"<customerCountry>"+country+"</customerCountry>"+
					"<customerPhone>"+phone+"</customerPhone>"+
					"</Transaction>"+
				
					"<Services>"+
						"<Service>"+
							"<ServiceType>"+service_type_code+"</ServiceType>"+
							"<ServiceDescription>"+service_name+"</ServiceDescription>"+
							"<ServiceDate>"+Date1+"</ServiceDate>"+
						"</Service>"+
					"</Services>"+

					"<Travelers>" +
						"<Traveler>"+
							"<TravelerFirstName>"+FirstName+"</TravelerFirstName>"+
							"<TravelerLastName>"+LastName+"</TravelerLastName>"+
						"</Traveler>"+
					"</Travelers></API3G>";
		return user;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String CreateEmailxml() 
	{

		String num = "1.0";
		String ch = "utf-8";

		String tt = "\"" + num + "\"";
		String tt2 = "\"" + ch + "\"";
		String companytoken=GlobalVariables.c_token;
		
String currency=CustomerDetailsModel.getCurrency();
		
		
String FirstName=CustomerDetailsModel.getFirstName();

String LastName=CustomerDetailsModel.getLastName();
		
String Email1=CustomerDetailsModel.getEmail();
		
String country=GlobalVariables.country;
		
String phone=CustomerDetailsModel.getPhone_no();
		
String service_type_code=GlobalVariables.service_code;
		
String service_name=GlobalVariables.service_name;
		
// A Double is concatenated through Double.toString, so 150 is sent as "150.0".
Double Amount=CustomerDetailsModel.getAmount();
		
		
String ptl="96";
		
		
		Log.v(TAG, "WOOOOOOOOOOOOOIIIIIII AM LOGING  "+FirstName+"  " +LastName+"  "+ service_name);
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String Date1 = dateformat.format(cal.getTime());
		
		String user = "<?xml version=" + tt + " " + "encoding=" + tt2 + "?>"+
				"<API3G>"+"<CompanyToken>"+companytoken+"</CompanyToken>"+
				"<Request>createToken</Request>"+
				"<EmailTransaction>1</EmailTransaction>"+
				"<Transaction>"+
					"<TransactionSource>Mobile</TransactionSource>"+
					"<PaymentAmount>"+Amount+"</PaymentAmount>"+
					"<PaymentCurrency>"+currency+"</PaymentCurrency>"+
					"<CompanyRef> </CompanyRef>"+
					"<RedirectURL> </RedirectURL>"+
					"<BackURL> </BackURL>"+
					"<CompanyRefUnique> </CompanyRefUnique>"+
					"<PTL>"+ptl+ "</PTL>"+
					"<customerFirstName>"+FirstName+"</customerFirstName>"+
					"<customerLastName>"+LastName+"</customerLastName>"+
					"<customerEmail>"+Email1+"</customerEmail>"+
					"<customerPhone>"+phone+"</customerPhone>"+
					"<customerCountry>"+country+"</customerCountry>"+
					"</Transaction>"+
				
					"<Services>"+
						"<Service>"+
							"<ServiceType>"+service_type_code+"</ServiceType>"+
							"<ServiceDescription>"+service_name+"</ServiceDescription>"+
							"<ServiceDate>"+Date1+"</ServiceDate>"+
						"</Service>"+
					"</Services>"+

					"<Travelers>" +
						"<Traveler>"+
							"<TravelerFirstName>"+FirstName+"</TravelerFirstName>"+
							"<TravelerLastName>"+LastName+"</TravelerLastName>"+
						"</Traveler>"+
					"</Travelers></API3G>";
		return user;
	}
	

	/**
	 * Builds a verifyToken body for the given token, adding the customer's email, phone and phone
	 * prefix from GlobalVariables.
	 */
	public String createXmlToVerifyToken(String token) 
	{	
		String num = "1.0";
		String ch = "utf-8";
		String tt = "\"" + num + "\"";
		String tt2 = "\"" + ch + "\"";
String companytoken=GlobalVariables.c_token;
String prefix=GlobalVariables.mobilePrefix;
		String user = "<?xml version=" + tt + " " + "encoding=" + tt2 + "?>"+
				"<API3G>"+"<CompanyToken>"+companytoken+"</CompanyToken>"+
				"<Request>verifyToken</Request>"+
				"<TransactionToken>"+token+"</TransactionToken>"+
				"<customerEmail>"+GlobalVariables.Email+"</customerEmail>"+
				"<customerPhone>"+GlobalVariables.Phone_no+"</customerPhone>"+
				"<customerPhonePrefix>"+prefix+"</customerPhonePrefix>"+
				"</API3G>";
		return user;
	}
	
	
/**
 * Only forwards startId to the worker handler and returns at once; the intent is not read. With
 * START_STICKY the system may restart the service after it is killed.
 */
public int onStartCommand(Intent intent, int flags, int startId) 

	{
		
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		mServiceHandler.sendMessage(msg);
		
		return START_STICKY;
	}

	/**
	 * Reports only whether any active network is present, not whether the server can be reached.
	 */
	private boolean isNetworkConnected() 
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	
	// Handler that receives messages from the thread

	private final class ServiceHandler extends Handler
	{
		public ServiceHandler(Looper looper) 
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
		// Stored statically so methods called further down the chain can stop this particular
		// start request.
		startidserv=msg.arg1;

			// Stopping the Service if no Internet Connection

			if (!isNetworkConnected()) 
			{
				// This handler runs on the worker thread, which has a looper, so the toast can be
				// created here.
				Toast.makeText(DirectTransactionService.this, "Please Turn On Your Internet Connection First.", Toast.LENGTH_SHORT).show();
// exit3 marks the no-network case for code that reads these flags.
exit3=true;
stopSelf(startidserv);

				/*
				 * Stopping the service && show message to turn on net
				 */

			}
			else 
			{
				paymentOption = GlobalVariables.action;
				
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(service_url);
// The assignment just before the test selects the Quick pay branch, so each start request goes
// straight to ChargeCard.
paymentOption="Quick pay";
				if (paymentOption =="Quick pay")
				{
					ChargeCard();
				}
				else if(paymentOption =="Email pay")
				{
					// This branch creates a token with the email request and saves the reply as
					// xxlkij2.xml for XMLParser.
					String xmldata = CreateEmailxml();
					Log.v(TAG, "EEEEEEEEEEEe ");
					try 
					{
					      StringEntity se = new StringEntity(xmldata,"UTF-8");
						      // The content type is set only for this request; the other POSTs
						      // leave it unset.
						      se.setContentType("application/x-www-form-urlencoded");
					      httppost.setEntity(se);
					      HttpResponse httpresponse = httpclient.execute(httppost);
					      HttpEntity resEntity = httpresponse.getEntity();

					      String response = EntityUtils.toString(resEntity);
					      Log.v("transactionToken @@@@@", response);
					      File exportDir = new File(getFilesDir(),"Mswipe");
					      if (!exportDir.exists())
					      {
					      exportDir.mkdirs();
					      }
					      
					      File file = new File(exportDir, "xxlkij2.xml");
					      file.createNewFile();

					      FileOutputStream fOut = new FileOutputStream(file);
					      OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
					      myOutWriter.append(response);

					      myOutWriter.close();
					      fOut.close();

					// parse the xml
					      XMLParser();
					} 
					catch (ClientProtocolException e)
					{
					e.printStackTrace();
				    }
					catch (IOException e)
					{
				     e.printStackTrace();
				    }


				}
				

			}

		}

	}
	
	
	/** Saving the Transaction Details To the database Table */	
	public void SaveTransDetail() 
	{
		
		ContentValues trans_details = new ContentValues();
		trans_details.put("trans_token", GlobalVariables.trans_token);
		
trans_details.put("status", "Not Paid yet");
		
		trans_details.put("TransactionAmount", GlobalVariables.paying_amount);
		
		trans_details.put("TransactionCurrency", GlobalVariables.currency_symbol);
		
		trans_details.put("CustomerPhone", GlobalVariables.Phone_no);
		
		trans_details.put("CustomerCountry", GlobalVariables.country_name);
		
		trans_details.put("CustomerCredit", GlobalVariables.service_name);
		
		trans_details.put("cust_name", GlobalVariables.FirstName+" "+GlobalVariables.LastName);
		
		trans_details.put("CustomerCountry", GlobalVariables.c_token);
		
		trans_details.put("meter_no", GlobalVariables.meter_number);


		
		try {

			// Any exception from the insert is logged and swallowed, so a failed save does not
			// stop the payment flow.
			ConsumerMainActivity.database.insert("trans_confirmation", null,
					trans_details);

		} catch (Exception e) {

			Log.v("Error inserting trans", e.getMessage());

		}


	
	}

	
}
