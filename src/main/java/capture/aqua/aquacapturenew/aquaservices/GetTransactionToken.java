/*
 * A background service that asks a payment gateway over HTTP for the mobile payment options of a
 * transaction token, then tells whichever paying screen is active how it went. onStartCommand
 * queues each start id to a handler thread, and its handleMessage checks the network and calls
 * GetPaymentOption. That method posts an XML request, saves the reply to a file under the app's
 * files directory, and XMLParserPaymentOption reads the file back, parses it and posts the result
 * to the screen on the main thread. A longer chain, XMLParser then VerifyTransToken then
 * XMLParserVerifyToken, reads a createToken reply, verifies the token and ends in the same
 * GetPaymentOption call. Request values come from static GlobalVariables fields, and parse results
 * come from static accessors on the model classes.
 */
package capture.aqua.aquacapturenew.aquaservices;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import capture.aqua.aquacapturenew.BuyBulkActivity;
import capture.aqua.aquacapturenew.ConsumerMainActivity;
import capture.aqua.aquacapturenew.CustomerDetailsActivity;
import capture.aqua.aquacapturenew.GlobalVariables;
import capture.aqua.aquacapturenew.PostPaidActivity;
import capture.aqua.aquacapturenew.MobilePaymentOption.PaymentOptionModel;
import capture.aqua.aquacapturenew.MobilePaymentOption.SAXXMLParser_PaymentOption;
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

public class GetTransactionToken extends Service {
	
	/**
	 * Token taken from a successful createToken reply in XMLParser, also copied into
	 * GlobalVariables.trans_token before verification.
	 */
	public String transToken=null;
	String TAG= "MSWIPE trans Model";
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	/**
	 * Static endpoint, assigned on every handled message before any request is sent; it stays null
	 * until the first message is handled, and both request methods post to it.
	 */
	private static String service_url;
	 String countryresult=null;
	/**
	 * Set true just before the service stops on a failed reply: createToken code not "000", empty
	 * verify result, or no country in the payment-option reply.
	 */
	public static boolean exit2=false;
	/**
	 * Set true when a start request finds no active network.
	 */
	public static boolean exit3=false;
	/**
	 * Latest start id, passed to stopSelf(int), so the service stops only if no newer start
	 * request has arrived since this id.
	 */
	private static int startidserv;
	/**
	 * These lists receive the parser output, but every decision below reads the static accessors
	 * of the model classes instead.
	 */
	List<transactionTokenModel> transactingTokenDetails = null;
	List<VerifyTokenModel> verifyToken = null;
	List<PaymentOptionModel> PaymentOptionDetails = null;
	public String tokenverificationResult;
	

