/*
 * Holds the fields of a transaction confirmation as static strings with static getters and
 * setters. Every instance therefore shares one set of values, and creating a new instance resets
 * nothing. Each list entry the handler builds reflects whichever value was written last, from any
 * parse. The setters store any value as given, including null, and the getters return it
 * unchanged. The two rolling-reserve fields are not written by the handler in this package.
 * Resultcode() returns the same field as getResultcode().
 */
package capture.aqua.aquacapturenew.TransConfrimationParser;

public class TransConfirmationModel {
    /**
     * Written by the handler from the Result element.
     */
    public static String Resultcode;
    public static String ResultExplanation;
    public static String CustomerName;
    public static String CustomerCredit;
    public static String CustomerCreditType;
    public static String TransactionApproval;
    public static String TransactionCurrency;
    public static String TransactionAmount;
    public static String TransactionNetAmount;
    public static String TransactionSettlementDate;
    public static String TransactionRollingReserveAmount;
    public static String TransactionRollingReserveDate;
    public static String CustomerPhone;
    public static String CustomerCountry;
    public static String FraudAlert;
    public static String FraudExplnation;

    public static String getResultcode() {
        return Resultcode;
    }

    public static void setResultcode(String resultcode) {
        Resultcode = resultcode;
    }

    /**
     * Returns the same field as getResultcode.
     */
    public static String Resultcode() {
        return Resultcode;
    }

    public static String getResultExplanation() {
        return ResultExplanation;
    }

    public static void setResultExplanation(String resultExplanation) {
        ResultExplanation = resultExplanation;
    }

    public static String getCustomerName() {
        return CustomerName;
    }

    public static void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public static String getCustomerCredit() {
        return CustomerCredit;
    }

    public static void setCustomerCredit(String customerCredit) {
        CustomerCredit = customerCredit;
    }

    public static String getCustomerCreditType() {
        return CustomerCreditType;
    }

    public static void setCustomerCreditType(String customerCreditType) {
        CustomerCreditType = customerCreditType;
    }

    public static String getTransactionApproval() {
        return TransactionApproval;
    }

    public static void setTransactionApproval(String transactionApproval) {
        TransactionApproval = transactionApproval;
    }

    public static String getTransactionCurrency() {
        return TransactionCurrency;
    }

    public static void setTransactionCurrency(String transactionCurrency) {
        TransactionCurrency = transactionCurrency;
    }

    public static String getTransactionAmount() {
        return TransactionAmount;
    }

    public static void setTransactionAmount(String transactionAmount) {
        TransactionAmount = transactionAmount;
    }

    public static String getTransactionNetAmount() {
        return TransactionNetAmount;
    }

    public static void setTransactionNetAmount(String transactionNetAmount) {
        TransactionNetAmount = transactionNetAmount;
    }

    public static String getTransactionSettlementDate() {
        return TransactionSettlementDate;
    }

    public static void setTransactionSettlementDate(String transactionSettlementDate) {
        TransactionSettlementDate = transactionSettlementDate;
    }

    /**
     * Only a caller of setTransactionRollingReserveAmount gives this a value; otherwise it stays
     * null.
     */
    public static String getTransactionRollingReserveAmount() {
        return TransactionRollingReserveAmount;
    }

    public static void setTransactionRollingReserveAmount(String transactionRollingReserveAmount) {
        TransactionRollingReserveAmount = transactionRollingReserveAmount;
    }

    /**
     * Like the amount above, this stays null unless its setter is called directly.
     */
    public static String getTransactionRollingReserveDate() {
        return TransactionRollingReserveDate;
    }

    public static void setTransactionRollingReserveDate(String transactionRollingReserveDate) {
        TransactionRollingReserveDate = transactionRollingReserveDate;
    }

    public static String getCustomerPhone() {
        return CustomerPhone;
    }

    public static void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public static String getCustomerCountry() {
        return CustomerCountry;
    }

    public static void setCustomerCountry(String customerCountry) {
        CustomerCountry = customerCountry;
    }

    public static String getFraudAlert() {
        return FraudAlert;
    }

    public static void setFraudAlert(String fraudAlert) {
        FraudAlert = fraudAlert;
    }

    public static String getFraudExplnation() {
        return FraudExplnation;
    }

    public static void setFraudExplnation(String fraudExplnation) {
        FraudExplnation = fraudExplnation;
    }
}
