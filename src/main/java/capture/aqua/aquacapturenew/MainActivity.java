package capture.aqua.aquacapturenew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import capture.aqua.aquacapturenew.InstallPackage.NewConsumer;

/**
 * The operator home that LoginPage opens after a login.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_menu);
        findViewById(R.id.btnInstall).setOnClickListener(v -> startActivity(new Intent(this, NewConsumer.class)));
        findViewById(R.id.btnReadMeters).setOnClickListener(v -> startActivity(new Intent(this, ReadMeterGps.class)));
        findViewById(R.id.btnInstalled).setOnClickListener(v -> startActivity(new Intent(this, HistoryGPS.class)));
        findViewById(R.id.btnDaily).setOnClickListener(v -> startActivity(new Intent(this, ReportPackage.class)));
        findViewById(R.id.btnMonthly).setOnClickListener(v -> startActivity(new Intent(this, MonthlyReport.class)));
        findViewById(R.id.btnOverall).setOnClickListener(v -> startActivity(new Intent(this, OverAllReport.class)));
    }
}