	/**
	 * Builds the createToken request from GlobalVariables by plain string joining, with a single
	 * space in the unused reference and URL elements. The service date uses the current time in
	 * "yyyy-MM-dd HH:mm" form, so it is 16 characters long.
	 */
	public String createTransTokenXml(){
		String num="1.0";
    	String ch="utf-8";
    	// Wraps the version in double quotes so the declaration reads version="1.0"; tt2 does the
    	// same for the encoding.
    	String tt=("\"" + num + "\"");
    	String tt2=("\"" + ch + "\"");
    	String companytoken=GlobalVariables.c_token;
    	String currency = GlobalVariables.currency;
    	String FirstName = GlobalVariables.FirstName;
    	String LastName = GlobalVariables.LastName;
    	String Email1 = GlobalVariables.Email;
    	String country = GlobalVariables.country;
    	String phone = GlobalVariables.Phone_no;
    	String service_type_code = GlobalVariables.service_code;
    	String service_name = GlobalVariables.service_name;
    	// Concatenating with an empty string turns the amount into text whatever its numeric type.
    	String Amount = ""+GlobalVariables.paying_amount;
    	//Date Today
    	Calendar cal = Calendar.getInstance();
    	SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	String Date1 = dateformat.format(cal.getTime());
    	
    	
		
    	String user = "<?xml version="+tt+" encoding="+tt2+"?><API3G><CompanyToken>"
				+companytoken+"</CompanyToken><Request>createToken</Request><Transaction><TransactionSource>Mobile</TransactionSource>"
				+"<PaymentAmount>"+Amount+"</PaymentAmount><PaymentCurrency>"
				+currency+"</PaymentCurrency><CompanyRef> </CompanyRef><RedirectURL> </RedirectURL><BackURL> </BackURL>"
				+"<CompanyRefUnique> </CompanyRefUnique><PTL> </PTL><customerFirstName>"
				+FirstName+"</customerFirstName><customerLastName>"+LastName+"</customerLastName><customerEmail>"+
				Email1+"</customerEmail><customerCountry>"+country+"</customerCountry><customerPhone>"+phone+"</customerPhone></Transaction>"
				+"<Services><Service><ServiceType>"+service_type_code+"</ServiceType><ServiceDescription>"+service_name+"</ServiceDescription>"
				+"<ServiceDate>"+Date1+"</ServiceDate></Service></Services>"
				+"<Travelers><Traveler><TravelerFirstName>"
				+FirstName+"</TravelerFirstName><TravelerLastName>"+LastName+"</TravelerLastName></Traveler></Travelers></API3G>";
    	return user;
	}
	
/**
 * Reads a createToken reply that must already sit in external storage, and either stores and
 * verifies the token or reports the failure.
 */
public void XMLParser(){
	
	Log.v(TAG, "sususususususususususususususususususususususus");
	File Dir;
	try {
		// Unlike the other replies, this file is read from external storage, not getFilesDir(); a
		// missing file raises IOException, which is only printed, so no screen is told.
		Dir = new File(Environment.getExternalStorageDirectory(), "Mswipe");
		File op = new File(Dir, "bbssdf.xml");
		InputStream in = new FileInputStream(op);
		
		transactingTokenDetails = SAXXMLParser.parse(in);
		
		// Result code "000" is the only success case.
		if(transactionTokenModel.resultcode().equalsIgnoreCase("000")){
			
			transToken = transactionTokenModel.transToken();
			Log.v(TAG, "transaction token is "+transToken);
			GlobalVariables.trans_token = transToken;
			VerifyTransToken(GlobalVariables.trans_token);
		
		 }else{
			 // On failure only CustomerDetailsActivity is notified, whatever service_to_run holds.
			 String resultexplanation = transactionTokenModel.resultExplanation();
				
		
			 exit2 = true;
			 stopSelf(startidserv);
				
				// The screen callback is posted to the main looper because UI work must run on the
				// main thread, not on this service's worker thread.
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run() {
						CustomerDetailsActivity.stopMobile(resultexplanation);
						}
					});
		 }
		
		} catch (IOException e) {
			e.printStackTrace();
		}

}

/**
 * Posts a verifyToken request for tkn, saves the raw reply to xxlkij3.xml and hands it to
 * XMLParserVerifyToken.
 */
public void VerifyTransToken(String tkn){
	
	HttpClient httpclient ;
	
	HttpPost httppost;
	
	httpclient = new DefaultHttpClient();		
	httppost = new HttpPost(service_url);    	
	String xmldata= createXmlToVerifyToken(tkn);
	
	// The request carries the company token, so it is not logged
	Log.v(TAG,"Verify token **************8EEEEEEEEEEEe ");
	
	try {
		StringEntity se;
		se = new StringEntity(xmldata,"UTF-8");
		
		httppost.setEntity(se);  
		HttpResponse httpresponse = httpclient.execute(httppost);
    			    	
		HttpEntity resEntity = httpresponse.getEntity();
		// Reads the whole reply body into one string.
		String response = EntityUtils.toString(resEntity);
		
		Log.v("VERIFY RESPONSE @@@@@@@",response);
    			
		// The directory is created on first use; FileOutputStream then truncates any earlier
		// reply, so createNewFile returning false for an existing file does no harm.
		File exportDir = new File(getFilesDir(), "Mswipe");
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
    			
    		// Parsing starts only after the writer is closed, so the whole reply has been flushed
    		// to the file.
    		XMLParserVerifyToken();
    			
    	} catch (ClientProtocolException e) {
		// Network and IO errors here are only printed: no screen is notified and the service is
		// not stopped.
		e.printStackTrace();
    	} catch (IOException e) {
		e.printStackTrace();
    	}
		
	}

