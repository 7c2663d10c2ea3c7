/*
 * Record of one bulk token purchase with datetime, debit, credit, _id and resellername. Every
 * field is static, so all instances share one set of values and each setter or constructor call
 * overwrites them for all.
 */
package capture.aqua.aquacapturenew.models;

public class BuyBulkToken {
    public static String datetime;
    public static String debit;
    public static String credit;
    public static  int _id;
    public static String resellername;

    public BuyBulkToken() {
    }

    /**
     * Stores credit and datetime; debit and resellername are assigned from the shared static
     * fields themselves, so they keep their current values.
     */
    public BuyBulkToken(String credit,String datetime)
    {
        this.debit =debit;
        this.datetime =datetime;
        this.credit =credit;
        this.resellername =resellername;

    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getResellername() {
        return resellername;
    }

    public void setResellername(String resellername) {
        this.resellername = resellername;
    }
}
