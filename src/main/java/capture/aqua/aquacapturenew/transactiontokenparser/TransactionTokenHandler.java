/*
 * Collects a createToken reply from SAX events: startDocument clears every target, startElement
 * empties the text buffer, characters appends to it, and endElement copies the buffer into the
 * matching model and global fields.
 */
package capture.aqua.aquacapturenew.transactiontokenparser;

import capture.aqua.aquacapturenew.GlobalVariables;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads Result, ResultExplanation and TransToken of a createToken reply, ignoring the case of the
 * tag names, into transactionTokenModel and GlobalVariables.resultss / explanationresult.
 */
public class TransactionTokenHandler extends DefaultHandler {
    /**
     * Text of the element being read; the parser may deliver one text node in several chunks, so
     * they are appended rather than assigned.
     */
    private String tempVal = "";

    @Override
    public void startDocument() {
        // Clearing first means a reply that lacks one of these tags leaves that field empty
        // instead of holding the previous reply's value.
        transactionTokenModel.Result = "";
        transactionTokenModel.ResultExplanation = "";
        transactionTokenModel.TransToken = "";
        GlobalVariables.resultss = "";
        GlobalVariables.explanationresult = "";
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
        // Other tag names are ignored; a repeated tag keeps its last value.
        if (qName.equalsIgnoreCase("Result")) {
            transactionTokenModel.Result = tempVal;
            GlobalVariables.resultss = tempVal;
        } else if (qName.equalsIgnoreCase("ResultExplanation")) {
            transactionTokenModel.ResultExplanation = tempVal;
            GlobalVariables.explanationresult = tempVal;
        } else if (qName.equalsIgnoreCase("TransToken")) {
            transactionTokenModel.TransToken = tempVal;
        }
    }
}
