/*
 * Follows a consumer who switches to the reseller side. It covers selling a token for a customer's
 * meter, printing the receipt, the wallet balance, and buying bulk credit by card or by mobile
 * money. Results are checked in tables of ConsumerMainActivity.database and in the lines the meter
 * server receives. Every path starts from PurchaseTest.signUp and reuses its dialog and card
 * helpers. servers() starts a default gateway, and the paid bulk test starts
 * PurchaseTest.PaidGateway after it.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.BluetoothPrinter;
import stubs.Host;
import stubs.MeterServer;
import stubs.PaymentGateway;

@RunWith(RobolectricTestRunner.class)
public class ResellerTest {
    /**
     * The same meter number that PurchaseTest adds and buys for.
     */
    static final String METER = "012016050006";

    @Before
    public void servers() throws Exception {
        MeterServer.start();
        PaymentGateway.start(new PaymentGateway());
        Host.phoneNetworks();
        Host.phoneBluetooth();
    }

    /** The consumer menu's list of sides leads to the reseller's home. */
    private static Activity resellerMenu() throws Exception {
        Activity menu = PurchaseTest.signUp();
        ListView sides = (ListView) menu.findViewById(R.id.sides);
        // Clicking the first entry of the sides list leads to the reseller menu.
        shadowOf(sides).performItemClick(0);
        return Host.await(ReselerMenuActivity.class, 2000);
    }

    /** Sell token: the meter added through ValidateUserService, the amount and the customer's phone. */
    private static Activity sellScreen(Activity reseller) throws Exception {
        reseller.findViewById(R.id.btnSellToken).performClick();
        Activity sell = Host.await(SellTokenActivity.class, 2000);
        // The meter is added through the new-meter dialog. The sell screen then shows again, so
        // the new instance is awaited and filled in.
        sell.findViewById(R.id.btnnew).performClick();
        PurchaseTest.typeInDialog(METER);
        Activity again = Host.await(SellTokenActivity.class, 10000);
        Host.select(again, R.id.spnmeter, METER);
        Host.type(again, R.id.edtamount, "500");
        // The customer's phone, which the receipt must show.
        Host.type(again, R.id.edtcustphone, "0722000111");
        return again;
    }

    private static Activity sell(Activity reseller) throws Exception {
        sellScreen(reseller).findViewById(R.id.btnSaveCustomer).performClick();
        // Waits up to 15 seconds for the receipt screen of the sale.
        return Host.await(SellTokenConfirmationActivity.class, 15000);
    }

    @Test
    public void aSoldTokenIsShownRecordedAndSent() throws Exception {
        Activity receipt = sell(resellerMenu());
        String token = ((TextView) receipt.findViewById(R.id.txttoken)).getText().toString();
        // Shown as four groups of four digits and then 0049.
        assertTrue(token, token.matches("\\d{4} \\d{4} \\d{4} \\d{4} 0049"));
        assertTrue(String.join("|", Host.screen(receipt)).contains("0722000111"));
        // The sale is recorded as a deduction of 500.0 against METER; stringForQuery reads only
        // the first row.
        assertEquals("500.0|" + METER, DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT amount || '|' || meter_number FROM reseller_deduct", null));
        assertTrue(Host.waitFor(() -> DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "reseller_deduct", "Status = 'SENT'") == 1, 10000));
        // The token read from the receipt still has its spaces, so the ResellerSale line must
        // carry it in that grouped form.
        assertTrue(MeterServer.received.stream().anyMatch(line -> line.startsWith("ResellerSale") && line.contains(token)));
    }

    @Test
    public void theReceiptPrintsOnTheChosenPrinterAndAsksForOneWhenNoneIsChosen() throws Exception {
        // The printer is paired but not yet chosen, so the first Finish asks for a printer instead
        // of printing.
        BluetoothPrinter printer = new BluetoothPrinter("Receipt Printer", "00:11:22:33:44:66");
        Activity reseller = resellerMenu();
        Activity receipt = sell(reseller);
        receipt.findViewById(R.id.btnFinish).performClick();
        assertEquals("Turn the printer on and pair it with this phone", PurchaseTest.dialogMessage());

        reseller.findViewById(R.id.btnPrinter).performClick();
        Activity devices = Host.await(DeviceListActivity.class, 2000);
        // The device list is the first child of the activity's content view, and each item reads
        // as the name, a newline, then the address.
        ListView paired = (ListView) ((ViewGroup) devices.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Receipt Printer\n00:11:22:33:44:66", paired.getAdapter().getItem(0));
        // Choosing the paired device is what sends the next receipt to it.
        shadowOf(paired).performItemClick(0);
        Activity second = sell(reseller);
        String token = ((TextView) second.findViewById(R.id.txttoken)).getText().toString();
        second.findViewById(R.id.btnFinish).performClick();
        // The second receipt's printout must carry its token, the quantity line and the amount
        // line within 5 seconds.
        boolean printed = Host.waitFor(() -> printer.printed().contains(token) && printer.printed().contains("Quantity: 4.9 cubic meters\nAmount: Ksh500.0"), 5000);
        assertTrue(printer.printed(), printed);
    }

    @Test
    public void theWalletBalanceIsCreditLessSalesAndATapListsTheTokens() throws Exception {
        Activity reseller = resellerMenu();
        // Seeds 1100 of sent credit. After one 500 sale, the balance label must read 600.
        ConsumerMainActivity.database.execSQL("INSERT INTO reseller (amount, Status) VALUES (1100, 'SENT')");
        sell(reseller);
        reseller.findViewById(R.id.btnSellToken).performClick();
        Activity sell = Host.await(SellTokenActivity.class, 2000);
        assertEquals("Bal KES 600", ((TextView) sell.findViewById(R.id.lblbalance)).getText().toString());
        sell.findViewById(R.id.lblbalance).performClick();
        ListView tokens = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.history);
        // Tapping the balance lists as many tokens as there are rows in p_tokens.
        assertEquals(DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "p_tokens"), tokens.getAdapter().getCount());
    }

    @Test
    public void aKnownMeterJoinsTheListAndAnUnknownOneIsRefused() throws Exception {
        Activity reseller = resellerMenu();
        Activity sell = sellScreen(reseller);
        // The added meter comes first in the sell screen's spinner.
        assertEquals(METER, ((android.widget.Spinner) sell.findViewById(R.id.spnmeter)).getAdapter().getItem(0));
        sell.findViewById(R.id.btnnew).performClick();
        PurchaseTest.typeInDialog("012099990000");
        assertTrue(Host.waitFor(() -> PurchaseTest.dialogMessage().startsWith("Unregistered meter"), 10000));
        // A refused meter leaves no row in meters.
        assertEquals(0, DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "meters", "meter_no = '012099990000'"));
    }

    @Test
    public void paidBulkCreditByCardIsRecordedWithTheCommissionAndSent() throws Exception {
        PaymentGateway.start(new PurchaseTest.PaidGateway());
        Activity reseller = resellerMenu();
        reseller.findViewById(R.id.btnBuyBulk).performClick();
        Activity bulk = Host.await(BuyBulkActivity.class, 2000);
        Host.type(bulk, R.id.edtamount, "1000");
        bulk.findViewById(R.id.btnSaveCustomer).performClick();
        PurchaseTest.pay(Host.await(CreditCardPaymentActivity.class, 15000));
        assertTrue(Host.await(BulkConfirmationActivity.class, 15000) != null);
        // The 1000 typed and paid by card is stored as 1100.0 of credit, and the same figure goes
        // to the server on a ResellerCredit line.
        assertEquals("1100.0", DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT amount FROM reseller", null));
        assertTrue(Host.waitFor(() -> MeterServer.received.stream().anyMatch(line -> line.startsWith("ResellerCredit") && line.contains("1100.0")), 10000));
    }

    @Test
    public void bulkCreditInOmaniRialsIsChargedInDollarsOnEveryTry() throws Exception {
        Activity reseller = resellerMenu();
        PurchaseTest.omaniRials();
        reseller.findViewById(R.id.btnBuyBulk).performClick();
        BuyBulkActivity bulk = Host.await(BuyBulkActivity.class, 2000);
        Host.type(bulk, R.id.edtamount, "10");
        for (int attempt = 0; attempt < 2; attempt++) {
            bulk.setModelvalues();
            // Both calls must give 26.0 in USD, so the conversion may not build on what an earlier
            // call stored.
            assertEquals("26.0|USD", GlobalVariables.paying_amount_omr + "|" + GlobalVariables.currency);
        }
    }

    @Test
    public void bulkCreditByMobileMoneyShowsTheOperatorsAndTheInstructions() throws Exception {
        Activity reseller = resellerMenu();
        reseller.findViewById(R.id.btnBuyBulk).performClick();
        Activity bulk = Host.await(BuyBulkActivity.class, 2000);
        Host.type(bulk, R.id.edtamount, "1000");
        bulk.findViewById(R.id.btnMobilePayment).performClick();
        Activity operators = Host.await(MobilePaymentActivity.class, 15000);
        ((LinearLayout) operators.findViewById(R.id.gridpaymentradio)).getChildAt(2).performClick();
        Host.type(operators, R.id.edpphoneNo, "0712345678");
        operators.findViewById(R.id.btnconnent).performClick();
        Activity instructions = Host.await(mobile_payment_instruction.class, 15000);
        assertTrue(((TextView) instructions.findViewById(R.id.txtinstruction)).getText().toString().startsWith("Go to the M-Pesa menu"));
    }
}
