/*
 * Wires the reseller home's three buttons in onCreate. Sell and bulk purchase set
 * GlobalVariables.action to "Quick pay" before starting their screens. The printer button opens
 * DeviceListActivity for a result.
 */
package capture.aqua.aquacapturenew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The reseller home: sell a token, buy bulk credit, choose the receipt printer.
 */
public class ReselerMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseler_menu);
        findViewById(R.id.btnSellToken).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity so the process-wide value is already in place when
                // SellTokenActivity is created.
                GlobalVariables.action = "Quick pay";
                startActivity(new Intent(ReselerMenuActivity.this, SellTokenActivity.class));
            }
        });
        findViewById(R.id.btnBuyBulk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariables.action = "Quick pay";
                startActivity(new Intent(ReselerMenuActivity.this, BuyBulkActivity.class));
            }
        });
        findViewById(R.id.btnPrinter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result under request code 1, the code any result handler here will
                // see for the printer choice.
                startActivityForResult(new Intent(ReselerMenuActivity.this, DeviceListActivity.class), 1);
            }
        });
    }
}
