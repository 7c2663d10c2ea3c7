package capture.aqua.aquacapturenew.transactiontokenparser;

import android.util.Log;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SAXXMLParser {
    /**
     * Parses a createToken reply. Its values land in transactionTokenModel's static fields and in
     * GlobalVariables.resultss and explanationresult; a failure is only logged.
     */
    public static List<transactionTokenModel> parse(InputStream is) {
        Log.v("!!!", "Am at SAXXMLParser");
        parse(is, new TransactionTokenHandler());
        return null;
    }

    /**
     * Runs a gateway reply through the handler, with external entities kept out. The gateway's
     * other parsers (chargeCard, ChargeTokenMobile, verifyToken, GetMobilePaymentOptions) read
     * their replies through it too.
     */
    public static void parse(InputStream is, ContentHandler saxHandler) {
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

            // store handler in XMLReader
            xmlR.setContentHandler(saxHandler);
            // the process starts
            xmlR.parse(new InputSource(is));
        } catch (Exception e) {

            Log.d("XML", "SAXXMLParser: parse() failed");
        }
    }
}
