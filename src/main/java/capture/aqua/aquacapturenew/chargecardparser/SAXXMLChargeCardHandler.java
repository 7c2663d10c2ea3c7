/*
 * SAX callbacks that build ChargeCardModel objects from an API3G XML reply. Each opening tag
 * clears tempVal and an API3G tag starts a model; a closing Result or ResultExplanation tag stores
 * tempVal, and a closing API3G tag adds the model to the list.
 */
package capture.aqua.aquacapturenew.chargecardparser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLChargeCardHandler extends DefaultHandler {
    private List<ChargeCardModel> chargeCardDetails = new ArrayList<ChargeCardModel>();
    private ChargeCardModel tempLic;
    private String tempVal;



    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        // Reset on each tag so an element with no text stores an empty string, not the previous
        // element's text.
        tempVal = "";
        Log.v("!!!", "Am at SAXXMLHandler " + qName);
        if (qName.equalsIgnoreCase("API3G")) {
            tempLic = new ChargeCardModel();
        }
    }
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Each call replaces tempVal, so if the parser splits one element's text across calls only
        // the last chunk remains.
        tempVal = new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equalsIgnoreCase("API3G")) {
            chargeCardDetails.add(tempLic);
        } else if (qName.equalsIgnoreCase("Result")) {
            tempLic.setResult(tempVal);
        } else if (qName.equalsIgnoreCase("ResultExplanation")) {
            tempLic.setResultExplanation(tempVal);
        }

    }

}
