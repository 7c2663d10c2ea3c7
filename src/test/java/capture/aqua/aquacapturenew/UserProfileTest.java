/*
 * Robolectric tests of the consumer profile screen. Setup puts one consumer, country, meter and
 * two tokens into the app's static database, clicks the menu's profile button and brings up the
 * screen that click started. The tests check the profile fields, the token history list, and the
 * breakdown screen that a tapped row opens.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private Activity profile;

    @Before
    public void signedUpConsumerWithTwoTokens() throws Exception {
        // The inserts below go through ConsumerMainActivity's static database field, so that
        // activity is set up before them.
        Robolectric.buildActivity(ConsumerMainActivity.class).setup();
        ConsumerMainActivity.database.execSQL("INSERT INTO consumer (consumer_name, consumer_tel, email) VALUES ('Jane Doe', '0712345678', 'jane@mail.example')");
        ConsumerMainActivity.database.execSQL("INSERT INTO Country_active VALUES (186, 'Kenya', 'KE', 0, 0, '254')");
        ConsumerMainActivity.database.execSQL("INSERT INTO meters (meter_no, status) VALUES ('012016050006', 'good')");
        // The second token has the later datetime and one charge in its JSON array, while the
        // first has an empty array; the tests expect the later token as row 0.
        ConsumerMainActivity.database.execSQL("INSERT INTO p_tokens (token, datetime, meter, amount, amount_currency, volume, charges) VALUES "
                + "('11112222333344445555', '2026-12-01 10:00', '012016050006', '50', 'KES', '1.2', '[]'),"
                + "('12345678901234567890', '2026-12-02 11:30', '012016050006', '100', 'KES', '2.5', '[{\"Item\":\"Service fee\",\"Amount\":\"10\"}]')");
        Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Host.follow reads the menu's next started intent first, so anything the menu started
        // during setup is cleared here; otherwise that intent would be brought up instead of the
        // profile.
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.btnProfile).performClick();
        profile = Host.follow(menu);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheConsumerAndReadMeterOpensTheReadingScreen() {
        assertEquals("0712345678", text(profile, R.id.edtphone_no));
        assertEquals("jane@mail.example", text(profile, R.id.edtemail));
        assertEquals("Kenya", text(profile, R.id.edt_country));
        assertEquals("012016050006", text(profile, R.id.edt_meter_no));
        profile.findViewById(R.id.btnReadMeter).performClick();
        assertEquals(ReadAllMetersDisplayActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHistoryListsTheTokensNewestFirstWithVolumeDateAndAmount() {
        ListView list = (ListView) profile.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("12345678901234567890", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // startsWith leaves room for whatever the row adds after the amount; the expected text is
        // the volume, three spaces, the bracketed datetime, a line break and then the amount.
        assertTrue(((TextView) row.findViewById(R.id.dist)).getText().toString().startsWith("Qty: 2.5   - (2026-12-02 11:30)\nAmount: 100"));
    }

    @Test
    public void aTappedTokenShowsItsBreakdownAndFinishReturnsToTheProfile() throws Exception {
        ListView list = (ListView) profile.findViewById(R.id.listView);
        shadowOf(list).performItemClick(0);
        Activity breakdown = Host.follow(profile);
        // The 20 digits are expected in five groups of four.
        assertEquals("1234 5678 9012 3456 7890", text(breakdown, R.id.txttoken));
        // Host.screen lists visible texts in view order, so a label and its value end up next to
        // each other, joined by "|".
        String table = String.join("|", Host.screen(breakdown));
        assertTrue(table, table.contains("Meter No.|012016050006"));
        assertTrue(table, table.contains("Total paid|KES 100"));
        assertTrue(table, table.contains("Service fee|10"));
        // The expected gallons are 220 per cubic meter: 2.5 × 220 = 550.0.
        assertTrue(table, table.contains("Volume|2.5 cubic meters|Volume|550.0 gallons"));
        breakdown.findViewById(R.id.btnfinish).performClick();
        // Finish is expected both to start the profile again and to finish the breakdown.
        Intent back = shadowOf(breakdown).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(breakdown.isFinishing());
    }
}
