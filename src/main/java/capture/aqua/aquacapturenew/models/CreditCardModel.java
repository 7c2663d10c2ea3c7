/*
 * Holds Holdername, card1no to card4no, month, year and cvvno for one card entry. All fields are
 * static and the getters are static while the setters are instance methods, so a value set through
 * any instance is read back by the static getters and shared by every instance.
 */
package capture.aqua.aquacapturenew.models;

public class CreditCardModel {
    //Add properties

    static String Holdername;
    static String card1no;
    static String card2no;
    static String card3no;
    static String card4no;
    static String month;
    static String year;
    static String cvvno;


    public static String getMonth() {
        return month;
    }

    /**
     * Writing a static field through this reaches the one class-wide copy, not per-object state.
     */
    public void setMonth(String month) {
        this.month = month;
    }

    public static String getHoldername() {
        return Holdername;
    }

    public void setHoldername(String Holdername) {
        this.Holdername = Holdername;
    }

    public static String getCard1no() {
        return card1no;
    }

    public void setCard1no(String card1no) {
        this.card1no = card1no;
    }

    public static String getCard2no() {
        return card2no;
    }

    public void setCard2no(String card2no) {
        this.card2no = card2no;
    }

    public static String getCard3no() {
        return card3no;
    }

    public void setCard3no(String card3no) {
        this.card3no = card3no;
    }

    public static String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public static String getCard4no() {
        return card4no;
    }

    public void setCard4no(String card4no) {
        this.card4no = card4no;
    }

    public static String getCvvno() {
        return cvvno;
    }

    public void setCvvno(String cvvno) {
        this.cvvno = cvvno;
    }
}
