/*
 * Background service that asks a remote payment API to create a transaction token and reports the
 * outcome to whichever screen started the flow. Each start request is queued from onStartCommand
 * to a handler on a background thread. The handler checks connectivity, builds the request XML
 * with createTokenXml from the consumer and accounts tables, posts it, and saves the reply to a
 * file in the app's private files directory. XMLParser then reads that file back and posts a
 * success or failure callback to the main thread, choosing the activity from
 * GlobalVariables.service_to_run. State is shared through static fields here and in
 * GlobalVariables, so a caller must set those globals before starting the service.
 */
package capture.aqua.aquacapturenew.aquaservices;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import capture.aqua.aquacapturenew.BuyBulkActivity;
import capture.aqua.aquacapturenew.ConsumerMainActivity;
import capture.aqua.aquacapturenew.CustomerDetailsActivity;
import capture.aqua.aquacapturenew.DOA.DatabaseHelper;
import capture.aqua.aquacapturenew.GlobalVariables;
import capture.aqua.aquacapturenew.PostPaidActivity;
import capture.aqua.aquacapturenew.transactiontokenparser.SAXXMLParser;
import capture.aqua.aquacapturenew.transactiontokenparser.transactionTokenModel;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Every start request is handled on one HandlerThread, so requests run one at a time in the order
 * they arrive.
 */
public class MPosPaymentCreateTokensService  extends Service {

    /**
     * Opened in onCreate and read by createTokenXml for the active account rows; a new service
     * instance replaces both static references.
     */
    public static DatabaseHelper databaseHelper_operator;
    public static SQLiteDatabase database_operator;
    /**
     * This class sets exit2 when the reply carries no token and exit3 when there is no network,
     * and it never clears either flag.
     */
    public static boolean exit  =false;
    public static boolean exit2  =false;
    public static boolean exit3  =false;
  
    private boolean breakloop = false;
    String TAG = "MSWIPE mpos payment Service";
   
    /**
     * Filled by SAXXMLParser.parse, but the success check reads the token from the static
     * transactionTokenModel.transToken() rather than from this list.
     */
    List<transactionTokenModel> transactingTokenDetails = null;
    
    /**
     * Holds the last token received; it is also copied into GlobalVariables.mpos_token for the
     * calling screens.
     */
    String transToken = null;
    /**
     * Checks whether both location permissions are granted
     */ 
    public static boolean checkPermission(final Context context)
    {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                	return true;
                } 

