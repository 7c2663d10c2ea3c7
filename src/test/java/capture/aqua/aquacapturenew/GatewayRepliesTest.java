/*
 * Feeds two gateway XML replies through SAXXMLParser, one after the other, and checks the static
 * results left in transactionTokenModel and GlobalVariables.
 */
package capture.aqua.aquacapturenew;

import static org.junit.Assert.assertEquals;

import capture.aqua.aquacapturenew.transactiontokenparser.SAXXMLParser;
import capture.aqua.aquacapturenew.transactiontokenparser.transactionTokenModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A gateway error reply, which no flow here reaches: it keeps nothing of the reply before it. */
@RunWith(RobolectricTestRunner.class)
public class GatewayRepliesTest {

    /**
     * Wraps the body in an XML declaration and an API3G root element, and encodes it as UTF-8 to
     * match the declared encoding.
     */
    private static InputStream xml(String body) {
        return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"utf-8\"?><API3G>" + body + "</API3G>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aCreateTokenErrorReplyLeavesNoTokenAndGivesTheExplanation() {
        // A successful reply carrying token ABC-1 is parsed first, so the empty token asserted
        // afterwards shows the error reply cleared it. The error reply uses lowercase element
        // names, and its result and explanation are still picked up.
        SAXXMLParser.parse(xml("<Result>000</Result><ResultExplanation>Transaction created</ResultExplanation><TransToken>ABC-1</TransToken>"));
        SAXXMLParser.parse(xml("<result>904</result><resultexplanation>Invalid amount</resultexplanation>"));
        assertEquals("", transactionTokenModel.transToken());
        assertEquals("904", GlobalVariables.resultss);
        assertEquals("Invalid amount", GlobalVariables.explanationresult);
    }
}
