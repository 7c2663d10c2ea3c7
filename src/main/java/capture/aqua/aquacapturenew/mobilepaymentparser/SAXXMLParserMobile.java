/*
 * Runs the shared SAX parser from the transaction token package over the stream, with a
 * SAXXMLHandlerMobile as the callback handler.
 */
package capture.aqua.aquacapturenew.mobilepaymentparser;

import capture.aqua.aquacapturenew.transactiontokenparser.SAXXMLParser;

import java.io.InputStream;
import java.util.List;

public class SAXXMLParserMobile {
    public static List<MobilePaymentModel> parse(InputStream is) {
        List<MobilePaymentModel> chargecardmobiledetails = null;
        SAXXMLParser.parse(is, new SAXXMLHandlerMobile());

        return chargecardmobiledetails;
    }
}
