package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import capture.aqua.aquacapturenew.MobilePaymentOption.PaymentOptionModel;
import capture.aqua.aquacapturenew.MobilePaymentOption.SAXXMLParser_PaymentOption;
import capture.aqua.aquacapturenew.mobilepaymentparser.MobilePaymentModel;
import capture.aqua.aquacapturenew.mobilepaymentparser.SAXXMLParserMobile;
import capture.aqua.aquacapturenew.transactiontokenparser.SAXXMLParser;
import capture.aqua.aquacapturenew.transactiontokenparser.transactionTokenModel;
import capture.aqua.aquacapturenew.verifytokenparser.SAXXMLParserVerify;
import capture.aqua.aquacapturenew.verifytokenparser.VerifyTokenModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The gateway's replies as the parsers read them; an error reply keeps nothing of the reply before it. */
@RunWith(RobolectricTestRunner.class)
public class GatewayRepliesTest {

    private static InputStream xml(String body) {
        return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"utf-8\"?><API3G>" + body + "</API3G>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void createTokenAndVerifyTokenReplies() {
        SAXXMLParser.parse(xml("<Result>000</Result><ResultExplanation>Transaction created</ResultExplanation><TransToken>ABC-1</TransToken>"));
        assertEquals("ABC-1", transactionTokenModel.transToken());
        assertEquals("000", GlobalVariables.resultss);
        SAXXMLParser.parse(xml("<result>904</result><resultexplanation>Invalid amount</resultexplanation>"));
        assertEquals("", transactionTokenModel.transToken());
        assertEquals("904", GlobalVariables.resultss);
        assertEquals("Invalid amount", GlobalVariables.explanationresult);

        SAXXMLParserVerify.parse(xml("<Result>900</Result>"));
        assertEquals("900", VerifyTokenModel.Result());
        SAXXMLParserVerify.parse(xml("<ResultExplanation>broken</ResultExplanation>"));
        assertEquals("", VerifyTokenModel.Result());
    }

    @Test
    public void mobileOptionsAndMobileChargeReplies() {
        Robolectric.buildActivity(ConsumerMainActivity.class).setup();
        SAXXMLParser_PaymentOption.parse(xml("<Result>000</Result><paymentoptions>"
                + "<mobileoption><country>Kenya</country><countryCode>KE</countryCode><paymentname>mpesa</paymentname><celluarprefix>254</celluarprefix><amount>500</amount><currency>KES</currency><instructions>a;b</instructions></mobileoption>"
                + "<mobileoption><country>Kenya</country><countryCode>KE</countryCode><paymentname>airtel</paymentname><celluarprefix>254</celluarprefix><amount>500</amount><currency>KES</currency><instructions>c</instructions></mobileoption>"
                + "</paymentoptions>"));
        assertEquals("Kenya", PaymentOptionModel.Country);
        assertEquals("254|a;b", DatabaseUtils.stringForQuery(ConsumerMainActivity.database, "SELECT cell_prefix || '|' || instructions FROM payment_options WHERE paymentname = 'mpesa'", null));
        assertEquals(2, DatabaseUtils.queryNumEntries(ConsumerMainActivity.database, "payment_options"));
        SAXXMLParser_PaymentOption.parse(xml("<Result>950</Result><ResultExplanation>No mobile payment option</ResultExplanation>"));
        assertEquals("", PaymentOptionModel.Country);

        SAXXMLParserMobile.parse(xml("<StatusCode>0130</StatusCode><ResultExplanation>New invoice</ResultExplanation><instructions>x;y</instructions>"));
        assertEquals("0130|x;y|New invoice", MobilePaymentModel.resultt + "|" + MobilePaymentModel.instruction + "|" + GlobalVariables.result_explanation);
        SAXXMLParserMobile.parse(xml("<Result>804</Result>"));
        assertEquals("804||null", MobilePaymentModel.resultt + "|" + MobilePaymentModel.instruction + "|" + GlobalVariables.result_explanation);
    }
}
