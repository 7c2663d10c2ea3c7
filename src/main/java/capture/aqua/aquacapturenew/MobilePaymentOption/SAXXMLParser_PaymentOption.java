package capture.aqua.aquacapturenew.MobilePaymentOption;

import android.util.Log;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SAXXMLParser_PaymentOption {
    /**
     * Parses a GetMobilePaymentOptions reply: each option becomes a payment_options row and the first
     * option's country lands in PaymentOptionModel.Country; a failure is only logged.
     */
    public static List<PaymentOptionModel> parse(InputStream is) {
        List<PaymentOptionModel> details = null;
        Log.v("!!!", "Am at SAXXMLParser");
        try {
            // create a XMLReader from SAXParser
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();
            // keep external entities out of the parsed response
            try {
                // These flags are set before parse() starts. A reader that rejects either flag
                // still parses, using its default entity handling.
                xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // the reader does not support these features
            }

            // create a SAXXMLHandler
            PaymentOptionHandler saxHandler = new PaymentOptionHandler();
            // store handler in XMLReader
            xmlR.setContentHandler(saxHandler);
            // the process starts
            xmlR.parse(new InputSource(is));
        } catch (Exception e) {

            Log.d("XML", "SAXXMLParser: parse() failed");
        }

        return details;
    }
}
