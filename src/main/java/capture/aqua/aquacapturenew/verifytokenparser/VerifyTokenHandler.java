/*
 * Fills VerifyTokenModel.Result from SAX events: it is reset at document start, text is buffered
 * per element, and the buffer is copied when a Result tag closes.
 */
package capture.aqua.aquacapturenew.verifytokenparser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the Result of a verifyToken reply, ignoring the case of the tag name.
 */
public class VerifyTokenHandler extends DefaultHandler {
    private String tempVal = "";

    @Override
    public void startDocument() {
        // Cleared so that a reply without a Result tag leaves it empty rather than keeping the
        // previous reply's code.
        VerifyTokenModel.Result = "";
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        tempVal = "";
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        tempVal += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equalsIgnoreCase("Result")) {
            VerifyTokenModel.Result = tempVal;
        }
    }
}
