/*
 * Sets up the consumer home's buttons, starts the repeating alarm that fires MyAlarmReceiver, and
 * fills the list of sides that leads to the reseller menu. All of it happens once, in onCreate.
 * Each button and the list item only start another activity; the two payment buttons first set
 * GlobalVariables.action for the screen they open.
 */
package capture.aqua.aquacapturenew;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import capture.aqua.aquacapturenew.Adapter.BusinessAdapter;
import capture.aqua.aquacapturenew.models.BusinessModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The consumer home, opened by ConsumerMainActivity after sign-up and returned to by the purchase,
 * post-paid and instruction screens. Its list of sides leads to the reseller's home.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        findViewById(R.id.btnBuyToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GlobalVariables.action is a process-wide field, set before startActivity so it
                // already holds "Quick pay" when CustomerDetailsActivity comes up. The meter and
                // profile buttons leave it unchanged.
                GlobalVariables.action = "Quick pay";
                startActivity(new Intent(MenuActivity.this, CustomerDetailsActivity.class));
            }
        });
        findViewById(R.id.btnPayBill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariables.action = "Quick pay";
                startActivity(new Intent(MenuActivity.this, PostPaidActivity.class));
            }
        });
        findViewById(R.id.btnReadMeter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, ReadAllMetersDisplayActivity.class));
            }
        });
        findViewById(R.id.btnProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, UserProfileActivity.class));
            }
        });
        // The consumer is signed up: from now on the alarm polls the gateway for the mobile-money
        // payments waiting in trans_confirmation.
        Intent poll = new Intent(this, MyAlarmReceiver.class).setAction(MyAlarmReceiver.ACTION);
        // The receiver, action and request code are the same on every call and FLAG_UPDATE_CURRENT
        // is set, so a recreated MenuActivity yields a matching PendingIntent. The AlarmManager
        // then replaces the earlier alarm instead of adding a second one. The alarm first fires at
        // once and then about every 60 * 1000 ms. Because it is inexact, the system may shift it;
        // RTC_WAKEUP wakes the device.
        PendingIntent pending = PendingIntent.getBroadcast(this, MyAlarmReceiver.REQUEST_CODE, poll, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pending);
        List<BusinessModel> sides = new ArrayList<>();
        // The list holds a single side, labelled with the reseller_menu string.
        sides.add(new BusinessModel(getString(R.string.reseller_menu), "reseller2"));
        ListView list = (ListView) findViewById(R.id.sides);
        list.setAdapter(new BusinessAdapter(this, sides));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is ignored, so any row opens ReselerMenuActivity.
                startActivity(new Intent(MenuActivity.this, ReselerMenuActivity.class));
            }
        });
    }
}
