/*
 * Tests the staff login screen against started meter and mail servers. firstStartThenAgain runs
 * the first-start download of users and customer types, then builds a second LoginPage that reads
 * the stored rows. login fills the e-mail and pin and presses save. operatorMenu chains the two
 * and is reused by InstallTest to reach the operator menu.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import stubs.Host;
import stubs.MailServer;
import stubs.MeterServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    @Before
    public void setUp() throws Exception {
        // Both servers and the network must be up before any LoginPage is built, because its first
        // start downloads data.
        MeterServer.start();
        MailServer.start();
        Host.phoneNetworks();
    }

    /** A first start: downloads the users and customer types, then a second start of the screen. */
    static LoginPage firstStartThenAgain() throws Exception {
        // The first build shows a progress dialog while the download service runs. The wait ends
        // only when the dialog has closed and all 6 customer types are stored, which takes up to
        // 10000 ms.
        Robolectric.buildActivity(LoginPage.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.runStartedServices();
        assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                && DatabaseUtils.queryNumEntries(LoginPage.database, "customertypes") == 6, 10000));
        return Robolectric.buildActivity(LoginPage.class).setup().get();
    }

    /**
     * Focus moves off the e-mail field after it is filled, as a user would move it. The audit test
     * shows that setting the text without this move leaves the earlier address's pin in effect.
     */
    static void login(LoginPage page, String email, String pin) {
        AutoCompleteTextView acar = page.findViewById(R.id.acar);
        EditText unit = page.findViewById(R.id.unit);
        acar.requestFocus();
        acar.setText(email);
        unit.requestFocus();
        unit.setText(pin);
        ((Button) page.findViewById(R.id.save)).performClick();
    }

    /** The operator's start: first-run downloads, then a login that opens the operator menu. */
    static MainActivity operatorMenu() throws Exception {
        LoginPage page = firstStartThenAgain();
        // 4321 is the pin that the stored operator account accepts.
        login(page, "operator@nairobiwater.example", "4321");
        return Host.await(MainActivity.class, 2000);
    }

    @Test
    public void firstStartFetchesTheUsersAndCustomerTypesAndTheDropDownOffersThem() throws Exception {
        LoginPage page = firstStartThenAgain();
        // The download stores two users, and the drop-down offers both addresses with the operator
        // first.
        assertEquals(2, DatabaseUtils.queryNumEntries(LoginPage.database, "users"));
        AutoCompleteTextView acar = page.findViewById(R.id.acar);
        assertEquals("operator@nairobiwater.example", acar.getAdapter().getItem(0));
        assertEquals(2, acar.getAdapter().getCount());
    }

    @Test
    public void loginWithAStoredUsersPinWritesTheAuditRowAndOpensTheOperatorMenu() throws Exception {
        LoginPage page = firstStartThenAgain();
        // A wrong pin, an empty pin and an address no user has all give the same pin toast.
        login(page, "operator@nairobiwater.example", "2580");
        assertEquals("Please Provide Correct Pin.", ShadowToast.getTextOfLatestToast());
        login(page, "operator@nairobiwater.example", "");
        assertEquals("Please Provide Correct Pin.", ShadowToast.getTextOfLatestToast());
        // the field changed to an e-mail no user has, with the pin looked up for the one before
        ((AutoCompleteTextView) page.findViewById(R.id.acar)).setText("nobody@nairobiwater.example");
        ((EditText) page.findViewById(R.id.unit)).setText("4321");
        ((Button) page.findViewById(R.id.save)).performClick();
        assertEquals("Please Provide Correct Pin.", ShadowToast.getTextOfLatestToast());
        // An address without a domain suffix fails the address-format check instead.
        login(page, "operator@nairobiwater", "4321");
        assertEquals("Please Provide a Valid Email Address.", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts starts an activity or writes a loginaudit row.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(0, DatabaseUtils.queryNumEntries(LoginPage.database, "loginaudit"));

        // A correct login opens the operator menu and records the address in loginaudit. The login
        // page finishes so it does not stay under the menu.
        login(page, "operator@nairobiwater.example", "4321");
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("operator@nairobiwater.example", DatabaseUtils.stringForQuery(LoginPage.database, "SELECT useremail FROM loginaudit", null));
        assertTrue(page.isFinishing());
    }

    @Test
    public void forgottenPinMailsTheTypedAddressToSupport() throws Exception {
        LoginPage page = firstStartThenAgain();
        // The mail count is taken first so the later wait detects only the message this request
        // sends.
        int before = MailServer.received().length;
        ((AutoCompleteTextView) page.findViewById(R.id.acar)).setText("installer@mombasawater.example");
        ((Button) page.findViewById(R.id.textView4)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs work the dialog button posted, and then the test waits up to
        // 10000 ms for the mail. The body must hold the typed address and the message must have at
        // least one recipient.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.waitFor(() -> MailServer.received().length > before, 10000));
        MimeMessage mail = MailServer.received()[MailServer.received().length - 1];
        assertEquals("Forgot Password", mail.getSubject());
        assertTrue(((String) mail.getContent()).contains("installer@mombasawater.example"));
        assertFalse(Arrays.asList(mail.getAllRecipients()).isEmpty());
    }
}