/**
 * Builds the verifyToken request from the company token and the given transaction token.
 */
public String createXmlToVerifyToken(String token){

	String num="1.0";
	String ch="utf-8";
	String tt=("\"" + num + "\"");
	String tt2=("\"" + ch + "\"");
	String companytoken=GlobalVariables.c_token;
	
	
			
	String xml = "<?xml version="+tt+" encoding="+tt2+"?><API3G><CompanyToken>"+
	companytoken+"</CompanyToken><Request>verifyToken</Request><TransactionToken>"+
						token+"</TransactionToken></API3G>";
	
	return xml;

}
/**
 * Parses the saved verify reply; only result "900" leads on to the payment-option request.
 */
public void XMLParserVerifyToken(){
	
	
	File Dir;
	try {
		Dir = new File(getFilesDir(), "Mswipe");
		File op = new File(Dir, "xxlkij3.xml");
		InputStream in = new FileInputStream(op);
		
		verifyToken = SAXXMLParserVerify.parse(in);
		
		// A null or empty result stops the service; a non-empty result other than "900" does
		// nothing further and leaves the service running.
		if((VerifyTokenModel.Result()!=null)&&(!VerifyTokenModel.Result().matches(""))){
			
			tokenverificationResult = VerifyTokenModel.Result();
			Log.v(TAG, "Token verification Result "+ tokenverificationResult);
			
				if(tokenverificationResult.equalsIgnoreCase("900")){
			// Uses GlobalVariables.mpos_token, not the token that was just verified.
			GetPaymentOption(GlobalVariables.mpos_token);
				
			}
    		
		 }else{
			 exit2 = true;
			 stopSelf(startidserv);
		 }
		
		} catch (IOException e) {
			e.printStackTrace();
		}

}
/**
 * Builds the GetMobilePaymentOptions request carrying the company token and the given transaction
 * token.
 */
public String CreateMobilePaymentOptionxml(String trans_token){
	
	String num="1.0";
	String ch="utf-8";
	String tt=("\"" + num + "\"");
	String tt2=("\"" + ch + "\"");
	String companytoken=GlobalVariables.c_token;
	String currency = GlobalVariables.currency;
    String numericAmount = GlobalVariables.numericAmount;
	
	String xml  ="<?xml version="+tt+" encoding="+tt2+"?><API3G><CompanyToken>"+companytoken
			+"</CompanyToken><Request>GetMobilePaymentOptions</Request>" 
	+"<TransactionToken>"+trans_token+"</TransactionToken></API3G>"; 
	
	return xml;
	
	
}
/**
 * Clears stored options, posts the request, saves the reply to gmpo5.xml and parses it; transport
 * failures go to requestFailed.
 */
public void GetPaymentOption(String t_token){
	
	// Stored options are cleared first, so rows from an earlier request cannot mix with this
	// reply's options.
	deleteexistingpaymentOption();
		
	HttpClient httpclient ;
	
	HttpPost httppost;
	
	httpclient = new DefaultHttpClient();		
	httppost = new HttpPost(service_url);    	
	String xmldata= CreateMobilePaymentOptionxml(t_token);
	
			
			
		// The request carries the company token, so it is not logged
		Log.v(TAG,"Payment Options***************** ");
	
	try {
		StringEntity se;
		
		se = new StringEntity(xmldata,"UTF-8");
		httppost.setEntity(se);  
		HttpResponse httpresponse = httpclient.execute(httppost);
		
		HttpEntity resEntity = httpresponse.getEntity();
		String response = EntityUtils.toString(resEntity);
		Log.v("Payment Option ****@@@@",response);
    			
		File exportDir = new File(getFilesDir(), "Mswipe");
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}
		File file = new File(exportDir, "gmpo5.xml");
		file.createNewFile();
		FileOutputStream fOut = new FileOutputStream(file);
		OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
		myOutWriter.append(response);
		myOutWriter.close();
		fOut.close();
    			
		XMLParserPaymentOption();
    			
    	} catch (ClientProtocolException e) {
		e.printStackTrace();
		// Unlike the verify step, a failed request here stops the service and tells the active
		// screen, passing the exception text.
		requestFailed(e.getMessage());
    	} catch (IOException e) {
		e.printStackTrace();
		requestFailed(e.getMessage());
    	}
}

