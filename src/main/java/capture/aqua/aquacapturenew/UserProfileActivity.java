/*
 * Builds the consumer profile screen by placing both fragments into their containers on a first
 * creation.
 */
package capture.aqua.aquacapturenew;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The consumer's profile: ProfileFragment above, the token history (TransHistFragment) below.
 */
public class UserProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // After recreation the fragment manager restores both fragments itself, so adding them
        // again would show each one twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.profile, new ProfileFragment())
                    .add(R.id.history, new TransHistFragment())
                    .commit();
        }
    }
}
