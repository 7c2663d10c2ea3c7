package capture.aqua.aquacapturenew.aquaservices;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

/**
 * Looks for trans_confirmation rows marked "Show notification" and posts a single payment
 * notification when at least one exists.
 */
public class NotificationServices extends IntentService
{

	private Boolean login_success = false;
	private DBHelper dbHelper;
	private String logged_in_user;
	public static SQLiteDatabase database;
	private ServiceHandler mServiceHandler;
	private Looper mServiceLooper;

	public NotificationServices()
	{
		super("test-service");
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Start up the thread running the service. Note that we create a
		// separate thread because the service normally runs in the process's
		// main thread, which we don't want to block. We also make it
		// background priority so CPU-intensive work will not disrupt our UI.
		HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);

		dbHelper = new DBHelper(this);
		// The writable database is opened once per service instance and published through a static
		// field.
		database = dbHelper.getWritableDatabase();

	}

  	@Override
  	public int onStartCommand(Intent intent, int flags, int startId)
  	{
  		// For each start request, send a message to start a job and deliver the
  		// start ID so we know which request we're finishing when we finish the job
  		Message msg = mServiceHandler.obtainMessage();
  		msg.arg1 = startId;
  		// Because onStartCommand is overridden without calling super, IntentService's own queue is
  		// bypassed. onHandleIntent is therefore never invoked from here, and the service does not
  		// stop itself after each intent.
  		mServiceHandler.sendMessage(msg);

  		// If we get killed, after returning from here, restart
  		return START_STICKY;
  	}

	@Override
	protected void onHandleIntent(Intent arg0)
	{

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
			Cursor cursor;
				int countrecs=0;
          
				try {
					// COUNT without GROUP BY always returns exactly one row, with 0 when nothing
					// matches, so the loop reads it once. The other selected columns are not used.
					cursor = database.rawQuery("SELECT COUNT(trans_token),status, cust_name, CustomerCountry FROM trans_confirmation where status = ?",
							new String[]{"Show notification"});

					cursor.moveToFirst();
					while (cursor.isAfterLast() == false) {
						 countrecs = cursor.getInt(0);

					 	cursor.moveToNext();

					}
					cursor.close();
				} catch (Exception e) {
					Log.v("Confirmation ERROR", e.getMessage());
				}

				Log.v("RRRRRRRRRR","DDDDDDDDDDDD COUNT RECS TO SHOW NOTIFICATIONS "+countrecs);
				// The service stops only after notifying. With a count of 0 it keeps running.
				if (countrecs > 0) {

					NotifyMsg("Payment Confirmation", "Token purchased");
					stopSelf();
				}
		

		}
	}

	
  //// NOTIFICATION CONTROL HERE ///////
	
	private void NotifyMsg(String notificationTitle, String notificationMessage) {
		Log.v("Am in Notification", "sure");
		getString(R.string.ConfirmanationTitle);

		Intent myIntent = new Intent(this, NotificationViewer.class);
		myIntent.putExtra("token_to_confirm", GlobalVariables.Token_to_confirm);
		// Request code 0 with FLAG_UPDATE_CURRENT updates the extras of any pending intent already
		// issued. Tapping then opens with the latest Token_to_confirm.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The notification is posted with the fixed id 0, so each new one replaces the previous
		// one rather than stacking.
		NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.app_icon_new)
				.setTicker(notificationTitle)
				.setContentTitle("AquaCAPTURE payment")
				.setContentText(notificationMessage)
				.addAction(R.drawable.icon, "Action Button", pIntent)
				.setContentIntent(pIntent).setAutoCancel(true);

		// Get a reference to the NotificationManager:
		NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Issue the notification
		notificationmanager.notify(0, builder.build());

	}

}
