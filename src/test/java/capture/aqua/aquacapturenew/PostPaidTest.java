/*
 * Drives the bill-payment screens that a signed-up Kenyan consumer reaches from the menu, on a
 * simulated phone with local servers. The paths covered are a card payment ending on the receipt,
 * mobile money ending on an operator's instructions, a currency check on the amount, and a bill
 * filled from a scanned NFC tag. Every path starts from PurchaseTest.signUp, and the card tests
 * reuse PurchaseTest.pay to fill the card form. Before each test, servers() starts the meter
 * server and a default gateway. Tests that need an approved payment start PurchaseTest.PaidGateway
 * after that.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Host;
import stubs.MeterServer;
import stubs.NfcTag;
import stubs.PaymentGateway;

@RunWith(RobolectricTestRunner.class)
public class PostPaidTest {

    @Before
    public void servers() throws Exception {
        MeterServer.start();
        PaymentGateway.start(new PaymentGateway());
        Host.phoneNetworks();
    }

    /**
     * Signs up, taps Pay bill on the menu and waits up to 5 seconds for the bill screen; the
     * callers then pick a meter or scan one.
     */
    private static Activity billScreen() throws Exception {
        Activity menu = PurchaseTest.signUp();
        menu.findViewById(R.id.btnPayBill).performClick();
        return Host.await(PostPaidActivity.class, 5000);
    }

    @Test
    public void aPaidBillShowsTheReceiptWithTheCommissionAndFinishReturnsToTheMenu() throws Exception {
        // Started after servers() has run, so the card payment below is approved and reaches the
        // receipt.
        PaymentGateway.start(new PurchaseTest.PaidGateway());
        Activity bill = billScreen();
        Host.select(bill, R.id.spnmeter, "987654321");
        bill.findViewById(R.id.btnSaveCustomer).performClick();
        PurchaseTest.pay(Host.await(CreditCardPaymentActivity.class, 15000));
        Activity receipt = Host.await(PostPaidConfirmationActivity.class, 15000);
        // The receipt's visible texts are joined with pipes, so a label and its value sit side by
        // side, as in Customer|987654321. The whole table is also the failure message.
        String table = String.join("|", Host.screen(receipt));
        assertTrue(table, table.contains("Customer|987654321"));
        assertTrue(table, table.contains("|Commission|KES 240|"));
        receipt.findViewById(R.id.btnFinish).performClick();
        assertTrue(Host.await(MenuActivity.class, 2000) != null);
    }

    @Test
    public void aBillPaidByMobileMoneyShowsTheOperatorsAndTheInstructions() throws Exception {
        Activity bill = billScreen();
        bill.findViewById(R.id.btnmobilePay).performClick();
        Activity operators = Host.await(MobilePaymentActivity.class, 15000);
        // Three operator logos are expected for a Kenyan user. Picking the first radio then leads
        // to instructions that begin with a dial step.
        assertEquals(3, ((LinearLayout) operators.findViewById(R.id.gridpaymentimages)).getChildCount());
        ((LinearLayout) operators.findViewById(R.id.gridpaymentradio)).getChildAt(0).performClick();
        Host.type(operators, R.id.edpphoneNo, "0712345678");
        operators.findViewById(R.id.btnconnent).performClick();
        Activity instructions = Host.await(mobile_payment_instruction.class, 15000);
        assertTrue(((TextView) instructions.findViewById(R.id.txtinstruction)).getText().toString().startsWith("Dial *334#\nSelect Pay bill"));
    }

    @Test
    public void aBillInOmaniRialsIsPaidInDollarsOnEveryTry() throws Exception {
        Activity menu = PurchaseTest.signUp();
        PurchaseTest.omaniRials();
        menu.findViewById(R.id.btnPayBill).performClick();
        PostPaidActivity bill = Host.await(PostPaidActivity.class, 5000);
        Host.type(bill, R.id.edtamount, "10");
        // Two calls in a row must give the same dollar figure. This means setModelvalues may not
        // build on the amount that a previous call left in GlobalVariables.
        for (int attempt = 0; attempt < 2; attempt++) {
            bill.setModelvalues();
            assertEquals("26.0|USD", GlobalVariables.paying_amount_omr + "|" + GlobalVariables.currency);
        }
    }

    @Test
    public void theScannedTagsMeterFillsTheBillAndIsTheOnePaidFor() throws Exception {
        PaymentGateway.start(new PurchaseTest.PaidGateway());
        Activity bill = billScreen();
        bill.findViewById(R.id.btnnew).performClick();
        // Robolectric records the screen that btnnew starts but does not open it, so the scanner
        // is built from that recorded intent and set up here.
        ActivityController<NFCWriteActivity1> scan = org.robolectric.Robolectric.buildActivity(NFCWriteActivity1.class, shadowOf(bill).getNextStartedActivity()).setup();
        // A tag whose text is not a pipe-separated meter record must leave the scanner open.
        new NfcTag("Thu Dec 17 10:00:00 EAT 2026").holdTo(scan);
        assertFalse(scan.get().isFinishing());
        // A meter|name|address record leads back to a bill screen with that meter and an amount of
        // 2000 filled in, and that meter is the one paid for.
        new NfcTag("012016050006|Jane Doe|Plot 12").holdTo(scan);
        Activity scanned = Host.await(PostPaidActivity.class, 5000);
        assertEquals("012016050006", ((TextView) scanned.findViewById(R.id.edtmeter)).getText().toString());
        assertEquals("2000", ((TextView) scanned.findViewById(R.id.edtamount)).getText().toString());
        scanned.findViewById(R.id.btnSaveCustomer).performClick();
        PurchaseTest.pay(Host.await(CreditCardPaymentActivity.class, 15000));
        Activity receipt = Host.await(PostPaidConfirmationActivity.class, 15000);
        assertTrue(String.join("|", Host.screen(receipt)).contains("Customer|012016050006"));
    }
}
