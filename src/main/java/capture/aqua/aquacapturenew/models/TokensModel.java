/*
 * Holds one token record's six values as strings, set either all at once through the six-argument
 * constructor or one by one after the no-argument constructor.
 */
package capture.aqua.aquacapturenew.models;

/**
 * One stored token of p_tokens as the history lists show it. price holds the quantity (volume)
 * shown as "Qty".
 */
public class TokensModel {
    private String id;
    private String token;
    private String datetime;
    private String meter;
    private String amount;
    private String price;

    /**
     * Leaves every field null until its setter runs, so a getter called first answers null.
     */
    public TokensModel() {
    }

    /**
     * Takes the values in field order (id, token, datetime, meter, amount, price), so callers must
     * pass the quantity in the last place.
     */
    public TokensModel(String id, String token, String datetime, String meter, String amount, String price) {
        this.id = id;
        this.token = token;
        this.datetime = datetime;
        this.meter = meter;
        this.amount = amount;
        this.price = price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setMeter(String meter) {
        this.meter = meter;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getToken() {
        return token;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAmount() {
        return amount;
    }

    public String getPrice() {
        return price;
    }
}
