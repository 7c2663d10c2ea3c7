/*
 * Holds a customer's FirstName, LastName, Email, Phone_no, currency, country, Amount and
 * PaytypeId. All fields but PaytypeId are static, so building a new instance or calling a setter
 * overwrites the values every other instance and every static getter sees; only PaytypeId belongs
 * to each object.
 */
package capture.aqua.aquacapturenew.models;

public class CustomerDetailsModel {
    //Add properties


    static String FirstName;
    static String LastName;
    static String Email;
    static String Phone_no;
    static String currency;
    static String country;
    static double Amount;
    /**
     * The one per-instance field; read it through an object, not statically.
     */
    int PaytypeId;

    /**
     * Sets the shared static values and this object's PaytypeId in one call; for example, a second
     * customer built later replaces the first customer's FirstName and Amount for all readers.
     */
    public CustomerDetailsModel(String FirstName, String LastName, String Email, String Phone_no,String currency, String country, double amount, int PaytypeId)
    {
        this.FirstName = FirstName;
        this.LastName =LastName;
        this.Email =Email;
        this.Phone_no =Phone_no;
        this.currency =currency;
        this.country =country;
        this.Amount =amount;
        this.PaytypeId =PaytypeId;
    }


    //For creating an empty model
    public CustomerDetailsModel()
    {

    }

    public static String getFirstName() {
        return FirstName;
    }

    /**
     * Static, unlike most setters here, so it can be called without an instance.
     */
    public static void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public static String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }

    public static String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public static String getPhone_no() {
        return Phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.Phone_no = phone_no;
    }

    public static String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public static String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public static double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public int getPaytypeId() {
        return PaytypeId;
    }

    public void setPaytypeId(int paytypeId) {
        this.PaytypeId = paytypeId;
    }
}
