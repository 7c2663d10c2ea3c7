/*
 * Tests the Bluetooth meter flows against a simulated meter on a faked Bluetooth stack. connect
 * drives the scan screen until it connects and closes. receipt sets the static GlobalVariables
 * that the token receipt reads and builds that screen. readFromTheMenu goes from the consumer menu
 * to the read screen, connects, and resumes it. Time advances only through idle, so delayed work
 * on the main looper runs only when the test moves the clock.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import capture.aqua.aquacapturenew.BLEManager.BluetoothLeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONArray;

import java.time.Duration;

import stubs.BleMeter;
import stubs.Host;
import stubs.MeterDevice;

@RunWith(RobolectricTestRunner.class)
public class MeterBluetoothTest {
    private static final String METER = "012016050006";
    private static final String MAC = "00:11:22:AA:BB:CC";

    @Before
    public void setUp() {
        Host.phoneBluetooth();
    }

    /**
     * Moves the main looper clock forward and runs every task that falls due; idle(0) runs only
     * the tasks already due.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The connect screen: the meter shows in the scan, a tap connects and the screen closes. */
    private static Activity_Bluetooth_All connect(BleMeter meter) {
        // The advertised meter is listed as its number and its MAC address on two lines. Tapping
        // it must connect and finish the screen, and a finishing screen is then stopped and
        // destroyed so its lifecycle completes.
        ActivityController<Activity_Bluetooth_All> controller = Robolectric.buildActivity(Activity_Bluetooth_All.class).setup();
        Activity_Bluetooth_All screen = controller.get();
        meter.advertise();
        idle(0);
        ListView list = (ListView) screen.findViewById(R.id.id_lv_meterlist);
        assertEquals(METER + "\n" + MAC, list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        idle(0);
        if (screen.isFinishing()) {
            controller.pause().stop().destroy();
        }
        return screen;
    }

    @Test
    public void aTapOnTheScannedMeterConnectsAndClosesTheScreen() {
        // A meter built with true answers the link, while the silent-meter test passes false.
        Activity_Bluetooth_All screen = connect(new BleMeter(new MeterDevice(METER, 0, 0), MAC, true));
        assertTrue(screen.isFinishing());
        assertEquals(BluetoothLeService.STATE_CONNECTED, BluetoothLeService.getInstance().getConnectionState());
        // The notify characteristic is ff02, written in the Bluetooth base UUID form.
        assertEquals("0000ff02-0000-1000-8000-00805f9b34fb", BluetoothLeService.getInstance().getNotifyGattCharacteristic().getUuid().toString());
    }

    /** The receipt of a bought token, with the link to the meter up or not. */
    private static ActivityController<CreditCardConfirmation> receipt(String token, String msg) {
        // These fields are static, so each receipt call overwrites the values the previous screen
        // read.
        GlobalVariables.rechargeToken = token;
        GlobalVariables.meter_number = METER;
        GlobalVariables.currency_symbol = "KES";
        GlobalVariables.paying_amount = "500.0";
        GlobalVariables.chargevolume = "4.9";
        GlobalVariables.other_charges = new JSONArray();
        return Robolectric.buildActivity(CreditCardConfirmation.class, new Intent().putExtra("msg", msg)).setup();
    }

    @Test
    public void theReceiptSendsTheTokenToTheConnectedMeter() {
        // Totals are kept in hundredths of a cubic meter: 12345 reads as 123.45 m3 consumed and
        // 50000 as 500 m3 bought.
        MeterDevice meter = new MeterDevice(METER, 12345, 50000);
        connect(new BleMeter(meter, MAC, true));
        // A declined payment sends nothing, so purchased stays at 50000 and the recharge button
        // stays hidden.
        CreditCardConfirmation declined = receipt("12345678901234000049", "Transaction Declined").get();
        idle(2);
        assertEquals(50000, meter.purchased);
        assertEquals(View.INVISIBLE, declined.findViewById(R.id.btnrecharge).getVisibility());

        // With message "000" the token reaches the meter. A charge volume of 4.9 adds 490
        // hundredths (50000 to 50490) and is shown with two decimals as 4.90.
        CreditCardConfirmation paid = receipt("12345678901234000049", "000").get();
        idle(2);
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Recharge meter success 4.90 cubic meters", ((TextView) shown.findViewById(R.id.edittext)).getText().toString());
        assertEquals(50490, meter.purchased);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.btnFinish).getVisibility());
    }

    /** From the consumer menu: pick the meter, connect, and come back to the read screen. */
    private static ActivityController<ReadAllMetersDisplayActivity> readFromTheMenu(BleMeter meter) throws Exception {
        // The consumer screen is built first so its static database is open for the meters insert.
        Robolectric.buildActivity(ConsumerMainActivity.class).setup();
        ConsumerMainActivity.database.execSQL("INSERT INTO meters (meter_no, status) VALUES (?, 'good')", new Object[]{METER});
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Clearing the queue makes the next started activity the one this click opens.
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.btnReadMeter).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        ActivityController<ReadAllMetersDisplayActivity> read = Robolectric.buildActivity(ReadAllMetersDisplayActivity.class, opened).setup();
        Spinner meters = (Spinner) read.get().findViewById(R.id.spnmeter);
        assertEquals(METER, meters.getAdapter().getItem(0));
        // The selection is set without animation, and idle(0) lets the selection listener run
        // before connecting.
        meters.setSelection(0, false);
        idle(0);
        read.get().findViewById(R.id.btn_readconect).performClick();
        assertEquals(Activity_Bluetooth_All.class.getName(), shadowOf(read.get()).getNextStartedActivity().getComponent().getClassName());
        // The read screen is paused and stopped while the connect screen covers it, then restarted
        // and resumed after the connection, as on a device.
        read.pause().stop();
        connect(meter);
        read.restart().start().resume();
        return read;
    }

    @Test
    public void readingTheMeterShowsItsTotals() throws Exception {
        ActivityController<ReadAllMetersDisplayActivity> read = readFromTheMenu(new BleMeter(new MeterDevice(METER, 12345, 50000), MAC, true));
        idle(2);
        // Balance is purchase minus consumption: 500.0000 - 123.4500 = 376.5500, shown with four
        // decimals.
        assertEquals("Total Consumed  :123.4500 m3", ((TextView) read.get().findViewById(R.id.txt_totalconsume)).getText().toString());
        assertEquals("Total Purchase  500.0000 m3", ((TextView) read.get().findViewById(R.id.txt_totalpurchase)).getText().toString());
        assertEquals("Current Balance :376.5500 m3", ((TextView) read.get().findViewById(R.id.txt_balance)).getText().toString());
    }

    @Test
    public void aMeterThatDoesNotAnswerGivesUpAfterTheTries() throws Exception {
        // A silent meter gives no toast within 10 seconds of clock but does within 20, so the
        // retries give up between those two marks.
        readFromTheMenu(new BleMeter(new MeterDevice(METER, 12345, 50000), MAC, false));
        idle(10);
        assertTrue(!ShadowToast.showedToast("Unable to read meter, Try again"));
        idle(10);
        assertTrue(ShadowToast.showedToast("Unable to read meter, Try again"));
    }
}
