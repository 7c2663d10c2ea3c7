/*
 * The start: what Android does when the app is launched, with Robolectric as the host. It brings
 * up the stand-ins, launches each MAIN/LAUNCHER activity of the manifest through its launcher
 * intent, runs the services it starts, and prints what the screen shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
        @Test
        public void start() throws Exception {
            MeterServer.start();
            MailServer.start();
            PaymentGateway.start(new PaymentGateway());
            Host.phoneNetworks();
            Host.phoneBluetooth();
            new BleMeter(new MeterDevice("012016050006", 12345, 50000), "00:11:22:AA:BB:CC", true);
            Context context = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            for (ResolveInfo launcher : context.getPackageManager().queryIntentActivities(main, 0)) {
                Intent launch = new Intent(main).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
                @SuppressWarnings("unchecked")
                Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher.activityInfo.name), launch).setup().get();
                Host.runStartedServices();
                Host.waitFor(() -> false, 3000);
                int steps = 0;
                for (Activity shown = activity; shown != null && steps++ < 5; shown = Host.follow(shown)) {
                    System.out.println("=== " + shown.getClass().getSimpleName());
                    Host.screen(shown).forEach(System.out::println);
                }
            }
        }
}
