/*
 * Walks a new Kenyan consumer from sign-up to buying a token. The steps are adding a meter by its
 * number, choosing it, and paying by card or mobile money, including the amount and meter checks
 * that refuse a purchase. The static helpers here are reused by the post-paid and reseller tests.
 * State is shared through the app's static ConsumerMainActivity.database, which the tests read and
 * change directly, and through GlobalVariables. Before every test, the meter server and a default
 * gateway that declines are started. The paid-card test starts PaidGateway after that.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import stubs.MeterServer;
import stubs.PaymentGateway;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Meter number that the meter server is expected to accept; buyScreen adds it through the
     * new-meter dialog.
     */
    static final String METER = "012016050006";

    @Before
    public void servers() throws Exception {
        MeterServer.start();
        PaymentGateway.start(new PaymentGateway());
        Host.phoneNetworks();
    }

    /** A new user signs up in Kenya and reaches the menu. */
    static Activity signUp() throws Exception {
        ConsumerMainActivity start = Robolectric.buildActivity(ConsumerMainActivity.class).setup().get();
        Host.select(start, R.id.spncountry_selct, "Kenya");
        ((EditText) start.findViewById(R.id.edtcustname)).setText("Jane Doe");
        ((EditText) start.findViewById(R.id.edtphone_no)).setText("0712345678");
        ((EditText) start.findViewById(R.id.edtemail)).setText("jane@mail.example");
        // Drops the intents queued earlier, so the next started intent is the one from the sign-in
        // click.
        shadowOf(start).clearNextStartedActivities();
        start.findViewById(R.id.btnSingIn).performClick();
        return Host.follow(start);
    }

    static void typeInDialog(String text) {
        // Works on whichever dialog was shown last, so it must be called right after the click
        // that opens the text-entry dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the OK button before the caller goes on to await or
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        // The cast fails if the latest dialog is not an AlertDialog. The polling checks at the
        // card decline and the minimum amount test the type first.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** From the menu: Buy token, add the meter, pick it and type the amount. */
    static Activity buyScreen(Activity menu, String amount) throws Exception {
        menu.findViewById(R.id.btnBuyToken).performClick();
        Activity buy = Host.follow(menu);
        buy.findViewById(R.id.btnnew).performClick();
        // Adding the meter shows the customer details screen again, so the new instance is awaited
        // instead of reusing buy.
        typeInDialog(METER);
        Activity again = Host.await(CustomerDetailsActivity.class, 10000);
        Host.select(again, R.id.spnmeter, METER);
        ((EditText) again.findViewById(R.id.edtamount)).setText(amount);
        return again;
    }

    @Test
    public void aCardPaymentIsDeclinedByTheGateway() throws Exception {
        Activity buy = buyScreen(signUp(), "500");
        buy.findViewById(R.id.btnSaveCustomer).performClick();
        Activity card = Host.await(CreditCardPaymentActivity.class, 15000);
        // The card screen comes prefilled with the phone number given at sign-up.
        assertEquals("0712345678", ((EditText) card.findViewById(R.id.edpphoneNo)).getText().toString());
        pay(card);
        // With the default gateway from servers(), the expected outcome within 15 seconds is the
        // Transaction Declined dialog.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && "Transaction Declined".equals(dialogMessage()), 15000));
    }

    @Test
    public void mobileMoneyShowsTheOperatorsThenTheInstructionsAndThePaymentWaits() throws Exception {
        payByMobileMoney();
        // A separate operator screen has its third option chosen and is then closed. The fresh
        // screen opened after it must not keep that choice, so connecting is refused with the
        // toast.
        Activity left = Robolectric.buildActivity(MobilePaymentActivity.class).setup().get();
        ((LinearLayout) left.findViewById(R.id.gridpaymentradio)).getChildAt(2).performClick();
        left.finish();
        Activity again = Robolectric.buildActivity(MobilePaymentActivity.class).setup().get();
        Host.type(again, R.id.edpphoneNo, "0712345678");
        again.findViewById(R.id.btnconnent).performClick();
        assertEquals("Please select  Payment Option", ShadowToast.getTextOfLatestToast());
    }

    /** Makes the first currency, the one the paying screens offer, the Omani rial. */
    static void omaniRials() {
        ConsumerMainActivity.database.execSQL("UPDATE currencies SET code = 'OMR' WHERE id = (SELECT MIN(id) FROM currencies)");
    }

    @Test
    public void anAmountInOmaniRialsIsSentInDollarsOnEveryTry() throws Exception {
        Activity menu = signUp();
        omaniRials();
        // Ten rials are expected as 26.0 in USD on each of two calls, so the conversion may not be
        // applied to a value that was already converted.
        CustomerDetailsActivity buy = (CustomerDetailsActivity) buyScreen(menu, "10");
        for (int attempt = 0; attempt < 2; attempt++) {
            buy.setModelvalues();
            assertEquals("26.0|USD", GlobalVariables.paying_amount_omr + "|" + GlobalVariables.currency);
        }
    }

    /** Buys a token with M-Pesa; the payment then waits as "Not Paid yet". */
    static void payByMobileMoney() throws Exception {
        Activity buy = buyScreen(signUp(), "500");
        buy.findViewById(R.id.btnmobilePay).performClick();
        Activity operators = Host.await(MobilePaymentActivity.class, 15000);
        LinearLayout logos = (LinearLayout) operators.findViewById(R.id.gridpaymentimages);
        assertEquals(3, logos.getChildCount());
        assertEquals(2, DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "payment_options", "countryCode = 'KE'"));
        ((LinearLayout) operators.findViewById(R.id.gridpaymentradio)).getChildAt(2).performClick();
        Host.type(operators, R.id.edpphoneNo, "0712345678");
        operators.findViewById(R.id.btnconnent).performClick();
        Activity instructions = Host.await(mobile_payment_instruction.class, 15000);
        assertTrue(((TextView) instructions.findViewById(R.id.txtinstruction)).getText().toString().startsWith("Go to the M-Pesa menu\nSelect Lipa na M-Pesa"));
        // The order then waits as exactly one trans_confirmation row with status Not Paid yet. The
        // poll allows 15 seconds for that write.
        assertTrue(Host.waitFor(() -> DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "trans_confirmation", "status = 'Not Paid yet'") == 1, 15000));
    }

    @Test
    public void anAmountUnderTheMinimumAndAnUnregisteredMeterAreRefused() throws Exception {
        Activity buy = buyScreen(signUp(), "30");
        buy.findViewById(R.id.btnSaveCustomer).performClick();
        // The amount 30 is under the minimum, and the message shows the minimum as a double, 51.0.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialogMessage().equals("The minimum amount is 51.0"), 15000));

        // This meter exists only in the local table, so it can be picked in the spinner. Once the
        // amount is valid, the purchase must still stop at the Unregistered meter dialog.
        ConsumerMainActivity.database.execSQL("INSERT INTO meters (meter_no, status, country) VALUES ('012099990000', 'good', 'Kenya')");
        Activity again = Robolectric.buildActivity(CustomerDetailsActivity.class).setup().get();
        Host.select(again, R.id.spnmeter, "012099990000");
        // A lone decimal point counts as no amount and is refused with the enter_amount toast.
        Host.type(again, R.id.edtamount, ".");
        again.findViewById(R.id.btnSaveCustomer).performClick();
        assertEquals(again.getString(R.string.enter_amount), ShadowToast.getTextOfLatestToast());
        Host.type(again, R.id.edtamount, "500");
        again.findViewById(R.id.btnSaveCustomer).performClick();
        assertTrue(Host.waitFor(() -> dialogMessage().startsWith("Unregistered meter"), 15000));
        // No card screen may open within half a second; await returns null in that case.
        assertEquals(null, Host.await(CreditCardPaymentActivity.class, 500));
    }

    @Test
    public void aMeterIsAddedByItsNumberAndAnUnknownNumberIsRefused() throws Exception {
        Activity menu = signUp();
        Activity buy = buyScreen(menu, "100");
        Spinner meters = (Spinner) buy.findViewById(R.id.spnmeter);
        // The meter added in buyScreen is the spinner's first entry and is stored with the sign-up
        // country.
        assertEquals(METER, meters.getAdapter().getItem(0));
        assertEquals("Kenya", DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT country FROM meters WHERE meter_no = ?", new String[]{METER}));
        buy.findViewById(R.id.btnnew).performClick();
        // After the number with two extra digits is entered, the test expects a second meters row
        // under the plain METER number.
        typeInDialog(METER + "99");
        assertTrue(Host.waitFor(() -> DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "meters", "meter_no = ?", new String[]{METER}) == 2, 10000));
        buy.findViewById(R.id.btnnew).performClick();
        typeInDialog("012099990000");
        assertTrue(Host.waitFor(() -> dialogMessage().startsWith("Unregistered meter"), 15000));
        // A refused number leaves no row behind in meters.
        assertEquals(0, DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "meters", "meter_no = '012099990000'"));
    }

    /** The gateway stand-in set to paid, here among the tests only. */
    static class PaidGateway extends PaymentGateway {
        @Override
        protected boolean paid(String token) {
            return true;
        }
    }

    @Test
    public void aPaidCardPaymentGeneratesTheTokenStoresItAndShowsTheReceipt() throws Exception {
        // Started after servers() has run, so this card payment is approved.
        PaymentGateway.start(new PaidGateway());
        Activity buy = buyScreen(signUp(), "500");
        buy.findViewById(R.id.btnSaveCustomer).performClick();
        pay(Host.await(CreditCardPaymentActivity.class, 15000));
        Activity receipt = Host.await(CreditCardConfirmation.class, 15000);
        // Picks the METER row with volume 4.9. Its token must be 14 digits followed by 000049.
        String token = DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT token FROM p_tokens WHERE meter = ? AND volume = '4.9'", new String[]{METER});
        assertTrue(token.matches("\\d{14}000049"));
        // The receipt groups the token in fours: each run of four digits followed by another digit
        // gets a space. For example, 12345678901234000049 shows as 1234 5678 9012 3400 0049.
        assertEquals(token.replaceAll("(\\d{4})(?=\\d)", "$1 "), ((TextView) receipt.findViewById(R.id.txttoken)).getText().toString());
        // The server must have received a MeterBilling line carrying the token, and the stored
        // row's status must already be SENT.
        assertTrue(MeterServer.received.stream().anyMatch(line -> line.startsWith("MeterBilling") && line.contains(token)));
        assertEquals("SENT", DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT status FROM p_tokens WHERE token = ?", new String[]{token}));

        String bought = DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT datetime FROM p_tokens WHERE token = ?", new String[]{token});
        // The history breakdown, opened with the token extra, must show the stored purchase time
        // as a whole cell between pipes.
        Activity history = Robolectric.buildActivity(HistoryBreakDownActivity.class, new Intent().putExtra("token", token)).setup().get();
        assertTrue(String.join("|", Host.screen(history)).contains("|" + bought + "|"));
        // Opening the same screen without a token extra must still set up without throwing.
        Robolectric.buildActivity(HistoryBreakDownActivity.class).setup();
    }

    /** Types a card (not the code's test card) and confirms. */
    static void pay(Activity card) {
        // Lets the card screen finish its pending main-thread work before the fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
        // fields and values are paired by index, so both arrays must keep the same length and
        // order.
        int[] fields = {R.id.edtcardholder, R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.edtmonth, R.id.edtyear, R.id.cvvno, R.id.edpphoneNo};
        String[] values = {"Jane Doe", "4111", "1111", "1111", "1111", "12", "30", "123", "0712345678"};
        for (int i = 0; i < fields.length; i++) {
            Host.type(card, fields[i], values[i]);
        }
        card.findViewById(R.id.btnconfirmdetails).performClick();
    }
}