                return false; 
    }
    
    public static void requestPermissions(Activity activity, String[] permissions, int location_permission) {
		
	}

	/**
	 * Both belong to the background thread made in onCreate; Android runs onCreate before any
	 * onStartCommand, so mServiceHandler is set before it is used.
	 */
	private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    
    @Override
	public void onCreate() {
    	 // The network call and file I/O in handleMessage run on this background-priority thread,
    	 // because network work on the main thread is rejected by the platform.
    	 HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
         thread.start();

         mServiceLooper = thread.getLooper();
         mServiceHandler = new ServiceHandler(mServiceLooper);
         
         // This database stays open for the service's lifetime because createTokenXml queries it
         // on every request.
         databaseHelper_operator = new DatabaseHelper(
        		 MPosPaymentCreateTokensService.this, DatabaseHelper.DB_NAME);
         database_operator = databaseHelper_operator.openDataBase();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// startId travels in arg1 so the handler can pass it to stopSelf(int), which stops the
		// service only if no newer start request has arrived.
		Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

        // If we get killed, after returning from here, restart
        return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients can only start this service.
		return null;
	}
	private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The static startidserv is overwritten on each message, so any later stopSelf uses
            // the most recently handled start id.
            startidserv = msg.arg1;
            	service_url = "https://secure.3gdirectpay.com/API/v5/";
		    	
		        // Offline case: only a toast and exit3 signal the problem, because this branch
		        // posts no activity callback.
		        if (isNetworkConnected()== false) {
					Toast.makeText(MPosPaymentCreateTokensService.this, "Please Turn On Your Internet Connection First.", Toast.LENGTH_SHORT).show();
					exit3 = true;
					stopSelf(startidserv);
		        }
		        else{
		        	HttpClient httpclient = new DefaultHttpClient();
		        	HttpPost httppost = new HttpPost(service_url);
		        	String xmldata = createTokenXml();
		        	// Mask the merchant company token before logging the request
		        	String loggedXml = xmldata.replaceAll("<CompanyToken>.*?</CompanyToken>", "<CompanyToken>***</CompanyToken>");
		            Log.v("Create Token xml ",loggedXml);
		            Log.e("Create Token xml ",loggedXml);
		            
		        try {
					// The XML is sent as the raw request body, encoded as UTF-8.
					StringEntity se = new StringEntity(xmldata, HTTP.UTF_8);
					se.setContentType("application/x-www-form-urlencoded");
					httppost.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(httppost);
					HttpEntity resEntity = httpresponse.getEntity();
					// The whole reply body is read into memory as a string before anything is
					// parsed.
					String response = EntityUtils.toString(resEntity);
				    Log.e("sdddddddddddd",""+response);
				    // XMLParser rebuilds this exact directory and file name, so both must change
				    // together; FileOutputStream truncates the file, so each reply replaces the
				    // last one.
				    File exportDir = new File(getFilesDir(), "Mswipe");
				    if (!exportDir.exists()) 
				    { exportDir.mkdirs(); }
				    
				    final File file;
				    file = new File(exportDir, "xxlkij2token.xml");
				    file.createNewFile();
				    	
				    FileOutputStream fOut = new FileOutputStream(file);
				    OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
				    myOutWriter.append(response);
				    // The writer is closed before XMLParser runs so the full reply is flushed to
				    // disk before it is read back.
				    myOutWriter.close();
					fOut.close();
					XMLParser();
				} catch (final ClientProtocolException e1) {
					final String msgg = e1.getLocalizedMessage();
					if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator"))
					{
						// Activity UI methods must run on the main thread, so the callback is
						// posted to the main looper rather than called from this worker thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {                           
										@Override
									public void run() {
										BuyBulkActivity.stopPDMPOS("failed",msgg );
									}
						  			});
					}
					else if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator Mobile money"))
					{
						new Handler(Looper.getMainLooper()).post(new Runnable() {                           
										@Override
									public void run() {
										BuyBulkActivity.stopMobile("failed",msgg );
									}
						  			});
					}
					else
					{
						new Handler(Looper.getMainLooper()).post(new Runnable() {                           
										@Override
									public void run() {
										CustomerDetailsActivity.stopMobile(msgg);
									}
						  			});
						
					}
						
					 Log.v("PPPPPPPPPPPP", "DDDDDDDDDDDDDDD error "+e1.getLocalizedMessage());
					 Log.e("PPPPPPPPPPPP", "DDDDDDDDDDDDDDD error "+e1.getLocalizedMessage());
				     e1.printStackTrace();
				} catch (final IOException e1) {
					final String msgg = e1.getLocalizedMessage();
					if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator"))
					{   
						new Handler(Looper.getMainLooper()).post(new Runnable() {                           
										@Override
									public void run() {
										BuyBulkActivity.stopPDMPOS("failed",msgg );
									}
						  			});
					}
					else if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator Mobile money"))
					{
						new Handler(Looper.getMainLooper()).post(new Runnable() {                           
										@Override
									public void run() {
										BuyBulkActivity.stopMobile("failed",msgg );
									}
						  			});
					}
					else
					{
						new Handler(Looper.getMainLooper()).post(new Runnable() {                           
										@Override
									public void run() {
										CustomerDetailsActivity.stopMobile(msgg);
									}
						  			});
					}
					 Log.v("PPPPPPPPPPPP", "DDDDDDDDDDDDDDD error " +e1.getLocalizedMessage());
					 Log.e("PPPPPPPPPPPP", "DDDDDDDDDDDDDDD error "+e1.getLocalizedMessage());
				     e1.printStackTrace();
				}
            
		        }
		        
    }
}
	/**
	 * Returns true whenever any active network exists, even one that cannot actually reach the
	 * server.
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

	@Override
	public void onDestroy() {

		}
	 /**
	  * Both static fields are set again by handleMessage on each request.
	  */
	 private static String service_url;
	 private static int startidserv = 0;  
    
    
    /**
     * Builds the createToken request. ConsumerMainActivity.database must already be open, since it
     * is read here without a check.
     */
    public String createTokenXml(){
 	   
 	   String Amount;
 	   
 	   // FirstName fills only the traveler name; the customer first name comes from fname below.
 	   String FirstName = GlobalVariables.FirstName;
 	   String LastName = "Meter";
 	   String Email1 = GlobalVariables.Email;
		// With an empty consumer table both stay empty strings. Otherwise each row overwrites
		// them, so the last row's email is sent and fname becomes "Meter No".
		String emailarress = "",fname = "";
 	   Cursor cursor = ConsumerMainActivity.database.rawQuery(
 		      "SELECT _id,email,consumer_tel FROM consumer", null);
 		  cursor.moveToFirst();
 			    while (cursor.isAfterLast() == false) 
 			    {
 				   emailarress = cursor.getString(1);
 				   fname = "Meter No";
 					Log.v("XXXXXXXXXXXXXX",Email1+" --- "+FirstName);

 				   cursor.moveToNext();
 			    }
 			  cursor.close();
 	   
 	  String tt = "1.0";
 	   String ch = "utf-8";
 	   // Wraps the values in double quotes for the XML declaration, giving the attribute text
 	   // "1.0" and "utf-8" with the quotes included.
 	   String num = "\""+tt+"\"";
 	   String tt2 = "\""+ch+"\"";
 	   String companytoken="";
 	   String country = "";
 	   String phone = "";
 	   String currency="";
 	  // Values from the globals; the company token is replaced below if any active account row
 	  // exists.
 	  companytoken =GlobalVariables.c_token;
	   currency = GlobalVariables.currency;
	   country = GlobalVariables.country;
	   phone= GlobalVariables.Phone_no;
	   
	   
	   // These defaults are sent only when the accounts table has no row with is_active = 1.
	   String service_type_code = "1128";
	   String service_name = "General Service";
	   
	   // Each active row overwrites the token, code and name, so when several rows are active the
	   // last one returned wins.
	   Cursor cursortoken = database_operator.rawQuery("SELECT company_token, service_name, service_code FROM accounts WHERE is_active = ?", new String[] {"1"});
			cursortoken.moveToFirst();
			if (!cursortoken.isAfterLast())
			{
				  do	 
				  {
					companytoken = cursortoken.getString(0);
					service_type_code = cursortoken.getString(2);
					service_name = cursortoken.getString(1);
					Log.v("XXXXXXXXXXXXXX",service_type_code+" --- "+service_name);

					  
				  }
			 	  while (cursortoken.moveToNext());
			}
				
			cursortoken.close();
 	  
 	   
 	   // Uses Java's default string conversion of the global amount, so whatever it holds is sent
 	   // unformatted.
 	   Amount = ""+GlobalVariables.paying_amount_omr;
 	  Log.v("KKKKKKKKKKK", "LLLLLLLLLLLLLLLL GlobalVariables.paying_amount_omr "+GlobalVariables.paying_amount_omr);
 	  

        Calendar cal = Calendar.getInstance();
        // Minute precision, 24-hour clock, device default time zone.
        SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String Date1 = dateformat.format(cal.getTime());
 	   
 	   // Sent in the PTL element as the constant 1.
 	   int PTL = 1;
 	   
 	   // Values are concatenated as they are. The reference and URL elements hold a single space,
 	   // and "Meter" is both the customer and the traveler last name.
 	   String user = "<?xml version="+num+" encoding="+tt2+"?>" +
 			   "<API3G>" +
 			   "<CompanyToken>"+companytoken+"</CompanyToken>" +
 			   "<Request>createToken</Request>"
 			   + "<Transaction>" +
 			   "<TransactionSource>Mobile</TransactionSource>"
 			   + "<PaymentAmount>"+Amount+"</PaymentAmount>"
 			   + "<PaymentCurrency>"+currency+"</PaymentCurrency>"
 			   + "<CompanyRef> </CompanyRef>"
 			   + "<RedirectURL> </RedirectURL>"
 			   + "<BackURL> </BackURL>"
 			   + "<CompanyRefUnique> </CompanyRefUnique>"
 			   + "<PTL>"+PTL+"</PTL>"
 			   + "<customerFirstName>"+fname+"</customerFirstName>"
 			   + "<customerLastName>"+LastName+"</customerLastName>"
 			   + "<customerEmail>"+emailarress+"</customerEmail>"
 			   + "<customerCountry>"+country+"</customerCountry>"
 			   + "<customerPhone>"+phone+"</customerPhone>"
 			   + "</Transaction>"
 			   
 			   + "<Services>"
 			   + "<Service>"
 			   + "<ServiceType>"+service_type_code+"</ServiceType>" +
 			   "<ServiceDescription>"+service_name+"</ServiceDescription>"
 			   + "<ServiceDate>"+Date1+"</ServiceDate>"
 	 		   + "</Service>"
 	 		   + "</Services>"
 	 		   
 	 		   +"<Travelers>" +
 	 		   "<Traveler>" +
 	 		   "<TravelerFirstName>"+FirstName+"</TravelerFirstName>" +
 	 		   "<TravelerLastName>"+LastName+"</TravelerLastName>" +
 	 		   "</Traveler></Travelers></API3G>";

 	return user;
    }
    
    /**
     * Reads back the file saved by handleMessage, so it must run only after that file is fully
     * written. Failure callbacks pass GlobalVariables.resultss and explanationresult, which this
     * method reads but never assigns.
     */
    public void XMLParser() {

		try {

			File Dir = new File(getFilesDir(), "Mswipe");
			File op = new File(Dir, "xxlkij2token.xml");

			InputStream in = new FileInputStream(op);

			transactingTokenDetails = SAXXMLParser.parse(in);

			Log.e("sffd",GlobalVariables.explanationresult+GlobalVariables.resultss);
			
			   // matches("") is true only for an empty string, so success means a non-null,
			   // non-empty token.
			   if (transactionTokenModel.transToken() != null && !transactionTokenModel.transToken().matches("")) 
			   {
				   transToken = transactionTokenModel.transToken();
				   GlobalVariables.mpos_token = transToken;
			 
			       // Success routes "Mobile money" → CustomerDetailsActivity.stopMobileVerify,
			       // "Operator Mobile money" → BuyBulkActivity.stopMobileVerify, "Operator" →
			       // BuyBulkActivity.stopPDMPOS, "post_paid" → PostPaidActivity.stopPDMPOS,
			       // "post_paid_mobile" → PostPaidActivity.stopMobileVerify, and any other value →
			       // CustomerDetailsActivity.stopPDMPOS, each with code "000". This path does not
			       // call stopSelf.
			       if (GlobalVariables.service_to_run.equalsIgnoreCase("Mobile money"))
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   CustomerDetailsActivity.stopMobileVerify("000");
			               }
			          });
			       }
			       else if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator Mobile money"))
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   BuyBulkActivity.stopMobileVerify("000");
			               }
			          });
			       }
			       else if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator"))
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   BuyBulkActivity.stopPDMPOS("000","Success");
			               }
			          });
			    	   Log.v("SSSSSSS","SSSSSSSSSSS");
			       }
			       else if (GlobalVariables.service_to_run.equalsIgnoreCase("post_paid"))
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   PostPaidActivity.stopPDMPOS("000");
			               }
			          });
			       }
			       else if (GlobalVariables.service_to_run.equalsIgnoreCase("post_paid_mobile"))
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   PostPaidActivity.stopMobileVerify("000");
			               }
			          });
			       }
			       else
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   CustomerDetailsActivity.stopPDMPOS("000");
			               }
			          });
			       }
			       
			   }else
			   {
				   // The service is asked to stop before the callbacks are posted; the callbacks
				   // still run because they are queued on the main looper. With no "Mobile money"
				   // branch here, that value falls through to CustomerDetailsActivity.stopMobile.
				   exit2 = true;
				    stopSelf(startidserv);
			       if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator"))
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   BuyBulkActivity.stopPDMPOS(GlobalVariables.resultss,GlobalVariables.explanationresult);
			               }
			          });
			       }
			       else if (GlobalVariables.service_to_run.equalsIgnoreCase("Operator Mobile money"))
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   BuyBulkActivity.stopMobile(GlobalVariables.resultss,GlobalVariables.explanationresult);
			               }
			          });
			       }
			       
			       else if (GlobalVariables.service_to_run.equalsIgnoreCase("post_paid"))
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   PostPaidActivity.stopPDMPOS(GlobalVariables.explanationresult);
			               }
			          });
			       }
			       else if (GlobalVariables.service_to_run.equalsIgnoreCase("post_paid_mobile"))
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   PostPaidActivity.stopMobile(GlobalVariables.explanationresult);
			               }
			          });
			       }
			       else
			       {
			    	   new Handler(Looper.getMainLooper()).post(new Runnable() {                           

			               @Override
			            public void run() {

			            	   CustomerDetailsActivity.stopMobile(GlobalVariables.explanationresult);
			               }
			          });
			       }
			   }
	         

		} catch (final IOException e) {
			// If the saved reply cannot be opened, the error is only printed and no screen
			// callback is posted.
			e.printStackTrace();
		}
	}
}
