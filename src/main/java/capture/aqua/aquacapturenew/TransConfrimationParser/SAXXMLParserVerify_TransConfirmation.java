/*
 * Runs SAXXMLHandlerParser_TransConfirmation over a stream and returns null on every path. The
 * parsed values are reached through the static fields the handler fills.
 */
package capture.aqua.aquacapturenew.TransConfrimationParser;

import android.util.Log;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SAXXMLParserVerify_TransConfirmation {
    public static List<TransConfirmationModel> parse(InputStream is) {
        List<TransConfirmationModel> trans_details = null;
        try {
            // create a XMLReader from SAXParser
            XMLReader xmlReader = SAXParserFactory.newInstance()
                    .newSAXParser().getXMLReader();
            // create a SAXXMLHandler

            SAXXMLHandlerParser_TransConfirmation saxHandler = new SAXXMLHandlerParser_TransConfirmation();
            // store handler in XMLReader
            xmlReader.setContentHandler(saxHandler);
            // the process starts
            xmlReader.parse(new InputSource(is));
        } catch (Exception ex) {
            // Malformed XML or a read error is only logged; fields the handler set before the
            // failure keep their values.
            Log.d("XML", "SAXXMLParser: parse() failed");
        }

        return trans_details;
    }
}
