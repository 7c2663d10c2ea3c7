/*
 * Checks the operator's map and report screens against meters written straight into
 * LoginPage.database. Meter A is installed and read today, and meter B is installed and last read
 * in another month. Each test opens its screen by clicking a menu button and then building the
 * activity from the recorded intent. It reads the results from map markers or from the screen's
 * texts joined with pipes. The date constants are computed once when the class loads, and both the
 * seeded rows and the expected texts use them.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubs.BluetoothPrinter;
import stubs.Host;
import stubs.MailServer;
import stubs.MeterServer;
import stubs.PhoneGeocoder;

@RunWith(RobolectricTestRunner.class)
public class ReportsMapsTest {
    /**
     * Read once at class load; every date string and month number below is derived from it.
     */
    private static final Calendar NOW = Calendar.getInstance();
    /**
     * Calendar months start at zero, so one is added to get 1 to 12.
     */
    private static final int MONTH = NOW.get(Calendar.MONTH) + 1;
    /**
     * Year, month and day, zero-padded and joined by dashes, as written into the seeded rows and
     * expected in the tables.
     */
    private static final String TODAY = String.format("%d-%02d-%02d", NOW.get(Calendar.YEAR), MONTH, NOW.get(Calendar.DAY_OF_MONTH));
    /**
     * A rough day count stored as checkdatemili: 30 per month, 365 per year, plus the day. B's
     * older reading is stored 40 lower.
     */
    private static final int DAY_NUMBER = MONTH * 30 + NOW.get(Calendar.YEAR) * 365 + NOW.get(Calendar.DAY_OF_MONTH);
    /**
     * Always a valid month that differs from MONTH: month 1 gives 2, and any other month gives the
     * one before it, so 7 gives 6.
     */
    private static final int OTHER_MONTH = MONTH == 1 ? 2 : MONTH - 1;
    private MainActivity menu;
    private SQLiteDatabase db;

    /** Two installed meters: A installed today and read today, B installed in another month and last read long ago. */
    @Before
    public void operatorWithTwoInstallations() throws Exception {
        MeterServer.start();
        MailServer.start();
        Host.phoneNetworks();
        Host.phoneBluetooth();
        // Sets the phone's position and a geocoder entry that places A's address close to A's
        // stored coordinates.
        Host.phoneLocation(-1.2921, 36.8219);
        PhoneGeocoder.place("Kilimani Road 12", "Kenya", -1.29, 36.78);
        // Logs in as the operator; the later clicks on this menu start the screens under test.
        menu = LoginPageTest.operatorMenu();
        db = LoginPage.database;
        // A is stored at latitude -1.29 and B at -1.3, and marker() tells them apart by that
        // latitude.
        install("012016050006", "Kilimani Road 12", TODAY, MONTH, "-1.29", "36.78");
        install("012016050007", "Lavington 3", "2020-01-05", OTHER_MONTH, "-1.3", "36.8");
        read("012016050006", "10m3", TODAY, MONTH, DAY_NUMBER);
        read("012016050007", "7m3", "2020-01-06", OTHER_MONTH, DAY_NUMBER - 40);
    }

    private void install(String meter, String address, String date, int month, String lat, String lon) {
        // Writes a consumer row and an Activated meterreading row; both carry the same owner name,
        // and the position is stored as text.
        db.execSQL("INSERT INTO consumer (meterid, regdate, months, consumer_name, consumer_add, meterimage, meterdescription) VALUES (?, ?, ?, ?, ?, '', ?)",
                new Object[]{meter, date, String.valueOf(month), "Owner " + meter, address, "Meter by the gate"});
        db.execSQL("INSERT INTO meterreading (meternumber, latitude, longitude, consumerid, activated) VALUES (?, ?, ?, ?, 'Activated')",
                new Object[]{meter, lat, lon, "Owner " + meter});
    }

    private void read(String meter, String reading, String date, int month, int dayNumber) {
        // Seeded readings are marked SENT, so a later count of PENDING rows only sees readings
        // entered during a test.
        db.execSQL("INSERT INTO readmeter (meternumber, currentreading, checkdate, status, month, latitude, longitude, checkdatemili) VALUES (?, ?, ?, 'SENT', ?, '', '', ?)",
                new Object[]{meter, reading, date, String.valueOf(month), dayNumber});
    }

    private <T extends Activity> ActivityController<T> open(int entry, Class<T> screen) {
        // Clears the earlier intents, so the next started intent comes from this click. Its class
        // is checked before the screen is built and set up.
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(entry).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    private static Marker marker(GoogleMap map, String title, double latitude) {
        // Needs both the title and the exact latitude to match, and gives null when no marker
        // fits.
        return map.markers.stream().filter(m -> title.equals(m.getTitle()) && m.getPosition().latitude == latitude).findFirst().orElse(null);
    }

    private static String table(Activity screen) {
        return String.join("|", Host.screen(screen));
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so the month, counted from 1, is lowered by one.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by OK, so the report has redrawn before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReadingEnteredOnTheMapIsStoredWithItsMonthAndSent() throws Exception {
        ActivityController<ReadMeterGps> controller = open(R.id.btnReadMeters, ReadMeterGps.class);
        GoogleMap map = InstallTest.map(controller.get());
        // A, read today, is marked as updated; B, last read long ago, is marked as not updated.
        assertTrue(marker(map, "Meter Updated At", -1.29) != null);
        Marker old = marker(map, "Meter Not Updated At", -1.3);
        map.tap(old);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) details.findViewById(R.id.desc)).getText().toString().contains("Connected At: Lavington 3"));
        // The details button swaps the dialog for the reading entry dialog of the same meter,
        // which then becomes the latest dialog.
        details.findViewById(R.id.backtomap).performClick();
        AlertDialog entry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("012016050007", ((TextView) entry.findViewById(R.id.meterno)).getText().toString());
        EditText value = (EditText) entry.findViewById(R.id.curval);
        value.requestFocus();
        value.setText("25");
        entry.findViewById(R.id.print).performClick();
        // The typed 25 is stored as 25m3, with today's date and the current month number.
        assertEquals("25m3|" + TODAY + "|" + MONTH, DatabaseUtils.stringForQuery(db,
                "SELECT currentreading || '|' || checkdate || '|' || month FROM readmeter WHERE meternumber = '012016050007' ORDER BY _id DESC LIMIT 1", null));
        // The reading must reach the meter server as a ReadMeter line, and no PENDING rows may
        // remain, each within 10 seconds.
        assertTrue(Host.waitFor(() -> MeterServer.received.stream().anyMatch(line -> line.startsWith("ReadMeter") && line.contains("25m3")), 10000));
        assertTrue(Host.waitFor(() -> DatabaseUtils.queryNumEntries(db, "readmeter", "status = 'PENDING'") == 0, 10000));
        // Runs the map screen through the rest of its lifecycle, so its teardown code also runs
        // inside the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void theInstalledMetersMapShowsEachMeterAndItsDetailsOnATap() {
        // One issue row per meter should give an Issue At marker at each position, alongside the
        // Connected At markers.
        db.execSQL("INSERT INTO issues (userid) VALUES ('012016050006'), ('012016050007')");
        ActivityController<HistoryGPS> controller = open(R.id.btnInstalled, HistoryGPS.class);
        GoogleMap map = InstallTest.map(controller.get());
        assertTrue(marker(map, "Issue At", -1.29) != null && marker(map, "Issue At", -1.3) != null);
        Marker kilimani = marker(map, "Connected At", -1.29);
        assertTrue(marker(map, "Connected At", -1.3) != null);
        map.tap(kilimani);
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc)).getText().toString();
        assertTrue(details, details.contains("Connected At: Kilimani Road 12") && details.contains("Description:Meter by the gate"));
    }

    @Test
    public void theDailyReportListsTheRangeAndPrintsItOrRefusesAnEmptyOne() throws Exception {
        // The paired printer whose output is checked after Print.
        BluetoothPrinter printer = new BluetoothPrinter("T10 BT Printer", "00:11:22:33:44:88");
        ReportPackage report = open(R.id.btnDaily, ReportPackage.class).get();
        // Print with no report type chosen is refused with a toast.
        report.findViewById(R.id.print).performClick();
        assertEquals("Select Month to view", ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.typeselect)).setText("Installation");
        report.findViewById(R.id.fromdate).performClick();
        // The range runs from today to today, so only A's installation falls inside it.
        pickDate(NOW.get(Calendar.YEAR), MONTH, NOW.get(Calendar.DAY_OF_MONTH));
        report.findViewById(R.id.todate).performClick();
        pickDate(NOW.get(Calendar.YEAR), MONTH, NOW.get(Calendar.DAY_OF_MONTH));
        String shown = table(report);
        assertTrue(shown, shown.contains("012016050006|" + TODAY + "|Activated") && !shown.contains("012016050007"));
        // The total counts the listed installations.
        assertEquals("1 INSTALLED", ((TextView) report.findViewById(R.id.total)).getText().toString());
        report.findViewById(R.id.print).performClick();
        // The printout must include A's number and address within 5 seconds.
        boolean printed = Host.waitFor(() -> printer.printed().contains("012016050006") && printer.printed().contains("Kilimani Road 12"), 5000);
        assertTrue(printer.printed(), printed);

        // a range from a one-digit day: the 17th lies between the 9th and the 22nd
        install("012016090003", "Ngong Road 4", "2025-12-17", 12, "-1.31", "36.79");
        report.findViewById(R.id.fromdate).performClick();
        pickDate(2025, 12, 9);
        report.findViewById(R.id.todate).performClick();
        pickDate(2025, 12, 22);
        shown = table(report);
        // A lies outside the new range and must be gone from the redrawn table.
        assertTrue(shown, shown.contains("012016090003|2025-12-17|Activated") && !shown.contains("012016050006"));
    }

    @Test
    public void theMonthlyReportListsTheRowsOfTheMonthStoredWithThem() {
        // Adds a reading for B stored with the current month, which the report for the other month
        // must leave out.
        read("012016050007", "9m3", TODAY, MONTH, DAY_NUMBER);
        MonthlyReport report = open(R.id.btnMonthly, MonthlyReport.class).get();
        ((TextView) report.findViewById(R.id.typeselect)).setText("Read Meter");
        String[] months = report.getResources().getStringArray(R.array.monthS);
        ((TextView) report.findViewById(R.id.typeselectm)).setText(months[OTHER_MONTH - 1]);
        report.findViewById(R.id.todate).performClick();
        String shown = table(report);
        // Only B's old reading is listed, because rows are picked by their stored month column.
        // B's newer reading and A's reading, both stored with MONTH, are left out.
        assertTrue(shown, shown.contains("012016050007|2020-01-06|7m3") && !shown.contains("012016050006"));
        assertEquals("1 READ", ((TextView) report.findViewById(R.id.total)).getText().toString());

        report.findViewById(R.id.typeselectm).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((TextView) report.findViewById(R.id.typeselectm)).setText(months[(MONTH + 1) % 12]);
        report.findViewById(R.id.print).performClick();
        // After the month changes and before the list is redrawn, Print is refused with this
        // toast.
        assertEquals("Select the Month to view", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.todate).performClick();
        assertFalse(table(report).contains("012016050007"));
        // Redrawn for the empty month, the list drops B and the total falls to 0.
        assertEquals("0 READ", ((TextView) report.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void theOverallReportShowsBothTablesDailyAndMonthly() {
        OverAllReport report = open(R.id.btnOverall, OverAllReport.class).get();
        ((TextView) report.findViewById(R.id.typeselect)).setText("DAILY REPORT");
        report.findViewById(R.id.fromdate).performClick();
        pickDate(NOW.get(Calendar.YEAR), MONTH, NOW.get(Calendar.DAY_OF_MONTH));
        report.findViewById(R.id.todate).performClick();
        pickDate(NOW.get(Calendar.YEAR), MONTH, NOW.get(Calendar.DAY_OF_MONTH));
        // The range runs from today to today, so each table holds one row: A's installation and
        // A's reading.
        assertEquals("1 INSTALLED", ((TextView) report.findViewById(R.id.total)).getText().toString());
        assertEquals("1 READ", ((TextView) report.findViewById(R.id.totalr)).getText().toString());

        ((TextView) report.findViewById(R.id.typeselect)).setText("MONTHLY REPORT");
        for (int button : new int[]{R.id.fromdate, R.id.todate}) {
            report.findViewById(button).performClick();
            ListView months = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.months);
            // The from list gets the earlier seeded month and the to list the later one, each at
            // position month - 1, so the range covers both. With MONTH 1 and OTHER_MONTH 2, these
            // are positions 0 and 1.
            shadowOf(months).performItemClick(button == R.id.fromdate ? Math.min(MONTH, OTHER_MONTH) - 1 : Math.max(MONTH, OTHER_MONTH) - 1);
        }
        String shown = table(report);
        assertTrue(shown, shown.contains("012016050006|" + TODAY + "|Activated") && shown.contains("012016050007|2020-01-05|Activated"));
        // Both installations and both seeded readings fall in that range.
        assertEquals("2 INSTALLED", ((TextView) report.findViewById(R.id.total)).getText().toString());
        assertEquals("2 READ", ((TextView) report.findViewById(R.id.totalr)).getText().toString());
        // A's reading value must not appear directly before its meter number in the joined texts.
        assertFalse(shown.contains("10m3|012016050006"));
    }
}
