/*
 * SAX callbacks that collect each mobileoption element's child texts into a ContentValues and
 * insert it into payment_options through ConsumerMainActivity.database when that element closes.
 * startElement resets the text buffer, characters appends to it, and endElement files the finished
 * text under the matching column. PaymentOptionModel.Country is cleared per document and takes the
 * first country seen.
 */
package capture.aqua.aquacapturenew.MobilePaymentOption;

import android.content.ContentValues;

import capture.aqua.aquacapturenew.ConsumerMainActivity;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stores each mobileoption of a GetMobilePaymentOptions reply as a payment_options row (country,
 * countryCode, paymentname, celluarprefix as cell_prefix, amount, currency, instructions).
 */
public class PaymentOptionHandler extends DefaultHandler {
    /**
     * Holds the text of the element now open. The parser may deliver it in several chunks, so
     * chunks are appended and read only at the element's end.
     */
    private String tempVal = "";
    private ContentValues option;

    @Override
    public void startDocument() {
        PaymentOptionModel.Country = "";
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        tempVal = "";
        if (qName.equalsIgnoreCase("mobileoption")) {
            option = new ContentValues();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        tempVal += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equalsIgnoreCase("mobileoption")) {
            ConsumerMainActivity.database.insert("payment_options", null, option);
            option = null;
        } else if (option != null) {
            for (String column : new String[]{"country", "countryCode", "paymentname", "amount", "currency", "instructions"}) {
                if (qName.equalsIgnoreCase(column)) {
                    // Tag names match without regard to case, but the value is stored under the
                    // spelling in the array: <COUNTRY> goes to the country column, for example.
                    option.put(column, tempVal);
                }
            }
            if (qName.equalsIgnoreCase("celluarprefix")) {
                option.put("cell_prefix", tempVal);
            }
            // Only the first country is kept, because later options find Country already
            // non-empty.
            if (qName.equalsIgnoreCase("country") && PaymentOptionModel.Country.isEmpty()) {
                PaymentOptionModel.Country = tempVal;
            }
        }
    }
}
