package capture.aqua.aquacapturenew.mobilepaymentparser;

import capture.aqua.aquacapturenew.GlobalVariables;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a ChargeTokenMobile reply, ignoring the case of the tag names: its code (Result, or
 * StatusCode in newer replies) into MobilePaymentModel.resultt, ResultExplanation into
 * resultexplanation and GlobalVariables.result_explanation, instructions into instruction. All
 * three are cleared at the start of every reply.
 */
public class SAXXMLHandlerMobile extends DefaultHandler {
    private String tempVal = "";

    @Override
    public void startDocument() {
        MobilePaymentModel.resultt = "";
        MobilePaymentModel.resultexplanation = "";
        MobilePaymentModel.instruction = "";
        GlobalVariables.result_explanation = null;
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
        if (qName.equalsIgnoreCase("Result") || qName.equalsIgnoreCase("StatusCode")) {
            MobilePaymentModel.resultt = tempVal;
        } else if (qName.equalsIgnoreCase("ResultExplanation")) {
            MobilePaymentModel.resultexplanation = tempVal;
            GlobalVariables.result_explanation = tempVal;
        } else if (qName.equalsIgnoreCase("instructions")) {
            MobilePaymentModel.instruction = tempVal;
        }
    }
}