/** Tells the paying screen that the payment-option request failed, and stops. */
private void requestFailed(final String msg) {
	// The stop is requested before the screen is told; the posted runnable still runs because it
	// belongs to the main looper, not to the service.
	stopSelf(startidserv);
	new Handler(Looper.getMainLooper()).post(new Runnable(){
		public void run() {
			// Picks the screen from service_to_run: "Mobile money" and "post_paid_mobile" go to
			// their screens, and any other value goes to BuyBulkActivity with "Failed".
			if(GlobalVariables.service_to_run.equalsIgnoreCase("Mobile money")){
				CustomerDetailsActivity.stopMobile(msg);
			}else if(GlobalVariables.service_to_run.equalsIgnoreCase("post_paid_mobile")){
				PostPaidActivity.stopMobile(msg);
			}else{
				BuyBulkActivity.stopMobile("Failed", msg);
			}
		}
	});
}
/**
 * Reads the saved payment-option reply and treats a non-empty country as success, sending "000" to
 * the screen chosen by service_to_run; the success branch does not stop the service.
 */
public void XMLParserPaymentOption(){
	
	File Dir;
	try {
		Dir = new File(getFilesDir(), "Mswipe");
		File op = new File(Dir, "gmpo5.xml");
		InputStream in = new FileInputStream(op);
		
		PaymentOptionDetails = SAXXMLParser_PaymentOption.parse(in);
		
		// matches("") is true only for the empty string, so any non-empty country counts as
		// success.
		if((PaymentOptionModel.Country!=null)&&(!PaymentOptionModel.Country.matches(""))){
			
			countryresult = PaymentOptionModel.Country;
			
			Log.v(TAG, "Country  *******"+countryresult);
			
			if(GlobalVariables.service_to_run.equalsIgnoreCase("Mobile money")){
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run() {
						CustomerDetailsActivity.stopMobile("000");
						}
					});
				
			 }else if(GlobalVariables.service_to_run.equalsIgnoreCase("post_paid_mobile")){
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run() {
						PostPaidActivity.stopMobile("000");
						}
					});
			 }else{
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						public void run() {
							BuyBulkActivity.stopMobile("000","Successful Card Charged");
							}
						});
				}
		 }
		
		else{
						// Failure path: flag the exit, stop, then tell the screen chosen by
						// service_to_run that no option was found.
						exit2 = true;
				 stopSelf(startidserv);
				 
				 if(GlobalVariables.service_to_run.equalsIgnoreCase("Mobile money")){
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						public void run() {
							CustomerDetailsActivity.stopMobile("Mobile Payment Option not found");
							}
						});
			 }else if(GlobalVariables.service_to_run.equalsIgnoreCase("post_paid_mobile")){
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run() {
						PostPaidActivity.stopMobile("Mobile Payment Option not found");
						}
					});
			 }else{
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						public void run() {
							// BuyBulkActivity gets the result and explanation held in
							// GlobalVariables, not a fixed message.
							BuyBulkActivity.stopMobile(GlobalVariables.resultss,GlobalVariables.explanationresult);
							}
						});
			 }
					
			  
		 }
		
		} catch (IOException e) {
			// A missing or unreadable reply file is only printed, and no screen is told.
			e.printStackTrace();
		}

}
        @Override
        public void onCreate() {
          // Start up the thread running the service.  Note that we create a
          // separate thread because the service normally runs in the process's
          // main thread, which we don't want to block.  We also make it
          // background priority so CPU-intensive work will not disrupt our UI.
          HandlerThread thread = new HandlerThread("ServiceStartArguments",
                  Process.THREAD_PRIORITY_BACKGROUND);
          thread.start();
          
          // Get the HandlerThread's Looper and use it for our Handler 
          mServiceLooper = thread.getLooper();
          mServiceHandler = new ServiceHandler(mServiceLooper);
        }
        
        // Handler that receives messages from the thread
        private final class ServiceHandler extends Handler {
          public ServiceHandler(Looper looper) {
              super(looper);
          }
          @Override
          public void handleMessage(Message msg) {
        	  // Kept so that every later stopSelf call in this run uses this request's start id.
        	  startidserv = msg.arg1;
        	  service_url = "https://secure.3gdirectpay.com/API/v5/";
        	  if (!isNetworkConnected()) {
        		  Toast.makeText(GetTransactionToken.this, "Please Turn On Your Internet Connection First.", Toast.LENGTH_SHORT).show();
        		  exit3 = true;
        		  stopSelf(startidserv);
        		  
        	  }else{
        		  // trans_token is pointed at the token whose options are fetched, so later code
        		  // that reads trans_token sees the same value.
        		  GlobalVariables.trans_token = GlobalVariables.mpos_token;
        		  GetPaymentOption(GlobalVariables.mpos_token);
        	  }
          }
        }
     
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
          // One message per start request; the single handler thread runs them one at a time in
          // arrival order, so requests never overlap.
          Message msg = mServiceHandler.obtainMessage();
          msg.arg1 = startId;
          mServiceHandler.sendMessage(msg);
          
         
          // START_STICKY asks the system to recreate the service if it is killed; the intent is
          // never read, so a restart with a null intent changes nothing here.
          return START_STICKY;
        }
     
        @Override
        public IBinder onBind(Intent intent) {
          // We don't provide binding, so return null
          return null;
        }
     
        @Override
        public void onDestroy() {
          
        }
        
        /**
         * Created with no looper, so it is bound to the thread that builds the service, normally
         * the main thread. On any message it shows a toast and calls stopSelf() without an id,
         * which stops the service even if newer start requests are pending.
         */
        private final Handler toastHandlefinish = new Handler() {
			  @Override
			  public void handleMessage(Message msg) {
				  
				  new Handler(Looper.getMainLooper()).post(new Runnable() {
					  public void run() {
						  Toast.makeText(getApplicationContext(),	"Service Completed Successfully." ,Toast.LENGTH_LONG).show();
					     }
						});
				  stopSelf();	 
			  }
			};
			/**
			 * Checks only that some active network exists, not that it is connected or can reach
			 * the server.
			 */
			private boolean isNetworkConnected() {
				  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				  NetworkInfo ni = cm.getActiveNetworkInfo();
				  if (ni == null) {
				   // There are no active networks.
				   return false;
				  } else
				   return true;
			}
			
			public void deleteexistingpaymentOption(){
				try {
					// A null where clause deletes every row; the database object is a static field
					// owned by ConsumerMainActivity.
					ConsumerMainActivity.database.delete("payment_options", null,null);
				
					}
					
					catch(Exception e) {
						Log.v(TAG, e.getMessage());
					}
			}
