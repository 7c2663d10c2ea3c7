/*
 * Robolectric tests for the consumer start screen, run against a started MeterServer. Each test
 * calls launch(), then picks spinner entries or fills in the sign-up form. The checks cover the
 * screen text, the rows in the static ConsumerMainActivity.database and database_operator, the
 * default Locale, toasts and the next started activity. The tests read those static database
 * fields directly, so they rely on the activity having opened them during setup.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubs.Host;
import stubs.MeterServer;

@RunWith(RobolectricTestRunner.class)
public class ConsumerMainActivityTest {

    /**
     * Runs before every test so the meter server is already listening when any activity in the
     * test is built.
     */
    @Before
    public void setUp() throws Exception {
        MeterServer.start();
    }

    /**
     * Builds the activity through create, start and resume, and runs the services queued during
     * startup. It then waits up to 10000 ms for the restart to be requested. Finally it clears the
     * started-activity queue, so later getNextStartedActivity and assertNull checks see only
     * starts caused by the test itself.
     */
    private ConsumerMainActivity launch() throws Exception {
        ConsumerMainActivity activity = Robolectric.buildActivity(ConsumerMainActivity.class).setup().get();
        Host.runStartedServices();
        // the first companies restart the screen through stopPD
        assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Returns the first column of the first result row as a string. DatabaseUtils.stringForQuery
     * throws SQLiteDoneException when the query yields no row, so an absent row fails the test
     * instead of comparing null.
     */
    private static String one(SQLiteDatabase db, String sql) {
        return DatabaseUtils.stringForQuery(db, sql, null);
    }

    @Test
    public void startShowsCountriesLanguagesAndTheChosenCountrysCompanies() throws Exception {
        ConsumerMainActivity activity = launch();
        // Host.screen shows each spinner's entries as a bracketed, bar-separated list, with the
        // prompt entry first.
        assertTrue(Host.screen(activity).contains("[Select Country | Kenya | Rwanda | Tanzania | Uganda | Oman | Nigeria | Ivory Coast]"));
        assertTrue(Host.screen(activity).contains("[Select Language | Swahili | English | French]"));
        // Changing the country replaces the company list instead of appending to it. Kenya gives
        // two companies, and switching to Uganda leaves only Kampala Water.
        Host.select(activity, R.id.spncountry_selct, "Kenya");
        assertTrue(Host.screen(activity).contains("[Nairobi Water | Mombasa Water]"));
        Host.select(activity, R.id.spncountry_selct, "Uganda");
        assertTrue(Host.screen(activity).contains("[Kampala Water]"));
    }

    @Test
    public void choosingCountryCompanyAndLanguageSetsThem() throws Exception {
        ConsumerMainActivity activity = launch();
        Host.select(activity, R.id.spncountry_selct, "Tanzania");
        // One country choice is recorded in three places: the Country_active row, the currencies
        // table and the def_country flag in Countries.
        assertEquals("Tanzania", one(ConsumerMainActivity.database, "SELECT Name FROM Country_active"));
        // group_concat runs over a subquery ordered by id, so the result order is fixed. For
        // Tanzania that gives TZS first, then USD.
        assertEquals("TZS,USD", one(ConsumerMainActivity.database, "SELECT group_concat(code) FROM (SELECT code FROM currencies ORDER BY id)"));
        assertEquals("Tanzania", one(ConsumerMainActivity.database, "SELECT Name FROM Countries WHERE def_country=1"));

        Host.select(activity, R.id.spncountry_selct, "Kenya");
        Host.select(activity, R.id.spnwatercompany, "Mombasa Water");
        // Exactly one account may be active at a time. Had the earlier choice stayed active, this
        // query would return "Mombasa Water,Nairobi Water" after the second pick.
        assertEquals("Mombasa Water", one(ConsumerMainActivity.database_operator, "SELECT group_concat(water_company) FROM accounts WHERE is_active=1"));
        Host.select(activity, R.id.spnwatercompany, "Nairobi Water");
        assertEquals("Nairobi Water", one(ConsumerMainActivity.database_operator, "SELECT group_concat(water_company) FROM accounts WHERE is_active=1"));

        Host.select(activity, R.id.spnlanguage, "French");
        // The language pick changes the JVM-wide default Locale and appends a languages row, so
        // the check reads the row with the highest id.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", one(ConsumerMainActivity.database, "SELECT language_name FROM languages ORDER BY id DESC LIMIT 1"));
        // The default Locale belongs to the whole process, so it is reset here to keep French from
        // leaking into later tests in the same JVM.
        Locale.setDefault(Locale.ENGLISH);
    }

    /**
     * Fills the sign-up form and presses sign-in. The customer number and meter number are fixed,
     * so only the name, phone and e-mail vary between calls.
     */
    private static void type(Activity activity, String name, String phone, String email) {
        ((EditText) activity.findViewById(R.id.edtcustname)).setText(name);
        ((EditText) activity.findViewById(R.id.edtcustomer_no)).setText("C-1001");
        ((EditText) activity.findViewById(R.id.edt_meter_no)).setText("012015120395");
        ((EditText) activity.findViewById(R.id.edtphone_no)).setText(phone);
        ((EditText) activity.findViewById(R.id.edtemail)).setText(email);
        ((Button) activity.findViewById(R.id.btnSingIn)).performClick();
    }

    @Test
    public void signUpStoresOneConsumerAndOpensTheMenuThenTheNextStartGoesStraightThere() throws Exception {
        ConsumerMainActivity activity = launch();
        Host.select(activity, R.id.spncountry_selct, "Kenya");
        type(activity, "Jane Doe", "0712345678", "jane@mail.example");
        // The first valid submission opens the menu screen.
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Submitting the same details a second time must not add a second consumer row.
        type(activity, "Jane Doe", "0712345678", "jane@mail.example");
        assertEquals(1, DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "consumer"));
        assertEquals("Jane Doe|0712345678|012015120395", one(ConsumerMainActivity.database, "SELECT consumer_name||'|'||consumer_tel||'|'||consumer_meterno FROM consumer"));

        // A fresh instance is built without launch(), because a stored consumer sends the start
        // screen straight to the menu.
        ConsumerMainActivity again = Robolectric.buildActivity(ConsumerMainActivity.class).setup().get();
        assertEquals(MenuActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The checks run in a fixed order: a two-letter name is refused first, then the missing
     * country, and only once Kenya is picked the two-digit phone. Each toast replaces the previous
     * one, and none of the three attempts starts an activity or stores a consumer.
     */
    @Test
    public void signUpRefusesShortNameNoCountryAndShortPhone() throws Exception {
        ConsumerMainActivity activity = launch();
        type(activity, "Jo", "0712345678", "jane@mail.example");
        assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());
        type(activity, "Jane Doe", "0712345678", "jane@mail.example");
        assertEquals("Select valid Country", ShadowToast.getTextOfLatestToast());
        Host.select(activity, R.id.spncountry_selct, "Kenya");
        type(activity, "Jane Doe", "07", "jane@mail.example");
        assertEquals("Enter phone number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "consumer"));
    }
}
