package capture.aqua.aquacapturenew;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
        findViewById(R.id.btnBuyToken).setOnClickListener(v -> {
            GlobalVariables.action = "Quick pay";
            startActivity(new Intent(this, CustomerDetailsActivity.class));
        });
        findViewById(R.id.btnPayBill).setOnClickListener(v -> {
            GlobalVariables.action = "Quick pay";
            startActivity(new Intent(this, PostPaidActivity.class));
        });
        findViewById(R.id.btnReadMeter).setOnClickListener(v -> startActivity(new Intent(this, ReadAllMetersDisplayActivity.class)));
        findViewById(R.id.btnProfile).setOnClickListener(v -> startActivity(new Intent(this, UserProfileActivity.class)));
        // The consumer is signed up: from now on the alarm polls the gateway for the mobile-money
        // payments waiting in trans_confirmation.
        Intent poll = new Intent(this, MyAlarmReceiver.class).setAction(MyAlarmReceiver.ACTION);
        PendingIntent pending = PendingIntent.getBroadcast(this, MyAlarmReceiver.REQUEST_CODE, poll, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pending);
        List<BusinessModel> sides = new ArrayList<>();
        sides.add(new BusinessModel(getString(R.string.reseller_menu), "reseller2"));
        ListView list = (ListView) findViewById(R.id.sides);
        list.setAdapter(new BusinessAdapter(this, sides));
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, ReselerMenuActivity.class)));
    }
}
