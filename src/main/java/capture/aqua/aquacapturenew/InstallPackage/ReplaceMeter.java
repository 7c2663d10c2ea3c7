/*
 * Empty activity that only runs the superclass onCreate, with no layout or behavior.
 */
package capture.aqua.aquacapturenew.InstallPackage;

import android.app.Activity;
import android.os.Bundle;

public class ReplaceMeter extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
