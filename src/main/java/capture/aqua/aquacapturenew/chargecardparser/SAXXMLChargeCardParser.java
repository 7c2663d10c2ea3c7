/*
 * Runs the shared SAX parser from the transaction token package over the stream, with a
 * charge-card handler that fills ChargeCardModel's static Result fields as it reads.
 */
package capture.aqua.aquacapturenew.chargecardparser;

import android.util.Log;

import capture.aqua.aquacapturenew.transactiontokenparser.SAXXMLParser;

import java.io.InputStream;
import java.util.List;

public class SAXXMLChargeCardParser {
    public static List<ChargeCardModel> parse(InputStream is) {
        List<ChargeCardModel> chargeCardDetails = null;
        Log.v("!!!", "Am at SAXXMLParser");
        SAXXMLParser.parse(is, new SAXXMLChargeCardHandler());

        return chargeCardDetails;
    }
}
