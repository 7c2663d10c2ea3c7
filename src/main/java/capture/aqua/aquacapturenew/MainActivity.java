package capture.aqua.aquacapturenew;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The operator home that LoginPage opens after a login.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
    }
}
