/*
 * Tests the operator's three-step meter installation: the customer form, the map screen, the
 * confirm screen, then the printed receipt. Setup starts the meter and mail servers and fakes
 * networks and Bluetooth. It places the phone at latitude -1.2921 and geocodes the typed address
 * to -1.2900. Every test logs in through LoginPageTest.operatorMenu, so it also depends on that
 * class's first-run downloads.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import capture.aqua.aquacapturenew.InstallPackage.Installnew;
import capture.aqua.aquacapturenew.InstallPackage.NewConsumer;
import capture.aqua.aquacapturenew.InstallPackage.PrintReceipt;
import capture.aqua.aquacapturenew.InstallPackage.gpslocationActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BluetoothPrinter;
import stubs.Host;
import stubs.MailServer;
import stubs.MeterServer;
import stubs.PhoneGeocoder;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

    /**
     * The geocoded address must equal the address typed into the form, because that result sets
     * where the Waiting Connection marker lands.
     */
    @Before
    public void phoneAndServers() throws Exception {
        MeterServer.start();
        MailServer.start();
        Host.phoneNetworks();
        Host.phoneBluetooth();
        Host.phoneLocation(-1.2921, 36.8219);
        PhoneGeocoder.place("Kilimani Road 12", "Kenya", -1.2900, 36.7800);
    }

    /**
     * Finds the map fragment by R.id.map and returns its map, whose markers and circles lists the
     * tests read.
     */
    static GoogleMap map(FragmentActivity screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Returns the first marker with exactly this title, or null. A missing marker then fails the
     * caller with a NullPointerException on getPosition.
     */
    private static Marker marker(GoogleMap map, String title) {
        return map.markers.stream().filter(m -> title.equals(m.getTitle())).findFirst().orElse(null);
    }

    /** Step 1 filled in for the meter, then the map (step 2), then step 3. */
    private static Installnew upToStepThree(MainActivity menu, String meter, boolean replacing) throws Exception {
        // Step 1: the install button opens the customer form, which is awaited for up to 2000 ms.
        menu.findViewById(R.id.btnInstall).performClick();
        NewConsumer form = Host.await(NewConsumer.class, 2000);
        // Replacing an existing meter selects the old-meter option and enters old reading 1520 and
        // new reading 3. Both values are checked later on the receipt and in meterreading.
        if (replacing) {
            form.findViewById(R.id.rboldmeter).performClick();
            Host.type(form, R.id.edtoldreading, "1520");
            Host.type(form, R.id.edtnewreading, "3");
        }
        // fields and values are parallel arrays of ten entries each: the value at index i goes
        // into the field at index i.
        int[] fields = {R.id.edtname, R.id.edtnat, R.id.edttel, R.id.edtaddress, R.id.edtmeter, R.id.edthouse, R.id.edtplot, R.id.edtfees, R.id.edtpayable, R.id.edtprevious};
        String[] values = {"Jane Doe", "22334455", "0712345678", "Kilimani Road 12", meter, "12", "45", "2500", "2500", "0"};
        for (int i = 0; i < fields.length; i++) {
            Host.type(form, fields[i], values[i]);
        }
        Host.select(form, R.id.spncustomertype, "Commercial");
        form.findViewById(R.id.btnnext).performClick();
        gpslocationActivity place = Host.await(gpslocationActivity.class, 2000);
        GoogleMap map = map(place);
        // The Waiting Connection marker comes from the geocoded address (-1.2900) and the At
        // Location marker from the phone fix (-1.2921). A single circle of radius 1500 is drawn.
        assertEquals(-1.2900, marker(map, "Waiting Connection").getPosition().latitude, 1e-9);
        assertEquals(-1.2921, marker(map, "At Location").getPosition().latitude, 1e-9);
        assertEquals(1500.0, map.circles.get(0).radius, 0);
        // This click moves on from the map to the confirm screen.
        place.findViewById(R.id.textView5).performClick();
        return Host.await(Installnew.class, 2000);
    }

    /**
     * Counts consumer rows by meterid plus meterreading rows by meternumber, so a completed
     * installation counts 2 and a refused one counts 0.
     */
    private static long installations(String meter) {
        return DatabaseUtils.queryNumEntries(LoginPage.database, "consumer", "meterid = ?", new String[]{meter})
                + DatabaseUtils.queryNumEntries(LoginPage.database, "meterreading", "meternumber = ?", new String[]{meter});
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewMeterIsRegisteredStoredAndItsReceiptPrinted() throws Exception {
        // The printer is created before the flow starts so it already exists when the receipt
        // prints.
        BluetoothPrinter printer = new BluetoothPrinter("MP300", "00:11:22:33:44:77");
        Installnew confirm = upToStepThree(LoginPageTest.operatorMenu(), "012016090001", false);
        confirm.findViewById(R.id.btnconfirm).performClick();
        PrintReceipt receipt = Host.await(PrintReceipt.class, 10000);
        // Two rows: one consumer row and one meterreading row for this meter.
        assertEquals(2, installations("012016090001"));
        // The join matches meterid to meternumber and consumerid to consumer_name. SQLite renders
        // the stored REAL -1.2900 as -1.29 when concatenated.
        assertEquals("Jane Doe|Kilimani Road 12|-1.29|36.78", DatabaseUtils.stringForQuery(LoginPage.database,
                "SELECT consumer_name || '|' || consumer_add || '|' || latitude || '|' || longitude FROM consumer, meterreading WHERE meterid = meternumber AND consumerid = consumer_name", null));
        assertTrue(MeterServer.received.stream().anyMatch(line -> line.startsWith("CreateCust") && line.contains("Jane Doe")));
        assertEquals("012016090001", text(receipt, R.id.groupname));
        assertEquals("Commercial", text(receipt, R.id.custtyp));
        receipt.findViewById(R.id.textView5).performClick();
        // Printing finishes asynchronously, so the test polls for up to 5000 ms. The output must
        // hold both the meter number and the logged-in operator's address, and the printed text is
        // the failure message.
        boolean printed = Host.waitFor(() -> printer.printed().contains("012016090001") && printer.printed().contains("operator@nairobiwater.example"), 5000);
        assertTrue(printer.printed(), printed);
    }

    @Test
    public void anUnknownMeterCodeAndOneAlreadyInUseAreRefused() throws Exception {
        // One menu serves both attempts. An unknown code gives "Meter not valid" and a meter
        // already installed gives "Meter already in Use", and neither attempt writes a row.
        MainActivity menu = LoginPageTest.operatorMenu();
        Installnew confirm = upToStepThree(menu, "099999999999", false);
        confirm.findViewById(R.id.btnconfirm).performClick();
        assertTrue(Host.waitFor(() -> "Meter not valid".equals(text(confirm, R.id.status)), 10000));
        assertEquals(0, installations("099999999999"));

        Installnew again = upToStepThree(menu, "012016050006", false);
        again.findViewById(R.id.btnconfirm).performClick();
        assertTrue(Host.waitFor(() -> "Meter already in Use".equals(text(again, R.id.status)), 10000));
        assertEquals(0, installations("012016050006"));
    }

    @Test
    public void aReplacedMetersReadingsTravelToTheReceipt() throws Exception {
        Installnew confirm = upToStepThree(LoginPageTest.operatorMenu(), "012016090002", true);
        confirm.findViewById(R.id.btnconfirm).performClick();
        PrintReceipt receipt = Host.await(PrintReceipt.class, 10000);
        // The receipt shows the new reading in farmid and the old reading in farmername, and the
        // reading row records the condition oldmeter.
        assertEquals("3", text(receipt, R.id.farmid));
        assertEquals("1520", text(receipt, R.id.farmername));
        assertEquals("oldmeter|1520|3", DatabaseUtils.stringForQuery(LoginPage.database, "SELECT condition || '|' || oldreading || '|' || newreading FROM meterreading WHERE meternumber = '012016090002'", null));
    }
}
