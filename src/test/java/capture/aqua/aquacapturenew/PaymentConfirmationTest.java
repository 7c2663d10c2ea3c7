/*
 * Tests the alarm-driven poll of pending mobile-money payments against a PaymentGateway stub. Each
 * test installs a gateway that decides which tokens count as paid, or places rows directly in
 * trans_confirmation. It then fires the alarms or opens NotificationViewer and checks the row
 * statuses, notifications, logs, tokens and the screens that open.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.Host;
import stubs.MeterServer;
import stubs.PaymentGateway;

/** The alarm's poll of the mobile-money payments waiting in trans_confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PaymentConfirmationTest {

    @Before
    public void servers() throws Exception {
        MeterServer.start();
        // A default gateway is started here, and each test may replace it with one that reports
        // different payment results.
        PaymentGateway.start(new PaymentGateway());
        Host.phoneNetworks();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * where is raw SQL, so callers quote token values inside it.
     */
    private static long rows(String where) {
        return DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "trans_confirmation", where);
    }

    @Test
    public void aPaidPaymentIsNotifiedAndOpeningItBuysTheTokenOnce() throws Exception {
        // The payment starts unpaid, then the gateway is swapped for one that reports it paid so
        // the next poll picks it up.
        PurchaseTest.payByMobileMoney();
        PaymentGateway.start(new PurchaseTest.PaidGateway());
        Host.fireAlarms();
        assertTrue(Host.waitFor(() -> !notifications().isEmpty(), 10000));
        // Sending the content intent stands in for a tap on the notification, which opens the
        // viewer. The receipt then follows on its own within 15000 ms.
        notifications().get(0).contentIntent.send();
        Activity viewer = Host.await(NotificationViewer.class, 5000);
        assertTrue(((TextView) viewer.findViewById(R.id.txtnotif)).getText().toString().contains("Total paid -             KES 500"));
        Activity receipt = Host.await(CreditCardConfirmation.class, 15000);
        String token = DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT token FROM p_tokens", null);
        // The receipt groups the token into fours: a space goes after each four digits that
        // another digit follows, so 12345678901234000049 shows as 1234 5678 9012 3400 0049.
        assertEquals(token.replaceAll("(\\d{4})(?=\\d)", "$1 "), ((TextView) receipt.findViewById(R.id.txttoken)).getText().toString());
        assertEquals(1, rows("status = 'Transaction Paid'"));

        // A second poll round, with waitFor(() -> false) used as a plain 2000 ms wait. It must not
        // buy another token or mark the payment paid twice.
        Host.fireAlarms();
        Host.waitFor(() -> false, 2000);
        assertEquals(1, DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "p_tokens"));
        assertEquals(1, rows("status = 'Transaction Paid'"));
    }

    @Test
    public void thePollMarksPaidAndExpiredPaymentsAndLeavesUnpaidOnes() throws Exception {
        Robolectric.buildActivity(ConsumerMainActivity.class).setup();
        Robolectric.buildActivity(MenuActivity.class).setup();
        String[] tokens = new String[3];
        // The three tokens are created with PTL 1, 1 and 0. The token is taken out of each create
        // reply, and a matching Not Paid yet row is inserted for it.
        String[] ptl = {"1", "1", "0"};
        for (int i = 0; i < 3; i++) {
            String created = new PaymentGateway().answer("<API3G><Request>createToken</Request><Transaction><PaymentAmount>100</PaymentAmount><PaymentCurrency>KES</PaymentCurrency><PTL>"
                    + ptl[i] + "</PTL></Transaction></API3G>");
            tokens[i] = created.replaceAll(".*<TransToken>(.*)</TransToken>.*", "$1");
            ConsumerMainActivity.database.execSQL("INSERT INTO trans_confirmation (trans_token, status, cust_name, TransactionAmount, TransactionCurrency, meter_no) VALUES (?, 'Not Paid yet', 'Jane', 100, 'KES', '012016050006')", new Object[]{tokens[i]});
        }
        // Only the first token reports as paid.
        PaymentGateway.start(new PaymentGateway() {
            @Override
            protected boolean paid(String token) {
                return token.equals(tokens[0]);
            }
        });
        Host.fireAlarms();
        // The wait ends when a single Not Paid yet row remains. The paid token moves to Show
        // notification, the second stays, and the PTL 0 token is marked Transaction passed PTL.
        // The first all_logs row joins the currency and amount as KES 100.
        assertTrue(Host.waitFor(() -> rows("status = 'Not Paid yet'") == 1, 10000));
        assertEquals(1, rows("status = 'Show notification' AND trans_token = '" + tokens[0] + "'"));
        assertEquals(1, rows("status = 'Not Paid yet' AND trans_token = '" + tokens[1] + "'"));
        assertEquals(1, rows("status = 'Transaction passed PTL' AND trans_token = '" + tokens[2] + "'"));
        assertEquals("Jane|KES 100", DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT customer || '|' || amount FROM all_logs", null));
    }

    @Test
    public void aResellersConfirmedPaymentOpensTheBulkConfirmation() throws Exception {
        Robolectric.buildActivity(ConsumerMainActivity.class).setup();
        // The row starts as Show notification with type Reseller, so opening NotificationViewer
        // alone should move to the bulk confirmation.
        ConsumerMainActivity.database.execSQL("INSERT INTO trans_confirmation (trans_token, status, cust_name, TransactionAmount, TransactionCurrency, tran_type) "
                + "VALUES ('T-9', 'Show notification', 'Shop 4', 1000, 'KES', 'Reseller')");
        Robolectric.buildActivity(NotificationViewer.class).setup();
        assertTrue(Host.await(BulkConfirmationActivity.class, 5000) != null);
        // A paid 1000 is stored as 1100.0 in reseller, and the payment row ends as Transaction
        // Paid.
        assertEquals("1100.0", DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT amount FROM reseller", null));
        assertEquals("Transaction Paid", DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT status FROM trans_confirmation WHERE trans_token = 'T-9'", null));
    }
}
