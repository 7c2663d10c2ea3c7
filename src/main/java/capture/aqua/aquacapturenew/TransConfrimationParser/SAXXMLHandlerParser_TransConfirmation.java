/*
 * Turns an API3G XML reply into TransConfirmationModel entries through SAX callbacks. startElement
 * clears the text buffer and begins a model at each API3G element. characters captures text, and
 * endElement stores it by tag name, case-insensitively. Each known field is also copied into the
 * matching GlobalVariables static field, except Result.
 */
package capture.aqua.aquacapturenew.TransConfrimationParser;

import capture.aqua.aquacapturenew.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXXMLHandlerParser_TransConfirmation extends DefaultHandler {
    /**
     * Receives one entry each time an API3G element closes.
     */
    private List<TransConfirmationModel> trans_confirmatiomModel = new ArrayList<>();
    /**
     * Null until the first API3G element opens; the model setters are static, so calls through it
     * still work while it is null.
     */
    private TransConfirmationModel tempLic;
    private String tempVal;

    //parse each xml element
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        //reset the current value to empty for new element
        tempVal = "";
        if (qName.equalsIgnoreCase("API3G")) {
            //create empty model
            tempLic = new TransConfirmationModel();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each call overwrites tempVal. When a parser splits one element's text across several
        // calls, only the last piece survives.
        tempVal = new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // Tags not listed here, such as TransactionRollingReserveAmount, are ignored. The empty
        // reset in startElement makes an empty element like <Result/> store "" rather than earlier
        // text.
        if (qName.equalsIgnoreCase("API3G")) {
            trans_confirmatiomModel.add(tempLic);
        } else if (qName.equalsIgnoreCase("Result")) {
            // Result goes only to the model; unlike the other fields it has no GlobalVariables
            // copy.
            tempLic.setResultcode(tempVal);
        } else if (qName.equalsIgnoreCase("ResultExplanation")) {
            GlobalVariables.ResultExplanation = tempVal;
            tempLic.setResultExplanation(tempVal);
        } else if (qName.equalsIgnoreCase("CustomerName")) {
            GlobalVariables.CustomerName = tempVal;
            tempLic.setCustomerName(tempVal);

        } else if (qName.equalsIgnoreCase("CustomerCredit")) {
            GlobalVariables.CustomerCredit = tempVal;
            tempLic.setCustomerCredit(tempVal);

        } else if (qName.equalsIgnoreCase("CustomerCreditType")) {
            GlobalVariables.CustomerCreditType = tempVal;
            tempLic.setCustomerCreditType(tempVal);

        } else if (qName.equalsIgnoreCase("TransactionApproval")) {
            GlobalVariables.TransactionApproval = tempVal;
            tempLic.setTransactionApproval(tempVal);

        } else if (qName.equalsIgnoreCase("TransactionCurrency")) {
            GlobalVariables.TransactionCurrency = tempVal;
            tempLic.setTransactionCurrency(tempVal);
        } else if (qName.equalsIgnoreCase("TransactionAmount")) {
            GlobalVariables.TransactionAmount = tempVal;
            tempLic.setTransactionAmount(tempVal);

        } else if (qName.equalsIgnoreCase("TransactionNetAmount")) {
            GlobalVariables.TransactionNetAmount = tempVal;
            tempLic.setTransactionNetAmount(tempVal);
        } else if (qName.equalsIgnoreCase("TransactionSettlementDate")) {
            GlobalVariables.TransactionSettlementDate = tempVal;
            tempLic.setTransactionSettlementDate(tempVal);

        } else if (qName.equalsIgnoreCase("CustomerPhone")) {
            GlobalVariables.CustomerPhone = tempVal;
            tempLic.setCustomerPhone(tempVal);
        } else if (qName.equalsIgnoreCase("CustomerCountry")) {
            GlobalVariables.CustomerCountry = tempVal;
            tempLic.setCustomerCountry(tempVal);
        } else if (qName.equalsIgnoreCase("FraudAlert")) {
            GlobalVariables.FraudAlert = tempVal;
            tempLic.setFraudAlert(tempVal);

        } else if (qName.equalsIgnoreCase("FraudExplnation")) {
            GlobalVariables.FraudExplnation = tempVal;
            tempLic.setFraudExplnation(tempVal);

        }
    }


}
