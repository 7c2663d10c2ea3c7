/*
 * Gives the operator one button per task: install, read meters, view installs, and daily, monthly
 * and overall reports. Each button opens its screen.
 */
package capture.aqua.aquacapturenew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import capture.aqua.aquacapturenew.InstallPackage.NewConsumer;

/**
 * The operator home that LoginPage opens after a login.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_menu);
        open(R.id.btnInstall, NewConsumer.class);
        open(R.id.btnReadMeters, ReadMeterGps.class);
        open(R.id.btnInstalled, HistoryGPS.class);
        open(R.id.btnDaily, ReportPackage.class);
        open(R.id.btnMonthly, MonthlyReport.class);
        open(R.id.btnOverall, OverAllReport.class);
    }

    /**
     * Each call ties one layout button to the screen it opens; screen is final because the click
     * listener uses it.
     */
    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
