package capture.aqua.aquacapturenew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The consumer home, opened by ConsumerMainActivity after sign-up and returned to by the purchase,
 * post-paid and instruction screens.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        findViewById(R.id.btnReadMeter).setOnClickListener(v -> startActivity(new Intent(this, ReadAllMetersDisplayActivity.class)));
        findViewById(R.id.btnProfile).setOnClickListener(v -> startActivity(new Intent(this, UserProfileActivity.class)));
    }
}
