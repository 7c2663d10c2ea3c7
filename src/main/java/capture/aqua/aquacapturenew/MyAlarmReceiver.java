/*
 * Starts ConfirmationService2 with one fixed extra each time the alarm broadcast reaches this
 * receiver.
 */
package capture.aqua.aquacapturenew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import capture.aqua.aquacapturenew.aquaservices.ConfirmationService2;

public class MyAlarmReceiver extends BroadcastReceiver  {
	public static final String ACTION = "com.codepath.example.servicesdemo.alarm";
	  // Triggered by the alarm (starts the service to run task)
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, ConfirmationService2.class);
        i.putExtra("foo", "bar");
        Log.v("SSSSSSSSSSSS", "SSSSSSSSSSSSSSSSSSSSs STILL ON ALARM");
        context.startService(i);
    }
	/**
	 * Fixed code that other code can use to identify this alarm.
	 */
	public static final int REQUEST_CODE = 12345;
  
}
