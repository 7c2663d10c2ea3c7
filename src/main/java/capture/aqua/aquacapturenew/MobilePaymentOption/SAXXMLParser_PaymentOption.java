package capture.aqua.aquacapturenew.MobilePaymentOption;

import capture.aqua.aquacapturenew.transactiontokenparser.SAXXMLParser;

import java.io.InputStream;
import java.util.List;

public class SAXXMLParser_PaymentOption {
    /**
     * Parses a GetMobilePaymentOptions reply: each option becomes a payment_options row and the first
     * option's country lands in PaymentOptionModel.Country; a failure is only logged.
     */
    public static List<PaymentOptionModel> parse(InputStream is) {
        SAXXMLParser.parse(is, new PaymentOptionHandler());
        return null;
    }
}