/**
 * Builds a trans_confirmation row for the current transaction from GlobalVariables, marked "Not
 * Paid yet", and inserts it.
 */
public void SaveTransDetail_DONT_DO_THIS(){

Log.v("AAAAAAAAAAA", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAaSururu  Mobile payment");
 Log.v("AAAAAAAAAAA", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAa");
 Log.v("AAAAAAAAAAA", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAa");
 Log.v("AAAAAAAAAAA", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAa");
 Log.v("AAAAAAAAAAA", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAaSururu");

ContentValues trans_details = new ContentValues();
trans_details.put("trans_token", GlobalVariables.trans_token);
trans_details.put("TransactionAmount",GlobalVariables.paying_amount);
trans_details.put("TransactionCurrency", GlobalVariables.currency_symbol);
trans_details.put("CustomerPhone", GlobalVariables.Phone_no);
trans_details.put("CustomerCountry",GlobalVariables.country_name);
trans_details.put("CustomerCredit", GlobalVariables.service_name);
trans_details.put("status", "Not Paid yet");
trans_details.put("cust_name", GlobalVariables.FirstName+" "+GlobalVariables.LastName);
trans_details.put("CustomerCountry", GlobalVariables.c_token);
trans_details.put("company_token", GlobalVariables.c_token);
trans_details.put("meter_no", GlobalVariables.meter_number);
try {
// Insert errors are logged and not rethrown, so the caller cannot tell whether the row was saved.
ConsumerMainActivity.database.insert("trans_confirmation", null, trans_details );
}
catch(Exception e){
Log.v("Error inserting trans", e.getMessage());
}
}
  }
