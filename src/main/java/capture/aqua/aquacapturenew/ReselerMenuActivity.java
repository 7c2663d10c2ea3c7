package capture.aqua.aquacapturenew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The reseller home: sell a token, buy bulk credit, choose the receipt printer.
 */
public class ReselerMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseler_menu);
        findViewById(R.id.btnSellToken).setOnClickListener(v -> {
            GlobalVariables.action = "Quick pay";
            startActivity(new Intent(this, SellTokenActivity.class));
        });
        findViewById(R.id.btnBuyBulk).setOnClickListener(v -> {
            GlobalVariables.action = "Quick pay";
            startActivity(new Intent(this, BuyBulkActivity.class));
        });
        findViewById(R.id.btnPrinter).setOnClickListener(v -> startActivityForResult(new Intent(this, DeviceListActivity.class), 1));
    }
}
